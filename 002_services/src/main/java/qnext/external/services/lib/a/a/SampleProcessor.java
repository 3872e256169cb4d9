/*
 * A pool of worker threads that pull samples from the buffers of attached pins and call each pin's
 * processSample. Each pin sits in one of two maps from pin to its sample buffer. dispatchSample
 * scans the active map and moves empty pins to the inactive map, and receiveSample moves them back
 * when a sample arrives. All map access and waiting happen under the processor's monitor, and
 * sampleArrived wakes idle workers. waitToStopMonitor doubles as the run flag: it is null while
 * running, and stop installs an object and waits on it until every worker has left. The static
 * acquire and release methods share one processor per dbgName with a reference count.
 */
package qnext.external.services.lib.a.a;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import qnext.external.services.lib.a.a.a.Sample;
import qnext.external.services.lib.a.a.b.ExecutionContext;
import qnext.external.services.lib.e.a.f.a;
import qnext.external.services.lib.e.a.f.b;

public class SampleProcessor implements a {

	/**
	 * Pairs a sample with the pin it came from, so a worker can process it outside the processor
	 * lock.
	 */
	public final class DispatchedSample {
		private Pin pin;
		private Sample sample;
		
		public DispatchedSample (Pin pin, Sample sample) {
			this.pin = pin;
			this.sample = sample;
		}
		
		public Pin getPin () {
			return pin;
		}
		
		public Sample getSample () {
			return sample;
		}
	}
	
	/**
	 * Both maps go from a pin to that pin's sample buffer; the inactive one holds pins that
	 * dispatchSample found empty.
	 */
	private final Hashtable activePinBuffersMap;
	private final Hashtable inactivePinBuffersMap;	
	
	/**
	 * Threads not inside WorkerTask.run; this starts equal to threadsCount, and stop waits until
	 * it returns there.
	 */
	private int freeThreadsCount;
	private int threadsCount;
	private Thread [] processingWorkerThreads;
	
	// null while the worker threads are running
	private Object waitToStopMonitor;
	
	private String dbgName;
	
	private static int DEFAULT_THREAD_COUNT = 1;
	
	private int destroyState;

	class WorkerTask implements Runnable {
		
		public void run () {
			
			synchronized (SampleProcessor.this) {
				// Each worker counts itself busy on entry and free again on exit.
				freeThreadsCount --;
			}
			
			while (null == waitToStopMonitor) {
				
				DispatchedSample dispatchedSample = null;
				Pin pin;
				Sample sample;
				
				synchronized (SampleProcessor.this) {
					
					// Sleeps on the processor monitor until a sample is found or stop sets the
					// flag; sampleArrived, addPin and finished samples all notify.
					while (null == waitToStopMonitor) {
						dispatchedSample = dispatchSample ();
						if (null == dispatchedSample) {
							try {
								SampleProcessor.this.wait ();
							} catch (InterruptedException e) {
								e.printStackTrace ();
							}
						}
						if (null != dispatchedSample) {
							break;
						}
					}
					if (null != waitToStopMonitor) {
						break;
					}
				
					pin = dispatchedSample.getPin ();
					sample = dispatchedSample.getSample ();
					
					// Marked while still under the lock, so removePin cannot miss a sample that
					// has been taken but not yet processed.
					pin.startProcessingSample ();
				}
				
				try {
					// Runs without the processor lock so other workers and receiveSample can
					// proceed; any Throwable is printed and the worker carries on.
					pin.processSample (sample);
				}
				catch (Throwable e) {
					e.printStackTrace ();
				}
				finally {
					synchronized (SampleProcessor.this) { 
						pin.finishProcessingSample ();
						
						// Wakes removePin waiters and idle workers.
						SampleProcessor.this.notifyAll ();
					}
				}
			} 
			
			synchronized (SampleProcessor.this) {
				freeThreadsCount ++;
			}
			// Tells stop that one more thread has left.
			synchronized (waitToStopMonitor) {
				waitToStopMonitor.notifyAll ();
			}
		}
	}
	 
	public SampleProcessor (ExecutionContext executionContext, int threadsCount, String dbgName) {
		activePinBuffersMap = new Hashtable ();
		inactivePinBuffersMap = new Hashtable (); 
		// A non-null flag means stopped, so a new processor runs nothing until start.
		waitToStopMonitor = new Object ();
		
		this.threadsCount = threadsCount;
		this.freeThreadsCount = threadsCount;
		
		this.dbgName = dbgName;
		
		destroyState = 0;
	}
	
