/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Color;

import javax.swing.UIManager;

/** The template of tables. */
public class ComponentTable extends ComponentTemplate
{
    public Color getTitleBackground()
    { return UIManager.getColor("TableHeader.background"); }

    public Color getTitleForeground()
    { return UIManager.getColor("TableHeader.foreground"); }
}
