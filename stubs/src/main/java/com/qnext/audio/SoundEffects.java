/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.audio;

/** The host's own named sounds; the stand-in has none. */
public class SoundEffects
{
    /** Plays the host sound of that name: false, as the stand-in has no sounds. */
    public static boolean play(String name)
    { return false; }
}
