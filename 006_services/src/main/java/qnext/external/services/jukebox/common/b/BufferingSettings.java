/*
 * Holds the buffering debug switches and a one-time init. The debug stream name is fixed to null,
 * so BUFF_CLIENT and BUFF_SERVER start false and init registers no trace stream. On its first call
 * init only flags itself done and calls MemoryUtils.addShortKeyJVM.
 */
package qnext.external.services.jukebox.common.b;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.external.util.e.MemoryUtils;

public class BufferingSettings {

   public static final boolean isDEBUG = false;
   public static final String DBG_STREAM_BUFFERING;
   private static volatile boolean isInit;
   public static boolean BUFF_CLIENT;
   public static boolean BUFF_SERVER;

   static {
      isInit = false;
      DBG_STREAM_BUFFERING = null;

      if (null != DBG_STREAM_BUFFERING) {
         BUFF_CLIENT = true;
         BUFF_SERVER = true;
      } else {
         BUFF_CLIENT = false;
         BUFF_SERVER = false;
      }
   }

   public final static void init() {
      if (true == isInit) {
         return;
      }

      isInit = true;
      MemoryUtils.addShortKeyJVM();

      if (null != DBG_STREAM_BUFFERING) {

         DebugTrace.addStream(DBG_STREAM_BUFFERING, System.out, 0);
      }
   }
}
