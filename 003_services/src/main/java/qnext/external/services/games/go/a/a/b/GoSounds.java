package qnext.external.services.games.go.a.a.b;

import com.qnext.audio.SoundEffects;

import qnext.external.services.games.go.a.a.e.ClientSkinIds;

/**
 * This class provides the Go game sound effects. 
 * 
 */
public class GoSounds
{
    public static final int WIN_SOUND = 1;
    public static final int LOSE_SOUND = 2;
    public static final int SET_STONE_SOUND = 3;
    public static final int BUTTON_CLICK_SOUND = 4;
    public static final int ILLEGAL_MOVE_SOUND = 5;
    
    public static final boolean isDebug = false;
    
    //Inner Fields 
    private boolean soundOn = true;
    
    /**Given the Type of the sound, this method will play that sound*/
    public void play(int type)
    {
        // Muted sounds are skipped entirely rather than queued.
        if(!soundOn) return; 
        
        switch (type)
        {
            case WIN_SOUND : playWinSound();
            		         break;
            case LOSE_SOUND : playLoseSound();
                              break; 
            case SET_STONE_SOUND : playSetStoneSound();
                                   break;
            case BUTTON_CLICK_SOUND : playButtonClickSound();
                                      break;
            case ILLEGAL_MOVE_SOUND : playIllegalMoveSound();
                                      break;
            // Unknown sound types are ignored.
            default : break;                                    
        }
        
    }
    
    private void playWinSound()
    {
    		// The id is the effect key passed to SoundEffects; the sound files must be
    		// registered under these exact names.
    		SoundEffects.play(ClientSkinIds.SOUND_WIN);
    }
    
    private void playLoseSound()
    {
    		SoundEffects.play(ClientSkinIds.SOUND_LOSE);
    }
    
    private void playSetStoneSound()
    {
    		SoundEffects.play(ClientSkinIds.SOUND_SETSTONE);
    }
    
    private void playIllegalMoveSound()
    {
    		SoundEffects.play(ClientSkinIds.SOUND_ILLEGALMOVE);
    }
    
    private void playButtonClickSound()
    {
    		SoundEffects.play(ClientSkinIds.SOUND_BUTTONCLICK);
    }
    
    /**
     * Flips between on and off; there is no way to set a state directly.
     */
    public void toggleSound()
    {
        soundOn = !soundOn;
    }
}
