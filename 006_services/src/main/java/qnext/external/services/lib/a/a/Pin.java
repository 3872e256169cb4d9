/*
 * Holds incoming TaskData samples in a per-pin FIFO list, trimmed from the front to the set buffer
 * size, and tells an attached SampleProcessor when a sample arrives. Each pin gets an increasing
 * id that fixes its sort order, and a counter tracks samples in progress. Destroy drops the
 * processor and owner links.
 */
package qnext.external.services.lib.a.a;

import java.util.Collection;
import java.util.LinkedList;

import qnext.external.services.lib.external.util.e.Destroyable;

public abstract class Pin implements SampleProcessorPin, Comparable, Destroyable 
{
	// ++ BUFFER
	private LinkedList sampleBuffer = new LinkedList();  
	/**
	 * This counter is read and incremented under the class lock, so every pin gets its own id.
	 */
	private static int GlobalPinId=0;
	private int pinId; 
	private int taskBufferSize = Integer.MAX_VALUE;
	
	// ++ DESTROY
	private GraphNode owner; 
	private int destroyState = STATE_NOT_DESTROYED;
	
	// ++ TASK ASSIGNING
	private boolean isActive = false;
	private SampleProcessor sampleProcessor;
	private int processingSamplesCount;
	
	public Pin(){ this( null, new qnext.external.services.lib.a.a.b.ExecutionContext() ); };
	public Pin( GraphNode owner_ ){ this( owner_, new qnext.external.services.lib.a.a.b.ExecutionContext() ); };
	public Pin( qnext.external.services.lib.a.a.b.ExecutionContext bufferClass_ ){ this( null, bufferClass_ ); };
	public Pin( GraphNode owner_, qnext.external.services.lib.a.a.b.ExecutionContext bufferClass_ )
	{
		// The class lock keeps two pins built at once from taking the same id.
		synchronized (Pin.class) { pinId = GlobalPinId++; }
		owner = owner_;
	};
	  
	public GraphNode getOwner()
	{
		return owner;
	};  
	  
	public void setSampleProcessor( SampleProcessor sampleProcessor_ ) 
	{
		sampleProcessor = sampleProcessor_;
	};

	/** Sets buffer size of incoming samples */
	public void setBufferSize( int bufferSize_ ) 
	{
		taskBufferSize = bufferSize_;
	} 
   
	/** Gets buffer size of incoming samples */
	public int getBufferSize() 
	{
		return taskBufferSize;
	}
	  
	private final void addSample( qnext.external.services.lib.a.a.a.TaskData task_ )  
	{
		sampleBuffer.addLast( task_ );  
		  
		// Drops the oldest sample once the list grows past the limit; with size 2, a third sample
		// leaves only the last two. The Integer.MAX_VALUE default never trims.
		if( taskBufferSize < sampleBuffer.size() )
		{
			sampleBuffer.removeFirst();
		}
	}  

	/**  
	 * Asynchronal API 
	*/  
	public void receiveSample( qnext.external.services.lib.a.a.a.TaskData task_ )  
	{   
		if( null != sampleProcessor ) 
		{  
			// Adding under the processor's lock orders buffering with the processor's own work;
			// the pin is activated only while inactive, then the processor is told a sample
			// arrived.
			synchronized( sampleProcessor ) 
			{   
				addSample( task_ );   
				  
				if( null != sampleProcessor ) 
				{
					if( false == isActive )  
						sampleProcessor.activatePin( this );

					sampleProcessor.sampleArrived();
				}
			}
		} 
		else 	
		{    
			// With no processor attached, samples only pile up in the buffer.
			addSample( task_ );  
		}  
		  
	};  

	public Collection getSampleBuffer()
	{
		return sampleBuffer;
	}
	
	/** Pins are sorted by ID 
	 */
	public int compareTo(Object obj_) 
	{
		// Sorts pins by ascending id, so older pins come first.
		return pinId - ((Pin)obj_).pinId;
	}

	public boolean isActive() 
	{
		return isActive;
	}

	public void setActive(boolean isActive_) 
	{
		isActive = isActive_;
	}

	public void startProcessingSample() 
	{
	  ++processingSamplesCount;
	}

	public void finishProcessingSample() 
	{
	  --processingSamplesCount;
	}

	public boolean isProcessingSample() 
	{
		// True while started samples outnumber finished ones.
		return 0 < processingSamplesCount;
	}
	  
	public void destroy() { 

		// The state is checked again under the lock; once it reads as destroyed, later calls
		// return without touching the links.
		if( destroyState == STATE_NOT_DESTROYED) 
		{
			synchronized( this )   
			{   
				if( destroyState == STATE_NOT_DESTROYED ) 
				{
					destroyState = STATE_DESTROYED;
				}   
			}
		}   
	    else if( destroyState == STATE_DESTROYED)   
	    	return;   
	    
	    sampleProcessor = null;   
	    owner = null;  
	};  
}
