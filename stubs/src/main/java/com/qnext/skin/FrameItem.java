/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** One item of a skinned choice, with its value. */
public class FrameItem extends FrameComponent
{
    private int value;

    public FrameItem()
    {
    }

    FrameItem(String text, int value)
    {
        setText(text);
        this.value = value;
    }

    public int getValue()
    { return value; }

    public String toString()
    { return getText(); }
}
