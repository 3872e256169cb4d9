/*
 * Static debug-output helper that keeps a table of named trace streams, each a PrintStream with
 * its own numeric threshold, and writes indented messages to them, while a separate global Level
 * filters error output to System.err. Settings come from a text file of name/value lines read
 * through getTag. Class loading takes the stack-dump depth and initial error level from that file
 * and registers "D" on System.out and "BufStr", which gathers bytes in memory and prints them to
 * System.out on flush. Streams can be added, re-levelled and removed under the table's lock. The
 * remaining methods turn byte arrays, collections, class names, hash codes, stack traces and JVM
 * facts into text.
 */
package allero.util;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

// Debug service class.
public class KDbg
{

   /**
    * Severity for error output; a message passes when its level is at or above the global
    * threshold levelTrace. The constructors are private, so callers outside KDbg can only use the
    * four constants below.
    */
   public static final class Level
   {
      private int level;

      private Level()
      {
         super();
      }

      private Level(int levelParam)
      {
         this();
         // values outside INFO..FATAL fall back to ERROR
         if ((levelParam < 1) || (levelParam > 4))
         {
            levelParam = 3;
         }
         level = levelParam;
      }

      /**
       * Compares against the global threshold: with it at ERROR (3), a WARNING (2) message is
       * dropped and a FATAL (4) one passes.
       */
      private boolean toTrace()
      {
         return (level >= levelTrace.level);
      }

      public static final Level INFO = new Level(1);
      public static final Level WARNING = new Level(2);
      public static final Level ERROR = new Level(3);
      public static final Level FATAL = new Level(4);
   }

   /**
    * Sets the trace level.
    * 
    * @param levelTraceParam
    *          the minimum level for trace messages.
    */
   public static void setErrorLevel(Level levelTraceParam)
   {
      // Applies to every later traceErr call that takes a Level; per-stream thresholds set through
      // setTraceLevel are separate.
      levelTrace = levelTraceParam;
      System.out.println("Error Level = " + levelTrace.level);
   }

   public static void traceErr(String msg)
   {
      // Unconditional: bypasses both the global Level and the stream table.
      System.err.println(msg);
   }

   public static void traceErr(String msg, Level level, boolean isTraceStack)
   {
      if (true == level.toTrace())
      {
         String strDelimTrStck = "";
         if (true == isTraceStack)
         {
            // Skipping one frame above the dump helper makes the listing start at whoever called
            // this method, not at this method.
            strDelimTrStck = KDbg.getStackTrace(1, SIZE_STACK_TRACE_MAX);
            KDbg.traceErr(msg + "\n" + strDelimTrStck);
         }
         else
         {
            KDbg.traceErr(msg);
         }
      }
   }

   /**
    * Print stack trace to System.err stream.
    * 
    * @param exp
    *          the exception to print.
    */
   public static void traceErr(Throwable exp)
   {
      // Goes to System.err through printStackTrace, with no level check.
      exp.printStackTrace();
   }

   /**
    * Print stack trace to System.err stream.
    * 
    * @param exp
    *          the exception to print.
    */
   public static void traceErr(Throwable exp, Level level)
   {
      if (true == level.toTrace())
      {
         traceErr(exp);
      }
   }

   /**
    * Print stack trace to stream with specified name.
    * 
    * @param streamName
    *          the name of the stream to print trace.
    * @param exp
    *          the exception to print.
    * @param level
    *          the level of the message.
    */
   public static void traceErr(String streamName, Throwable exp, Level level)
   {
      // Only the global Level is checked; the named stream's own threshold is ignored, and an
      // unknown or null name prints nothing.
      if (true == level.toTrace())
      {
         KStreamTrace stream = getStream(streamName);
         if (null != stream)
         {
            exp.printStackTrace(stream.streamTrace);
         }
      }

   }

