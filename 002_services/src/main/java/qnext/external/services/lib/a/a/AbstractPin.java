/*
 * Buffers incoming samples in a bounded first-in-first-out list and, once a SampleProcessor is
 * attached, hands them over to it. receiveSample appends each sample under the processor's lock,
 * reactivates the pin if the processor had parked it, and wakes the worker threads. Each pin takes
 * a sequential id from a class-wide counter, which orders pins by creation. The processor sets the
 * active flag and the processing counter. destroy detaches the processor and the owner.
 */
package qnext.external.services.lib.a.a;

import java.util.Collection;
import java.util.LinkedList;

import qnext.external.services.lib.a.a.a.Sample;
import qnext.external.services.lib.a.a.b.ExecutionContext;
import qnext.external.services.lib.e.a.f.a;

public abstract class AbstractPin implements Pin, Comparable, a {

	/**
	 * Received samples, oldest first; SampleProcessor keeps this same list as the pin's buffer and
	 * takes samples from its head.
	 */
	private LinkedList sampleBuffer;
	private SampleProcessor sampleProcessor;
	private boolean isActive;
	private int taskBufferSize;
	/**
	 * Shared counter, read and bumped under the class lock so every pin gets its own id.
	 */
	private static int GlobalPinId = 0;
	private int pinId; 
	
	private int processingSamplesCount; 
	private Named owner;
	
	private int destroyState = 0;
	
	public void setSampleProcessor (SampleProcessor sampleProcessor) {
		this.sampleProcessor = sampleProcessor;
	}
	
	public AbstractPin () {
		this (null, new ExecutionContext ());
	}
	
	public AbstractPin (Named owner) {
		this (owner, new ExecutionContext ());
	}
	
	public AbstractPin (ExecutionContext context) {
		this (null, context);
	}
	
	public AbstractPin (Named owner, ExecutionContext context) {
			
		sampleBuffer = new LinkedList ();
		
		isActive = false;
		taskBufferSize = Integer.MAX_VALUE;
		
		synchronized (AbstractPin.class) {
			pinId = GlobalPinId++;
		}
		this.owner = owner;
	}
	

	public Named getOwner () {
		return owner;
	}
	
	public void setBufferSize (int bufferSize) {
		taskBufferSize = bufferSize;
	}
	
	public int getBufferSize () {
		return taskBufferSize;
	}
	
	// drops the oldest sample once the buffer exceeds its size
	private final void addSample (Sample sample) {
		sampleBuffer.addLast (sample);
		// Example: with size 3 and 3 queued, a fourth makes 4 > 3, so the head goes and 3 remain;
		// with size 0 every sample is dropped as soon as it is added.
		if (taskBufferSize < sampleBuffer.size ()) {
			sampleBuffer.removeFirst ();
		}
	} 
	
	public void receiveSample (Sample sample) {
		
		if (null != sampleProcessor) {
			
			// Locking the processor orders this append with dispatchSample's removals and with
			// activatePin's map updates.
			synchronized (sampleProcessor) {
								
				addSample (sample);
				// The field is read again inside the lock, so a processor detached after the first
				// check gets no activation call.
				if (null != sampleProcessor) {

					if (false == isActive) {		
						sampleProcessor.activatePin (this);
					}
					sampleProcessor.sampleArrived ();
				}
			}
		}
		else {
			addSample (sample);
		}
		
	}
	
	public Collection getSampleBuffer () {
		return sampleBuffer;
	}

	public int compareTo(Object anotherPin) {
		// Ids rise in creation order, so pins sort oldest first, e.g. id 3 against id 7 gives -4;
		// the TreeSet in SampleProcessor.dispatchSample relies on this ordering.
		return pinId - ((AbstractPin)anotherPin).pinId;
	}
	

	public boolean isActive () {
		return isActive;
	}
	
	public void setActive (boolean isActive) {
		this.isActive = isActive;
	}
	
	/**
	 * The processor raises this under its own lock before processSample and lowers it afterwards;
	 * removePin waits until it is back to 0.
	 */
	public void startProcessingSample () {
		processingSamplesCount++;
	}
	
	public void finishProcessingSample () {
		processingSamplesCount--;
	}
	
	public boolean isProcessingSample () {
		return 0 < processingSamplesCount;
	}
	
	/**
	 * Only the first call gets past this check; later calls return without touching the
	 * references.
	 */
	public void destroy () {
		
		if (destroyState == 0) {
			synchronized (this) {
				if (destroyState == 0) {
					destroyState = 1;
				}
			}
		}
		else if (destroyState == 1) {
			return;
		}
		
		sampleProcessor = null;
		owner = null;
	}

	
}
