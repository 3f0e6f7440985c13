import java.util.TimerTask;

/**
 * Runs a browser action later, then repaints. Action 3 starts the camera preview.
 */
public final class DelayedTask extends TimerTask
{
  private final int     action;
  private final Browser browser;

  public DelayedTask( int action, Browser browser )
  {
    this.action = action;
    this.browser = browser;
  }

  public final void run()
  {
    if ( action == 3 )
    {
      PhotoCapture.startPreview();
    }
    browser.refresh();
  }
}
