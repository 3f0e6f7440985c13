import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.media.control.VideoControl;

import org.junit.Before;
import org.junit.Test;

/**
 * The MIDlet as a user runs it: the start page, the camera, the photo page and the photo fields.
 */
public class WebClientTest
{
  private Browser browser;
  private PageState start;

  @Before
  public void startPage() throws Exception
  {
    browser = Host.start();
    start = browser.getHistory().current();
  }

  private PageEntry field( int link )
  {
    return (PageEntry)start.entries.elementAt( start.links[link] );
  }

  private String words( PageState page, int count )
  {
    String text = ( (PageEntry)page.entries.elementAt( 0 ) ).text;
    for ( int i = 1; i < count; i++ )
    {
      text += " " + ( (PageEntry)page.entries.elementAt( i ) ).text;
    }
    return text;
  }

  private PageState onShow() throws Exception
  {
    return (PageState)Host.field( browser, "page" );
  }

  @Test
  public void photoFieldsTakeSaveReplaceRetakeAndCancel() throws Exception
  {
    // the start page: a heading and two photo fields, the first one focused, drawn through Painter
    assertSame( start, onShow() );
    assertEquals( "Web Client", words( start, 2 ) );
    assertEquals( 2, start.links.length );
    assertEquals( 0, start.focus );
    final Image screen = Image.createImage( browser.getWidth(), browser.getHeight() );
    Host.serially( () -> browser.paint( screen.getGraphics() ) );
    final int frame[] = new int[1];
    screen.getRGB( frame, 0, 1, field( 0 ).x + 2, field( 0 ).y + Screen.contentTop, 1, 1 );
    assertEquals( 0x0080FF, frame[0] & 0xFFFFFF );

    // open the camera: its page and label first, then Capture and Cancel once the preview runs
    Host.press( Browser.FIRE, 1 );
    assertEquals( "Camera", ( (PageEntry)onShow().entries.elementAt( 0 ) ).text );
    assertEquals( WebClient.texts[105], browser.getCommandBar().left.getLabel() );
    Host.openCamera();
    assertSame( browser.cancelCommand, browser.getCommandBar().right );

    // take a photo: the photo page shows its size and the photo, and offers Save and Retake
    Host.command( browser.captureCommand );
    final PageState photoPage = onShow();
    final byte photo[] = (byte[])Host.field( Host.field( PhotoCapture.class, "instance" ), "snapshot" );
    assertEquals( "Photo, " + TextUtil.formatSize( photo.length ), words( photoPage, 3 ) );
    assertEquals( 320, ( (Image)photoPage.images.get( "photo" ) ).getWidth() );
    assertSame( browser.saveCommand, browser.getCommandBar().left );
    assertSame( browser.switchCommand, browser.getCommandBar().right );

    // save into the first field, then a photo into the second
    Host.command( browser.saveCommand );
    assertSame( start, onShow() );
    assertNull( browser.getCommandBar().left );
    assertEquals( "photo://0.png", field( 0 ).url );
    assertSame( photo, start.photos.elementAt( 0 ) );
    Host.press( Browser.DOWN, 1 );
    Host.openCamera();
    Host.command( browser.captureCommand );
    Host.command( browser.saveCommand );
    assertEquals( "photo://1.png", field( 1 ).url );

    // a new photo saved into the first field replaces its photo
    Host.press( Browser.UP, 1 );
    Host.openCamera();
    Host.command( browser.captureCommand );
    final Object replacement = start.photos.elementAt( 1 );
    // Retake goes back to the camera; the new photo is then saved
    Host.command( browser.switchCommand );
    Host.openCamera();
    Host.command( browser.captureCommand );
    Host.command( browser.saveCommand );
    assertEquals( "photo://0.png", field( 0 ).url );
    assertEquals( 2, start.photos.size() );
    assertNotSame( photo, start.photos.elementAt( 0 ) );
    assertSame( replacement, start.photos.elementAt( 1 ) );

    // Cancel on the camera page attaches nothing
    Host.openCamera();
    Host.command( browser.cancelCommand );
    assertSame( start, onShow() );
    assertEquals( 2, start.photos.size() );
    assertNull( browser.getCommandBar().left );

    // Capture with no preview running and no photo taken: the photo page has its title and no
    // photo, and Save attaches nothing
    Host.command( browser.captureCommand );
    assertEquals( "Photo, 0 B", words( onShow(), 3 ) );
    Host.command( browser.saveCommand );
    assertSame( start, onShow() );
    assertEquals( 2, start.photos.size() );
  }

  @Test
  public void previewIsCentredOrPinnedAndShrunkWithinTheContent() throws Exception
  {
    Host.openCamera();
    try
    {
      // narrower and lower than the content: centred, below the content top
      Screen.displayWidth = 400;
      Screen.contentWidth = 390;
      Screen.contentHeight = 300;
      Screen.contentTop = 10;
      assertTrue( PhotoCapture.startPreview() );
      assertArrayEquals( new int[] { 40, 40, 320, 240 }, placement() );
      // wider and taller: pinned to the content's corner and shrunk to it
      Screen.displayWidth = 176;
      Screen.contentWidth = 172;
      Screen.contentHeight = 150;
      assertTrue( PhotoCapture.startPreview() );
      assertArrayEquals( new int[] { 0, 10, 172, 150 }, placement() );
    }
    finally
    {
      Screen.contentTop = 0;
      Host.command( browser.cancelCommand );
    }
  }

  private int[] placement() throws Exception
  {
    final VideoControl video = (VideoControl)Host.field( Host.field( PhotoCapture.class, "instance" ), "videoControl" );
    return new int[] { ( (Integer)Host.field( video, "x" ) ).intValue(), ( (Integer)Host.field( video, "y" ) ).intValue(),
                       video.getDisplayWidth(), video.getDisplayHeight() };
  }

  @Test
  public void photoPageScrollsSidewaysOnlyWhenThePhotoIsWider() throws Exception
  {
    // a photo wider than the view: Left/Right scroll it within its width
    Host.openCamera();
    Host.command( browser.captureCommand );
    PageState photoPage = onShow();
    assertEquals( photoPage.width - Screen.scrollbarWidth, photoPage.hTrack );
    Host.press( Browser.RIGHT, 30 );
    assertEquals( 320 - photoPage.viewWidth, photoPage.scrollX );
    Host.press( Browser.LEFT, 30 );
    assertEquals( 0, photoPage.scrollX );

    // a narrow photo: capture without a preview shows the earlier snapshot, with no track
    final BufferedImage narrow = new BufferedImage( 100, 50, BufferedImage.TYPE_INT_RGB );
    final ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write( narrow, "png", png );
    final Field snapshot = PhotoCapture.class.getDeclaredField( "snapshot" );
    snapshot.setAccessible( true );
    snapshot.set( Host.field( PhotoCapture.class, "instance" ), png.toByteArray() );
    Host.command( browser.captureCommand );
    photoPage = onShow();
    assertEquals( 0, photoPage.hTrack );
    Host.press( Browser.RIGHT, 1 );
    assertEquals( 0, photoPage.scrollX );
    Host.command( browser.switchCommand );
    Host.openCamera();
    Host.command( browser.cancelCommand );
    assertFalse( start.photos != null && start.photos.contains( png ) );
  }
}
