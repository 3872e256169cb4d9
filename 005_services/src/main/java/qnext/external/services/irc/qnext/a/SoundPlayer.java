/*
 * Implements SoundHandler by passing each sound ID to SoundEffects.play. When play returns false,
 * the ID is traced as an error and nothing else happens, so the caller never learns of the
 * failure.
 */
package qnext.external.services.irc.qnext.a;

import com.qnext.audio.SoundEffects;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.SoundHandler;

public class SoundPlayer
implements SoundHandler
{
    // -------------------------------------------------------------
    // Sound player interface
    // -------------------------------------------------------------

    public void playSound( String soundID )
    {
        if ( false == SoundEffects.play( soundID ) )
        {
            DebugTrace.traceErr("Cannot find sound with ID: " + soundID, DebugTrace.TraceLevel.ERROR, true);
        }
    }

}
