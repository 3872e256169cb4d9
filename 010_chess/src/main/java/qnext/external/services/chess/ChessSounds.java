/*
 * Plays the game's sound effects. The constructor reads five wav resources into byte arrays and
 * sets loaded only when all five are found. Each play method runs its clip through the
 * AudioManager, but only while sound is enabled and loaded. setEnabled and toggle change the
 * enabled flag at any time.
 */
package qnext.external.services.chess;

import com.qnext.audio.AudioManager;

import java.lang.ref.WeakReference;

import qnext.services.api.ResourceAPI;

public class ChessSounds {
        
    protected static final String MOVE_SOUND_FILE      = "move.wav";
    protected static final String WIN_SOUND_FILE       = "win.wav";
    protected static final String LOSE_SOUND_FILE      = "lose.wav";
    protected static final String DRAW_SOUND_FILE      = "draw.wav";
    protected static final String START_SOUND_FILE     = "game_start.wav";
    
    boolean enabled = true;
    boolean loaded = false;
    
    byte[] moveSound;
    byte[] winSound;
    byte[] loseSound;
    byte[] drawSound;
    byte[] startSound;
    
    
    public AudioManager audioManager;
    
    public ChessSounds(boolean isEnabled) {
      
        enabled = isEnabled;
        audioManager = new AudioManager();
        new WeakReference(audioManager);

        moveSound = ResourceAPI.findServiceResource(getClass(), MOVE_SOUND_FILE);
        winSound = ResourceAPI.findServiceResource(getClass(), WIN_SOUND_FILE);
        loseSound = ResourceAPI.findServiceResource(getClass(), LOSE_SOUND_FILE);
        drawSound = ResourceAPI.findServiceResource(getClass(), DRAW_SOUND_FILE);
        startSound = ResourceAPI.findServiceResource(getClass(), START_SOUND_FILE);

        // All five clips must be present: if any is missing, no sound plays at all, not even the
        // ones that were found.
        if ((moveSound != null) && (winSound != null) && (loseSound != null) && (drawSound != null) && (startSound != null)) {
          loaded = true;
        } else {
          System.err.println("Error:  SoundManager: ResourceAPI.findServiceResource()==null");
        }
    }
    
    public void setEnabled(boolean enable) {
      enabled = enable;
    }
    
    public boolean isEnabled() {
      return enabled;
    }
    
    /**
     * Silent when disabled or when loading failed; the same guard applies to every play method.
     */
    public void playMove() {
      if (enabled==true) {
        if (loaded==true) {
          audioManager.audioFiles.getAudioFile(moveSound).run();
        }
      }
    }
    
    public void playWin() {
      if (enabled==true) {
        if (loaded==true) {
          audioManager.audioFiles.getAudioFile(winSound).run();
        }
      }
    }

    public void playLose() {
      if (enabled==true) {
        if (loaded==true) {
          audioManager.audioFiles.getAudioFile(loseSound).run();
        }
      }
    }
    
    public void playGameStart() {
      if (enabled==true) { 
        if (loaded==true) {
          audioManager.audioFiles.getAudioFile(startSound).run();
        }
      }
    }
    
    public void playDraw() {
      if (enabled==true) {
        if (loaded==true) {
          audioManager.audioFiles.getAudioFile(drawSound).run();
        }
      }
    }
    
    /**
     * enable or disable
     */
    public void toggle() {
      // Flips the flag, so two calls restore the original setting.
      enabled = !enabled;
    }
}
