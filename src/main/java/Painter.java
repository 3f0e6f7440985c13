import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Wraps a Graphics with a translation origin, a stack of font/colour/stroke states and a stack of
 * clip rectangles.
 */
public final class Painter
{
  public  int offsetY;
  public  int   offsetX;
  
  /**
   * Each clip entry takes four slots (x, y, width, height) in device coordinates. clipTop is the
   * last used slot, and -1 means the stack is empty.
   */
  private  short[] clipStack  = new short[20];
  private  int     clipTop    = -1;
  private  Object  fontStack[]  = new Object[5];
  private  int     colorStack[] = new int[5];
  private  byte    strokeStack[]= new byte[5];
  /**
   * Top index shared by the three parallel state arrays; -1 means empty.
   */
  private  int     stateTop     = -1;
  
  // for finding the nearest color
  private  static final int PALETTE[] = { 0xEEEEEE, 0xFFFF00, 0xFF80C0, 0xFF0080, 0x0080FF, 0x80FF80, 0xFF8000, 0x555555 };
  private  static Image     patterns[]= new Image[PALETTE.length];
  private  int             clip[]    = new int[4];
  
  public Graphics graphics;
  
  public Painter( Graphics g )
  {
    offsetX = offsetY = 0;
    graphics = g;
  }
  
  public final void setGraphics( Graphics g )
  {
    this.graphics = g;
    this.offsetX  = this.offsetY = 0;
    // A new Graphics discards every saved state and clip.
    this.stateTop = -1;
    this.clipTop  = -1;
    clip[0] = clip[1] = clip[2] = clip[3] = 0;
  }
  
  public final void pushState()
  {
    // Grows by doubling; for example, 5 slots become 10.
    if ( stateTop >= fontStack.length - 1 )
    {
      fontStack = PageState.growObjects( fontStack, fontStack.length << 1 );
      colorStack= PageState.growInts( colorStack, colorStack.length << 1, 0 );
      strokeStack= PageState.growBytes( strokeStack, strokeStack.length << 1, (byte)0 );
    }
    
    fontStack [++stateTop] = graphics.getFont();
    colorStack[ stateTop ] = graphics.getColor();
    strokeStack[ stateTop ] = (byte)graphics.getStrokeStyle();
  }
  
  public final void popState()
  {
    // Popping an empty stack does nothing.
    if ( stateTop < 0 )
    {
      return;
    }

    graphics.setFont (  (Font)fontStack[ stateTop ] );
    graphics.setColor( colorStack[ stateTop ] );
    graphics.setStrokeStyle( strokeStack[ stateTop ] );
    fontStack [ stateTop ] = null;
    colorStack[ stateTop ] = 0;
    strokeStack[ stateTop ] = 0;
    --stateTop;
  }
  
  public final void pushClip()
  {
    // Entries are always four slots, so a full stack has clipTop at length - 1. Growing at that
    // point leaves room for the next four slots.
    if ( clipTop >= clipStack.length - 1 )
    {
      clipStack = PageState.growShorts( clipStack, clipStack.length << 1, 0 );
    }

    clipStack[++clipTop] = (short)graphics.getClipX();
    clipStack[++clipTop] = (short)graphics.getClipY();
    clipStack[++clipTop] = (short)graphics.getClipWidth();
    clipStack[++clipTop] = (short)graphics.getClipHeight();
  }
  
  public final void popClip()
  {
    if ( clipTop < 0 )
    {
      return;
    }

    graphics.setClip( clipStack[clipTop - 3],
                      clipStack[clipTop - 2],
                      clipStack[clipTop - 1],
                      clipStack[clipTop    ] );

    clipStack[clipTop--] = 0;
    clipStack[clipTop--] = 0;
    clipStack[clipTop--] = 0;
    clipStack[clipTop--] = 0;
  }
  
  public final void setOrigin( int x, int y )
  {
    offsetX = x;
    offsetY = y;
  }
  
  public final void setColor( int rgb )
  {
    graphics.setColor( rgb );
  }
  