   public static void traceFile(String strTrace, File fileTrace, int shiftLevel, boolean isNewStr)
   {
      try
      {
         // Opens the file in append mode and closes it on every call, so each line reaches disk at
         // once at the cost of a reopen per message.
         BufferedWriter fileOut = new BufferedWriter(new FileWriter(fileTrace, true));
         // shiftLevel tabs are cut from TRACE_INDENT, so it must lie between 0 and that string's
         // length; otherwise substring throws and the catch below only prints the stack trace.
         fileOut.write(TRACE_INDENT.substring(0, shiftLevel) + strTrace);
         if (true == isNewStr)
            fileOut.newLine();
         fileOut.close();
      }
      catch (Throwable e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Class that describes trace stream.
    */
   private static class KStreamTrace
   {
      public PrintStream streamTrace = null;
      /**
       * Set only for file-backed streams; deleteStream uses it to decide whether to close the
       * stream and delete the file.
       */
      public String strNameFile = null;
      /**
       * Minimum message level this stream prints, compared with >= in the private trace method.
       */
      public int levelTrace = 0;

      public KStreamTrace(String strNameFileParam, int levelTraceParam) throws IOException
      {
         File fileTrace = new File(strNameFileParam);
         // FileOutputStream without the append flag truncates an existing file, so registering a
         // stream on the same file name starts it empty.
         FileOutputStream streamFileTrace = new FileOutputStream(fileTrace);
         streamTrace = new PrintStream(streamFileTrace);
         strNameFile = strNameFileParam;
         levelTrace = levelTraceParam;
      }

      public KStreamTrace(PrintStream streamTraceParam, int levelTraceParam)
      {
         // Wraps an existing stream; deleteStream never closes these, so System.out stays open.
         streamTrace = streamTraceParam;
         strNameFile = null;
         levelTrace = levelTraceParam;
      }
   }// class KStreamTrace

   /**
    * This class is used for building a string from single char writes.
    */
   protected static class BufferedStringOutputStream extends OutputStream
   {
      /**
       * Collects every byte written until flush; close sets it to null, after which nothing may be
       * written.
       */
      private StringBuffer stringBuffer = new StringBuffer();

      // OutputStream

      public void write(int charPrm) throws IOException
      {
         // Each byte becomes one char, so only text the platform encodes as one byte per character
         // comes back unchanged.
         char ch = (char) charPrm;
         synchronized (this)
         {
            stringBuffer.append(ch);
         }
      }

      // BufferedStringOutputStream methods

      protected void stdPrint()
      {
         String str;
         synchronized (this)
         {
            str = stringBuffer.toString();
         }
         System.out.println(str);
      }

      // OutputStream

      public void flush()
      {
         // Prints, then clears, so each flush shows only text written since the previous one; e.g.
         // print("ab") then flush puts "ab" and a newline on System.out, and a flush on an empty
         // buffer prints a blank line.
         stdPrint();
         synchronized (this)
         {
            int length = stringBuffer.length();
            stringBuffer.delete(0, length);
         }
      }

      public void close()
      {
         flush();
         synchronized (this)
         {
            stringBuffer = null;
         }
      }
   }

   protected static class BufferedStringPrintStream extends PrintStream
   {
      public BufferedStringPrintStream()
      {
         // No autoflush is requested, so println alone never reaches System.out; output appears
         // only when flush or close is called.
         super(new BufferedStringOutputStream());
      }
   }

   protected static class KBufferedStingStreamTrace extends KStreamTrace
   {
      public KBufferedStingStreamTrace()
      {
         super(new BufferedStringPrintStream(), 0);
      }

      public KBufferedStingStreamTrace(int levelTraceParam)
      {
         super(new BufferedStringPrintStream(), levelTraceParam);
      }
   }

   /**
    * creating KBufferedStirngStreamTrace
    * 
    * @return PrintStream
    */
   public static PrintStream createBufferedStingStreamTrace()
   {
      // The returned stream is not entered in the table, so it is reachable only through this
      // reference, and the caller must flush it to see output.
      KBufferedStingStreamTrace stream = new KBufferedStingStreamTrace();
      PrintStream ps = stream.streamTrace;
      return ps;
   }

   /**
    * Gets the trace stream instance.
    * 
    * @param streamName
    *          the name of the searching stream.
    */
   private static KStreamTrace getStream(String streamName)
   {
      KStreamTrace stream = null;
      // Hashtable rejects null keys with NullPointerException, so a null name is answered here as
      // not found.
      if (null == streamName)
         return null;
      synchronized (listStreamTrace)
      {
         stream = (KStreamTrace) listStreamTrace.get(streamName);
      }
      return stream;
   }

   /**
    * Removes the trace stream instance from the stream list.
    * 
    * @param streamName
    *          the name of the searching stream.
    */
   private static void removeStream(String streamName)
   {
      if (null == streamName)
         return;
      synchronized (listStreamTrace)
      {
         listStreamTrace.remove(streamName);
      }
   }

   public static void addStream(String streamName, PrintStream streamPrint, int levelTraceParam)
   {
      // put replaces any stream already under this name without closing it; the name must not be
      // null, since Hashtable refuses null keys.
      KStreamTrace kStreamTrace = new KStreamTrace(streamPrint, levelTraceParam);
      synchronized (listStreamTrace)
      {
         listStreamTrace.put(streamName, kStreamTrace);
      }
   }

   public static void addStream(String streamName, String nameFileTraceParam, int levelTraceParam)
   {
      try
      {
         // If the file cannot be opened the error is only printed and nothing is registered, so
         // later traces to this name report a missing stream.
         KStreamTrace kTracer = new KStreamTrace(nameFileTraceParam, levelTraceParam);
         synchronized (listStreamTrace)
         {
            listStreamTrace.put(streamName, kTracer);
         }
      }
      catch (IOException e)
      {
         System.err.println("Cannot find specified trace file");
         e.printStackTrace();
      }
      catch (Throwable e)
      {
         e.printStackTrace();
      }
   }

   public static void deleteStream(String streamName)
   {
      KStreamTrace kTracer = getStream(streamName);
      if (null != kTracer)
      {
         // Only file-backed streams are closed and have their files deleted; wrapped streams such
         // as System.out are just unregistered.
         if (null != kTracer.strNameFile)
         {
            kTracer.streamTrace.close();
            File fileTrace = new File(kTracer.strNameFile);
            if (true == fileTrace.exists())
            {
               fileTrace.delete();
            }

         }

         removeStream(streamName);
      }
   }

   /**
    * Sets trace level for given stream.
    * 
    * @param streamName
    *          the stream name.
    * @param levelTraceParam
    *          the trace level.
    */
   public static void setTraceLevel(String streamName, int levelTraceParam)
   {
      KStreamTrace stream = getStream(streamName);
      if (null != stream)
      {
         // Per-stream threshold, independent of the global Level; e.g. at 5 a message traced with
         // level 3 is dropped. Unknown names are ignored.
         stream.levelTrace = levelTraceParam;
      }
   }

   public static void trace(String streamName, int levelTraceParam, String strTrace, int shiftLevel, boolean isNewStr)
   {
      KStreamTrace streamCur = getStream(streamName);
      if (null != streamCur)
      {
         String strHeader = "";
         // PrintStream does not override equals, so this is an identity test: only the stream that
         // is System.out gets the "#name: " prefix.
         if (true == streamCur.streamTrace.equals(System.out))
            strHeader = "#" + streamName + ": ";

         trace(streamCur.streamTrace, streamCur.levelTrace, levelTraceParam, strTrace, shiftLevel, isNewStr, strHeader);
      }
      else
      {
         // Reported at INFO, so a missing stream shows on System.err only when the global level is
         // INFO.
         traceErr("allero.util.KDbg: Cannot find stream " + streamName, Level.INFO, false);
      }
   }

   private static final void trace(PrintStream streamTrace, int levelStream, int levelTraceParam, String strTrace,
         int shiftLevel, boolean isNewStr, String strHeader)
   {
      // Message passes when its level is at or above the stream's threshold.
      if (levelTraceParam >= levelStream)
      {
         String str = strHeader + TRACE_INDENT.substring(0, shiftLevel) + strTrace;
         if (true == isNewStr)
         {
            streamTrace.println(str);
         }
         else
         {
            streamTrace.print(str);
         }
      }
   }// private static final void trace( PrintStream streamTrace, int levelTrace, String strTrace, int shiftLevel, boolean isNewStr )

   /**
    * Outputs string into stream with specified name. The trace level is Integer.MAX_VALUE.
    * 
    * @param strStreamName
    *          the name of stream for output.
    * @param str
    *          the string to out.
    */
   public static void traceln(String strStreamName, String str)
   {
      // Integer.MAX_VALUE passes every stream threshold, so these shortcuts print whenever the
      // stream exists.
      KDbg.trace(strStreamName, Integer.MAX_VALUE, str, 0, true);
   }

   /**
    * Outputs string into the default stream. The trace level is Integer.MAX_VALUE.
    * 
    * @param str
    *          the string to out.
    */
   public static void traceln(String str)
   {
      // The default stream "D" is System.out at threshold 0 unless re-levelled or deleted.
      KDbg.trace(KDBG_STREAM_DEF, Integer.MAX_VALUE, str, 0, true);
   }

   /**
    * Outputs string into stream with specified name. The trace level is Integer.MAX_VALUE.
    * 
    * @param strStreamName
    *          the name of stream for output.
    * @param str
    *          the string to out.
    */
   public static void trace(String strStreamName, String str)
   {
      KDbg.trace(strStreamName, Integer.MAX_VALUE, str, 0, false);
   }

   /**
    * Outputs string into the default stream. The trace level is Integer.MAX_VALUE.
    * 
    * @param str
    *          the string to out.
    */
   public static void trace(String str)
   {
      KDbg.trace(KDBG_STREAM_DEF, Integer.MAX_VALUE, str, 0, false);
   }

   public static String toStringSystemProps()
   {
      try
      {
         Properties props = System.getProperties();
         // Each property becomes an indented key/value line via toString(Map), in the Properties
         // table's iteration order.
         return toString("JRE Properties:\n", props, 1);
      }
      catch (SecurityException e)
      {
         return "No permissions to access system properties!";
      }
   }

   public static String toStringDynamicParams()
   {
      Runtime rt = Runtime.getRuntime();

      StringBuffer buff = new StringBuffer();

      buff.append("\tFree memory: ");
      buff.append(rt.freeMemory());
      buff.append("\n");

      buff.append("\tTotal memory: ");
      // This line reports Runtime.maxMemory, the most memory the JVM will try to use, not the
      // amount allocated now.
      buff.append(rt.maxMemory());
      buff.append("\n");

      buff.append("\tProcessors: ");
      buff.append(rt.availableProcessors());
      buff.append("\n");

      return buff.toString();
   }

   public static String toStringArray(byte[] array, int beg, int countTraceElem,
                                      boolean isbyteHex)
   {
      // Clips the count so reading stops at the array end; e.g. length 10, beg 8, countTraceElem 5
      // gives 2 bytes.
      int sizeTrace = ((countTraceElem + beg) > array.length) ? array.length
            - beg : countTraceElem;
      StringBuffer strBuff = new StringBuffer(sizeTrace);

      if (false == isbyteHex)
      {
         for (int i = beg; i < (beg + sizeTrace); i++)
         {
            // Decimal mode gives signed values, each followed by a space; e.g. -1 and 16 give "-1
            // 16 ".
            strBuff.append(Byte.toString(array[i]) + " ");
         }
      }
      else
      {
         for (int i = beg; i < (beg + sizeTrace); i++)
         {
            byte ch = array[i];
            // Hex mode gives two lowercase digits per byte with no separator; the masks drop sign
            // extension, so -1 gives "ff" and 58 gives "3a".
            int d = (ch >> 4) & 0xF;
            strBuff.append((char) (d >= 10 ? ('a' + (d - 10)) : ('0' + d)));
            d = (ch) & 0xF;
            strBuff.append((char) (d >= 10 ? ('a' + (d - 10)) : ('0' + d)));
         }
      }

      return strBuff.toString();
   }

   public static String toStringDataFlavor(DataFlavor dataFlavor)
   {
      StringBuffer strBuff = new StringBuffer();
      strBuff.append("getMimeType: " + dataFlavor.getMimeType());
      strBuff.append("; getHumanPresentableName: " + dataFlavor.getHumanPresentableName());
      strBuff.append("; getRepresentationClass: " + dataFlavor.getRepresentationClass().getName());
      strBuff.append("; isMimeTypeSerializedObject: " + dataFlavor.isMimeTypeSerializedObject());
      strBuff.append("; isRepresentationClassInputStream: " + dataFlavor.isRepresentationClassInputStream());
      strBuff.append("; isRepresentationClassSerializable: " + dataFlavor.isRepresentationClassSerializable());
      strBuff.append("; isRepresentationClassRemote: " + dataFlavor.isRepresentationClassRemote());
      strBuff.append("; isFlavorSerializedObjectType: " + dataFlavor.isFlavorSerializedObjectType());
      strBuff.append("; isFlavorRemoteObjectType: " + dataFlavor.isFlavorRemoteObjectType());
      strBuff.append("; isFlavorJavaFileListType: " + dataFlavor.isFlavorJavaFileListType());
      return (strBuff.toString());
   }

   private static final String strHexZeros = "0x00000000";

   public static String toHex(int Value)
   {
      String s = Integer.toHexString(Value).toUpperCase();
      // Left-pads to ten characters: 255 gives "FF", substring(0, 8) is "0x000000", result
      // "0x000000FF"; negative values already have eight digits and get only "0x".
      return strHexZeros.substring(0, (10 - s.length())) + s;
   }

   public static String toStringObject(Object obj)
   {
      // obj must not be null; its hashCode appears in the padded form from toHex.
      return "@" + KDbg.toHex(obj.hashCode());
   }

   public static String toStringIndent(int indentLevel)
   {
      // indentLevel must lie between 0 and TRACE_INDENT's length, or substring throws.
      return KDbg.TRACE_INDENT.substring(0, indentLevel);
   }

   public static void setNameFileTag(String strNameFileTagParam)
   {
      // Affects only later getTag calls; SIZE_STACK_TRACE_MAX and the initial error level were
      // already read from the default file at class load.
      nameFileTag = strNameFileTagParam;
   }

   public static String getTag(String strNameTag, String strValueDefault)
   {
      RandomAccessFile fileIni = null;
      try
      {
         // The file is reopened and scanned from the start on every call, so edits take effect at
         // the next lookup.
         fileIni = new RandomAccessFile(nameFileTag, "r");
         String strLine = null;
         do
         {
            strLine = fileIni.readLine();
            if (null != strLine)
            {
               StringTokenizer st = new StringTokenizer(strLine);
               // Only lines with exactly two whitespace-separated tokens count; the name match
               // ignores case and the first match wins. E.g. "ErrorLevel 2" answers
               // getTag("errorlevel", ...) with "2", while "ErrorLevel = 2" has three tokens and
               // is skipped.
               if (st.countTokens() == 2)
               {
                  String nameToken = st.nextToken();
                  if (null != nameToken)
                  {
                     if (strNameTag.equalsIgnoreCase(nameToken))
                     {
                        String valueToken = st.nextToken();
                        return (valueToken);
                     }
                  }
               }
            }
         }
         while (null != strLine);
      }
      catch (SecurityException e)
      {
      }
      catch (Throwable e)
      {
      }
      finally
      {
         if (null != fileIni)
         {
            try
            {
               fileIni.close();
            }
            catch (IOException e)
            {
            }
         }
      }

      // Any failure, such as a missing file or a null tag name, ends here with the default.
      return (strValueDefault);
   }

   public static boolean getTag(String strNameTag, boolean isDefaultParam)
   {
      String strValueTag = KDbg.getTag(strNameTag, null);
      if (null != strValueTag)
      {
         // Only "true" or "false", in any case, are accepted; "yes" or "1" yield the default.
         if (true == strValueTag.equalsIgnoreCase("false"))
         {
            return false;
         }
         if (true == strValueTag.equalsIgnoreCase("true"))
         {
            return true;
         }
      }
      return isDefaultParam;
   }

   public static int getTag(String strNameTag, int valDefault)
   {
      int value = valDefault;
      String strValueTag = KDbg.getTag(strNameTag, null);
      if (null != strValueTag)
      {
         try
         {
            // E.g. "StackTraceMax 10" yields 10; "0x10" fails parsing and keeps valDefault.
            value = Integer.parseInt(strValueTag);
         }
         catch (NumberFormatException e)
         {
         }
      }
      return value;
   }

   public static final String getObjectInstanceName(Object obj, int namesCount, boolean isAddHashCode)
   {
      if (obj == null)
         return "null";
      String fullClassName = obj.getClass().getName();
      String res = KDbg.shortenClassName(fullClassName, namesCount);
      if (isAddHashCode)
         res = res + "@" + Integer.toHexString(obj.hashCode());
      return res;
   }

   public static final String getObjectInstanceName(Object obj, boolean isAddHashCode)
   {
      return KDbg.getObjectInstanceName(obj, 1, isAddHashCode);
   }

   public static final String getObjectInstanceName(Object obj)
   {
      return KDbg.getObjectInstanceName(obj, 1, true);
   }

   /**
    * Cuts namesCount segments off the end to find the dot where the kept tail begins; e.g. "a.b.C"
    * with 1 gives "C", with 2 gives "b.C", and with 3 runs out of dots and gives the whole name.
    * namesCount 0 or a name without a dot also comes back whole.
    */
   public static String shortenClassName(String fullClassName, int namesCount)
   {

      if (null == fullClassName)
         return "null";
      String res = fullClassName;
      int idx = -1;
      int i;

      lbParseClass: for (i = 0; i < namesCount; i++)
      {
         idx = res.lastIndexOf('.');
         if ((idx <= 0) || (idx >= res.length()))
         {
            res = fullClassName;
            break lbParseClass;
         }
         res = res.substring(0, idx);
      }// for (i=0; i<(namesCount); i++)

      // idx is a position in a prefix of fullClassName, so it indexes fullClassName directly; idx
      // -1 or a trailing dot keeps the full name.
      if ((idx >= 0) && (idx < (fullClassName.length() - 1)))
      {
         res = fullClassName.substring(idx + 1);
      }
      else
         res = fullClassName;

      return res;
   }

   public static String shortenClassName(String fullName)
   {
      return KDbg.shortenClassName(fullName, 1);
   }

   private static String getStackTrace(int maxElements, int countMaxElem)
   {
      StackTraceElement stackTrace[] = null;
      try
      {
         // Throwing and catching serves only to capture the current call stack, whose frame 0 is
         // this method.
         throw new StackDumpException();
      }
      catch (Exception ex)
      {
         stackTrace = ex.getStackTrace();
         String result = new String();
         int i;
         // The first argument is how many frames above this method to skip, so listing starts at
         // index maxElements + 1; the bound maxElements + countMaxElem gives countMaxElem - 1
         // frames, e.g. 1 and 5 list indices 2 to 5.
         for (i = maxElements + 1; (i < stackTrace.length)
                                   && (i < (maxElements + countMaxElem)); i++)
         {
            result += "\t" + stackTrace[i] + "\n";
         }

         if (i < stackTrace.length)
         {
            // Frames left out are counted instead of listed, e.g. "... remains: 12 elements."
            result += "\t ... remains: " + (stackTrace.length - i) + " elements.";
         }
         return result;
      }
   }

   public static String getStackTrace(int countMaxElem)
   {
      // Skipping one frame makes the listing begin at the caller of this method.
      return getStackTrace(1, countMaxElem);
   }

   public static String getStackTrace()
   {
      return getStackTrace(1, KDbg.SIZE_STACK_TRACE_MAX);
   }

   public static class StackDumpException extends Exception
   {
   }

   public static final void addLine(StringBuffer out, String text, int startLevel)
   {
      out.append(KDbg.toStringIndent(startLevel));
      out.append(text);
      out.append("\n");
   }

   public static final String toString(String description, Map map, int startLevel)
   {
      // map must not be null, unlike the List and array versions; lines follow the map's iteration
      // order.
      Set set = map.entrySet();
      StringBuffer out = new StringBuffer();

      KDbg.addLine(out, description, startLevel);

      for (Iterator it = set.iterator(); it.hasNext();)
      {
         Map.Entry entry = (Map.Entry) it.next();
         out.append(KDbg.toStringIndent(startLevel));
         out.append("key=" + entry.getKey() + "; value=" + entry.getValue());
         out.append("\n");
      }

      return out.toString();
   }

   public static final String toString(String description, List list, int startLevel)
   {
      if (null != list)
      {
         return KDbg.toString(description, list.iterator(), startLevel);
      }
      else
      {
         // A null list gives description followed by "null", with no indent or newline.
         return description + "null";
      }

   }

   public static final String toString(String description, Iterator it, int startLevel)
   {
      int id = 0;
      StringBuffer out = new StringBuffer();
      KDbg.addLine(out, description, startLevel);

      while (it.hasNext())
      {
         out.append(KDbg.toStringIndent(startLevel));
         // Elements are numbered from 0 in iteration order, one indented line each.
         out.append("elem=" + id);
         out.append("; value=" + it.next());
         out.append("\n");
         ++id;
      }

      return out.toString();
   }

   public static final String toString(String description, Object[] array, int startLevel)
   {
      if (null != array)
      {
         int id;
         StringBuffer out = new StringBuffer();
         KDbg.addLine(out, description, startLevel);
         for (id = 0; id < array.length; ++id)
         {
            out.append(KDbg.toStringIndent(startLevel));
            out.append("elem=" + id);
            out.append("; value=" + array[id]);
            out.append("\n");
         }

         return out.toString();
      }
      else
      {
         return description + "null";
      }

   }

   public static final String toString(String description, Enumeration it, int startLevel)
   {
      int id = 0;
      StringBuffer out = new StringBuffer();
      KDbg.addLine(out, description, startLevel);
      while (it.hasMoreElements())
      {

         out.append(KDbg.toStringIndent(startLevel));
         out.append("elem=" + id);
         out.append("; value=" + it.nextElement());
         out.append("\n");
         id++;
      }
      return out.toString();
   }

   // Class variables
   private static Level levelTrace;
   /**
    * Maps stream names to KStreamTrace entries; every access in this class locks on the table.
    */
   private static Hashtable listStreamTrace;

   /**
    * A stream at KDBG_LEVEL_MIN prints every message with level 0 or more; one at KDBG_LEVEL_MAX
    * prints only messages traced at Integer.MAX_VALUE.
    */
   public static final int KDBG_LEVEL_MAX = Integer.MAX_VALUE;
   public static final int KDBG_LEVEL_MIN = 0;
   public static final String KDBG_STREAM_DEF = "D";
   public static final String KDBG_STREAM_STD_BUFF_STR = "BufStr";

   /**
    * Read by getTag relative to the working directory; it must be initialised above
    * SIZE_STACK_TRACE_MAX, which reads it during class load.
    */
   private static String nameFileTag = "KDbgProp.txt";

   /**
    * Defaults to Integer.MAX_VALUE - 5 so that 1 + this value in getStackTrace stays positive;
    * Integer.MAX_VALUE itself would overflow the loop bound and list no frames.
    */
   private static final int SIZE_STACK_TRACE_MAX = KDbg.getTag(
         "StackTraceMax", Integer.MAX_VALUE - 5);
   /**
    * substring(0, n) of this string yields n tabs, which caps every indent at its length.
    */
   private static final String TRACE_INDENT = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

   // Constants
   public static final boolean isTRACE = true;
   private static final boolean isTRACE_ERROR = true;

   // Class init
   static
   {
      // The table must exist before the registrations below.
      listStreamTrace = new Hashtable();
      // A missing or unreadable ErrorLevel gives 3 (ERROR).
      levelTrace = new Level(KDbg.getTag("ErrorLevel", 3));
      System.out.println("Init Error Level = " + levelTrace.level);

      // create and register default stream
      KStreamTrace stringDefTraceStream = new KStreamTrace(System.out, 0);
      // Threshold 0 lets any message with level 0 or more reach System.out.
      synchronized (listStreamTrace)
      {
         listStreamTrace.put(KDbg.KDBG_STREAM_DEF, stringDefTraceStream);
      }

      // create and register bufferized stream
      KBufferedStingStreamTrace stringBufTraceStream = new KBufferedStingStreamTrace(
            0);
      synchronized (listStreamTrace)
      {
         listStreamTrace.put(KDbg.KDBG_STREAM_STD_BUFF_STR,
               stringBufTraceStream );
      }

   }

   /**
    * Static-only class; no instances.
    */
   private KDbg()
   {
   }

} //class KDbg
