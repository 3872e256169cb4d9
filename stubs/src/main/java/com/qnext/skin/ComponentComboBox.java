/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Insets;

/** The template of combo boxes. */
public class ComponentComboBox extends ComponentTemplate
{
    public Insets getDropMargins()
    { return new Insets(0, 0, 0, 0); }
}
