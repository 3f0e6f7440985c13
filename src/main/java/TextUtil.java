import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;

/**
 * Fonts and text helpers. A font style is the Font style bits (bold, italic, underlined) plus 8
 * for the large size.
 */
public final class TextUtil
{
  /**
   * Added to y when text is drawn at its top; none of the platform's fonts needs a correction.
   */
  public static final int baselineOffsets[] = new int[16];
  /**
   * 4 draws text with drawString instead of drawChars.
   */
  public static int renderMode = 0;
  private static Font fonts[] = new Font[16];

  public static final Font getFont( int style )
  {
    if ( fonts[style] == null )
    {
      fonts[style] = Font.getFont( Font.FACE_PROPORTIONAL, style & 7, ( style & 8 ) != 0 ? Font.SIZE_LARGE : Font.SIZE_MEDIUM );
    }
    return fonts[style];
  }

  public static final int getFontStyle( Font font )
  {
    return font.getStyle() | ( font.getSize() == Font.SIZE_LARGE ? 8 : 0 );
  }

  public static final int stringWidth( int style, String s )
  {
    return getFont( style ).stringWidth( s );
  }

  public static final int fontHeight( int style )
  {
    return getFont( style ).getHeight();
  }

  // drops the cached fonts after a page is laid out
  public static final void reset()
  {
    fonts = new Font[16];
  }

  /**
   * Intersects two rectangles into out (x, y, width, height); no overlap gives a width and height
   * of 0.
   */
  public static final void intersect( int x, int y, int w, int h, int x2, int y2, int w2, int h2, int out[] )
  {
    out[0] = Math.max( x, x2 );
    out[1] = Math.max( y, y2 );
    out[2] = Math.max( 0, Math.min( x + w, x2 + w2 ) - out[0] );
    out[3] = Math.max( 0, Math.min( y + h, y2 + h2 ) - out[1] );
  }

  public static final boolean isEmpty( String s )
  {
    return ( s == null ) || ( s.length() == 0 );
  }

  public static final byte[] encode( String s )
  {
    try
    {
      return s.getBytes( "UTF-8" );
    }
    catch ( UnsupportedEncodingException e )
    {
      return s.getBytes();
    }
  }

  public static final String decode( byte utf8[] )
  {
    try
    {
      return new String( utf8, "UTF-8" );
    }
    catch ( UnsupportedEncodingException e )
    {
      return new String( utf8 );
    }
  }

  // for example, 512 gives "512 B" and 1536 gives "1.5 KB"
  public static final String formatSize( long bytes )
  {
    if ( bytes < 1024 )
    {
      return bytes + " B";
    }
    final long tenths = ( bytes * 10 ) >> ( bytes < 1048576 ? 10 : 20 );
    return ( tenths / 10 ) + "." + ( tenths % 10 ) + ( bytes < 1048576 ? " KB" : " MB" );
  }
}
