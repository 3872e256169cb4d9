/*
 * Runs media library update tasks and container garbage-collection tasks on a small pool of
 * non-daemon worker threads, fed from a DelayQueue. Callers use requestUpdate or
 * requestGarbageCollect. Each builds a task, passes it to execute and returns it as a FutureTask
 * to wait on or cancel, and removeAll drops whatever is still queued. When the feature flag
 * supplies a task stream name, a static block sends that stream to System.out, and the request
 * methods and the before and after hooks trace each task. PoolThreadFactory names and configures
 * the workers, and ContainerGcTask is the callable that a GC request wraps.
 */
package qnext.external.services.jukebox.common.a;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.jukebox.common.FeatureFlags;
import qnext.external.services.lib.external.util.OsUtil;

/**
 * Thread pool executor running media library update and garbage collection tasks.
 */
class MediaLibraryExecutor extends ThreadPoolExecutor {

   static final String DBG_STREAM_TASKS = FeatureFlags.DBG_STREAM_TASKS;
   /**
    * Tracing is on exactly when the feature flag gives a non-null stream name, and every trace
    * call below is gated on this value.
    */
   static final boolean toTRACE_TASKS = null != DBG_STREAM_TASKS;
   static final boolean toMEASURE_TASKS = false;
   public static final boolean toTRACE_CREATOR_TASKS = true;

   /**
    * The default number of threads that are kept in the pool, even if they are idle
    */
   private static final int CORE_POOL_SIZE = 1;
   /**
    * The maximum number of threads that will be created in the pool
    */
   private static final int MAXIMUM_POOL_SIZE = 4;
   /**
    * The timeout for removing an idle thread
    */
   private static final long KEEP_ALIVE_TIME = Long.MAX_VALUE;
   /**
    * One below normal priority, so with NORM_PRIORITY at 5 the pool threads run at 4.
    */
   private static final int POOL_PRIORITY_DEFAULT = Thread.NORM_PRIORITY - 1;

   static {
      if (toTRACE_TASKS) {
         DebugTrace.addStream(DBG_STREAM_TASKS, System.out, 0);
      }
   }

   public MediaLibraryExecutor() {
      // The DelayQueue is unbounded and releases an element only after its delay has expired, so
      // every Runnable passed to execute must implement Delayed. The core size of 1 and the
      // Long.MAX_VALUE keep-alive keep one worker alive indefinitely.
      super(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME,
            TimeUnit.MILLISECONDS, new DelayQueue(),
            new PoolThreadFactory("JBMediaLibraryPool", "Task", POOL_PRIORITY_DEFAULT));
   }

   @Override
   protected final void beforeExecute(Thread thread, Runnable runnable) {
      if (true == toTRACE_TASKS) {
         DebugTrace.traceln(DBG_STREAM_TASKS, "-> Pool task Before execute: " + thread + "; " + runnable);
      }
      super.beforeExecute(thread, runnable);
   }

   @Override
   protected final void afterExecute(Runnable runnable, Throwable throwable) {
      // The superclass hook runs first and the exit trace last, so the trace line marks the end of
      // the task's handling.
      super.afterExecute(runnable, throwable);
      if (true == toTRACE_TASKS) {
         DebugTrace.traceln(DBG_STREAM_TASKS, "<- Pool task After execute: " + runnable);
      }

   }

   FutureTask requestUpdate(final MediaContainer container,
         final List events, final qnext.external.services.lib.b.ProgressListener listener, final UpdateListener policy, final long delayMs) {

      // A negative delay is only reported as a warning, and the task is still created and queued.
      if (delayMs < 0) {
         DebugTrace.traceErr("Negative delay time: " + delayMs, DebugTrace.TraceLevel.WARNING, true);
      }

      final UpdateTask task = UpdateTask.createTask(container, events, listener, policy, delayMs);

      if (toTRACE_TASKS) {
         DebugTrace.traceln(DBG_STREAM_TASKS, "Request Update: " + task);
      }
      // The UpdateTask itself is queued and returned, so the caller's FutureTask is the same
      // object a worker runs.
      super.execute(task);
      return task;
   }

