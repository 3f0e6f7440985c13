/**
 * A request to show a page in a browser. Type 10 is the camera page, 11 the photo page.
 */
public final class PageRequest
{
  public final Browser browser;
  public final byte    type;
  public PageState     page;

  public PageRequest( Browser browser, byte type )
  {
    this.browser = browser;
    this.type = type;
  }

  public final void setPage( PageState page )
  {
    this.page = page;
  }
}