  public final void setStrokeStyle( int style )
  {
    graphics.setStrokeStyle( style );
  }

  public final void setFont( Font font )
  {
    graphics.setFont( font );
  }
  
  /**
   * Sets the font according to the supplied style
   * @param style font style
   */
  public final void setFontStyle( int style )
  {
    setFont( TextUtil.getFont( style ) );
  }
  
  public final Font getFont()
  {
    return graphics.getFont();
  }

  public  final int getClipX()
  {
    // The clip is reported relative to the origin, although the stack stores device coordinates.
    return graphics.getClipX() - offsetX;
  }
  
  public  final int getClipY()
  {
    return graphics.getClipY() - offsetY;
  }
  
  public  final int getClipWidth()
  {
    return graphics.getClipWidth();
  }
  
  public  final int getClipHeight()
  {
    return graphics.getClipHeight();
  }
  
  public final void setClipRect( int x, int y, int width, int height )
  {
    x += offsetX;
    y += offsetY;
    clip[0] = clip[1] = clip[2] = clip[3] = 0;
    // The requested rectangle, made absolute, is intersected with the clip on top of the stack, so
    // it never reaches beyond that clip. A pushClip must come first.
    TextUtil.intersect( x, y, width, height,
        clipStack[clipTop - 3],
        clipStack[clipTop - 2],
        clipStack[clipTop - 1],
        clipStack[clipTop    ], clip );

    graphics.setClip( clip[0], clip[1], clip[2], clip[3] );
  }
  
  public final void drawLine( int x1, int y1, int x2, int y2 )
  {
    graphics.drawLine( x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY );
  }
  
  public final void fillRect( int x, int y, int width, int height )
  {
    graphics.fillRect( x + offsetX, y + offsetY, width, height );
  }

  public final void drawRect( int x, int y, int width, int height )
  {
    graphics.drawRect( x + offsetX, y + offsetY, width, height );
  }
  
  // draws a translucent pattern strip in the palette color nearest to rgb
  public final void fillPatterned( int x, int y, int width, int height, int rgb )
  {
    // Chooses the palette entry with the smallest sum of channel differences; for example,
    // 0xFFFF10 against 0xFFFF00 scores 16.
    int bestColor = PALETTE.length - 1, bestScore = Integer.MAX_VALUE, score;
    for ( int i = 0; i < PALETTE.length; i++ )
    {
      score = Math.abs( ( rgb        & 0xFF ) - ( PALETTE[i]        & 0xFF ) ); // b
      score+= Math.abs( ( rgb >>>  8 & 0xFF ) - ( PALETTE[i] >>>  8 & 0xFF ) ); // g
      score+= Math.abs( ( rgb >>> 16 & 0xFF ) - ( PALETTE[i] >>> 16 & 0xFF ) ); // r
      
      // A spread of less than 10 between channels counts as grey: light greys take the first
      // palette entry, dark ones the last, and the search ends there.
      if ( Math.max( Math.max(
          ( rgb        & 0xFF ),
          ( rgb >>>  8 & 0xFF )
        ),
          ( rgb >>> 16 & 0xFF )
           ) -
           Math.min(
             Math.min(
               ( rgb & 0xFF ),
               ( rgb >>> 8 & 0xFF )
             ),
             ( rgb >>> 16 & 0xFF )
           ) < 10 )
      {
        bestColor = ( rgb > 0x7F7F7F ) ? 0 : PALETTE.length - 1;
        break;
      }
      
      if ( score < bestScore )
      {
        bestScore = score;
        bestColor = i;
      }

      // too much effort, that color's close enough already
      if ( bestScore < 5 )
      {
        break;
      }
    }
    
    // Patterns are cached per palette index in a static array that all painters share.
    if ( patterns[bestColor] == null )
    {
      // 60 pixels make a 30 x 2 image.
      int argb[] = new int[60];
      
      // random translucent pixels, the second row more opaque
      Random random = new Random( 0x1267 );
      for ( int i = 0; i < argb.length >> 1; i++ )
      {
        // Alpha is 32 to 159 in the first row. Adding 0x40000000 raises it to 96 to 223 in the
        // second row, which never passes 255.
        argb[i] = ( ( random.nextInt() & 0x7F ) + 32 ) << 24 | PALETTE[bestColor];
        argb[i + argb.length/2] = argb[i] + 0x40000000;
      }
      patterns[ bestColor ] = Image.createRGBImage( argb, argb.length >> 1, 2, true );
    }
    
    // Tiles 30 px steps across the width; the last tile may extend past x + width.
    for ( int tileX = x; tileX < x + width; tileX += 30 )
    {
      drawImage( patterns[ bestColor ], tileX, y, Graphics.TOP | Graphics.LEFT );
    }
  }