	public SampleProcessor (ExecutionContext executionContext, int threadsCount) {
		this (executionContext, threadsCount, null);
	}
	
	public SampleProcessor (ExecutionContext executionContext) {
		this (executionContext, DEFAULT_THREAD_COUNT, null);
	}

	public void addPin (Pin pin) {
		
		Collection sampleBuffer = pin.getSampleBuffer ();
		
		// The cast below requires an AbstractPin, whose own sample list becomes the mapped buffer.
		synchronized (this) {
			pin.setSampleProcessor (this);
			activePinBuffersMap.put (pin, sampleBuffer);
			((AbstractPin) pin).setActive (true);
		}
		// Wakes the workers in case the buffer already holds samples.
		sampleArrived ();
	}
	
	public void removePin (Pin pin) {
		
		synchronized (this) {
			// remove the pin from both maps
			activePinBuffersMap.remove (pin);
			inactivePinBuffersMap.remove (pin);
			pin.setSampleProcessor (null);
			// wait releases the monitor, which lets the worker holding a sample of this pin finish
			// and notify.
			while (true == pin.isProcessingSample () ) {
				try {
					wait ();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void start () {
		
		// Already running, so it only wakes the workers.
		if (null == waitToStopMonitor) {
			sampleArrived ();
			return;
		}
		
		// All threads share this one task object; the state it uses lives in the processor.
		Runnable workerTask = new WorkerTask ();
		
		synchronized (this)  {
			
			// Fresh threads are created on every start, since a used Thread cannot be started
			// again; an IllegalThreadStateException is caught and only printed.
			processingWorkerThreads = null;
			if (null == processingWorkerThreads) {
				processingWorkerThreads = new Thread [threadsCount];
				for (int i = 0; i < threadsCount; i++) { 
					if (null != dbgName) {
						processingWorkerThreads [i] = 
							new Thread (workerTask, dbgName + " Thread-" + i);
					}
					else {
						processingWorkerThreads [i] = new Thread (workerTask);
					}
				}
			}
			// Cleared before the threads start, otherwise they would see the stop flag and exit at
			// once.
			waitToStopMonitor = null;
			
			for (int i = 0; i < threadsCount; i++) {				
				Thread processingWorkerThread = processingWorkerThreads [i];
				try {
					processingWorkerThread.start ();
				} catch (IllegalThreadStateException e) {
					System.out.println ("exception when try to start SampleProcessor " +
							"thread #" + 
						i + " from " + threadsCount );
				}
			}
		}
	}
	
	public void stop () {
		
		// A non-null flag tells workers to leave their loops, and the notify wakes those waiting
		// for samples.
		if (null == waitToStopMonitor) {
			waitToStopMonitor = new Object ();
		}
		
		sampleArrived ();
		
		while (true) {
			synchronized (waitToStopMonitor) {
				try {					
					// Checked again after each wake-up, until every thread has restored
					// freeThreadsCount.
					if (freeThreadsCount < threadsCount) {
						waitToStopMonitor.wait ();
					}
					else {
						break;
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	/**
	 * Called by AbstractPin.receiveSample while it holds this processor's monitor.
	 */
	public void activatePin (Pin pin) {
		// remove pin from inactive list
		
		Object buffer = inactivePinBuffersMap.remove (pin);
		
		// append pin to active list
		activePinBuffersMap.put (pin, buffer);
		
		((AbstractPin) pin).setActive (true);
	}

	private void inactivatePin (Collection inactiveBufferList) {
		Iterator it = inactiveBufferList.iterator ();
		
		while (it.hasNext ()) {
			
			AbstractPin pin = (AbstractPin) it.next ();
			Object buffer = activePinBuffersMap.remove (pin);
			
			inactivePinBuffersMap.put (pin, buffer);
			
			pin.setActive (false);
		}
	}
	
	// takes the first sample of the first active pin that has one;
	// pins found empty before it are moved to the inactive map
	private DispatchedSample dispatchSample () {
		// Example: with active pin A empty and B holding two samples, A moves to the inactive map
		// and B's head is returned; if every buffer is empty, null comes back and no pin moves.
		// Hashtable order decides which pin is scanned first.
		Iterator it = activePinBuffersMap.entrySet ().iterator ();
		Collection removedPins = null;
		DispatchedSample dispatchedSample = null;
		
		while (it.hasNext ()) {
			Map.Entry entry = (Map.Entry) it.next ();
			
			Pin pin = (Pin) entry.getKey ();
			Collection sampleBuffer = (Collection) entry.getValue (); 
			int dbgCount = 0;
			Iterator it_2 = sampleBuffer.iterator ();
			if (it_2.hasNext ()) {
				dbgCount++;
				Sample sample = (Sample) it_2.next ();
				// Removes from the pin's own list, the one that AbstractPin.addSample appends to.
				sampleBuffer.remove (sample);
				
				dispatchedSample = new DispatchedSample (pin, sample);
			}
			if (0 == dbgCount) {
				if (null == removedPins) {
					// A sorted set needs comparable pins; AbstractPin.compareTo orders them by id.
					removedPins = new TreeSet ();
				}
				removedPins.add (pin);
			}
			if (null != dispatchedSample) {
				
				if (null != removedPins) {
					inactivatePin (removedPins);
				}
				return dispatchedSample;
			}
		}
		return null;
	}
	
	public static String getFilterPinDbgPair (Named owner, Pin pin) {
		if (null != owner) {
			String ownerName = owner.getDbgName ();
			String pinName = qnext.external.services.develop.a.a.getObjectInstanceName (pin);
			// Keeps the text after the last '$' minus its final character, e.g. "A$Bc" becomes
			// "B"; with no '$' the whole name except its last character is kept.
			String shortPinName = pinName.substring (pinName.lastIndexOf ('$') + 1, pinName.length () - 1);
			// An empty short name falls back to the full instance name.
			if (0 < shortPinName.length ()) {
				pinName = shortPinName;
			}
			return ownerName + " " + pinName;
		}
		else {
			return qnext.external.services.develop.a.a.getObjectInstanceName (pin);
		}
	}

	//wakes up sleeping threads if sample buffer will not empty
	synchronized void sampleArrived () {
		notifyAll ();
	}
	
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
		
		// Only the first call stops the workers and drops the thread array.
		stop ();
		
		b.clear (processingWorkerThreads);
		processingWorkerThreads = null;
		
		waitToStopMonitor = null;
	}
	
	/**
	 * Processors shared by dbgName and their holder counts, both guarded by the class lock of the
	 * static synchronized methods.
	 */
	private static HashMap sampleProcessorMap = new HashMap ();
	private static HashMap sampleProcessorReferenceCountMap = new HashMap ();
	
	public final static synchronized SampleProcessor acquireSampleProcessor (
			ExecutionContext executionContext, int threadCount, String dbgName) {
		
		SampleProcessor sampleProcessor = 
			(SampleProcessor) sampleProcessorMap.get (dbgName);
		// A name already in use returns the existing processor, and the executionContext and
		// threadCount passed here are then ignored.
		if (null == sampleProcessor) {
			sampleProcessor = new SampleProcessor (executionContext, threadCount, dbgName);
			sampleProcessorMap.put (dbgName, sampleProcessor);
		}
		
		Integer intObject = (Integer) sampleProcessorReferenceCountMap.get (dbgName);
		if (null == intObject) {
			intObject = new Integer (1);
		}
		else {
			intObject = new Integer (intObject.intValue () + 1);
		}
		sampleProcessorReferenceCountMap.put (dbgName, intObject);
		
		return sampleProcessor;
	}
	
	public final static synchronized void releaseSampleProcessor (String dbgName) {
		
		SampleProcessor sampleProcessor = 
			(SampleProcessor) sampleProcessorMap.get (dbgName);
		if (null == sampleProcessor) {
			qnext.external.services.develop.a.a.traceErr ("Error trying to release invalid SampleProcessor " +
					dbgName + " " + sampleProcessor);
			return;
		}
		Integer intObject = (Integer) sampleProcessorReferenceCountMap.get (dbgName);
		if (null == intObject) {
			qnext.external.services.develop.a.a.traceErr ("Error trying to get reference count of SampleProcessor " +
					dbgName + " " + sampleProcessor);
			return;
		}
		
		// Example: two acquires leave a count of 2; one release leaves 1, and the next removes
		// both entries, then stops and destroys the processor.
		int intValue = intObject.intValue () - 1;
		if (0 < intValue) {
			intObject = new Integer (intValue);
		    sampleProcessorReferenceCountMap.put (dbgName, intObject);
		}
		else {
			sampleProcessorReferenceCountMap.remove (dbgName);
			sampleProcessorMap.remove (dbgName);
			
			sampleProcessor.stop ();
			sampleProcessor.destroy ();
		}
	}
}
