/*
 * Runs camera capture inside the browser through one static instance that holds the player, video
 * control and latest snapshot. open loads a title page, shows a command and schedules a delayed
 * task on the shared timer. startPreview creates a capture player and places its video over the
 * content area. handleCommand then reacts to capture, save, cancel and switch commands. Capturing
 * stops the preview and loads a page showing the photo and its size. Saving stores the snapshot
 * bytes in the current page's photo list and points the focused entry's url at them.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class PhotoCapture
{
  private Player player       = null;
  private VideoControl videoControl = null;
  /**
   * Encoded image bytes from the last capture; null until getSnapshot returns data, and cleared
   * again once saved.
   */
  private byte snapshot[]     = null;
  private static PhotoCapture instance = null;
  // one timer thread, shared by every open
  private static final Timer timer = new Timer();
  /**
   * False only while getSnapshot runs, so handleCommand ignores every command during that time.
   */
  private boolean   canCapture = true;
  
  private PhotoCapture() { }
  
  public static final void open()
  {
    // On reopening, the player and video control left by an earlier preview are released before
    // the page is rebuilt.
    if (instance != null)
    {
      instance.stopPreview();
    }
    
    instance = ( instance == null ) ? new PhotoCapture() : instance;
    PageRequest request = new PageRequest( WebClient.browser, (byte)10 );
    PageState page = new PageState();
    request.setPage(page);
    WebClient.browser.load(request);

    // title
    try {
      page.type = 4;
      PageRenderer out = PageRenderer.create( page );
      out.setStyle( 512, 0 );
      out.beginParagraph();
      out.addText( WebClient.texts[ 104 ].getBytes( "UTF-8" ) );
      out.endParagraph();
      out.finish();
      TextUtil.reset();
    } catch( Exception e ) {}

    // commands
    WebClient.browser.showCommand( WebClient.texts[ 105 ] );

    // The task is queued half a second after the page load request, on the single timer thread.
    timer.schedule( new DelayedTask( 3, WebClient.browser ), 500 );
  }
  
  public static final boolean startPreview()
  {
    if (instance == null)
    {
      return false;
    }

    try
    {
      // Uses the image capture locator when the device supports it, otherwise the video capture
      // locator.
      final String url = Screen.supportsImageCapture() ? "capture://image" : "capture://video";
      instance.player = Manager.createPlayer( url );
      instance.player.realize();
      instance.videoControl = (VideoControl) instance.player.getControl( "VideoControl" );
      instance.videoControl.initDisplayMode( VideoControl.USE_DIRECT_VIDEO, WebClient.browser );
      
      int width  = instance.videoControl.getDisplayWidth ();
      int height = instance.videoControl.getDisplayHeight();
      int x, y;
      
      // Centers the video in the display width and the content height; e.g. a display 240 wide and
      // video 176 wide gives x = 32. A negative result means the video is too big, so it is pinned
      // to 0 and shrunk to the content size.
      x = ( Screen.displayWidth - width  ) >> 1;
      y = ( Screen.contentHeight - height ) >> 1;
      
      if ( x < 0 )
      {
        x = 0;
        width = Screen.contentWidth;
      }
      
      if ( y < 0 )
      {
        y = 0;
        height = Screen.contentHeight;
      }
      
      // y was computed within the content area, so contentTop turns it into a screen coordinate.
      y += Screen.contentTop;
      instance.videoControl.setDisplayLocation( x, y );
      
      try
      {
        // If the size is refused, the exception is swallowed and the preview keeps its default
        // size.
        instance.videoControl.setDisplaySize( width, height );
      }
      catch ( Exception e ) { }
      
      instance.videoControl.setVisible( true );
      instance.player.start();
      WebClient.browser.getCommandBar().setCommands( WebClient.browser.captureCommand, WebClient.browser.cancelCommand );
      return true;
    }
    catch ( Exception e )
    {
      // When the camera cannot start, only the cancel command is offered.
      WebClient.browser.getCommandBar().setCommands( null, WebClient.browser.cancelCommand );
    }
    
    return false;
  }
  
  private final void stopPreview()
  {
    try
    {
      if ( videoControl != null )
      {
        videoControl.setVisible( false );
      }
      
      if ( player != null )
      {
        if ( player.getState() == Player.STARTED )
        {
          player.stop();
        }
        
        player.close();
      }
    }
    catch ( Throwable t ) {}
    finally
    {
      // Cleared in finally, so even if stop or close throws, the next preview starts from null
      // fields.
      videoControl = null;
      player = null;
    }
  }
  
  public static final boolean handleCommand( Command command )
  {
    boolean retval = false;

    // Commands that arrive before open or during a snapshot are left unhandled and return false.
    if ( ( instance == null ) || ( instance.canCapture == false ) )
    {
      return false;
    }

    // save the photo
    if ( command == WebClient.browser.saveCommand )
    {
      if ( instance.snapshot != null )
      {
        final PageState state = WebClient.browser.getHistory().current();
        final short index = state.links[state.focus];
        final PageEntry entry = (PageEntry)state.entries.elementAt( index );
        if ( state.photos == null )
        {
          state.photos = new Vector();
        }

        // uri: photo://index.png
        if ( TextUtil.isEmpty( entry.url ) || !entry.url.startsWith( "photo://" ) )
        {
          entry.url = "photo://" + state.photos.size() + ".png";
          state.photos.addElement( instance.snapshot );
        }
        else
        {
          // replacing an existing photo
          final int offset = "photo://".length();
          // The number between the prefix and ".png" selects the element to replace, so the entry
          // keeps its url.
          final int photoIndex = Integer.parseInt( entry.url.substring( offset, entry.url.indexOf( ".png" ) ) );
          state.photos.setElementAt( instance.snapshot, photoIndex );
        }

        instance.snapshot = null;
      }

      instance.stopPreview();
      WebClient.browser.getCommandBar().restore();
      WebClient.browser.refresh();
      retval = true;
    }

    // cancel
    else if ( command == WebClient.browser.cancelCommand )
    {
      instance.stopPreview();
      WebClient.browser.getCommandBar().restore();
      retval = true;
    }

    // take photo
    else if ( command == WebClient.browser.captureCommand )
    {
      if ( instance.videoControl != null )
      {
        // If getSnapshot throws MediaException, snapshot stays null and the page below shows size
        // 0 with no image.
        instance.canCapture = false;
        if ( instance.snapshot != null )
        {
          instance.snapshot = null;
        }

        try {
          instance.snapshot = instance.videoControl.getSnapshot( null );
        } catch ( MediaException e ) {}
        instance.canCapture = true;
      }
      instance.stopPreview();
      WebClient.browser.getCommandBar().restore();

      // page to show the picture
      PageRequest request = new PageRequest( WebClient.browser, (byte)11 );
      PageState page = new PageState();
      request.setPage(page);
      WebClient.browser.load(request);
      
      try {
        byte data[] = instance.snapshot;
        Image photo = null;
        String url = "photo";

        if ( data != null )
        {
          // A decode failure throws into the catch below, which skips the rest of the page
          // content.
          photo = Image.createImage( data, 0, data.length );
        }

        page.type = 1;
        page.margin = -9;
        page.contentWidth = ( photo != null ) ? photo.getWidth() : 0;
        // A horizontal scroll range of the page width minus the scrollbar is set only when the
        // photo is wider than the view.
        page.setScroll( 0, ( page.contentWidth > page.viewWidth ) ? ( page.width - Screen.scrollbarWidth ) : 0 );

        PageRenderer out = PageRenderer.create( page );

        // write the title
        out.setStyle( 512, 1 );
        out.beginParagraph();
        out.addText( TextUtil.encode(
          WebClient.texts[106] + TextUtil.formatSize( ( data == null ) ? 0 : data.length )
        ));

        out.addImageElement( TextUtil.encode( url ), (photo != null ) ? photo.getWidth() : 0, (photo != null ) ? photo.getHeight() : 0, true, out.createAttributes( -1, -1, false, false, (byte)0, TextUtil.encode("img") ), null );
        out.addImage( url, photo, data, (photo != null ) ? photo.getWidth() : 0, (photo != null ) ? photo.getHeight() : 0 );
        out.endParagraph();
        out.finish();
      } catch( Exception e ) {}
      WebClient.browser.refresh();
      retval = true;
    }

    // restart the capture
    else if ( command == WebClient.browser.switchCommand )
    {
      instance.stopPreview();
      WebClient.browser.getCommandBar().restore();
      // Restarts the flow, which reloads the title page and schedules the delayed task again.
      open();
      retval = true;
    }

    return retval;
  }
}
