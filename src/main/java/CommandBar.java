import javax.microedition.lcdui.Command;

/**
 * The commands on show: the browser's own ones, or up to two that a screen puts up in their place.
 */
public final class CommandBar
{
  private final Browser browser;
  private final Command own[];
  public  Command left, right;

  public CommandBar( Browser browser, Command own[] )
  {
    this.browser = browser;
    this.own = own;
    addOwn();
  }

  /**
   * Shows left and right (null: none) in place of the commands on show.
   */
  public final void setCommands( Command left, Command right )
  {
    for ( int i = 0; i < own.length; i++ )
    {
      browser.removeCommand( own[i] );
    }
    if ( this.left != null )
    {
      browser.removeCommand( this.left );
    }
    if ( this.right != null )
    {
      browser.removeCommand( this.right );
    }
    this.left = left;
    this.right = right;
    if ( left != null )
    {
      browser.addCommand( left );
    }
    if ( right != null )
    {
      browser.addCommand( right );
    }
  }

  /**
   * Brings back the browser's own commands and the current page of its history.
   */
  public final void restore()
  {
    setCommands( null, null );
    addOwn();
    final PageRequest request = new PageRequest( browser, (byte)0 );
    request.setPage( browser.getHistory().current() );
    browser.load( request );
  }

  private void addOwn()
  {
    for ( int i = 0; i < own.length; i++ )
    {
      browser.addCommand( own[i] );
    }
  }
}
