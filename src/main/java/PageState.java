import java.util.Hashtable;
import java.util.Vector;

/**
 * A laid-out page: its entries, focusable links, images, photos and scroll position.
 */
public final class PageState
{
  public byte      type;
  public int       margin = 4;
  public int       width;
  /**
   * The width left to the content beside the vertical scroll bar.
   */
  public int       viewWidth;
  public int       contentWidth;
  public int       contentHeight;
  public Vector    entries = new Vector();
  /**
   * Indexes into entries of the focusable ones.
   */
  public short     links[] = new short[0];
  public int       focus;
  public Vector    photos;
  public Hashtable images = new Hashtable();
  public int       scrollX, scrollY;
  /**
   * The width of the horizontal scroll track; 0: the page does not scroll sideways.
   */
  public int       hTrack;

  public final void setScroll( int y, int hTrack )
  {
    this.scrollY = y;
    this.scrollX = 0;
    this.hTrack  = hTrack;
  }

  //======================================
  // Each copies into a longer array; the new slots are filled with the given value.

  public static final Object[] growObjects( Object array[], int length )
  {
    Object grown[] = new Object[length];
    System.arraycopy( array, 0, grown, 0, array.length );
    return grown;
  }

  public static final int[] growInts( int array[], int length, int fill )
  {
    int grown[] = new int[length];
    System.arraycopy( array, 0, grown, 0, array.length );
    for ( int i = array.length; i < length; i++ )
    {
      grown[i] = fill;
    }
    return grown;
  }

  public static final byte[] growBytes( byte array[], int length, byte fill )
  {
    byte grown[] = new byte[length];
    System.arraycopy( array, 0, grown, 0, array.length );
    for ( int i = array.length; i < length; i++ )
    {
      grown[i] = fill;
    }
    return grown;
  }

  public static final short[] growShorts( short array[], int length, int fill )
  {
    short grown[] = new short[length];
    System.arraycopy( array, 0, grown, 0, array.length );
    for ( int i = array.length; i < length; i++ )
    {
      grown[i] = (short)fill;
    }
    return grown;
  }
}
