import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas that shows one page at a time, drawn through a Painter, with scroll bars at the
 * right and, for a page wider than the view, at the bottom.
 */
public final class Browser extends Canvas
{
  private static final int SCROLL_STEP = 16;
  private static final int TRACK_BANDS[] = { 0xE0E0E0, 0xD0D0D0 };

  public  final Command saveCommand, cancelCommand, captureCommand, switchCommand;
  private final CommandBar commandBar;
  private final History    history = new History();
  private final Painter    painter = new Painter( null );
  private PageState page;

  public Browser( Command own[] )
  {
    saveCommand    = new Command( WebClient.texts[107], Command.SCREEN, 1 );
    cancelCommand  = new Command( WebClient.texts[108], Command.CANCEL, 1 );
    captureCommand = new Command( WebClient.texts[109], Command.SCREEN, 1 );
    switchCommand  = new Command( WebClient.texts[110], Command.SCREEN, 2 );
    commandBar = new CommandBar( this, own );
  }

  public final CommandBar getCommandBar()
  {
    return commandBar;
  }

  public final History getHistory()
  {
    return history;
  }

  /**
   * Shows the request's page without adding it to the history; the photo page offers Save and
   * Retake.
   */
  public final void load( PageRequest request )
  {
    Screen.displayWidth  = getWidth();
    Screen.contentWidth  = getWidth() - Screen.scrollbarWidth;
    Screen.contentHeight = getHeight() - Screen.contentTop;
    page = request.page;
    page.width = getWidth();
    page.viewWidth = Screen.contentWidth;
    if ( request.type == 11 )
    {
      commandBar.setCommands( saveCommand, switchCommand );
    }
    repaint();
  }

  public final void refresh()
  {
    repaint();
  }

  /**
   * Shows label as the only command.
   */
  public final void showCommand( String label )
  {
    commandBar.setCommands( new Command( label, Command.SCREEN, 1 ), null );
  }

  // the height of the page's view, above the horizontal scroll bar where there is one
  private int viewHeight()
  {
    return Screen.contentHeight - ( ( page.hTrack > 0 ) ? Screen.scrollbarWidth : 0 );
  }

  /**
   * Up/Down move the focus between the links, or scroll a page without links; Left/Right scroll
   * a page that has a horizontal track; Fire on a photo field opens the camera.
   */
  protected final void keyPressed( int keyCode )
  {
    final int action = getGameAction( keyCode );
    final int step = ( action == UP || action == LEFT ) ? -1 : 1;
    if ( ( action == UP || action == DOWN ) && ( page.links.length > 0 ) )
    {
      page.focus = Math.max( 0, Math.min( page.links.length - 1, page.focus + step ) );
    }
    else if ( action == UP || action == DOWN )
    {
      page.scrollY = Math.max( 0, Math.min( page.contentHeight - viewHeight(), page.scrollY + step * SCROLL_STEP ) );
    }
    else if ( ( action == LEFT || action == RIGHT ) && ( page.hTrack > 0 ) )
    {
      page.scrollX = Math.max( 0, Math.min( page.contentWidth - page.viewWidth, page.scrollX + step * SCROLL_STEP ) );
    }
    else if ( ( action == FIRE ) && ( page.links.length > 0 ) )
    {
      PhotoCapture.open();
    }
    repaint();
  }

  protected final void paint( Graphics g )
  {
    painter.setGraphics( g );
    painter.setColor( 0xFFFFFF );
    painter.fillRect( 0, 0, getWidth(), getHeight() );
    painter.pushClip();
    painter.setClipRect( 0, Screen.contentTop, page.viewWidth, viewHeight() );
    painter.setOrigin( -page.scrollX, Screen.contentTop - page.scrollY );
    for ( int i = 0; i < page.entries.size(); i++ )
    {
      final PageEntry entry = (PageEntry)page.entries.elementAt( i );
      final boolean focused = entry.focusable && ( page.links[page.focus] == i );
      final Image image = ( entry.url == null ) ? null : (Image)page.images.get( entry.url );
      if ( entry.background != -1 )
      {
        painter.setColor( entry.background );
        painter.fillRect( entry.x, entry.y, entry.width, entry.height );
      }
      painter.setColor( 0 );
      painter.setFontStyle( entry.fontStyle );
      if ( image != null )
      {
        painter.drawImage( image, entry.x, entry.y, Graphics.TOP | Graphics.LEFT );
      }
      else if ( entry.border )
      {
        // a field shows its url once it has one, otherwise its label
        painter.drawAligned( entry.focusable && !TextUtil.isEmpty( entry.url ) ? entry.url : entry.text,
                             entry.x + 3, entry.y, entry.width - 6, entry.height, 1, 2 );
      }
      else if ( entry.text != null )
      {
        painter.drawString( entry.text, entry.x, entry.y, Graphics.TOP | Graphics.LEFT );
      }
      if ( focused )
      {
        // the pattern's tiles may reach past the field, so it is clipped to it
        painter.pushClip();
        painter.setClipRect( entry.x, entry.y, entry.width, entry.height );
        painter.fillPatterned( entry.x + 1, entry.y + entry.height - 3, entry.width - 2, 2, 0x0080FF );
        painter.popClip();
      }
      if ( entry.border )
      {
        painter.setColor( ( entry.color != -1 ) ? entry.color : ( focused ? 0x0080FF : 0x808080 ) );
        painter.drawRoundRect( entry.x, entry.y, entry.width, entry.height, focused ? 1 : 0, true );
      }
    }
    painter.popClip();
    painter.setOrigin( 0, 0 );

    final int bar = Screen.scrollbarWidth;
    drawScrollBar( getWidth() - bar, Screen.contentTop, bar, viewHeight(), page.scrollY, viewHeight(), page.contentHeight );
    if ( page.hTrack > 0 )
    {
      drawScrollBar( 0, getHeight() - bar, page.hTrack, bar, page.scrollX, page.viewWidth, page.contentWidth );
    }
  }

  // a track with a thumb for the part of the content in view, along the longer side
  private void drawScrollBar( int x, int y, int width, int height, int position, int view, int content )
  {
    painter.fillBands( TRACK_BANDS, x, y, width, height );
    if ( content > view )
    {
      final int track = Math.max( width, height );
      painter.setColor( 0x606060 );
      if ( width > height )
      {
        painter.fillRect( x + position * track / content, y, view * track / content, height );
      }
      else
      {
        painter.fillRect( x, y + position * track / content, width, view * track / content );
      }
    }
  }
}