  public final void drawChars( char data[], int offset, int length, int x, int y, int anchor )
  {
    final int fontStyle = TextUtil.getFontStyle( graphics.getFont() );
    if ( TextUtil.renderMode == 4 )
    {
      // The anchor argument is not used. Text is always placed top-left, moved down by the
      // baseline offset of the current font style.
      graphics.drawString( new String(data, offset, length), x + offsetX, y + offsetY + TextUtil.baselineOffsets[ fontStyle ], Graphics.TOP | Graphics.LEFT );
    }
    else
    {
      graphics.drawChars( data, offset, length, x + offsetX, y + offsetY + TextUtil.baselineOffsets[ fontStyle ], Graphics.TOP | Graphics.LEFT );
    }
  }

  public final void drawString( String str, int x, int y, int anchor )
  {
    final int fontStyle = TextUtil.getFontStyle( graphics.getFont() );
    graphics.drawString( str, x + offsetX, y + offsetY + TextUtil.baselineOffsets[ fontStyle ], Graphics.TOP | Graphics.LEFT );
  }
  
  public final void drawAligned( String text, int x, int y, int width, int height, int alignX, int alignY )
  {
    drawAlignedWithClip( text, x, y, width, height, alignX, alignY, true );
  }

  public final void drawAlignedWithClip( String text, int x, int y, int width, int height, int alignX, int alignY, boolean clipText )
  {
    drawAlignedText( text, x, y, width, height, alignX, alignY, clipText, 0 );
  }

  public final void drawAlignedText( String text, int x, int y, int width, int height, int alignX, int alignY, boolean clipText, int option )
  {
    // Option 0 saves the clip and restores it after drawing; any other option draws with the
    // caller's clip.
    if ( option == 0 )
    {
      pushClip();
      if ( clipText )
      {
        // The clip starts 2 px above the box and keeps the same bottom edge.
        setClipRect( x, y - 2, width, height + 2 );
      }
      else
      {
        // Set directly in device coordinates, without intersecting the saved clip.
        graphics.setClip( x, y - 2, width, height + 2 );
      }
    }

    // try to fit
    int fontStyle = TextUtil.getFontStyle( graphics.getFont() );
    int textWidth =  TextUtil.stringWidth( fontStyle, text );
    int textHeight =   TextUtil.fontHeight( fontStyle );

    // check if it fits horizontally
    if ( textWidth >= width )
    {
      // Text that is too wide is left-aligned, because only 2 and 3 add an offset.
      alignX = 1;
    }

    // check if it fits vertically
    if ( textHeight >= height )
    {
      alignY = 3;
    }

    // horizontal offset
    int textOffset = 0;

    // center
    if ( alignX == 2 )
    {
      textOffset = ( width - textWidth ) >> 1;
    }

    // right
    if ( alignX == 3 )
    {
      textOffset = width - textWidth;
    }

    // assign
    x += ( textOffset > 0 ) ? textOffset : 0;

    // vertical offset
    textOffset = 0;
    final int spareHeight = height - textHeight;

    // try vertical
    if ( spareHeight >= 0 )
    {
      // center
      if ( alignY == 2 )
      {
        // Rounds up; for example, 5 spare pixels give an offset of 3.
        textOffset = ( spareHeight + 1 ) >> 1;
      }

      // bottom
      if ( alignY == 3 )
      {
        textOffset = spareHeight;
      }
    }
    else
    {
      // text taller than the box: move up by half the overflow, at least one pixel
      textOffset = -( ( -spareHeight >> 1 ) == 0 ? 1 : -spareHeight >> 1 );
    }

    // assign
    y += textOffset;

    // relative to the origin
    if ( clipText )
    {
      drawString( text, x, y, Graphics.LEFT | Graphics.TOP );
    }

    // absolute coordinates with the baseline offset
    else
    {
      graphics.drawString( text, x, y + TextUtil.baselineOffsets[ fontStyle ], Graphics.TOP | Graphics.LEFT );
    }

    if ( option == 0 )
    {
      popClip();
    }
  }

