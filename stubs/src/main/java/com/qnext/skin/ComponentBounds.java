/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** The bounds of a skinned component as the skin's strings. */
public class ComponentBounds
{
    private String x = "0", y = "0", width = "0", height = "0";

    public void copy(ComponentBounds other)
    {
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
    }

    public String getX()
    { return x; }

    public String getY()
    { return y; }

    public String getWidth()
    { return width; }

    public String getHeight()
    { return height; }

    public void setX(String x)
    { this.x = x; }

    public void setY(String y)
    { this.y = y; }

    public void setWidth(String width)
    { this.width = width; }

    public void setHeight(String height)
    { this.height = height; }
}
