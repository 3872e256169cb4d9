/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.audio;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/** Plays the sounds that services ship, through Java Sound where the machine has a device. */
public class AudioManager
{
    public AudioFiles audioFiles = new AudioFiles();

    public AudioManager()
    {
    }

    /** Turns sound bytes into something to run. */
    public static class AudioFiles
    {
        /** A Runnable that plays the sound once; it does nothing where there is no sound or device. */
        public Runnable getAudioFile(final byte[] sound)
        {
            return new Runnable() {
                public void run() {
                    if (sound == null || sound.length == 0)
                        return;
                    try
                    {
                        Clip clip = AudioSystem.getClip();
                        clip.open(AudioSystem.getAudioInputStream(new ByteArrayInputStream(sound)));
                        clip.start();
                    }
                    catch (Exception e)
                    {
                        // No sound device, or a format Java Sound does not read.
                    }
                }};
        }
    }
}
