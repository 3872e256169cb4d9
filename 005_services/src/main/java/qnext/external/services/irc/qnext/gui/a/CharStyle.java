package qnext.external.services.irc.qnext.gui.a;

import java.awt.Color;

/**
 * Char style object which bundles all the style attributes that concern
 * the style of each char in the lines such as front color, back color,
 * bold, underline, reverse, transparent.
 */
class CharStyle
{
	private Color frontColor;
	private Color backColor;
	private boolean isBold;
	private boolean isUnderline;
	private boolean isReverse;
	private boolean isTransparent;

  /**
   * construct a char style object with default values
   */
  public CharStyle()
  {
    // The style is transparent by default, so the drawer paints no background until a style code
    // clears transparency.
    frontColor = Color.black;
    backColor = Color.white;
    isBold = false;
    isUnderline = false;
    isReverse = false;
    isTransparent = true;
  }

  /**
   * copy constructor create an new instance with the same value
   * @param old the old instance to be copied
   */
  public CharStyle(CharStyle old) {
    // The Color references are shared, not copied. This is harmless because Color is immutable.
    frontColor=old.frontColor;
    backColor=old.backColor;
    isBold=old.isBold;
    isUnderline=old.isUnderline;
    isReverse=old.isReverse;
    isTransparent=old.isTransparent;
  }

  public Color getFrontColor() {
    return frontColor;
  }

  public void setFrontColor(Color frontColor) {
    this.frontColor = frontColor;
  }

  public Color getBackColor() {
    return backColor;
  }

  public void setBackColor(Color backColor) {
    this.backColor = backColor;
  }

  public boolean isBold() {
    return isBold;
  }

  public void setBold(boolean bold) {
    isBold = bold;
  }

  public boolean isUnderline() {
    return isUnderline;
  }

  public void setUnderline(boolean underline) {
    isUnderline = underline;
  }

  public boolean isReverse() {
    return isReverse;
  }

  public void setReverse(boolean reverse) {
    isReverse = reverse;
  }

  public boolean isTransparent() {
    return isTransparent;
  }

  public void setTransparent(boolean transparent) {
    isTransparent = transparent;
  }

  //overwritten methods

  /**
   * equal comparison with another char style object
   * @param obj the object to be compare with
   * @return true if the colors and the bold, underline and transparent attributes are the same otherwize false
   */
  public boolean equals(Object obj) {
    // isReverse is not compared, so two styles that differ only in reverse are equal.
    if(!(obj instanceof CharStyle))
      return false;
    // A style only equals another CharStyle. A subclass instance still passes the instanceof test.
    CharStyle cs=(CharStyle)obj;
    // Colors are dereferenced without a null check, so a style with a null color throws here.
    if ( !(this.frontColor.equals(cs.frontColor)) )
      return false;
    if ( !(this.backColor.equals(cs.backColor)))
      return false;
    if ( this.isBold != cs.isBold )
      return false;
    if ( this.isUnderline != cs.isUnderline )
      return false;
    if ( this.isTransparent != cs.isTransparent )
      return false;
    return true;
  }

  /**
   * hash code
   * @return sum of the attributes within an instance
   */
  public int hashCode() {
    // The attribute flags add 0 to 3 to the sum of the color hashes. For example, bold plus
    // transparent adds 2.
    int hc=0;
    // The hash sums the same fields equals compares and leaves out reverse, which keeps it
    // consistent with equals.
    if(isBold) hc+=1;
    if(isUnderline) hc+=1;
    if(isTransparent) hc+=1;
    // Like equals, this throws if either color is null.
    hc+=frontColor.hashCode();
    hc+=backColor.hashCode();
    return hc;
  }
}