   FutureTask requestGarbageCollect(MediaContainer container, long untilCreatedMs) {
      // The GC callable is wrapped in a ScheduledTask with untilCreatedMs and a true flag, and
      // that wrapper, not the callable, is queued and returned.
      final ContainerGcTask containerTask = new ContainerGcTask(container);
      final qnext.external.services.lib.c.a.ScheduledTask gcTask =
            new qnext.external.services.lib.c.a.ScheduledTask(containerTask, untilCreatedMs, true);

      if (toTRACE_TASKS) {
         DebugTrace.traceln(DBG_STREAM_TASKS, "Request GC: " + gcTask);
      }
      super.execute(gcTask);
      return gcTask;
   }

   /**
    * Removes all tasks contained in the tasks queue.
    */
   public void removeAll() {
      // Only tasks still waiting in the queue are dropped, and tasks a worker has already taken
      // keep running; any exception from the queue is traced as a warning rather than thrown.
      final BlockingQueue queue = this.getQueue();
      try {
         if (queue.size() > 0) {
            queue.clear();
         }
      } catch (Throwable thr) {
         DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
      }
   }

   @Override
   public String toString() {
      String pool = "Active count=" + this.getActiveCount() + "; Completed count=" + this.
            getCompletedTaskCount() + "; Threads=" + this.getPoolSize();
      // If reading the queue fails, the error is traced and only the counts are returned.
      try {
         final Collection queue = this.getQueue();
         pool = pool + DebugTrace.toString("; Queue: size=" + queue.size(), queue.iterator(), 2);
      } catch (Throwable thr) {
         DebugTrace.traceErr(thr, DebugTrace.TraceLevel.WARNING);
      }
      return pool;
   }

   private static class PoolThreadFactory implements ThreadFactory {

      /**
       * Shared by all factories, so each new factory takes the next pool number, while
       * threadNumber counts threads within one factory.
       */
      private static final AtomicInteger poolNumber = new AtomicInteger(1);
      private final ThreadGroup group;
      private final AtomicInteger threadNumber = new AtomicInteger(1);
      private final String namePrefix;
      private final int priorityDefault;

      public PoolThreadFactory(final String poolName, final String threads,
            int priorityDefault) {
         SecurityManager s = System.getSecurityManager();
         final ThreadGroup parent = s != null ? s.getThreadGroup() : Thread.
               currentThread().getThreadGroup();
         group = new ThreadGroup(parent, poolName);
         // For example, if this is the first factory created, its threads are named
         // "JBMediaLibraryPool pool-1; thread Task 1", then "... Task 2", and so on.
         namePrefix = poolName + " pool-"
               + poolNumber.getAndIncrement() + "; thread " + threads + " ";
         this.priorityDefault = priorityDefault;
      }

      @Override
      public Thread newThread(Runnable r) {
         // A stack size of 0 lets the JVM use its default. A new thread inherits daemon status and
         // priority from the thread that creates it, so both are reset below and workers always
         // end up non-daemon at priorityDefault.
         final Thread thread = new Thread(group, r,
               namePrefix + threadNumber.getAndIncrement(), 0);

         if (thread.isDaemon()) {
            thread.setDaemon(false);
         }
         if (thread.getPriority() != priorityDefault) {
            thread.setPriority(priorityDefault);
         }
         return thread;
      }
   }

   private static class ContainerGcTask implements Callable {

      private final String createdBy;
      private final MediaContainer container;

      public ContainerGcTask(MediaContainer container) {
         this.container = container;
         // The creating call stack is captured once, so toString can show who requested this GC.
         createdBy = DebugTrace.getStackTraceSimple();
      }

      @Override
      public Object call() throws Exception {
         try {
            qnext.external.services.develop.measure.Stopwatch mesrContFull = null;
            if (toTRACE_TASKS) {
               mesrContFull = new qnext.external.services.develop.measure.Stopwatch(true);
               DebugTrace.traceln(DBG_STREAM_TASKS, "Call delete unregistered");
            }

            // Any Throwable from the deletion is logged at ERROR level and rethrown wrapped in an
            // Exception, so the failure reaches whatever invokes call.
            container.deleteUnregistered();

            if (toTRACE_TASKS) {
               mesrContFull.stop(DBG_STREAM_TASKS, "Unregistered deleted");
            }
         } catch (Throwable thr) {
            DebugTrace.traceErr(thr, DebugTrace.TraceLevel.ERROR);
            throw new Exception(thr);
         }
         return null;
      }

      @Override
      public String toString() {
         return "Container GC task." + OsUtil.lineSepar
               + "\t\t\tCreated by: " + createdBy;
      }
   }
}
