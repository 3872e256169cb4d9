/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Font;

/** Constants of the skin. */
public class SkinConstants
{
    public static Font font = new Font("SansSerif", Font.PLAIN, 11);
}
