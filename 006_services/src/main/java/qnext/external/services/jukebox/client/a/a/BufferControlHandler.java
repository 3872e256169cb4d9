package qnext.external.services.jukebox.client.a.a;

/**
 * Receives notifications about the state of the stream buffer.
 */
public interface BufferControlHandler 
{
    /**
     * Value passed to onBufferUnderflow when a read finds nothing to copy.
     */
    public final static int STATE_BUFFER_IS_EMPTY = 0;  
    public final static int STATE_BUFFERING = 1;
    public final static int STATE_BUFFER_IS_FULL = 2;
    public final static int STATE_PLAYING = 3;
    
    void onBufferUnderflow( int nStateNumber ); 
    /**
     * The argument is named as a fill factor in percent.
     */
    void onBufferOverflow( int nNewBufferFillFactor );  
}
