/*
 * Walks a directory tree depth first, listing each accepted folder through FileOps.getChildren
 * with the same filter. The simple variant hands each child to a FileItemProcessor. The container
 * variant first passes each folder with its child list to a DataProcessor and gives that call's
 * result to every child call as parent state. Each child's own result then becomes the state when
 * descending into that child. A failure on one entry is traced and the walk goes on with its
 * siblings.
 */
package qnext.external.services.lib.e.c;

import java.io.File;
import java.util.Vector;

public class FileTreeWalker {

  //--- Watch out: param f is overwritten; do not reuse!
  public static final void processRecursive(File f, FileItemProcessor processor, FileWalkFilter fileFilter, int depthMax) {
    processRecursiveInt(f, processor, fileFilter, 0, depthMax);
  }
  private static final void processRecursiveInt(File f, FileItemProcessor processor, FileWalkFilter fileFilter, int depth, int depthMax) {

    // A rejected folder is neither listed nor visited below.
    if(false == fileFilter.accept(f)) {
      return;
    }
    Vector vec = FileOps.getChildren(f, fileFilter);
    if(null == vec) {
      qnext.external.services.debug.DebugTrace.traceErr("Cannot list folder: "+f.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      return;
    }
    // Children get their parent call's depth. With depthMax 1 only the start folder's direct
    // children run, and with depthMax 2 their children also run at depth 1. With depthMax 0 or
    // below the direct children still run but nothing recurses.
    for(int i=0; i<vec.size(); i++) {//each item
      f = (File)vec.get(i);
      try {
        processor.processItem(f, depth);

        if (true == f.isDirectory() && depth+1 < depthMax) {//recurse
          processRecursiveInt(f, processor, fileFilter, depth+1, depthMax);
        }
      } catch (Throwable e) {
        qnext.external.services.debug.DebugTrace.traceErr("File Process failed on: "+f.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      }
    }//for each item
  }//processRecursive


  ////////////////////////////////////
  //With Parent Container support
  ////////////////////////////////////

  //--- Watch out: param f is overwritten; do not reuse!
  public static final void processRecursive(File f, qnext.external.services.lib.b.DataProcessor processorContainer, FileWalkFilter fileFilter, int depthMax) {
    // processBegin and processEnd bracket the whole walk at depth 0. processEnd still runs after a
    // cancel, because cancellation returns normally.
    Object resultParent = processorContainer.processBegin(f, 0);
    processRecursiveInt(f, processorContainer, fileFilter, resultParent, 0, depthMax);
    processorContainer.processEnd(f, 0, resultParent);
  }
  @SuppressWarnings({ "unchecked", "rawtypes" })
  private static final Object processRecursiveInt(File f, qnext.external.services.lib.b.DataProcessor processorContainer, FileWalkFilter fileFilter, Object resultParent, int depth, int depthMax) {

    if(processorContainer.isCanceled()) {
      return null;
    }

    if(false == fileFilter.accept(f)) {
      return null;
    }
    Vector vec = FileOps.getChildren(f, fileFilter);
    if(null == vec) {
      qnext.external.services.debug.DebugTrace.traceErr("Cannot list folder: "+f.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      return null;
    }

    Object result=null;
    try {
      // A RuntimeException here abandons the whole folder, so none of its children are visited.
      result = processorContainer.processItem(f, vec, depth, resultParent);
    } catch(RuntimeException rexcp) {
      qnext.external.services.debug.DebugTrace.traceErr(rexcp, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
      qnext.external.services.debug.DebugTrace.traceErr("File Process failed on dir: "+f.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      return null;
    }

    for(int i=0; i<vec.size(); i++) {//each item
      f = (File)vec.get(i);
      try {
        // Polling before and after each callback stops the walk at the next item. The null return
        // lets each caller's loop reach its own check and unwind too.
        if(processorContainer.isCanceled()) {
          return null;
        }
        Object temp = processorContainer.processItem(f, depth, result);
        if(processorContainer.isCanceled()) {
          return null;
        }

        if (true == f.isDirectory() && depth+1 < depthMax) {//recurse
          processRecursiveInt(f, processorContainer, fileFilter, temp, depth+1, depthMax);
        }
      } catch (Exception e) {
        qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
        qnext.external.services.debug.DebugTrace.traceErr("File Process failed on: "+f.getPath(), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
      }
    }//for each item
    return result;
  }

}//class
