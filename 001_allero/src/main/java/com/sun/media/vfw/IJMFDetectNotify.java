/*
 * Defines a callback contract: notify takes an int type code, TYPE_MESSAGE or TYPE_ACTION, with an
 * Object payload, and formats tracing has its own query and setter.
 */
package com.sun.media.vfw;

public
interface IJMFDetectNotify
{
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_ACTION  = 1;
    public static final Integer ACTION_STARTED  = new Integer(0);
    public static final Integer ACTION_STOPPED  = new Integer(1);
    public static final Integer ACTION_CANCELED = new Integer(2);
    public static final Integer ACTION_WORKING  = new Integer(3);

    void    notify (int type, Object data);
    boolean isFormatsTraceEnabled ();
    void    setEnableFormatsTrace (boolean enable);
} // interface IJMFDetectNotify
