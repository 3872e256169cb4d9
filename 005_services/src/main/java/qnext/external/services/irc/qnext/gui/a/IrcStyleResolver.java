/*
 * Supplies the 16-color palette and the font for IRC text, taken from a Skin when one is given and
 * from built-in defaults otherwise. At class load the static block fills vector with the keys ID_0
 * to ID_15 in order. getColorsFromSkin resolves those keys in the same order, so result index i
 * comes from key ID_i. Without a skin, both methods return the defaults: the fixed palette and
 * Monospaced plain 12.
 */
package qnext.external.services.irc.qnext.gui.a;

import com.qnext.skin.Skin;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public abstract class IrcStyleResolver{
	private static String ircStyleColorProperty="IRC.Style.Protocol.Color";
  private static String ircStyleFontProperty="IRC.Style.Protocol.Font";
  /**
   * Holds the skin keys in palette order; it is filled once and only read afterwards.
   */
  private static Vector vector;

  static{
    vector=new Vector();
    init();
  }



  private static void init(){
    addColorToVector(ircStyleColorProperty+".ID_0");
    addColorToVector(ircStyleColorProperty+".ID_1");
    addColorToVector(ircStyleColorProperty+".ID_2");
    addColorToVector(ircStyleColorProperty+".ID_3");
    addColorToVector(ircStyleColorProperty+".ID_4");
    addColorToVector(ircStyleColorProperty+".ID_5");
    addColorToVector(ircStyleColorProperty+".ID_6");
    addColorToVector(ircStyleColorProperty+".ID_7");
    addColorToVector(ircStyleColorProperty+".ID_8");
    addColorToVector(ircStyleColorProperty+".ID_9");
    addColorToVector(ircStyleColorProperty+".ID_10");
    addColorToVector(ircStyleColorProperty+".ID_11");
    addColorToVector(ircStyleColorProperty+".ID_12");
    addColorToVector(ircStyleColorProperty+".ID_13");
    addColorToVector(ircStyleColorProperty+".ID_14");
    addColorToVector(ircStyleColorProperty+".ID_15");
  }

  private static void addColorToVector(String prop){
    vector.add(prop);
  }

  public static Color[] getColorsFromSkin(Skin skin){
    if(skin != null){
      Color color=Color.BLACK;
      // The array is sized by the key count, which is 16 after init.
      Color[] retColor=new Color[vector.size()];
      for(int i=0;i<retColor.length;i++){
        // Passes Color.BLACK as the default argument for every key.
        retColor[i]=skin.resolveColor((String)vector.get(i),color);
      }
      return retColor;
    }
    else{
      return getDefaultColors();
    }
  }

  public static Font getFontFromSkin(Skin skin){
    if(skin != null){
      // Each skin lookup falls back to the matching part of the default font, so a skin lacking
      // the face key still gets "Monospaced".
      String name=skin.resolveString(ircStyleFontProperty+".Face",getDefaultFont().getName());
      int style=skin.resolveInteger(ircStyleFontProperty+".Style",getDefaultFont().getStyle());
      int size=skin.resolveInteger(ircStyleFontProperty+".Size",getDefaultFont().getSize());
      return new Font(name,style,size);
    }
    else{
      return getDefaultFont();
    }
  }


  /**
   * Builds a new array on each call, so callers may change it. Indexes 0 to 15 line up with the
   * ID_0 to ID_15 skin keys.
   */
  public static Color[] getDefaultColors(){
    Color[] colors=new Color[16];
    colors[0] = new Color(0xFFFFFF);  //white
    colors[1] = new Color(0x000000);  //black
    colors[2] = new Color(0x00007F);  //blue
    colors[3] = new Color(0x009300);  //green
    colors[4] = new Color(0xFF0000);  //red
    colors[5] = new Color(0x7F0000);  //brown
    colors[6] = new Color(0x9C009C);  //purple
    colors[7] = new Color(0xFC7F00);  //orange
    colors[8] = new Color(0xFFFF00);  //yellow
    colors[9] = new Color(0x00FC00);  //light green
    colors[10] = new Color(0x009393); //cyan
    colors[11] = new Color(0x00FFFF); //light cyan
    colors[12] = new Color(0x0000FC); //light blue
    colors[13] = new Color(0xFF00FF); //light purple
    colors[14] = new Color(0x7f7f7f); //grey
    colors[15] = new Color(0xd2d2d2); // light grey
    return colors;
  }

  public static Font getDefaultFont(){
    return  new Font("Monospaced",Font.PLAIN, 12);
  }

}
