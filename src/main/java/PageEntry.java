/**
 * One laid-out element of a page: a line of text, an image or a photo field.
 */
public final class PageEntry
{
  public int     x, y, width, height;
  /**
   * The line's text, or the label of an element that has no image.
   */
  public String  text;
  public int     fontStyle;
  public String  url;
  /**
   * The frame colour and the fill; -1: the default frame, no fill.
   */
  public int     color = -1, background = -1;
  public boolean focusable, border;
}
