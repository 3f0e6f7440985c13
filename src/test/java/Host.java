import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the WebClient MIDlet once in MicroEmulator's headless host, and presses its keys and
 * commands through the host's display as a user does.
 */
final class Host
{
  static synchronized Browser start() throws Exception
  {
    if ( WebClient.browser == null )
    {
      Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "WebClient" } );
    }
    for ( int i = 0; i < 200 && !( WebClient.browser != null && WebClient.browser.isShown() ); i++ )
    {
      Thread.sleep( 50 );
    }
    return WebClient.browser;
  }

  private static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static void press( int gameAction, int times )
  {
    for ( int i = 0; i < times; i++ )
    {
      display().keyPressed( WebClient.browser.getKeyCode( gameAction ) );
      display().keyReleased( WebClient.browser.getKeyCode( gameAction ) );
    }
    // keys are queued for the host's event thread: waits until it has handled them
    serially( () -> { } );
  }

  // runs on the host's event thread, after the events queued before, and waits for it
  static void serially( Runnable task )
  {
    final CountDownLatch handled = new CountDownLatch( 1 );
    display().getDisplay().callSerially( () -> { task.run(); handled.countDown(); } );
    try
    {
      handled.await( 5, TimeUnit.SECONDS );
    }
    catch ( InterruptedException e )
    {
      throw new IllegalStateException( e );
    }
  }

  static void command( Command command )
  {
    serially( () -> display().commandAction( command, WebClient.browser ) );
  }

  // Fire on the focused field, then waits for the preview that starts 500 ms later
  static void openCamera() throws InterruptedException
  {
    press( Browser.FIRE, 1 );
    for ( int i = 0; i < 100 && WebClient.browser.getCommandBar().left != WebClient.browser.captureCommand; i++ )
    {
      Thread.sleep( 20 );
    }
  }

  // a private field of an object, or of a class where owner is a Class
  static Object field( Object owner, String name ) throws Exception
  {
    final Class type = ( owner instanceof Class ) ? (Class)owner : owner.getClass();
    final Field field = type.getDeclaredField( name );
    field.setAccessible( true );
    return field.get( owner instanceof Class ? null : owner );
  }
}
