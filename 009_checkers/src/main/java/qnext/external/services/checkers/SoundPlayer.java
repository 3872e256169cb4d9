package qnext.external.services.checkers;

import com.qnext.audio.AudioManager;

import java.lang.ref.WeakReference;

import qnext.services.api.ResourceAPI;

/**
 * Handles loading and playing sound resources
 */

public class SoundPlayer {
    protected static final String moveSound = "move.wav"; //resource to be loaded for move status
    protected static final String winSound = "win.wav"; //resource to be loaded for win status
    protected static final String loseSound = "lose.wav"; //resource to be loading for lose status
    protected static final String drawSound = "draw.wav"; //resource to be loading for draw status
    protected static final String startSound = "game_start.wav"; //resource to be loading for start status
    boolean enabled = true; //flag showing whether sound is currently enabled
    boolean loaded = false;  //flag showing whetherr audio data is loaded
    
    byte[] moveData;
    byte[] winData;
    byte[] loseData;
    byte[] drawData;
    byte[] startData;
    
    public AudioManager audioManager;
    
    public SoundPlayer(boolean enable) {
        enabled = enable;
        
        audioManager = new AudioManager();
        new WeakReference(audioManager);
        
        moveData = ResourceAPI.findServiceResource(getClass(), moveSound);
        winData = ResourceAPI.findServiceResource(getClass(), winSound);
        loseData = ResourceAPI.findServiceResource(getClass(), loseSound);
        drawData = ResourceAPI.findServiceResource(getClass(), drawSound);
        startData = ResourceAPI.findServiceResource(getClass(), startSound);
        
        // Sound is usable only when all five resources are found; one missing file disables every
        // sound.
        if((moveData != null) &&
           (winData != null) &&
           (loseData != null) &&
            (drawData != null) &&
            (startData != null)) {
            loaded = true;
        } else {
            System.err.println("Error:  SoundManager: ResourceAPI.findServiceResource()==null");
        }

         
    }  

    public void setEnabled(boolean enable) {enabled = enable;	}
    public boolean isEnabled() { return enabled; 	}
    
    /**
     * Does nothing while sound is disabled or not loaded; the same rule holds for every play
     * method.
     */
    public void playMove() {
        if( (enabled == true) && (loaded == true) ) {
            // run() is called directly, so playback runs on the caller's thread.
            audioManager.audioFiles.getAudioFile(moveData).run();
        }
    }
    
    public void playWin() {
        if( (enabled == true) && (loaded == true) ) {
            audioManager.audioFiles.getAudioFile(winData).run();
        }
    }
    
    public void playLose() {
        if( (enabled == true) && (loaded == true) ) {
            audioManager.audioFiles.getAudioFile(loseData).run();
        }
    }
    
    public void playStart() {
        if( (enabled == true) && (loaded == true) ) {
            audioManager.audioFiles.getAudioFile(startData).run();
        }
    }
    
    public void playDraw() {
        if( (enabled == true) && (loaded == true) ) {
            audioManager.audioFiles.getAudioFile(drawData).run();
        }
    }
    
    public void toggleEnabled() {enabled = !enabled;}
}
