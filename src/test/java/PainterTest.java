/*
 * Tests Painter on a 100 by 60 mutable image, reading back pixels with getRGB and the clip from
 * the Graphics it wraps. Each test gets a fresh image, Graphics and Painter, so stack and origin
 * changes never carry over between tests.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Painter's rules that the browser's drawing rests on, checked on a MIDP image.
 */
public class PainterTest
{
  private Image image;
  private Graphics graphics;
  private Painter painter;

  @Before
  public void blankImage() throws Exception
  {
    // The image and fonts are created inside the running headless host.
    Host.start();
    image = Image.createImage( 100, 60 );
    graphics = image.getGraphics();
    painter = new Painter( graphics );
  }

  private int pixel( int x, int y )
  {
    final int rgb[] = new int[1];
    image.getRGB( rgb, 0, 1, x, y, 1, 1 );
    // getRGB gives ARGB; the mask drops alpha so expected values are plain 0xRRGGBB.
    return rgb[0] & 0xFFFFFF;
  }

  private int[] clip()
  {
    return new int[] { graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight() };
  }

  @Test
  public void stacksGrowAndPopInReverse()
  {
    // six states and six clips outgrow the first stacks (five of each)
    for ( int i = 0; i < 6; i++ )
    {
      // Each pass saves colour i, then clip (i, i, 50, 40), so the pops must give them back from 5
      // down to 0.
      painter.setColor( i );
      painter.pushState();
      graphics.setClip( i, i, 50, 40 );
      painter.pushClip();
    }
    for ( int i = 5; i >= 0; i-- )
    {
      // Colour 99 and the 1 by 1 clip are set before each pop, so only a restore can produce the
      // expected values.
      painter.setColor( 99 );
      painter.popState();
      assertEquals( i, graphics.getColor() );
      graphics.setClip( 0, 0, 1, 1 );
      painter.popClip();
      assertArrayEquals( new int[] { i, i, 50, 40 }, clip() );
    }
    // popping empty stacks changes nothing
    painter.popState();
    painter.popClip();
    // The last real pop left colour 0 and clip (0, 0, 50, 40); the extra pops keep both.
    assertEquals( 0, graphics.getColor() );
    assertArrayEquals( new int[] { 0, 0, 50, 40 }, clip() );
  }

  @Test
  public void clipRectIsMovedByTheOriginAndKeptWithinTheSavedClip()
  {
    graphics.setClip( 0, 0, 50, 50 );
    painter.pushClip();
    painter.setOrigin( 10, 10 );
    // The origin moves the rect to span (40, 40) to (80, 80); cut to the saved 50 by 50 clip it
    // leaves (40, 40, 10, 10).
    painter.setClipRect( 30, 30, 40, 40 );
    assertArrayEquals( new int[] { 40, 40, 10, 10 }, clip() );
    // Moved by the origin to x 60, past the saved clip's right edge at 50, so nothing overlaps.
    painter.setClipRect( 50, 0, 10, 10 );
    assertEquals( 0, graphics.getClipWidth() );
  }

  // the leftmost and the topmost dark pixel of what was drawn
  private int[] inkCorner()
  {
    // Starting past the image, a blank image returns (100, 60).
    int left = 100, top = 60;
    for ( int y = 0; y < 60; y++ )
    {
      for ( int x = 0; x < 100; x++ )
      {
        if ( pixel( x, y ) < 0x808080 )
        {
          left = Math.min( left, x );
          top = Math.min( top, y );
        }
      }
    }
    // Wiping after each reading lets the next drawing be measured alone; the first call in a test
    // only clears.
    graphics.setColor( 0xFFFFFF );
    graphics.fillRect( 0, 0, 100, 60 );
    graphics.setColor( 0 );
    return new int[] { left, top };
  }

