/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** The look of skinned sliders. */
public class SkinSliderUI extends BasicSliderUI
{
    public SkinSliderUI(JSlider slider)
    {
        super(slider);
    }
}
