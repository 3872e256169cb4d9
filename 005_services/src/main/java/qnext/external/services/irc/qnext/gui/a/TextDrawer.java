/*
 * Base for drawers of decoded IRC lines. Its constructors pass colors and font to StyleDecoder;
 * drawing, drawing at a line index, and clearing are left to subclasses.
 */
package qnext.external.services.irc.qnext.gui.a;

import java.awt.Color;
import java.awt.Font;

public abstract class TextDrawer extends StyleDecoder   
{
  protected TextDrawer() {
    super();
  }
  protected TextDrawer(Color[] colors) {
    super(colors);
  }
  protected TextDrawer(Color[] colors, Font font){
    super(colors, font);
  }
  
  /**
   * Takes an insert position and returns the position after the inserted text, so that calls can
   * be chained along a line.
   */
  protected abstract int drawPart(CharStyle cs, String text, int x_pos);
  protected abstract int drawWord(StyledWord item, int x_pos);

  public abstract boolean draw( DecodedLine line, boolean trace );
  public abstract boolean drawAt( DecodedLine line, int index, boolean useWords, boolean trace);
  public abstract void clear();
}
