// Stand-in for the phone's camera: a player that serves its own VideoControl. It shows no
// preview; a snapshot is a 320 x 240 frame showing the time, PNG-encoded.
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

final class CameraPlayer extends BasicPlayer implements VideoControl
{
  private int x, y, width = 320, height = 240;
  private boolean visible;

  public Control getControl( String type )
  {
    return "VideoControl".equals( type ) ? this : null;
  }

  public Control[] getControls()
  {
    return new Control[] { this };
  }

  public String getContentType()
  {
    return "image/png";
  }

  public void close()
  {
    setState( CLOSED );
  }

  public Object initDisplayMode( int mode, Object container )
  {
    return null;
  }

  public int getDisplayWidth()
  {
    return width;
  }

  public int getDisplayHeight()
  {
    return height;
  }

  public void setDisplayLocation( int x, int y )
  {
    this.x = x;
    this.y = y;
  }

  /**
   * Unlike the real VideoControl, which throws IllegalArgumentException for a non-positive width
   * or height, this stub accepts any size.
   */
  public void setDisplaySize( int width, int height )
  {
    this.width = width;
    this.height = height;
  }

  public void setVisible( boolean visible )
  {
    this.visible = visible;
  }

  /**
   * This stub ignores imageType, whereas the real method uses it to choose the snapshot's
   * encoding.
   */
  public byte[] getSnapshot( String imageType ) throws MediaException
  {
    BufferedImage frame = new BufferedImage( 320, 240, BufferedImage.TYPE_INT_RGB );
    Graphics2D g = frame.createGraphics();
    g.setColor( new Color( 0x3070A0 ) );
    g.fillRect( 0, 0, 320, 240 );
    g.setColor( Color.WHITE );
    g.drawString( new java.util.Date() + " " + System.currentTimeMillis() % 1000 + " ms", 10, 120 );
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      ImageIO.write( frame, "png", out );
    }
    catch ( IOException e )
    {
      throw new MediaException( e.getMessage() );
    }
    return out.toByteArray();
  }
}
