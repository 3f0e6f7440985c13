import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Lays a page out top to bottom in its view width, wrapping text at spaces, and puts each element
 * into its entries (the focusable ones also into its links).
 */
public final class PageRenderer
{
  private final PageState page;
  private final int inset, right;
  private int x, y, lineHeight, maxX, fontStyle;
  private final Vector links = new Vector();

  private PageRenderer( PageState page )
  {
    this.page = page;
    // a negative margin lays the page out from its very edge
    inset = Math.max( page.margin, 0 );
    right = page.viewWidth - inset;
    x = y = inset;
  }

  public static final PageRenderer create( PageState page )
  {
    return new PageRenderer( page );
  }

  /**
   * Style 512 is a heading, set in the large size of the font style.
   */
  public final void setStyle( int style, int fontStyle )
  {
    this.fontStyle = fontStyle | ( ( style & 512 ) != 0 ? 8 : 0 );
  }

  public final void beginParagraph()
  {
    newLine();
  }

  public final void endParagraph()
  {
    newLine();
  }

  public final void addText( byte utf8[] )
  {
    final String text = TextUtil.decode( utf8 );
    final int space = TextUtil.stringWidth( fontStyle, " " );
    int start = 0;
    while ( start < text.length() )
    {
      int end = text.indexOf( ' ', start );
      end = ( end < 0 ) ? text.length() : end;
      if ( end > start )
      {
        final PageEntry word = new PageEntry();
        word.text = text.substring( start, end );
        word.fontStyle = fontStyle;
        place( word, TextUtil.stringWidth( fontStyle, word.text ), TextUtil.fontHeight( fontStyle ), space );
      }
      start = end + 1;
    }
  }

  /**
   * The attributes of an element: frame colour and fill (-1: default, none), whether it takes
   * the focus, whether it has a frame and the font style of its label; the layout does not depend
   * on the element's tag.
   */
  public final PageEntry createAttributes( int color, int background, boolean focusable, boolean border, byte fontStyle, byte tag[] )
  {
    final PageEntry entry = new PageEntry();
    entry.color = color;
    entry.background = background;
    entry.focusable = focusable;
    entry.border = border;
    entry.fontStyle = fontStyle;
    return entry;
  }

  /**
   * Places an element of width x height; newLine puts it below what stands before it. The label
   * is shown while it has no image.
   */
  public final void addImageElement( byte url[], int width, int height, boolean newLine, PageEntry attributes, byte label[] )
  {
    if ( newLine )
    {
      newLine();
    }
    attributes.url  = ( url == null ) ? null : TextUtil.decode( url );
    attributes.text = ( label == null ) ? null : TextUtil.decode( label );
    if ( attributes.focusable )
    {
      links.addElement( new Integer( page.entries.size() ) );
    }
    place( attributes, width, height, 0 );
  }

  /**
   * Gives the page its image for url.
   */
  public final void addImage( String url, Image image, byte data[], int width, int height )
  {
    if ( image != null )
    {
      page.images.put( url, image );
    }
  }

  public final void finish()
  {
    newLine();
    page.contentHeight = y + inset;
    page.contentWidth  = Math.max( page.contentWidth, maxX + inset );
    page.links = new short[links.size()];
    for ( int i = 0; i < page.links.length; i++ )
    {
      page.links[i] = ( (Integer)links.elementAt( i ) ).shortValue();
    }
  }

  // wraps to a new line when the entry does not fit beside what the line holds
  private void place( PageEntry entry, int width, int height, int gap )
  {
    if ( ( x > inset ) && ( x + width > right ) )
    {
      newLine();
    }
    entry.x = x;
    entry.y = y;
    entry.width = width;
    entry.height = height;
    page.entries.addElement( entry );
    maxX = Math.max( maxX, x + width );
    lineHeight = Math.max( lineHeight, height );
    x += width + gap;
  }

  private void newLine()
  {
    y += lineHeight;
    x = inset;
    lineHeight = 0;
  }
}