  public final void drawChar( char character, int x, int y, int anchor )
  {
    final int fontStyle = TextUtil.getFontStyle( graphics.getFont() );
    graphics.drawChar( character, x + offsetX, y + offsetY + TextUtil.baselineOffsets[ fontStyle ], Graphics.TOP | Graphics.LEFT );
  }
  
  public final void drawImage( Image image, int x, int y, int anchor )
  {
    graphics.drawImage( image, x + offsetX, y + offsetY, anchor );
  }
  
  public final void copyArea( int x, int y, int width, int height, int x_dest, int y_dest )
  {
    graphics.copyArea( x + offsetX, y + offsetY, width, height, x_dest + offsetX, y_dest + offsetY, Graphics.TOP | Graphics.LEFT );
  }
  
  //======================================
  
  /**
   * Shifts the color if it is too close to the supplied selection color
   * @param color RGB color value
   * @param selectionColor RGB color value
   * @return new rgb color value
   */
  public static final int adjustColor( int color, int selectionColor )
  {
    // get the RGB components
    int r = ( color >> 16 ) & 0xff;
    int g = ( color >>  8 ) & 0xff;
    int b = ( color       ) & 0xff;
    
    // equal enough
    if (        ( Math.abs( r - ( ( selectionColor >> 16 ) & 0xff ) ) < 50 )
             && ( Math.abs( g - ( ( selectionColor >>  8 ) & 0xff ) ) < 50 )
             && ( Math.abs( b - ( ( selectionColor       ) & 0xff ) ) < 50 ) )
    {
      // select a different color
      r = ( r + 64 ) % 255;
      // Each channel moves by 64 modulo 255; for example, 200 becomes 9, 10 becomes 74 and 191
      // becomes 0.
      g = ( g + 64 ) % 255;
      b = ( b + 64 ) % 255;
      return ( r << 16 ) | ( g << 8 ) | b;
    }
    else
    {
      return color;
    }
  }

  /**
   * Draws a beveled frame
   * @param colors three colors for the drawing
   */
  public final void drawBevel( int x, int y, int width, int height, int colors[], boolean roughness )
  {
    // Draws the colors[1] outline one pixel lower, then the colors[0] outline over it, then a
    // colors[2] line just inside the top edge.
    int oldColor = graphics.getColor();
    setColor( colors[1] );
    drawRoundRect( x, y + 1, width, height - 1, 1, true );
    setColor( colors[0] );
    drawRoundRect( x, y    , width, height - 1, 1, true );
    setColor( colors[2] );
    drawLine( x + 2, y + 1, x + width - 3, y + 1 );
    setColor( oldColor );
  }

  /**
   * Fills the specified area with horizontal bands, one per color
   * @param colors the band colors from top to bottom
   * @param x start x coordinate of the area
   * @param y start y coordinate of the area
   * @param width width of the rectangular area
   * @param height height of the rectangular area
   */
  public final void fillBands( int colors[], int x, int y, int width, int height )
  {
    fillBandsClipped( colors, x, y, width, height, false );
  }
  
