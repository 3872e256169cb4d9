/*
 * Wraps a MediaContainer structure update as a scheduled task. createTask builds an
 * UpdateCallable, schedules it to start timeDelay after now(), and then gives the task itself to
 * the callable as its Cancelable. That lets updateStructure check for cancellation through the
 * very task running it. On completion the callable reports success or failure to the
 * UpdateListener. It also reports any error text to the ProgressListener before rethrowing.
 */
package qnext.external.services.jukebox.common.a;

import java.util.List;
import java.util.concurrent.Callable;

import qnext.external.services.lib.external.util.OsUtil;

class UpdateTask extends qnext.external.services.lib.c.a.ScheduledTask {
    static final UpdateTask createTask(MediaContainer parent, List listItem, qnext.external.services.lib.b.ProgressListener listenerProgress, UpdateListener listenerUpdate, long timeDelay) {
        UpdateCallable call = new UpdateCallable(parent, listItem, listenerProgress, listenerUpdate);
        long timeStart = now() + timeDelay;
        // The task needs the callable first, so the callable's cancelable is set only afterwards.
        // Until setCancel runs, that field is null.
        UpdateTask task = new UpdateTask(call, timeStart);
        //set cancelable
        call.setCancel(task);
        
        return task;
    }
        	
    // private methods
    private UpdateTask(Callable action, long timeStart) {
        super(action, timeStart, false);
    }

    //callable
    private static class UpdateCallable implements Callable {
        //initialization parameters
        private final MediaContainer container;
        private final List listItem;
        private final qnext.external.services.lib.b.ProgressListener listenerProgress;
        private final UpdateListener listenerUpdate;
        /**
         * Records the creating stack trace, which toString appends so a running task can be traced
         * back to its origin.
         */
        private final String createdBy;
        
        // references to stick on cancelable object
        private qnext.external.services.lib.b.Cancelable cancelable;

        //constructor
         public UpdateCallable(MediaContainer container, List listItem, qnext.external.services.lib.b.ProgressListener listenerProgress, UpdateListener listenerUpdate) {
             super();
             
             this.container = container;
             this.listItem = listItem;
             this.listenerProgress = listenerProgress;
             this.listenerUpdate = listenerUpdate;
             this.createdBy=qnext.external.services.debug.DebugTrace.getStackTraceSimple();
         }

         public Object call() throws Exception {
             Object result = null;
             try {
                 // Start and end lines go to the executor's task debug stream only when task
                 // tracing is enabled.
                 if (true==MediaLibraryExecutor.toTRACE_TASKS) {

                     qnext.external.services.debug.DebugTrace.traceln(MediaLibraryExecutor.DBG_STREAM_TASKS,"\tStart real update: "+this);
                 }

                 //perform update
                 container.updateStructure(listItem, listenerProgress, listenerUpdate, cancelable);

                 // invoke listener

                 if (null != listenerUpdate) {
                     // Reached only when updateStructure returns without throwing.
                     listenerUpdate.updateFinished(true);
                 }
             }
             catch (Throwable e) {
                 // report error

                 if (null != listenerProgress) {
                     // On failure progress is reported with STATE_ERROR and the error text, and
                     // updateFinished(false) is sent before rethrowing.
                     listenerProgress.progressChange(qnext.external.services.lib.b.ProgressListener.STATE_ERROR, String.valueOf(e));
                 }

                 // The error is traced after progress has been told about it and before
                 // updateFinished(false).
                 qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                 // invoke listener

                 if (null != listenerUpdate) {
                     // After this, the failure is rethrown as a RuntimeException carrying only the
                     // message, so the original type and stack are not passed on.
                     listenerUpdate.updateFinished(false);
                 }
                 //throw error again
                 throw new RuntimeException(e.getMessage());
             }
             finally {
                 if (true==MediaLibraryExecutor.toTRACE_TASKS) {
                     qnext.external.services.debug.DebugTrace.traceln(MediaLibraryExecutor.DBG_STREAM_TASKS,"\tEnd real update: "+this);
                 }
             }

         // On success the result is always null; callers learn the outcome through the listeners.
         return result;
         }

         //overriding methods
         /* (non-Javadoc)
          * @see java.lang.Object#toString()
          */
         public String toString() {
        	 
             return "Container Update task: " + hashCode() +  " for items: "+OsUtil.lineSepar+qnext.external.services.debug.DebugTrace.toString(null, listItem, 3)+ OsUtil.lineSepar+
             		"\t\t\t Created by: "+this.createdBy;
         }
         
         //
         public void setCancel(qnext.external.services.lib.b.Cancelable cancelable) {
             // Called by createTask right after the task is built.
             this.cancelable = cancelable;
         }
         
    }

}
