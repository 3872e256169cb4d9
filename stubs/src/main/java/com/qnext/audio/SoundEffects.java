/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.audio;

import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/** The host's own named sounds: the stand-in's are the resources sounds/NAME.wav. */
public class SoundEffects
{
    /** Plays the host sound of that name; false where there is no such sound. */
    public static boolean play(String name)
    {
        URL sound = SoundEffects.class.getClassLoader().getResource("sounds/" + name + ".wav");
        if (sound == null)
            return false;
        try
        {
            Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(sound));
            clip.start();
        }
        catch (Exception | LinkageError e)
        {
            // no sound device: the sound is there but not heard
        }
        return true;
    }
}
