/*
 * Hands samples queued on registered pins to a pool of worker threads. Each pin's sample buffer
 * sits in the active map until a scan finds it empty, then moves to the inactive map until
 * activatePin brings it back. Workers sleep on the processor's lock and are woken by
 * sampleArrived. waitToStopMonitor doubles as the stop flag, null while running, and stop waits on
 * it until every worker has left. A static registry keyed by debug name lets callers share one
 * processor, with references counted between acquireSampleProcessor and releaseSampleProcessor.
 */
package qnext.external.services.lib.a.a;

import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Dispatch samples from pins to filter's pins.  
 */
public class SampleProcessor
    implements qnext.external.services.lib.external.util.e.Destroyable
{
    /** Active pin's buffers */
    private final Hashtable activePinBuffersMap = new Hashtable();

    /** Inactive pin's buffers */
    private final Hashtable inactivePinBuffersMap = new Hashtable();

    private static int DEFAULT_THREAD_COUNT = 1;
    
    private int threadsCount;

    private String dbgName;
    
    /**
     * Counts workers not inside their run loop. It starts at threadCount, each worker decrements
     * it on entry and increments it on exit, and stop waits until it is back at threadsCount.
     */
    private int freeThreadsCount;

    private Thread[] processingWorkerThreads;

    /**
     * Null while workers may run; any non-null value tells them to leave. It starts non-null, so a
     * new processor stays stopped until start, and stop and the exiting workers wait and notify on
     * this same object.
     */
    private Object waitToStopMonitor = new Object();

    // 0 - not destroyed, 1 - in destroy
    private int destroyState = STATE_NOT_DESTROYED;
    
    /**
     * Shared processors keyed by debug name. HashMap accepts a null key, so a null name also gets
     * one shared processor.
     */
    private static HashMap sampleProcessorMap = new HashMap();
    
    private static HashMap sampleProcessorReferenceCountMap = new HashMap();
    
    /**
     * threadCount sets both the pool size and the starting free count, so a fresh processor counts
     * as fully stopped.
     */
    public SampleProcessor(qnext.external.services.lib.a.a.b.ExecutionContext config, int threadCount, String dbgNam)
    {
        this.threadsCount = threadCount;
        this.freeThreadsCount = threadCount;
        this.dbgName = dbgNam;
    }

    public SampleProcessor(qnext.external.services.lib.a.a.b.ExecutionContext config, int threadCount)
    {
        this(config, threadCount, null);
    }
    
    public SampleProcessor(qnext.external.services.lib.a.a.b.ExecutionContext config)
    {
        this(config, DEFAULT_THREAD_COUNT, null);
    }
    
    /**
     * Add output pin to the intern list
     */
    public void addPin(SampleProcessorPin outputPin)
    {
        // The pin must also be a Pin, because it is cast below. The map keeps the collection
        // returned here, and workers take samples straight from it, so samples added to it later
        // need no further addPin.
        Collection pinSampleBuffer = outputPin.getSampleBuffer();

        // synchronize with the worker threads
        synchronized (this)
        {
            outputPin.setSampleProcessor(this);
            activePinBuffersMap.put(outputPin, pinSampleBuffer);
            ((Pin) outputPin).setActive(true);
        }

        // Wakes waiting workers so that a sample already in the new buffer is picked up without
        // waiting for another notification.
        sampleArrived();
    }

    public void removePin(SampleProcessorPin pin) 
    {
    	synchronized(this)
    	{
    		activePinBuffersMap.remove(pin);
    		inactivePinBuffersMap.remove(pin);
    		pin.setSampleProcessor(null);
    		// wait releases the processor's lock, so a worker busy with this pin's sample can
    		// finish, and that worker's notifyAll wakes this loop. An interrupt is printed and the
    		// wait goes on.
    		while(true == pin.isProcessingSample())
    		{
    			try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    	}
	}

	public void start()
    {
        // Null means workers are already running, so start only wakes them instead of making a
        // second pool.
        if(null == waitToStopMonitor)
        {
            sampleArrived();
            return;
        }
        
        WorkerTask workerTask = new WorkerTask();

        synchronized (this)
        {
            // Fresh threads on every start: a used Thread cannot be started again.
            this.processingWorkerThreads = null;
            if(null == this.processingWorkerThreads)
            {
                this.processingWorkerThreads = new Thread[this.threadsCount];

                for(int threadIndex = 0;
                        threadIndex < this.threadsCount;
                        threadIndex++)
                {
                    // Named threads read as 'dbgName Thread-0', 'dbgName Thread-1' and so on;
                    // without a debug name the default Thread names are used.
                    if(null != dbgName)
                        this.processingWorkerThreads[threadIndex] =
                                new Thread(workerTask
                                    , new StringBuffer().append(dbgName)
                                        .append(" Thread-")
                                        .append(threadIndex).toString());
                    else
                        this.processingWorkerThreads[threadIndex] =
                            new Thread(workerTask);
                }
            }

            // Cleared before any thread starts, so a new worker does not see the stop flag and
            // exit at once.
            this.waitToStopMonitor = null;
            
            for(int threadIndex = 0;
                    threadIndex < this.threadsCount;
                    threadIndex++)
            {
                Thread thread = processingWorkerThreads[threadIndex];
                
                try
                {
                    // A Thread can be started once only; an IllegalThreadStateException is only
                    // reported.
                    thread.start();
                }
                catch (IllegalThreadStateException itse)
                {
                    System.out.println(
                        new StringBuffer().append(
                        "exception when try to start SampleProcessor thread #")
                                .append(threadIndex)
                                .append(" from ")
                                .append(threadsCount).toString());
                }
            }
        }
    }

    public void stop()
    {
        // Setting the flag first makes workers leave at their next check, and sampleArrived then
        // wakes those asleep on the processor's lock so they see it.
        if(null == this.waitToStopMonitor)
            this.waitToStopMonitor = new Object();
        
        this.sampleArrived();
        
        synchronized (this.waitToStopMonitor)
        {
            // Example with two threads: both running leave the count at 0, and stop returns once
            // both have exited and raised it back to 2. Interrupts are swallowed, so stop keeps
            // waiting.
            while(this.freeThreadsCount < this.threadsCount)
                try
                {
                    this.waitToStopMonitor.wait();
                }
                catch (InterruptedException e)
                {
                }
        }
    }
    
    public void activatePin(SampleProcessorPin pin)
    {
        // The pin must currently be inactive. Otherwise remove returns null, and Hashtable.put
        // throws NullPointerException for a null value.
        Object pinSampleBuffer = inactivePinBuffersMap.remove(pin);
        activePinBuffersMap.put(pin, pinSampleBuffer);
        ((Pin) pin).setActive(true);
    }
    
    private void inactivatePin(Collection inactivePinList)
    {
        Iterator inactivePins = inactivePinList.iterator();
        while(true == inactivePins.hasNext())
        {
            Pin inactivePin = (Pin) inactivePins.next();
            Object pinSampleBuffer = activePinBuffersMap.remove(inactivePin);
            inactivePinBuffersMap.put(inactivePin, pinSampleBuffer);
            inactivePin.setActive(false);
        }
    }
    
    /**
     * Workers call this only while holding the processor's lock. It scans active pins in the
     * Hashtable's own order, not the order they were added, and takes and removes the first sample
     * of the first non-empty buffer, so each sample goes to one worker. Pins found empty before
     * that are collected and moved to the inactive map just before returning, once the scan no
     * longer uses the map's iterator.
     */
    private PinSample dispatchSample()
    {
        // iterator - access to active pin list
        Set pinSet = activePinBuffersMap.entrySet();
        Iterator pinSetIterator = pinSet.iterator();
        
        Collection inactivePinList = null;
        
        while(true == pinSetIterator.hasNext())
        {
            PinSample featherSample;
            
            // processedSize - try to find at least one sample awaiting to
            // asynchronous process.

            Map.Entry pinEntry = (Map.Entry) pinSetIterator.next();
            SampleProcessorPin outputPin = (SampleProcessorPin) pinEntry.getKey();
            Collection samples = (Collection) pinEntry.getValue();

            int processedSize = 0;
            Iterator sitr;
            // The body returns on its first pass, so processedSize stays 0 only when the buffer is
            // empty.
            for(sitr=samples.iterator();
                true == sitr.hasNext();
                processedSize++)
            {
                qnext.external.services.lib.a.a.a.TaskData outputSample =
                    (qnext.external.services.lib.a.a.a.TaskData) sitr.next();
                
                samples.remove(outputSample);
                
                featherSample = new PinSample(outputPin, outputSample);

                if(null != inactivePinList)
                    inactivatePin(inactivePinList);
                
                return featherSample;
            }

            // pin without a waiting sample is marked for deactivation
            if(0 == processedSize)
            {
                if(null == inactivePinList)
                    inactivePinList = new TreeSet();

                inactivePinList.add(outputPin);
            }
        }

        return null;
    }

    class WorkerTask implements Runnable
    {
        public void run()
        {
            // freeThreadsCount is changed under the processor's lock, so workers do not race on it.
            synchronized (SampleProcessor.this) { --freeThreadsCount; }
            PinSample pinSample = null;
            
            while(true)
            {
                // The stop flag is checked before taking the lock and again after each wake-up, so
                // a stop request ends the loop wherever the worker is waiting.
                if(null != waitToStopMonitor)
                    break;
                    
                SampleProcessorPin outputPin;
                qnext.external.services.lib.a.a.a.TaskData outputSample;
                
                synchronized (SampleProcessor.this)
                {
                    while(true)
                    {
                        if(null != waitToStopMonitor)
                            break;
                                
                        pinSample = dispatchSample();
                        
                        // With no sample the worker sleeps until notified, then loops to check the
                        // stop flag again and rescan, so a spurious wake-up only costs a rescan.
                        if(null == pinSample)
                            try
                            {
                                SampleProcessor.this.wait();
                            }
                            catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }

                        if(null != pinSample)
                            break;
                    }
                    
                    
                    if(null != waitToStopMonitor)
                        break;
                        
                    outputPin = pinSample.getPin();
                    outputSample = pinSample.getSample();
                    
                    // Marked under the lock, so removePin, which checks isProcessingSample under
                    // the same lock, cannot miss a sample that has already been taken.
                    outputPin.startProcessingSample();
                }
                
                try
                {
                    // Runs outside the lock, so other workers can dispatch and process samples at
                    // the same time. Any Throwable is printed and the worker carries on.
                    outputPin.processSample(outputSample);
                }
                catch (Throwable e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    synchronized (SampleProcessor.this)
                    {
                        // The finally block always clears the pin's processing mark, so removePin
                        // does not wait forever on a sample whose processing threw.
                        pinSample.getPin().finishProcessingSample();
                        
                        // wake up threads waiting for the pin to finish processing
                        SampleProcessor.this.notifyAll();
                    }
                }
            }

            synchronized (SampleProcessor.this) { ++freeThreadsCount; }
            
            // Wakes stop, which waits until every worker has raised freeThreadsCount.
            synchronized (waitToStopMonitor)
            {
                waitToStopMonitor.notifyAll();
            }
        }
    }

    /**
     * Carries a taken sample and its pin from dispatchSample to the worker that processes it.
     */
    public final class PinSample
    {
        private SampleProcessorPin pin;

        private qnext.external.services.lib.a.a.a.TaskData sample;

        public PinSample(SampleProcessorPin p, qnext.external.services.lib.a.a.a.TaskData s)
        {
            pin = p;
            sample = s;
        }

        public SampleProcessorPin getPin()
        {
            return pin;
        }

        public qnext.external.services.lib.a.a.a.TaskData getSample()
        {
            return sample;
        }
    }

    public static String getFilterPinDbgPair(GraphNode filter, SampleProcessorPin pin)
    {
        if(null != filter)
        {
            String filterDbgNam = filter.getDbgName();
            
            String pinDbgNam = qnext.external.services.debug.DebugTrace.getObjectInstanceName(pin);
            {
                // Keeps the text after the last '$' minus its final character, so 'A$B1;' becomes
                // 'B1'. With no '$', only the last character is dropped, and an empty result falls
                // back to the full name.
                String shortPinDbgNam = pinDbgNam.substring(
                        pinDbgNam.lastIndexOf('$')+1
                        , pinDbgNam.length()-1);
                
                if(0 < shortPinDbgNam.length())
                    pinDbgNam = shortPinDbgNam;
            }
            
            return new StringBuffer()
                        .append(filterDbgNam)
                        .append(" ")
                        .append(pinDbgNam)
                            .toString();
        }
        else
            return qnext.external.services.debug.DebugTrace.getObjectInstanceName(pin);
    }
    
    /**
     * Object requires the lock before notifyAll. It wakes both sleeping workers and removePin
     * callers.
     */
    synchronized void sampleArrived()
    {
        notifyAll();
    }
            
    /**
     * @see qnext.external.services.lib.external.util.e.Destroyable#destroy()
     */
    public void destroy()
    {
        if(destroyState == STATE_NOT_DESTROYED)
        {
            synchronized(this)
            {
                if(destroyState == STATE_NOT_DESTROYED)
                    destroyState = STATE_DESTROYED;
            }
        }
        else if(destroyState == STATE_DESTROYED)
            return;
        
        // stop waits for the workers to leave before the thread array is handed to MemoryUtils and
        // dropped.
        stop();
        
        qnext.external.services.lib.external.util.e.MemoryUtils.clear
            (this.processingWorkerThreads);

        this.processingWorkerThreads = null;

        this.waitToStopMonitor = null;
    }
    
    /**
     * 
     * @param config
     * @param threadCount
     * @return the same sample processor object if is already exists,
     *  otherwise a new one
     */
    public static final synchronized SampleProcessor acquireSampleProcessor(
        qnext.external.services.lib.a.a.b.ExecutionContext config, int threadCount, String dbgName)
    {
    	// Reuses the processor already kept under this name, whatever threadCount or config is
    	// passed now, and does not start it. Each call raises the name's count by one; for
    	// example, two acquires of one name give a count of 2.
    	SampleProcessor sampleProcessor = (SampleProcessor) sampleProcessorMap.get(dbgName);
    	
    	if(null == sampleProcessor)
    	{
    		sampleProcessor = new SampleProcessor(config, threadCount, dbgName);
    		
    		sampleProcessorMap.put(dbgName, sampleProcessor);
    	}
    	
    	Integer referenceCount = (Integer) sampleProcessorReferenceCountMap.get(dbgName);

    	Integer newReferenceCount;
    	
    	if(null == referenceCount)
    		newReferenceCount = new Integer(1);
    	else
    	{
    		int refCount = referenceCount.intValue();
    		
    		newReferenceCount = new Integer(++refCount);
    	}
    	
		sampleProcessorReferenceCountMap.put(dbgName, newReferenceCount);
    	
		return sampleProcessor;
    }
    
    public static final synchronized void releaseSampleProcessor(String dbgName)
    {
    	SampleProcessor sampleProcessor = (SampleProcessor) sampleProcessorMap.get(dbgName);

    	if(null == sampleProcessor)
    	{
    		qnext.external.services.debug.DebugTrace.traceErr(
				new StringBuffer()
					.append("Error trying to release invalid SampleProcessor ")
					.append(dbgName)
					.append(" ").append(sampleProcessor).toString());
    		
    		return;
    	}
    	
    	Integer referenceCount = (Integer) sampleProcessorReferenceCountMap.get(dbgName);
    	
    	if(null == referenceCount)
    	{
    		qnext.external.services.debug.DebugTrace.traceErr(
        		new StringBuffer()
        			.append("Error trying to get reference count of SampleProcessor ")
        			.append(dbgName)
        			.append(" ").append(sampleProcessor).toString());
    		
    		return;
    	}
    	
    	int refCount = referenceCount.intValue();

    	--refCount;
    	
    	// Example: a count of 2 drops to 1 and is stored. A count of 1 drops to 0, so both entries
    	// are removed and the processor is stopped and destroyed, and a later acquire of that name
    	// makes a new one.
    	if(0 < refCount)
    	{
    		Integer newReferenceCount = new Integer(refCount);
    		
    		sampleProcessorReferenceCountMap.put(dbgName, newReferenceCount);
    	}
    	else
    	{
    		sampleProcessorReferenceCountMap.remove(dbgName);
    		sampleProcessorMap.remove(dbgName);
    		sampleProcessor.stop();
    		sampleProcessor.destroy();
    	}
    }
}
