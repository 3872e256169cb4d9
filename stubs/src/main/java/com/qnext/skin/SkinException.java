/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

/** A skin view could not be loaded or built. */
public class SkinException extends Exception
{
    public SkinException(String message)
    {
        super(message);
    }
}
