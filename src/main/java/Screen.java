/**
 * Screen metrics, set by the browser from its canvas, and the count of bytes received.
 */
public final class Screen
{
  public static long bytesReceived = 0;
  public static int  displayWidth;
  public static int  contentTop;
  public static int  contentWidth;
  public static int  contentHeight;
  public static int  scrollbarWidth = 4;

  /**
   * Whether the platform offers capture://image: the Advanced Multimedia Supplements provide it.
   */
  public static final boolean supportsImageCapture()
  {
    return System.getProperty( "microedition.amms.version" ) != null;
  }
}
