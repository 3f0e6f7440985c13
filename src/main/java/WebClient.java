/*
 * Runs the application once: reads numbered UTF-8 text lines from a resource, builds the browser
 * with an Exit command, makes itself the command listener, then lays out a start page into a new
 * history entry and shows the canvas. Commands reach PhotoCapture.handleCommand before Exit is
 * checked.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet: reads the texts, creates the browser and shows the start page, a heading and two
 * photo fields.
 */
public final class WebClient extends MIDlet implements CommandListener
{
  public static Browser  browser;
  public static String   texts[];
  private Command exitCommand;

  protected final void startApp() throws MIDletStateChangeException
  {
    // startApp runs again when a paused MIDlet resumes; the static browser keeps that call from
    // reading the texts again and adding a second start page.
    if ( browser != null )
    {
      return;
    }
    try
    {
      texts = readTexts( "/texts.txt" );
    }
    catch ( IOException e )
    {
      throw new MIDletStateChangeException( e.getMessage() );
    }
    exitCommand = new Command( texts[111], Command.EXIT, 1 );
    browser = new Browser( new Command[] { exitCommand } );
    browser.setCommandListener( this );

    final PageState page = new PageState();
    browser.getHistory().add( page );
    final PageRequest request = new PageRequest( browser, (byte)0 );
    request.setPage( page );
    // load sets page.viewWidth from the canvas, and the renderer created next reads it for its
    // right edge, so laying out before this would wrap against a width of 0.
    browser.load( request );

    final PageRenderer out = PageRenderer.create( page );
    // Style 512 adds 8 to font style 1, putting the heading in the large size.
    out.setStyle( 512, 1 );
    out.beginParagraph();
    out.addText( TextUtil.encode( texts[100] ) );
    out.endParagraph();
    out.setStyle( 0, 0 );
    for ( int i = 0; i < 2; i++ )
    {
      out.beginParagraph();
      // Each field spans the view less both margins, e.g. 172 - 2 * 4 = 164 pixels, and is one
      // plain line plus 8 pixels high; being focusable, it becomes a link.
      out.addImageElement( null, page.viewWidth - 2 * page.margin, TextUtil.fontHeight( 0 ) + 8, true,
          out.createAttributes( -1, -1, true, true, (byte)0, TextUtil.encode( "input" ) ), TextUtil.encode( texts[101] ) );
      out.endParagraph();
    }
    out.finish();
    Display.getDisplay( this ).setCurrent( browser );
  }

  protected final void pauseApp()
  {
  }

  protected final void destroyApp( boolean unconditional )
  {
  }

  /**
   * Every command goes to the camera screen first; Exit ends the MIDlet.
   */
  public final void commandAction( Command command, Displayable displayable )
  {
    if ( !PhotoCapture.handleCommand( command ) && ( command == exitCommand ) )
    {
      notifyDestroyed();
    }
  }

  // index=text lines, UTF-8
  private final String[] readTexts( String name ) throws IOException
  {
    final InputStream in = getClass().getResourceAsStream( name );
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    for ( int b = in.read(); b >= 0; b = in.read() )
    {
      bytes.write( b );
    }
    in.close();
    final String all = TextUtil.decode( bytes.toByteArray() );
    String result[] = new String[0];
    for ( int start = 0, end; start < all.length(); start = end + 1 )
    {
      end = all.indexOf( '\n', start );
      end = ( end < 0 ) ? all.length() : end;
      // A trailing carriage return is cut, so CRLF files give the same texts.
      final String line = all.substring( start, ( end > start && all.charAt( end - 1 ) == '\r' ) ? end - 1 : end );
      final int equals = line.indexOf( '=' );
      if ( equals > 0 )
      {
        final int index = Integer.parseInt( line.substring( 0, equals ) );
        if ( index >= result.length )
        {
          // The array grows to exactly index + 1, so "111=..." makes 112 slots; unlisted indexes
          // stay null and a repeated index keeps its last text.
          final String grown[] = new String[index + 1];
          System.arraycopy( result, 0, grown, 0, result.length );
          result = grown;
        }
        result[index] = line.substring( equals + 1 );
      }
    }
    return result;
  }
}