  /**
   * Fills the specified area with horizontal bands, one per color
   * @param colors the band colors from top to bottom
   * @param x start x coordinate of the area
   * @param y start y coordinate of the area
   * @param width width of the rectangular area
   * @param height height of the rectangular area
   * @param relative true to draw relative to the origin
   */
  public final void fillBandsClipped( int colors[], int x, int y, int width, int height, boolean relative )
  {
    int oldColor = graphics.getColor();
    int bandHeight;
    // Spare rows go to the top bands; for example, a height of 10 with 3 colours gives bands of 4,
    // 3 and 3. colors must not be empty.
    int spareRows = height % colors.length;
    int baseHeight = height / colors.length;
    for ( int i = 0; i < colors.length; i++ )
    {
      bandHeight = baseHeight + ( ( spareRows-- > 0 ) ? 1 : 0 );
      setColor( colors[i] );
      if ( relative )
      {
        fillRect ( x, y, width, bandHeight );
      }
      else
      {
        graphics.fillRect( x, y, width, bandHeight );
      }
      y += bandHeight;
    }
    setColor( oldColor );
  }

  // draw a single pixel
  private void drawPixel( int x, int y, boolean relative )
  {
    if ( relative )
    {
      drawLine(x,y,x,y);
    }
    else
    {
      graphics.drawLine(x,y,x,y);
    }
  }

  /**
   * Draws a rectangle with straight or rounded corners
   * @param type 1 for rounded corners, otherwise square corners
   * @param relative true to draw relative to the origin
   */
  public final void drawRoundRect( int x, int y, int width, int height, int type, boolean relative )
  {
    int right = x + width, bottom = y + height;
    // Rounded corners shorten each edge by 2 and add one diagonal pixel per corner. The edges end
    // at right - 1 and bottom - 1, so the frame fits inside width x height.
    int inset = ( type == 1 ) ? 2 : 0;
    
    if ( relative )
    {
      drawLine( x + inset, y, right - inset - 1, y );
      drawLine( x + inset, bottom - 1, right - inset - 1, bottom - 1 );
      drawLine( x, y + inset, x, bottom - 1 - inset );
      drawLine( right - 1, y + inset, right - 1, bottom - 1 - inset );
      
      if ( type == 1 )
      {
        drawPixel( x + 1, y + 1, true );
        drawPixel( x + 1, bottom - 2, true );
        drawPixel( right - 2, y + 1, true );
        drawPixel( right - 2, bottom - 2, true );
      }
    }
    else
    {
      graphics.drawLine( x + inset, y, right - inset - 1, y );
      graphics.drawLine( x + inset, bottom - 1, right - inset - 1, bottom - 1 );
      graphics.drawLine( x, y + inset, x, bottom - 1 - inset );
      graphics.drawLine( right - 1, y + inset, right - 1, bottom - 1 - inset );
      
      if ( type == 1 )
      {
        drawPixel( x + 1, y + 1, false );
        drawPixel( x + 1, bottom - 2, false );
        drawPixel( right - 2, y + 1, false );
        drawPixel( right - 2, bottom - 2, false );
      }
    }
  }

  /**
   * Draws the outline of a rectangle with square corners
   */
  public final void drawOutline( int x, int y, int width, int height )
  {
    drawRoundRect( x, y, width, height, 0, true );
  }
  
  /**
   * Draws a two-dimensional array of pixels (-1 is transparent)
   * @param x start x-coordinate
   * @param y start y-coordinate
   * @param pixels two-dimensional array of pixels
   */
  public final void drawColorGrid( int x, int y, int pixels[][] )
  {
    // Saves the colour, which is changed for every pixel below.
    pushState();
    int rgb;
    for ( int i = 0; i < pixels.length; i++ )
    {
      for ( int j = 0; j < pixels[i].length; j++ )
      {
        rgb = pixels[i][j];
        // -1 marks a transparent pixel; plain white (0xFFFFFF) is still drawn.
        if ( rgb != -1 )
        {
          setColor( pixels[i][j] );
          drawPixel( x + j, y + i, true );
        }
      }
    }
    popState();
  }
  
}
