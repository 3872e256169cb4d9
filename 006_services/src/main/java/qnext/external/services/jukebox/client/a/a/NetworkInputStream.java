/*
 * Buffers streamed audio bytes between a producer that calls updateData and a player thread that
 * reads through the InputStream methods. Written data ends at bufferFilling while the ByteBuffer
 * position is the read point, so available() is their difference, and after each unmarked read the
 * consumed bytes are compacted away. A reader that finds nothing waits on lock until updateData, a
 * full-buffer rejection or destroy() notifies it. Reads report the fill percentage to the
 * BufferControlHandler so the player can pause or keep buffering. mark and reset suspend
 * compaction so reread bytes stay in place.
 */
package qnext.external.services.jukebox.client.a.a;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import qnext.external.services.lib.audio.UnitConverter;

/**
 * Network InputStream
 * 
 *
 */
public class NetworkInputStream extends InputStream
									 implements qnext.external.services.lib.external.util.e.Destroyable
{
	/**
	 * The read index is position(). The limit stays at capacity because the buffer is never
	 * flipped, and bytes from 0 up to bufferFilling are valid.
	 */
	protected	ByteBuffer		buffer; 
		
	//percentage of filled buffer below which buffering is requested
	private static int UNDERFLOW_BUFFR_LIMIT = 90;		
	private static int BUFFERING_TIME_SEC = 7;		//amount of buffered audio data in seconds. This defines size of the buffer
	private BufferControlHandler bufferControlHandler;
	/**
	 * Count of valid bytes from index 0, including ones already read but not yet compacted away.
	 */
	private volatile int bufferFilling;
	private volatile boolean isMarked;
	public  static final int BUFFER_IS_FULL = 100;
	public  static final int BUFFER_IS_EMPTY = 0;
	private byte[] emptyBuffer;
	private volatile int bufferFillingBeforeMark;
	private int maxReadData;
	private boolean isEOS;
	/**
	 * Monitor used only for the reader's wait and the writers' notify, separate from the buffer
	 * and this-object monitors.
	 */
	private Object lock = new Object();
	
	/**
	 * Initialized false, so the constructor opens the dump file and read copies data into it only
	 * if this is changed.
	 */
	private boolean isDumpPlayingChunks = false;
	private java.io.BufferedOutputStream dumbStream;
	
	private Integer destroyState = new Integer(STATE_NOT_DESTROYED);
	
	/**
	 * 
	 * @param bitRate in bits per sec
	 */
	public NetworkInputStream(int bitRate, BufferControlHandler bufferControlHandler) 
	{
		// A non-positive rate falls back to 320000 bits/sec and anything under 64000 is raised to
		// 64000, so sizing always starts from at least 64000 bits/sec.
		if ( 0 >= bitRate )
            bitRate = 320000;
		
		if ( bitRate < 64000  )
		    bitRate = 64000;
		
		bitRate = UnitConverter.convertBitRate( UnitConverter.F_BYTES_PER_SEC, bitRate );
		maxReadData = bitRate / 10;		//a single read returns at most a tenth of the converted rate
		
		// Capacity holds BUFFERING_TIME_SEC seconds at the converted rate; updateData can later
		// enlarge it, while getBufferTime keeps reporting the constant.
		int bufferSize = UnitConverter.convertTime2Size( BUFFERING_TIME_SEC, bitRate );
		bufferFilling = BUFFER_IS_EMPTY;
		allocateBuffer( bufferSize );
		this.bufferControlHandler = bufferControlHandler;
		isEOS = false;
		
		if ( isDumpPlayingChunks )
			initDumb();
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException 
	{
	    int iRead = 0;
	    
	    byte[] oneByte = new byte[1];
	    // Returns the byte value, or -1 when nothing was read.
	    iRead = read(oneByte);
	    
	    // Masking maps the byte to 0..255 so a 0xFF byte is not mistaken for end of stream.
	    return ( iRead <= 0 ) ? -1 : ( oneByte[0] & 0xFF );
	}
	
	public synchronized int read(byte[] output, int offset, int length) throws IOException 
	{
		int requestedWriteLength = length;
		
		if ( output == null ) 
		{
			throw new NullPointerException();
		} 
		else if ( ( offset + length > output.length) ||
				  ( offset     <  0 )                 ||
				 ( length    <  0 )               
				 ) 
		{
			throw new IndexOutOfBoundsException();
		}
		
		// The caller's length is kept in requestedWriteLength for the error trace below.
		if ( requestedWriteLength > maxReadData )
			length = maxReadData;

		int nAvailableBytes = available();
		
		// At end of stream with nothing left, this throws EOFException rather than returning -1.
		if ( isEOS &&
	         nAvailableBytes <= 0 ) 
		{
			throw new EOFException();
		}
		
        // Blocking path: the reader sleeps on lock until updateData, destroy or a full-buffer
        // rejection calls notify.
        if ( nAvailableBytes == 0 )
        {
            synchronized (lock) 
            {
                try 
                {
					if ( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING != null )  
                        qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING, "before wait" );
                    
                    //Maybe we're awakened in this place for destroy
                    //Throw an exception to avoid locking
                    if ( STATE_NOT_DESTROYED == destroyState.intValue() && 0 == available() )
                        lock.wait();
                    // Checked once after waking, not in a loop, so a destroyed stream or a wakeup
                    // that brought no data ends the read with EOFException.
                    if( STATE_DESTROYED == destroyState.intValue()
                        || 0 == available() )
                        throw new EOFException();
                    
					if ( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING != null )  
                        qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING, "after wait" );
                } 
                catch (InterruptedException e)
                {
                    // An interrupt is only printed; the read then re-reads available() and can
                    // return 0 bytes.
                    e.printStackTrace();
                }
            }
            nAvailableBytes = available();
        }
		
		// Never copies more than is buffered: a 4000-byte request with 1500 available returns
		// 1500.
		if ( length > nAvailableBytes ) 
		{    	
			length = nAvailableBytes;
		}
		
		try 
		{
		    if( null != buffer )
		    {
		        synchronized( buffer )
		        {
		            // Copying advances position, which is how available() shrinks.
		            buffer.get( output, offset, length );
		        }
		    }
		    else 
		        traceNPE( "NPE in read()" );
		} 
		catch (BufferUnderflowException e) 
		{
		    // Reports STATE_BUFFER_IS_EMPTY, the value on which StreamPlayer's default handler
		    // pauses playback.
		    if ( null != bufferControlHandler )
		        bufferControlHandler.onBufferUnderflow( BufferControlHandler.STATE_BUFFER_IS_EMPTY ); 
		} 
		catch (IndexOutOfBoundsException ex) 
		{
		    qnext.external.services.debug.DebugTrace.traceErr( 
		            new StringBuffer( "IndexOutOfBoundsException in KJBNetworkInputStream:read() requested length " )
			                .append( requestedWriteLength )
			                .append( " buffer is " )
			                .append( buffer )
			                .toString() ) ;
		}

		if ( isDumpPlayingChunks )
			processDumb( output, offset, length );
		
		// Skipped while marked, because compaction shifts bytes and would move them out from under
		// the mark.
		if ( false == isMarked )
			compactBuffer();
		
		int nFillFactor = getFillFactor();
		// This second end check covers a read that returned nothing after the buffer emptied.
		if ( isEOS && 
		     bufferFilling <= 0 &&
		     length <= 0
		    )
		{
			throw new EOFException();
		}
		
		// Below UNDERFLOW_BUFFR_LIMIT the handler gets the percentage. With capacity 10000, 8500
		// bytes left after compaction gives 85, which is reported; 9000 gives 90, which is not.
		if ( false == isMarked  &&
		     nFillFactor       < UNDERFLOW_BUFFR_LIMIT  &&
		     false == isEOS    &&
		     null != bufferControlHandler
		)
		{
			bufferControlHandler.onBufferUnderflow( nFillFactor );
		}
		
		return length;
	}

	/**
    * @return int - buffer fill factor in percents .
    */
	public int getFillFactor()
	{	
	    if( null != buffer )
	    {
	        synchronized( buffer )
	        {
    	        // The percentage truncates toward zero. While marked, already-read bytes still
    	        // count because nothing is compacted.
    	        float fillFactor = ((float)bufferFilling) / buffer.capacity();
    	        return (int)(fillFactor *100F );
	        }
	    }
	    else 
	        traceNPE( "NPE in getFillFactor()" );
	    
	    // -1 arises only when the buffer is gone, as after destroy().
	    return -1;
	}
	
	public float getBufferTime()
	{
		return (float)BUFFERING_TIME_SEC;
	}

	/**
	 * @see java.io.InputStream#skip(long)
	 */
	public synchronized long skip(long bytesToSkip) throws IOException 
	{
		// A skip larger than available() skips nothing and returns -1. A successful skip only
		// moves position, and the next unmarked read compacts those bytes away.
		if( bytesToSkip > available() )
			return -1;
		
		if( null != buffer )
		{
		    synchronized( buffer )
		    {
                buffer.position( buffer.position() + (int)bytesToSkip );
		    }
		    return bytesToSkip;
		}
		else 
		    traceNPE( "NPE in skip()" );
		
		return -1;
	}

	/**
	 * @see java.io.InputStream#available()
	 */
	public int available() 
	{
	    if( null != buffer )
        {
            synchronized( buffer )
            {
    	        // Returns 0 after destroy because buffer is then null.
    	        return bufferFilling - buffer.position();
            }
        }
	    else 
            traceNPE( "NPE in available()" );
	    
	    return 0;
	}

	/**
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException 
	{
		destroy();
	}

	/**
	 * @see java.io.InputStream#mark(int)
	 */
	public synchronized void mark(int readLimit) 
	{
	    if( null != buffer )
        {
            synchronized( buffer )
            {
                isMarked = true;
                // Saved so reset restores the position and never lowers the filled count; compaction is suspended
                // until then.
                bufferFillingBeforeMark = bufferFilling;
                buffer.mark();
            }
        }
	    else 
            traceNPE( "NPE in mark()" );
	}

	/**
	 * @see java.io.InputStream#reset()
	 */
	public synchronized void reset() throws IOException 
	{
	    if( null != buffer )
        {
            synchronized( buffer )
            {
                isMarked = false;
                buffer.reset();
                bufferFilling = Math.max( bufferFilling, bufferFillingBeforeMark );
            }
        }
	    else 
	        traceNPE( "NPE in reset()" );
	}

	/**
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported() 
	{
		return true;
	}

	public int updateData( byte[] newData )
	{
	    if( null == newData )
        {
            qnext.external.services.debug.DebugTrace.traceErr( "KJBNetworkInputStream:updateData input data is null!" );
            return -1;
        }

		int nAvailable = available();
		// True when the reader had nothing to read, so it may be waiting; it is woken below after
		// the append.
		boolean isAvailable = (nAvailable == 0);
		
		// A chunk bigger than the whole buffer grows it first, so the fit check below then accepts
		// it.
		if ( newData.length > getBufferSize() )
		{
			onDataGreaterThanCapacity( newData.length );
		}
		
		
		try 
		{
		    if( null != buffer )
	        {
	            synchronized( buffer )
	            {
                    // Stores the chunk only if all of it fits after bufferFilling. With capacity
                    // 1000 and 800 filled a 200-byte chunk fits; with 900 filled it is rejected.
                    if( ( bufferFilling <= 0 ) ||
    		            ( buffer.capacity() - bufferFilling >= newData.length ) )
                    {
                		int position = buffer.position();
                		
                		if( bufferFilling < 0 )
                			bufferFilling = 0;
                		
                		// Writes at the end of valid data, then restores the read position so the
                		// reader's place is untouched.
                		buffer.position( bufferFilling );
                        buffer.put( newData );
                        buffer.position( position );
                        
                        bufferFilling += newData.length;
                    }
                    else
                    {
                        synchronized ( lock )
                        {
			                if ( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING != null )
		                          qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING, "before notify" );
                            
                            // A rejection wakes the reader so it drains space. The chunk is not
                            // stored, and the caller must offer it again.
                            lock.notify();
                        }
                        
                        return BUFFER_IS_FULL;
                    }
                }
            }
		    else 
		        traceNPE( "NPE in updateData()" );
		} 
		catch (Exception e) 
		{
			// Any exception is only traced; the method goes on to notify and report the fill
			// factor.
			qnext.external.services.debug.DebugTrace.traceln(  "exception when filling buffer : bufferFilling = " + bufferFilling  );
		}
		
		if ( isAvailable )
		{
			synchronized ( lock )
			{
                if ( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING != null )
                      qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING, "before notify" );
				lock.notify();
			}
		}
		
		return getFillFactor();
	}
	
	/**
	 * Replaces the buffer with one twice the requested size: a 5000-byte chunk yields capacity
	 * 10000. Bytes 0..bufferFilling are copied back to the same offsets and the read position is
	 * restored.
	 */
	void onDataGreaterThanCapacity( int requiredSize )
	{
	    if( null != buffer )
        {
            synchronized( buffer )
            {
                int readPos = buffer.position();
                byte[] oldData;
        		if ( bufferFilling > 0 )
        		{
        			oldData = new byte[bufferFilling];
        			buffer.position( 0 );
        			buffer.get( oldData, 0, oldData.length );
        		}
        		else 
        			oldData = null;
        		
		    	allocateBuffer( requiredSize * 2 );
		            		
        		if ( oldData != null )
		        {
        			buffer.put( oldData );
		        	// Restores the read position after the old contents are copied
		        	// back.
		        	buffer.position( readPos );
        			oldData = null;
	        	}
		    }
        }
	    else 
	        traceNPE( "NPE in onDataGreaterThanCapacity()" );
	}
	
	void allocateBuffer( int size )
	{
		buffer	          = ByteBuffer.allocateDirect( size );
        // Zero array matching the capacity, written over the buffer by flush; it is reallocated
        // whenever the buffer grows.
        emptyBuffer = new byte[size];
	}
	
	//drops the consumed bytes, zero-fills the rest and rewinds to the start
	private void compactBuffer()
	{
	    if( null != buffer )
        {
            synchronized( buffer )
            {
                int bufferPos =  buffer.position();
                // Example: with bufferFilling 500 and position 200, compact moves the bytes from
                // 200 up to capacity to the front and leaves position at capacity-200. The last
                // 200 bytes are then zeroed, clear rewinds to 0, and bufferFilling becomes 300.
                buffer.compact();
                
                byte[] helpBuffer = new byte[buffer.remaining()];
                buffer.put( helpBuffer );

                buffer.clear();
                
                bufferFilling -= bufferPos;
            }
        }
	    else 
            traceNPE( "NPE in compactBuffer()" );
	}
	
	public void flush()
	{
	    if( null != buffer )
	    {
	        synchronized( buffer )
		    {
		        // Zeroes every byte, rewinds and marks the buffer empty; clear also discards any
		        // ByteBuffer mark.
		        buffer.clear();
		        buffer.put( emptyBuffer );
		        buffer.clear();
		        
	            bufferFilling = BUFFER_IS_EMPTY;
		    }
	    }
	    else 
	        traceNPE( "NPE in flush()" );
	}
	
	/**
	 * @return buffer capacity in bytes
	 */
	public int getBufferSize()
	{
	    if( null != buffer )
	        return buffer.capacity();
	    else 
	        traceNPE( "NPE in getBufferSize()" );
	    
	    return -1;
	}
	
	public void setEOS( boolean newState )
	{
		// Once set, reads throw EOFException after the remaining bytes are drained instead of
		// waiting.
		isEOS = newState;
	}
	
	public void destroy()
	{
		boolean isDestroyed = false;
		// Double-checked so that only one caller moves the state to STATE_DESTROYED; a later call
		// finds STATE_DESTROYED and returns early.
		if( destroyState.intValue() == STATE_NOT_DESTROYED )
		{
		    synchronized ( destroyState )
            {
                if( destroyState.intValue() == STATE_NOT_DESTROYED )
                {
                    destroyState = new Integer(STATE_DESTROYED);   
                }
            }
		}
		else if( destroyState.intValue() == STATE_DESTROYED )
		    isDestroyed = true;

		if( isDestroyed )
		    return;
		
		// The handler is cleared before the buffer is dropped so no callback follows destruction.
		// The notify then lets a blocked read wake, see STATE_DESTROYED and throw EOFException.
		bufferControlHandler = null;
		
		flush();
		
		buffer = null;
		
		synchronized ( lock )
        {
	        if ( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING != null )
	              qnext.external.services.debug.DebugTrace.traceln( qnext.external.services.jukebox.common.b.BufferingSettings.DBG_STREAM_BUFFERING, "before notify" );
	        
            lock.notify();
        }
	}

	private void initDumb()
	{
			FileOutputStream fileStream;
			try 
			{
				fileStream = new java.io.FileOutputStream( new java.io.File( "c:\\play.mp3" ) );
				dumbStream = new java.io.BufferedOutputStream( fileStream );
			} 
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
	}
	
	/**
	 * Marked reads are skipped because those bytes are read again after reset, so rereads are not
	 * written twice.
	 */
	private void processDumb( byte[] output, int offset, int length )
	{
		// ======================== writing bytes into the audio FILE ============
			if ( false == isMarked )
			{
				byte[] bufTemp = new byte[length];
				System.arraycopy( output, offset, bufTemp, 0, length );
				try 
				{
					dumbStream.write( bufTemp );
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
				
				bufTemp = null;
			}
		// =====================================================================		
	}
	
	private void traceNPE( String theMessage )
	{
	    // After destroy a null buffer is expected, so the warning is suppressed.
	    if( destroyState.intValue() == STATE_NOT_DESTROYED )
        {
	        qnext.external.services.debug.DebugTrace.traceErr(    new StringBuffer( "KJBNetworkInputStream " )
	                .append( theMessage )
	                .toString(), 
	                qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false );
        }
	}
}
