// Stand-in for the phone's camera: MicroEmulator has no VideoControl. Only what PhotoCapture calls.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control
{
  int USE_DIRECT_VIDEO = 1;

  Object initDisplayMode( int mode, Object container );

  int getDisplayWidth();

  int getDisplayHeight();

  void setDisplayLocation( int x, int y );

  void setDisplaySize( int width, int height ) throws MediaException;

  void setVisible( boolean visible );

  byte[] getSnapshot( String imageType ) throws MediaException;
}
