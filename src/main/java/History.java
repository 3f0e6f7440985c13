import java.util.Vector;

/**
 * The pages the user has visited; the last one is on show.
 */
public final class History
{
  private final Vector pages = new Vector();

  public final void add( PageState page )
  {
    pages.addElement( page );
  }

  public final PageState current()
  {
    return (PageState)pages.lastElement();
  }
}
