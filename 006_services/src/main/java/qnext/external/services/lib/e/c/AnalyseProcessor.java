/*
 * Feeds every item a FileTreeWalker visits, alone or with its child list, to a FileAnalyser and
 * then reports it to the progress listener as STATE_PROCESSING. Every callback returns null, so no
 * state passes from parent to child. Cancellation combines a local flag with an optional external
 * Cancelable, and the walker polls isCanceled between items.
 */
package qnext.external.services.lib.e.c;

import java.io.File;
import java.util.Vector;

public class AnalyseProcessor implements qnext.external.services.lib.b.DataProcessor {
  protected static final boolean
          toTRACE_PROCESS_SYSTEM = false;
  protected static final String
          DBG_STREAM_PROCESSOR = "D";

  /**
   * Volatile so that a cancel set on another thread is seen by the walking thread. processBegin
   * clears it, so a cancel made before the walk starts is lost.
   */
  private volatile boolean isCancelled = false;
  protected final FileAnalyser analyser;
  protected final qnext.external.services.lib.b.ProgressListener listenerProgress;
  private final qnext.external.services.lib.b.Cancelable cancelExtern;

  public AnalyseProcessor(FileAnalyser fileAnalyser, qnext.external.services.lib.b.ProgressListener listenerProgress) {
    this(fileAnalyser, listenerProgress, null);
  }

  public AnalyseProcessor(FileAnalyser fileAnalyser, qnext.external.services.lib.b.ProgressListener listenerProgress, qnext.external.services.lib.b.Cancelable cancelExtern) {
    this.analyser = fileAnalyser;
    this.listenerProgress = listenerProgress;
    this.cancelExtern = cancelExtern;
  }

  public Object processBegin(Object item, int depth) {
    isCancelled = false;
    return null;
  }

  @SuppressWarnings("rawtypes")
  public Object processEnd(Object item, int depth, Object state) {
    return null;
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  public Object processItem(Object item, int depth, Object state) {
    // The item must be a File; anything else throws ClassCastException before either analysis or
    // progress runs.
    analyse((File) item);
    updateProgress((File) item);

    return null;
  }

  @SuppressWarnings("rawtypes")
  public Object processItem(Object item, Vector children, int depth, Object state) {
    analyse((File) item);
    updateProgress((File) item);
    return null;
  }

  public void cancel() {
    this.isCancelled = true;
    // Passes the cancel outward as well, so the external source also reports cancelled.
    if (cancelExtern != null) {
      cancelExtern.cancel();
    }
  }

  public boolean isCanceled() {
    return isCancelled ||
            // if extern cancel requested, inform the processor here
           (null != cancelExtern && cancelExtern.isCanceled());
  }

  public FileAnalyser getAnalyser() {
    return analyser;
  }

  protected void analyse(File item) {
    // The analyser and the listener may each be null, and the matching step is then skipped.
    if (null != analyser) {
      analyser.analyseItem(item);
    }
  }
  protected void updateProgress(File item) {
    if (null != listenerProgress) {
      listenerProgress.progressChange(qnext.external.services.lib.b.ProgressListener.STATE_PROCESSING, item);
    }
  }
}//class