  @Test
  public void alignedTextIsOffsetWithinItsBox()
  {
    graphics.setFont( TextUtil.getFont( 0 ) );
    final int width = TextUtil.stringWidth( 0, "Wm" ), height = TextUtil.fontHeight( 0 );
    inkCorner();
    painter.drawAligned( "Wm", 10, 10, 80, 40, 1, 1 );
    final int topLeft[] = inkCorner();
    painter.drawAligned( "Wm", 10, 10, 80, 40, 3, 3 );
    // Alignment 3 on both axes moves the ink by the box's spare width, 80 - width, and spare
    // height, 40 - height.
    assertArrayEquals( new int[] { topLeft[0] + 80 - width, topLeft[1] + 40 - height }, inkCorner() );
    // centred vertically, the spare rows rounded up
    painter.drawAligned( "Wm", 10, 10, 80, height + 5, 2, 2 );
    // A box of height + 5 has 5 spare rows, so the text drops 3; across, it moves (80 - width) >>
    // 1.
    assertArrayEquals( new int[] { topLeft[0] + ( ( 80 - width ) >> 1 ), topLeft[1] + 3 }, inkCorner() );
    // too wide for the box: left-aligned
    painter.drawAligned( "Wm", 10, 10, width - 1, 40, 3, 1 );
    assertEquals( topLeft[0], inkCorner()[0] );
  }

  @Test
  public void patternTakesTheNearestPaletteColour()
  {
    graphics.setColor( 0xFFFFFF );
    graphics.fillRect( 0, 0, 100, 60 );
    painter.fillPatterned( 0, 0, 30, 2, 0x202020 );
    painter.fillPatterned( 0, 10, 30, 2, 0xF0F0F0 );
    painter.fillPatterned( 0, 20, 30, 2, 0xFFFF10 );
    // dark grey tints white with the dark palette entry, light grey barely
    assertTrue( ( pixel( 0, 1 ) & 0xFF ) < 0xB0 );
    assertTrue( ( pixel( 0, 11 ) & 0xFF ) > 0xE0 );
    // near yellow keeps red and green, loses blue
    assertTrue( pixel( 0, 21 ) >> 16 == 0xFF && ( pixel( 0, 21 ) & 0xFF ) < 0xB0 );
  }

  @Test
  public void bandsGiveTheSpareRowsToTheTopBands()
  {
    // Ten rows over three bands give 3 each with 1 spare, taken by the first: 4, 3, 3; row 10 lies
    // below the fill and stays white.
    painter.fillBands( new int[] { 0xFF0000, 0x00FF00, 0x0000FF }, 0, 0, 10, 10 );
    final int expected[] = { 0xFF0000, 0xFF0000, 0xFF0000, 0xFF0000, 0x00FF00, 0x00FF00, 0x00FF00, 0x0000FF, 0x0000FF, 0x0000FF, 0xFFFFFF };
    for ( int y = 0; y < expected.length; y++ )
    {
      assertEquals( "row " + y, expected[y], pixel( 5, y ) );
    }
  }

  @Test
  public void squareFramesHaveCornersAndRoundedOnesCutThem()
  {
    painter.setColor( 0 );
    painter.drawOutline( 0, 0, 10, 8 );
    // The outline covers columns 0 to 9 and rows 0 to 7, corners included; (10, 8) stays white.
    assertArrayEquals( new int[] { 0, 0, 0, 0, 0xFFFFFF }, new int[] { pixel( 0, 0 ), pixel( 9, 0 ), pixel( 0, 7 ), pixel( 9, 7 ), pixel( 10, 8 ) } );
    painter.drawRoundRect( 20, 0, 10, 8, 1, true );
    // With rounding 1 the corner pixels (20, 0) and (29, 7) stay white while the diagonal step
    // (21, 1) and the edges are drawn.
    assertArrayEquals( new int[] { 0xFFFFFF, 0, 0, 0xFFFFFF, 0 }, new int[] { pixel( 20, 0 ), pixel( 21, 1 ), pixel( 22, 0 ), pixel( 29, 7 ), pixel( 28, 6 ) } );
  }
}
