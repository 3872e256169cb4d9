/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** The per-instance data of a skinned text component. */
public class FrameTextEdit extends FrameComponent
{
    private boolean textField;

    public FrameTextEdit()
    {
    }

    public void setTextField(boolean textField)
    { this.textField = textField; }
}
