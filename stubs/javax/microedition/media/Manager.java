// Stand-in for the phone's camera: replaces MicroEmulator's Manager, whose createPlayer(String)
// returns null. The capture locators give the stand-in camera; anything else is refused.
package javax.microedition.media;

public final class Manager
{
  public static Player createPlayer( String locator ) throws MediaException
  {
    if ( "capture://video".equals( locator ) || "capture://image".equals( locator ) )
    {
      return new CameraPlayer();
    }
    throw new MediaException( "no player for " + locator );
  }
}
