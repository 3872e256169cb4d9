/*
 * Plays the InputStream given by setStream through the base audio player and lets stream buffering
 * drive playback. The inner handler pauses when a fill value of STATE_BUFFER_IS_EMPTY arrives
 * while playing. On an overflow notice it resumes a buffering pause, or starts playback the first
 * time. User actions set isPausedFromUser so a buffer notice never undoes a user's pause. Around a
 * seek, setSilenceBeforeSeek mutes and returns the old gain, setGainAfterSeek stores a gain, and
 * setVolumeOnPlay applies it on the next play or buffer-driven resume.
 */
package qnext.external.services.jukebox.client.a.a;

import java.io.InputStream;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import javazoom.jlgui.basicplayer.BasicPlayerException;
import qnext.external.services.lib.audio.BasicAudioPlayer;
import qnext.external.services.lib.audio.AudioPlayerEvent;

/**
 * 
 * General player for Stream server    
 *
 */
public class StreamPlayer extends BasicAudioPlayer 
{
    /**
     * Handler returned by getBufferControlHandler so the stream's buffer notices reach this
     * player.
     */
    private BufferControlHandler bufferControlHandler = new DefaultBufferControlHandler();
    private InputStream stream;
    
    /**
     * True from a user PAUSED action until a user STARTED action resumes.
     */
    private boolean isPausedFromUser;
    /**
     * Gain waiting to be applied on the next play or resume; null when nothing is pending.
     */
    private Float      gainBeforeSeek;
    private boolean isGainNorm; 
    
    public void play() 
    {    
        try 
        {
            // setStream must be called first, since the current stream is opened on each play.
            open(stream);
        }
        // On error
        catch (BasicPlayerException e)
        {
            // Only parse and line errors raise events; any other open failure just returns without
            // playing.
            if (e.getCause() instanceof UnsupportedAudioFileException)
            {
                notifyEvent(AudioPlayerEvent.ERR_PARSE_AUDIO);
            }
            if (e.getCause() instanceof LineUnavailableException)
            {
                notifyEvent(AudioPlayerEvent.ERR_INIT_LINE);
                
                qnext.external.services.debug.DebugTrace.traceErr("Can't init audio line!",
                        qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
            }
            
            return;
        }
        
        try 
        {
            super.play();
            // Applied after playback starts so a gain saved around a seek takes effect.
            setVolumeOnPlay();            
        }
        // On error
        catch (BasicPlayerException e)
        {
            notifyEvent(AudioPlayerEvent.ERR_DURING_PLAYBACK);
            
            qnext.external.services.debug.DebugTrace.traceErr("Error during playback!",
                    qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
        }
    }    
    
    public BufferControlHandler getBufferControlHandler() 
    {
        return bufferControlHandler;
    }

    public void setStream(InputStream stream) 
    {
        this.stream = stream;
    }


    public void setUserAction( qnext.external.services.jukebox.client.data.PlaybackState timolineStatus)
    {
        if ( timolineStatus.equals( qnext.external.services.jukebox.client.data.PlaybackState.STOPPED ) ) 
        {
            try 
            {
                stop();
            } 
            catch (BasicPlayerException e) 
            {
                e.printStackTrace();
            }
        }

        if ( timolineStatus.equals( qnext.external.services.jukebox.client.data.PlaybackState.PAUSED ) ) 
        {
            isPausedFromUser = true;
            try 
            {
                pause();
            } 
            catch (BasicPlayerException e) 
            {
                e.printStackTrace();
            }
        } 

        // Resume only applies when the player is PAUSED, as in onBufferOverflow; a STARTED action
        // in any other status does nothing.
        if ( timolineStatus.equals( qnext.external.services.jukebox.client.data.PlaybackState.STARTED ) &&
             PAUSED == getStatus() ) 
        {
            isPausedFromUser = false;
            try 
            {
                resume();
            } 
            catch (BasicPlayerException e) 
            {
                e.printStackTrace();
            }
        } 
    }
    
    
    /**
     * Returns the gain held before muting, or NaN when there is no gain control or muting fails.
     */
    public Float setSilenceBeforeSeek() 
    {
        if ( super.hasGainControl() )
        {
            Float currentVolume = new Float ( super.getGainValue() );
            try 
            {
                super.setGain(0.0);
            } 
            catch (BasicPlayerException ex) 
            {
                qnext.external.services.debug.DebugTrace.traceErr( "KBasicPlayerException when try to set silence before seek" ) ;
                return new Float(Float.NaN);
            }
            return currentVolume;
        }
        return new Float(Float.NaN);
    }

    public void setGainAfterSeek( Float theGain, boolean gainNorm )
    {
        // Only stores the values; they take effect in setVolumeOnPlay.
        gainBeforeSeek = theGain;
        isGainNorm = gainNorm;
    }


     void setVolumeOnPlay()
     {
         // isGainNorm chooses between setGain with a double and setGainValue with the Float. The
         // pending gain is then cleared so it is applied once.
         if ( null != gainBeforeSeek )
         {
             if ( isGainNorm )
           	 {
                 try
                 {
        	    	 setGain( gainBeforeSeek.doubleValue() );
                 }
                 catch(BasicPlayerException e)
                 {
                     qnext.external.services.debug.DebugTrace.traceErr( e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR );
                 }
           	 }
        	 else
          	 {
        		 setGainValue( gainBeforeSeek );
          	 }
         
        	 gainBeforeSeek = null;
         }
     }

     
    
    class DefaultBufferControlHandler implements BufferControlHandler
    {
    	/**
    	 * Set on the first start from an overflow notice and never cleared, so later notices in
    	 * UNKNOWN or STOPPED status do not call play() again.
    	 */
    	private boolean isRequestForPlay = false;
    	
        public void onBufferUnderflow(int fillValue) 
        {
            // Pauses only while PLAYING and the buffer is completely empty; partial underflow
            // reports leave playback running.
            if ( getStatus() == PLAYING 	&&
                 fillValue    == STATE_BUFFER_IS_EMPTY			
                )
            {
                try 
                {
                    pause();
                    
					if ( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING != null )  
                        qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING, 
                                         "========= Player Paused =========");
					
					m_line.flush();
                } 
                catch (BasicPlayerException e) 
                {
                    e.printStackTrace();
                }    
            }    
        }
        
        public void onBufferOverflow(int fillValue) 
        {    
            int status = getStatus();
            
            //Continue play
            if ( PAUSED == status 	 &&
                 false == isPausedFromUser //  <=> resume playback only if it's paused for buffering
               )
            {
            	// A buffer-driven resume restores any pending gain first.
            	setVolumeOnPlay();
                try
                {
                    resume();
                }
                catch (BasicPlayerException e) 
                {
                    qnext.external.services.debug.DebugTrace.traceErr( e, 
                            "KBasicPlayerException when resume is performed" ) ;
                }                
            }

            //Start play
            if ( ( UNKNOWN  == status ||
                    STOPPED == status
                 ) &&
                 ! isRequestForPlay
                )
            {
                isRequestForPlay = true;

                play();
            }
        }
    }
}
