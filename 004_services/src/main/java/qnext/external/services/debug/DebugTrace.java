package qnext.external.services.debug;

import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class DebugTrace{

/*****************************************************************************
 *                      Constants
 ****************************************************************************/

    /**     Is tracing enabled or not.*/
    public static final boolean isTRACE = true;

    /**     Is tracing errors enabled or not.
     * Useful, if you disabled isTRACE and want to trace
     *  only errors throw traceErr.*/
    private static final boolean isTRACE_ERROR = true;

    /** Prefix for trace indentation. */
    private static final String TRACE_INDENT =
            "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

    /**
     * Max trace level.
     */
    public static final int KDBG_LEVEL_MAX = Integer.MAX_VALUE;

    /**
     * Min trace level.
     */
    public static final int KDBG_LEVEL_MIN = 0;

    /**
     * Name of the default trace stream.
     */
    public static final String KDBG_STREAM_DEF = "D";

    /**
     * Name of the standard buffered string stream.
     */
    public static final String KDBG_STREAM_STD_BUFF_STR = "BufStr";

/*****************************************************************************
 *                      Functions binding
 ****************************************************************************/

    private static String LINE_SEPAR = "\n";

/*****************************************************************************
 *                      Member varables
 ****************************************************************************/

    /**
     * Name of the property file read by getTag.
     */
    private static String nameFileTag = "KDbgProp.txt";

    /**
     * Hashtable to keep the named trace streams.
     */
    private static Hashtable listStreamTrace = new Hashtable();

    /** Max size of the stack trace, taken from the property file.*/
    private static final int SIZE_STACK_TRACE_MAX =
        getTag("StackTraceMax", Integer.MAX_VALUE - 5);

    /**
     * Nested internal class which contains:
     *  - name of a tracing file;
     *  - level of tracing;
     *  - the print stream the traces are written to.
     */
    private static class TraceStream {

        public PrintStream streamTrace = null;
        public String strNameFile = null;
        public int levelTrace = DebugTrace.KDBG_LEVEL_MIN;

        /** Create trace stream inctance. */
        public TraceStream(String strNameFile, int levelTrace)
                throws IOException {
            java.io.File file = new java.io.File(strNameFile);
            java.io.FileOutputStream fstream = new java.io.FileOutputStream(file);
            this.streamTrace = new java.io.PrintStream(fstream);
            this.strNameFile = strNameFile;
            this.levelTrace = levelTrace;
        }

        /** Create trace stream inctance. */
        public TraceStream(PrintStream streamTrace, int levelTrace) {
            this.streamTrace = streamTrace;
            this.strNameFile = null;
            this.levelTrace = levelTrace;
        }
    }

    public static final class TraceLevel{

        private int level;

        public static final TraceLevel INFO = new TraceLevel(1);
        public static final TraceLevel WARNING = new TraceLevel(2);
        public static final TraceLevel ERROR = new TraceLevel(3);
        public static final TraceLevel FATAL = new TraceLevel(4);

        private TraceLevel() {
            // Not instansiable from outside
        }

        private TraceLevel(int _level) {
            this();
            // Out of range values fall back to ERROR
            if(_level < 1 || _level > 4){
                _level = 3;
            }

            level = _level;
        }

        private boolean toTrace(){
            // Compares against the global threshold in DebugTrace.levelTrace, not against another
            // instance. A message passes when its level is at least the threshold. With the
            // threshold at WARNING (2), INFO (1) is dropped and ERROR (3) and FATAL (4) are
            // printed.
            return level >= levelTrace.level;
        }
    }

    /**
     * Built after nameFileTag and SIZE_STACK_TRACE_MAX because static fields initialise in textual
     * order, and getTag reads nameFileTag. A missing or unparsable "ErrorLevel" keeps ERROR (3). A
     * value outside 1..4 also becomes 3 in the constructor, so the threshold is always one of the
     * four levels.
     */
    private static TraceLevel levelTrace = new TraceLevel(getTag("ErrorLevel", TraceLevel.ERROR.level));

/*****************************************************************************
 *                      Constructors
 ****************************************************************************/
    private DebugTrace() {}

    static {
        // Runs after the field initializers above, so levelTrace already holds the value read from
        // the property file.
        System.out.println("Init Error Level = " + levelTrace.level);

        try {
            // If this throws, LINE_SEPAR stays "\n" and the method lookup on the next line is
            // skipped too.
            LINE_SEPAR = System.getProperty("line.separator", "\n");
            // methodGetAllStackTrace is declared further down without an initializer, so the value
            // stored here is not overwritten. Adding "= null" to that declaration would reset it
            // after this block runs. The lookup is by name so that runtimes without the method
            // leave it null, and traceAllStack then does nothing.
            methodGetAllStackTrace = Thread.class.getMethod("getAllStackTraces", null);
        }
        catch (Throwable t) {
            // Ignore, will be null
        }

        // default output trace stream
        DebugTrace.TraceStream traceStream = new DebugTrace.TraceStream(System.out,
                                                          DebugTrace.KDBG_LEVEL_MIN);
        // Every access to the stream table locks on it, so a lookup never observes a partially
        // added stream.
        synchronized(DebugTrace.listStreamTrace) {

            DebugTrace.listStreamTrace.put(DebugTrace.KDBG_STREAM_DEF, traceStream);
        }

        // Output sent to "BufStr" accumulates in memory and appears on System.out only when that
        // stream is flushed.
        traceStream = new DebugTrace.BufferedTraceStream(DebugTrace.KDBG_LEVEL_MIN);
        synchronized(DebugTrace.listStreamTrace) {

            DebugTrace.listStreamTrace.put(DebugTrace.KDBG_STREAM_STD_BUFF_STR,
                    traceStream);
        }
    }

/*****************************************************************************
 *                      Functions
 ****************************************************************************/

    public static void setErrorLevel(DebugTrace.TraceLevel _levelTrace){
        // Must not be null: the println here and every later toTrace call dereference it.
        levelTrace = _levelTrace;
        System.out.println("Error Level = " + levelTrace.level);
    }

    public static void traceErr(String msg) {
        traceErr(msg, TraceLevel.ERROR, false);
    }

    public static void traceErr(String msg,
                                TraceLevel _levelTrace,
                                boolean printStack)
    {
        // isTRACE_ERROR is true, so the FATAL test only matters if that constant is set to false.
        // FATAL messages then still reach the level check.
        if(DebugTrace.isTRACE_ERROR ||
                DebugTrace.TraceLevel.FATAL == _levelTrace){

            if(true == _levelTrace.toTrace()) {
                String full = msg;

                if (true == printStack) {
                    // Frame 0 is getStack and frame 1 is the private getStackTrace. iStart 1 also
                    // skips frame 2, this traceErr, so the trace begins at the caller of traceErr.
                    full += LINE_SEPAR +
                            getStackTrace(1, SIZE_STACK_TRACE_MAX, false, true);
                }

                System.err.println(full);
            }
        }
    }

    public static void traceErr(String msg,
                                Object obj,
                                TraceLevel _levelTrace,
                                boolean printStack)
    {
        if(DebugTrace.isTRACE_ERROR ||
                DebugTrace.TraceLevel.FATAL == _levelTrace)
        {

            if(true == _levelTrace.toTrace()) {
                // String concatenation turns a null obj into "null". The delegate checks the level
                // again, which gives the same result.
                traceErr(msg + LINE_SEPAR + obj, _levelTrace, printStack);
            }
        }
    }

    public static void traceErr(Throwable th) {
        traceErr(th, "");
    }

    public static void traceErr(Throwable th, String msg) {
        traceErr(th, msg, TraceLevel.ERROR);
    }

    public static void traceErr(Throwable th, TraceLevel _levelTrace) {
        traceErr(th, "", _levelTrace);
    }

    public static void traceErr(Throwable th, String msg, TraceLevel _levelTrace) {
        if(DebugTrace.isTRACE_ERROR ||
                DebugTrace.TraceLevel.FATAL == _levelTrace)
        {

            if(true == _levelTrace.toTrace()) {
                if(null != msg && msg.length() > 0) {
                    System.err.println(msg);
                }
                // Printed to System.err, unlike the overload above that takes a stream name.
                th.printStackTrace();
            }
        }
    }

    public static void traceErr(String nameStream, Throwable th, TraceLevel _levelTrace) {
        if(DebugTrace.isTRACE_ERROR ||
                DebugTrace.TraceLevel.FATAL == _levelTrace)
        {

            if(true == _levelTrace.toTrace()) {
                // An unknown or null stream name drops the stack trace without any message.
                DebugTrace.TraceStream p = getStream(nameStream);
                if (null != p){

                    th.printStackTrace(p.streamTrace);
                }
            }
        }
    }

    public static void traceFile(String msg,
                                 File file,
                                 int sizeIndent,
                                 boolean isEOLN)
    {
        if(DebugTrace.isTRACE){
            try {
                // Opened in append mode and closed on every call, so each message lands in the
                // file at once and no handle is kept between calls.
                FileWriter fstream    = new FileWriter(file, true);
                BufferedWriter stream = new BufferedWriter(fstream);

                // sizeIndent must lie between 0 and the length of TRACE_INDENT, otherwise
                // substring throws. Here that is caught and printed. In the private trace and
                // toStringIndent it propagates to the caller.
                stream.write(TRACE_INDENT.substring(0, sizeIndent) + msg);
                if(true == isEOLN) {
                    stream.newLine();
                }

                stream.close();

            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Create a new PrintStream which buffers output into a string buffer.
     * Output in this buffer can be outputted by stream.flush() operation.
     * @return  a new buffering print stream.
     */
    public static PrintStream createBufferedStingStreamTrace(){

        // The returned stream is not registered under any name. Its text reaches System.out only
        // when flush or close is called on it.
        return (new DebugTrace.BufferedTraceStream()).streamTrace;
    }

    private static DebugTrace.TraceStream getStream(String nameStream){
        DebugTrace.TraceStream pStream = null;

        if(null == nameStream){
            return pStream;
        }

        synchronized(DebugTrace.listStreamTrace) {

            pStream = (DebugTrace.TraceStream) DebugTrace.listStreamTrace
                    .get(nameStream);
        }

        return pStream;
    }

    private static void removeStream(String nameStream){
        if(null == nameStream){
            return;
        }

        synchronized(DebugTrace.listStreamTrace) {

            DebugTrace.listStreamTrace.remove(nameStream);
        }
    }

    /**
     * Add output stream to the list of streams.
     *
     * @param nameStream    the string name of the trace stream;
     * @param streamTrace   the specified, already created trace stream;
     * @param levelTrace    the trace level stored for the stream.
     */
    public static void addStream(String nameStream,
                                 PrintStream streamTrace,
                                 int levelTrace)
    {
        DebugTrace.TraceStream traceStream = new DebugTrace.TraceStream(streamTrace,
                                                          levelTrace);
        synchronized(DebugTrace.listStreamTrace) {

            // Hashtable rejects a null name or stream with a NullPointerException. An entry
            // already registered under the same name is replaced.
            DebugTrace.listStreamTrace.put(nameStream, traceStream);
        }
    }

    /**
     * Add output file stream to the list of streams.
     *
     * @param nameStream    the string name of the trace stream;
     * @param nameFile      the name of the prinout file;
     * @param levelTrace    the trace level stored for the stream.
     */
    public static void addStream(String nameStream,
                                 String nameFile,
                                 int levelTrace)
    {
        try
        {
            // FileOutputStream truncates an existing file of that name, so earlier content is lost
            // when the stream is added.
            DebugTrace.TraceStream traceStream = new DebugTrace.TraceStream(nameFile,
                                                              levelTrace);
            synchronized(DebugTrace.listStreamTrace) {

                DebugTrace.listStreamTrace.put(nameStream, traceStream);
            }

        } catch (IOException e) {
            System.err.println("Cannot find specified trace file");
            e.printStackTrace();
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * Delete a trace stream from the list of traced streams.
     * @param nameStream   is the unique name of the trace stream.
     *                  This name is used for output traces to this stream.
     *
     * Notes:
     * - for file streams the trace-file is also deleted;
     */
    public static void deleteStream(String nameStream) {
        DebugTrace.TraceStream p = getStream(nameStream);
        if (null != p){
            if(null != p.strNameFile) {
                // Only file-backed streams are closed and deleted here. A PrintStream passed to
                // addStream stays open, and its owner must close it.
                p.streamTrace.close();

                java.io.File file = new java.io.File(p.strNameFile);
                if(true == file.exists()) {
                    file.delete();
                }
            }

            removeStream(nameStream);
        }
    }

    /**
     * Set trace level for the trace stream.
     * 
     * @param nameStream the reference on the stream with is assigned 
     * 					new trace level.
     * @param levelTrace the value of the new trace level.
     */
    public static void setTraceLevel(String nameStream, int levelTrace) {
        DebugTrace.TraceStream p = getStream(nameStream);
        if (null != p) {
            p.levelTrace = levelTrace;
        }
    }    
    
    /**
     * @param nameStream is the reference on the stream where the 
     * 			message is traced.
     * @param traceLevel is the level of the trace.
     * @param msg the traced message
     * @param sizeIndent the size of indentation 
     * @param isEOLN if TRUE an end-of-line haracter is added at the end of 
     * 			the traced message.
     */
    public static void trace(String nameStream,
                             int traceLevel,
                             String msg,
                             int sizeIndent,
                             boolean isEOLN)
    {
        DebugTrace.TraceStream p = getStream(nameStream);
        if (null != p) {
            String prefixMsg = "";
            // The name prefix is added only when the stream is System.out itself, so several named
            // streams sharing the console can be told apart. The default stream prints lines like
            // "#D: text".
            if(true == p.streamTrace.equals(System.out)){
                prefixMsg = "#" + nameStream + ": ";
            }
            trace(p.streamTrace,
                  p.levelTrace,
                  traceLevel,
                  msg,
                  sizeIndent,
                  isEOLN,
                  prefixMsg);
        }else{
            // Reported at INFO, so a missing stream is shown only while the global threshold is
            // INFO.
            DebugTrace.traceErr("KDbg: Cannot find stream " + nameStream,
                           TraceLevel.INFO,
                           false);
        }
    }

    private final static void trace(PrintStream streamTrace,
                                    int streamLevel,
                                    int traceLevel,
                                    String msg,
                                    int sizeIndent,
                                    boolean isEOLN,
                                    String prefixMsg)
    {
        String fullMsg;
        fullMsg = prefixMsg + TRACE_INDENT.substring(0, sizeIndent) + msg;

        if(traceLevel >= streamLevel) {

            if(true == isEOLN) {
                streamTrace.println(fullMsg);
            } else {
                streamTrace.print(fullMsg);
            }
        }
    }

    /*********************************************************************
     * Shortcut routines; without a stream name the default output trace
     * stream is used
    **********************************************************************/
    public static void traceln(String nameStream, String msg, int sizeIndent)
    {
        // Integer.MAX_VALUE as the message level keeps these shortcuts at the top of the level
        // range.
        trace(nameStream, Integer.MAX_VALUE, msg, sizeIndent, true);
    }

    public static void traceln(String msg, int sizeIndent)
    {
        trace(DebugTrace.KDBG_STREAM_DEF, Integer.MAX_VALUE, msg, sizeIndent, true);
    }

    public static void traceln(String nameStream, String msg)
    {
        trace(nameStream, Integer.MAX_VALUE, msg, 0, true);
    }

    public static void traceln(String msg)
    {
        trace(DebugTrace.KDBG_STREAM_DEF, Integer.MAX_VALUE, msg, 0, true);
    }

    public static void trace(String nameStream, String msg)
    {
        trace(nameStream, Integer.MAX_VALUE, msg, 0, false);
    }

    /**
     * @param msg the traced message
     */
    public static void trace(String msg)
    {
        trace(DebugTrace.KDBG_STREAM_DEF, Integer.MAX_VALUE, msg, 0, false);
    }

    /******************************************************************
     *  Trace routines
     ******************************************************************/

    public static String toStringSystemProps()
    {
        try {
            Properties props = System.getProperties();

            return DebugTrace.toString("JRE Properties:" + LINE_SEPAR, props, 1);
        } catch(SecurityException e) {
            // Cant get properties because of security issues
        }

        return "No permissions to access system properties!";
    }

    public static String toStringDynamicParams()
    {
        Runtime runtime = Runtime.getRuntime();

        StringBuffer buffer = new StringBuffer();
        buffer.append("\tFree memory: ");
        buffer.append(runtime.freeMemory());
        buffer.append(LINE_SEPAR);
        buffer.append("\tTotal memory: ");
        buffer.append(runtime.maxMemory());
        buffer.append(LINE_SEPAR);
        buffer.append("\tProcessors: ");
        buffer.append(runtime.availableProcessors());
        buffer.append(LINE_SEPAR);

        return buffer.toString();
    }

    public static String toStringArray(byte[] value,
                                       int offset,
                                       int length,
                                       boolean isHex)
    {
        // Clamps only the end of the range. For value.length 10, offset 8 and length 5, length
        // becomes 2 and bytes 8 and 9 are printed. A negative offset or an offset past the end is
        // not corrected.
        if(length + offset > value.length) {
            length = value.length - offset;
        }

        StringBuffer sb = new StringBuffer(length);
        if(false == isHex){
	    	for(int i=offset; i < offset+length; i++) {
	            sb.append(value[i] + " ");
	    	}
        }else{
        	for(int i=offset; i < offset+length; i++) {
        		byte val = value[i];
        		// The mask keeps the nibble positive even for negative bytes. For -1 (0xFF), (val
        		// >> 4) & 0xF is 15, which maps to 'f', so the output is "ff". Hex digits are
        		// lowercase with no separator, while decimal mode prints signed values, each
        		// followed by a space.
        		int bit = (val>>4) & 0x00F;
        		char c = (char)(((bit < 10)? 0x30+bit : 0x61+bit - 10));
				sb.append(c);
        		bit = val & 0x00F;
        		c = (char)(((bit < 10)? 0x30+bit : 0x61+bit - 10));
				sb.append(c);
        	}
        }

        return sb.toString();
    }

    public static String toStringDataFlavor(DataFlavor df) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("getMimeType: " + df.getMimeType());
        buffer.append("; getHumanPresentableName: " + df.getHumanPresentableName());
        buffer.append("; getRepresentationClass: " +
                      df.getRepresentationClass().getName());
        buffer.append("; isMimeTypeSerializedObject: " + df.isMimeTypeSerializedObject());
        buffer.append("; isRepresentationClassInputStream: " +
                      df.isRepresentationClassInputStream());
        buffer.append("; isRepresentationClassSerializable: " +
                      df.isRepresentationClassSerializable());
        buffer.append("; isRepresentationClassRemote: " + df.isRepresentationClassRemote());
        buffer.append("; isFlavorSerializedObjectType: " + df.isFlavorSerializedObjectType());
        buffer.append("; isFlavorRemoteObjectType: " + df.isFlavorRemoteObjectType());
        buffer.append("; isFlavorJavaFileListType: " + df.isFlavorJavaFileListType());

        return buffer.toString();
    }

    private static final String strHexZeros = "0x00000000";
    public static String toHex(int num)
    {
        String hexName = Integer.toHexString(num).toUpperCase();

        // Pads to "0x" plus 8 digits. For 255, hexName is "FF", substring(0, 8) is "0x000000" and
        // the result is "0x000000FF". A negative number already has 8 digits, so only "0x" is
        // added.
        return strHexZeros.substring(0, 10 - hexName.length()) + hexName;
    }

    public static String toStringObject(Object obj)
    {
        return "@" + toHex(obj.hashCode());
    }

    public static String toStringIndent(int indent)
    {
        return TRACE_INDENT.substring(0, indent);
    }

    public static void setNameFileTag(String _nameFileTag){
        nameFileTag = _nameFileTag;
    }

    /**
     * The file is re-read on every call. Each line is "name value" separated by whitespace. Lines
     * starting with '#' and lines with fewer than two tokens are skipped. Names match
     * case-insensitively, the first match wins and only the second token is returned. A missing or
     * unreadable file yields def.
     */
    public static String getTag(String tag, String def) {
        try {
            RandomAccessFile prop = new RandomAccessFile(nameFileTag, "r");

            String str;
            do{
                StringTokenizer stk;
                str = prop.readLine();
                if(null != str && false == str.startsWith("#")){
                    stk = new StringTokenizer(str);
                    if(stk.countTokens() >= 2) {
                        str = stk.nextToken();
                        if(null != str) {
                            if(tag.equalsIgnoreCase(str)){
                                // The next token is the property-value
                                return stk.nextToken();
                            }
                        }
                    }
                }
            }while(null != str);
        } catch (SecurityException e) {
            // No read access, the default is returned
        } catch (Throwable e) {
            // Ignore, the default is returned
        }

        return def;
    }

    public static boolean getTag(String tag, boolean def) {
        boolean bval = def;

        String tag_def = null;
        // A null default means "tag absent", so def is kept unless a value was found.
        String str_bval = DebugTrace.getTag(tag, tag_def);
        if(null != str_bval) {
            // Any value other than "true" or "false", ignoring case, leaves def unchanged.
            if(str_bval.equalsIgnoreCase("false")) {
                bval = false;
            } else if(str_bval.equalsIgnoreCase("true")) {
                bval = true;
            }
        }

        return bval;
    }

    public static int getTag(String tag, int def) {
        int val = def;

        String tag_def = null;
        String sval = DebugTrace.getTag(tag, tag_def);
        if(null != sval) {
            try {
                val = Integer.parseInt(sval);
            } catch (NumberFormatException e) {
                // Ignore
            }
        }

        return val;
    }

    public static long getTag(String tag, long def) {
        long val = def;

        String tag_def = null;
        String sval = DebugTrace.getTag(tag, tag_def);
        if(null != sval) {
            try {
                val = Long.parseLong(sval);
            } catch (NumberFormatException e) {
                // Ignore
            }
        }

        return val;
    }

    public static double getTag(String tag, double def) {
        double val = def;

        String tag_def = null;
        String sval = DebugTrace.getTag(tag, tag_def);

        if(null != sval) {
            try {
                val = Double.parseDouble(sval);
            } catch (NumberFormatException e) {
                // Ignore
            }
        }

        return val;
    }

/******************************************************************************
 *  Definitions for stack capture.
 *****************************************************************************/

    /**
     * Return a short name for the instance with the full source name
     * removed from the classes name. If you specify <code>allItems</code>
     * true then an automatically generated hash code of the instance will also
     * be returned.
     *
     * @param  instance 		the instance being examined.
     * @param  numCompsRemove 	the number of trailing name components of the
     * 							class name to keep. 0 returns the full refinement.
     * @param  allItems			The flag to include the hash code of the instance.
     * @return 					a string with the instance details.
     */
    public static final String getObjectInstanceName(Object instance,
											int numCompsRemove,
											boolean allItems)
    {
        if(instance == null) {
            return "null";
        }
        String name = shortenClassName(instance.getClass().getName(), numCompsRemove);
        if(allItems) {
            name += "@" + Integer.toHexString(instance.hashCode());
        }

        return name;
    }

    /**
     * Return a short name for the instance with the full source name
     * removed from the classes name.
     *
     * @param  instance 		the instance being examined.
     * @param  allItems			The flag to include the hash code of the instance.
     * @return 					a string with the instance details.
     * @see getObjectInstanceName(Object, int, boolean)
     */
    public static final String getObjectInstanceName(Object instance,
                                                  boolean allItems)
    {
        return getObjectInstanceName(instance, 1, allItems);
    }

    /**
     * Return a short name for the instance with the full source name
     * removed from the classes name and with an automatically generated hash code.
     *
     * @param  instance 		the instance being examined.
     * @return 					a string with the instance details.
     * @see getObjectInstanceName(Object, int, boolean)
     */
    public static final String getObjectInstanceName(Object instance) {
        return getObjectInstanceName(instance, 1, true);
    }

    /**
     * Truncates class or package name by stepping backwards through the
     * full dot refinement.
     *
     * @param  fullName   the fully qualified name, eg "mypackage.ClassName"
     * @param  totalSteps the number of backwards steps required. Supply 0
     *                    for the full refinement.
     * @return            Returns the truncated refinement.
     */
    public static String shortenClassName(String fullName, int totalSteps) {
        if(null == fullName) {
            return "null";
        }
        String shortName = fullName;
        int lastDot = -1;

        // Each step cuts the name back to its last dot, and the final lastDot decides where the
        // result starts. For "a.b.C" with one step, the result is "C". With two steps it is "b.C".
        // With 0 steps, or a name without dots, the full name comes back.
        for(int i=0; i<totalSteps; i++) {
            lastDot = shortName.lastIndexOf('.');

            if(lastDot > 0 && lastDot < shortName.length()) {
                shortName = shortName.substring(0, lastDot); // next level up
            }
            else {
                // There are fewer dots than steps, so the last lookup failed. lastDot is -1 here,
                // or 0 for a leading dot, and the code below returns the whole name or the name
                // without that dot.
                shortName = fullName;
                break;
            }
        }

        if(lastDot >= 0 && lastDot < fullName.length() - 1) {
            return fullName.substring(lastDot + 1);
        }
        else {
            return fullName;
        }
    }

    /**
     * Shorten the fully qualified name (package name and class name) to
     * the class name.
     *
     * @param fullName  The fully qualified name.
     * @return          The shortened name.
     * @see shortenClassName(String fullName, int totalSteps)
     */
    public static String shortenClassName(String fullName) {
        return shortenClassName(fullName, 1);
    }

    // Thrown only to capture the current stack
    public static class StackCapture extends Exception{}

    private static StackTraceElement[] getStack() {
        StackTraceElement[] elements = null;
        final Exception exception = new StackCapture();

        try {
            // The stack is recorded when the exception object is created, so the captured frames
            // begin at getStack.
            throw exception;
        }
        catch (Exception x) {
            elements = x.getStackTrace();
        }

        return elements;
    }

    private static void formatStackTrace(StackTraceElement[] stackElements,
                                         StringBuffer buffer,
                                         int iStart,
                                         int scopeLimit,
                                         boolean justClassNames,
                                         boolean isCountRemaining)
    {
        int i = iStart;

        // The bound iStart + scopeLimit is int arithmetic. The default SIZE_STACK_TRACE_MAX is
        // Integer.MAX_VALUE - 5, so 3 + (MAX_VALUE - 5) = MAX_VALUE - 2 does not overflow. A
        // "StackTraceMax" near MAX_VALUE would wrap the sum negative, and no frames would be
        // printed.
        while(i < stackElements.length && i < iStart + scopeLimit) {
            if(justClassNames) {
                buffer.append(shortenClassName(stackElements[i].getClassName()));
                buffer.append('.');
                buffer.append(stackElements[i].getMethodName());
                buffer.append(", ");
            }
            else {
                buffer.append("\t");
                buffer.append(stackElements[i]);
                buffer.append(LINE_SEPAR);
            }
            i++;
        }

        // Only written when the limit cut the trace short. For example, 20 frames with the print
        // starting at 3 and a limit of 5 stop at i = 8, giving "... remains: 12 elements."
        if(i < stackElements.length && true == isCountRemaining) {
            buffer.append("\t ... remains: ");
            buffer.append(stackElements.length - i);
            buffer.append(" elements.");
        }
    }

    /**
     * Return a stack trace to a limited heirachical depth.
     *
     * @param iStart          The number of caller frames to skip.
     * @param scopeLimit 	  The number of levels of stack information to display.
     * @param justClassNames  True if we want a list without line and offsets.
     * @param isCountRemaining True to append the count of the frames left out.
     * @return 				The stack capture trace as a string.
     */

    private static String getStackTrace(int iStart,
                                        int scopeLimit,
                                        boolean justClassNames,
                                        boolean isCountRemaining)
    {
        StackTraceElement[] stackElements = getStack();
        StringBuffer buffer = new StringBuffer();
        // Skip the frames of getStack and this method
        formatStackTrace(stackElements, buffer, iStart+1+1, scopeLimit,
                         justClassNames, isCountRemaining);

        return buffer.toString();
    }

    /**
     * Returns a string with the java stack trace.
     *
     * @param scopeLimit Maximum depth of traces to return.
     */
    public static String getStackTrace(int scopeLimit) {
        // Index 2 here is this public method, so with iStart 1 the output starts at its caller.
        return getStackTrace(1, scopeLimit, false, true);
    }

    /**
     * Returns a simple string with the class refinement of the java stack trace.
     *
     * @param scopeLimit Maximum depth of traces to return.
     */
    public static String getStackTraceSimple(int scopeLimit)
    {
        return getStackTrace(1, scopeLimit, true, false);
    }

    /**
     * Returns a simple string with the class refinement of the java stack trace.
     *
     */
    public static String getStackTraceSimple() {
        return getStackTrace(1, SIZE_STACK_TRACE_MAX, true, false);
    }


    /**
     * Returns a string with the complete java stack trace.
     */
    public static String getStackTrace() {
        return getStackTrace(1, SIZE_STACK_TRACE_MAX, false, true);
    }

    /** Thread.getAllStackTraces, if available. */
    private static Method methodGetAllStackTrace;

    /**
     * traceAllStack routine. This will dump a complete stack including threads.
     */
    public static final void traceAllStack() {
        traceAllStack(System.out);
    }

    /**
     * traceAllStack routine. This will dump a complete stack including threads.
     *
     * @param output sink to dump on.
     */
    @SuppressWarnings("unchecked")
    public static final void traceAllStack(PrintStream output) {
        if(null == methodGetAllStackTrace) {
            return;
        }

        Map map = null;
        try {
            // Static, no-argument method, so both the target and the argument list are null.
            // Failures are reported at ERROR and nothing is printed.
            map = (Map)methodGetAllStackTrace.invoke(null, null);
        }
        catch (Throwable t) {
            traceErr(t, TraceLevel.ERROR);
            return;
        }

        Set set = map.entrySet();
        StringBuffer buffer = new StringBuffer("Full thread dump:");
        buffer.append(LINE_SEPAR);
        for(Iterator iter = set.iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();

            // Appends the Thread's toString, which gives its name, priority and group, as a header
            // for its frames.
            buffer.append((Thread)entry.getKey());
            buffer.append(LINE_SEPAR);

            StackTraceElement[] stackElements = (StackTraceElement[])entry.getValue();
            formatStackTrace(stackElements, buffer, 0, Integer.MAX_VALUE, false,
                             false);
            buffer.append(LINE_SEPAR);
        }

        output.print(buffer);
    }

    protected static class BufferedTraceStream extends TraceStream {

        public BufferedTraceStream() {
            super(new BufferPrintStream(), DebugTrace.KDBG_LEVEL_MIN);
        }

        public BufferedTraceStream(int _levelTrace) {
            super(new BufferPrintStream(), _levelTrace);
        }
    }

    protected static class BufferPrintStream extends PrintStream {
        public BufferPrintStream() {
            super(new StdoutBuffer());
        }
    }

    protected static class StdoutBuffer extends OutputStream {

        private StringBuffer strbuffer = new StringBuffer();

        public void write(int b) throws IOException {
            // Each byte becomes one char, so ASCII text is kept as is. Multi-byte encoded
            // characters come out as separate chars.
            char ch = (char)b;
            // Synch needed
            synchronized(this) {
                strbuffer.append(ch);
            }
        }

        protected void stdPrint() {
            String os;

            synchronized(this) {
                os = strbuffer.toString();
            }

            // println appends a line separator to whatever was buffered, even when nothing was.
            System.out.println(os);
        }

        public void flush() {
            stdPrint();

            synchronized(this) {
                int count = strbuffer.length();
                strbuffer.delete(0, count);
            }
        }

        public void close() {
            flush();

            synchronized(this) {
                // After close, the buffer is gone, and further writes or flushes through this
                // object throw a NullPointerException.
                strbuffer = null;
            }
        }
    }

    /**
     * Add one line to the buffer
     *
     * @param buffer 	the buffer
     * @param str the string to add onto the buffer
     * @param indent number of the tabs
     */
    public static final void addLine(StringBuffer buffer,
                              String str,
                              int indent)
    {
        buffer.append(toStringIndent(indent));
        buffer.append(str);
        buffer.append(LINE_SEPAR);
    }

    /**
     * toString used for Map containers
     *
     * @param title the title of printout
     * @param map the set of the object implementing Map interface
     * @param indent number of the tabs
     *
     */
    public static final String toString(String title, Map map, int indent)
    {
        Set set = map.entrySet();
        StringBuffer buffer=new StringBuffer();
        if(null != title) {
            addLine(buffer, title, indent);
        }

        for(Iterator i=set.iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();
            buffer.append(toStringIndent(indent));
            buffer.append(e.getKey());
            buffer.append("=");
            buffer.append(e.getValue());
            buffer.append(LINE_SEPAR);
        }

        return buffer.toString();
    }

    /**
     * toString used for Collection
     *
     * @param title the title of printout
     * @param collection the set of the object implementing Collection interface
     * @param indent number of the tabs
     *
     */
     public static final String toString(String title, Collection collection, int indent)
    {
        if(null != collection) {
            return toString(title, collection.iterator(), indent);
        }
        else {
            // A null title gives "nullnull" here, and toString(StringBuffer, ...) below behaves
            // the same way.
            return title + "null";
        }
    }

    /**
     * toString used for Iterator.
     *
     * @param title the title of printout
     * @param iterator the set of the object implementing Iterator interface
     * @param indent number of the tabs
     *
     */
    public static final String toString(String title, Iterator iterator, int indent)
    {
        StringBuffer buffer=new StringBuffer();
        if(null != title) {
            addLine(buffer, title, indent);
        }

        for(int i=0; iterator.hasNext(); i++) {
            buffer.append(toStringIndent(indent));
            buffer.append(i);
            buffer.append("=");
            buffer.append(iterator.next());
            // Unlike the Map and Enumeration versions, no separator follows the last element.
            if(iterator.hasNext()){
                buffer.append(LINE_SEPAR);
            }
        }

        return buffer.toString();
    }

    private static final void toString(StringBuffer buffer,
                                       String title,
                                       Object[] objects,
                                       int indent)
    {
        if(null != objects) {
            if(null != title) {
                addLine(buffer, title, indent);
                // With a title line, elements are indented one level deeper than the title.
                // Without one, they use the given indent.
                indent++;
            }

            for(int i=0; i<objects.length; i++) {
                addLine(buffer, i + "=" + objects[i], indent);
            }
        }
        else {
            addLine(buffer, title + "null", indent);
        }
    }

    /**
     * toString used for the array of the objects.
     *
     * @param title the title of printout
     * @param objects the array of the objects
     * @param indent number of the tabs
     *
     */
    public static final String toString(String title, Object [] objects, int indent)
    {
        StringBuffer buffer = new StringBuffer();
        toString(buffer, title, objects, indent);

        return buffer.toString();
    }

    /**
     * @param title the title of printout
     * @param enumeration the enumeration of the objects
     * @param indent number of the tabs
     */
    public static final String toString(String title, Enumeration enumeration, int indent)
    {
        StringBuffer buffer=new StringBuffer();
        addLine(buffer, title, indent);

        for(int i=0;enumeration.hasMoreElements(); i++) {
            buffer.append(toStringIndent(indent));
            buffer.append("elem=" + i);
            buffer.append("; value=" + enumeration.nextElement());
            buffer.append(LINE_SEPAR);
        }

        return buffer.toString();
    }

    /**
     * Trace all reflection info for the class.
     */
    public static final String toString(String title, Class clazz, int indent) {
        return toString(title, clazz, false, true, true, true, indent);
    }

    /**
     * Trace all reflection info for the class.
     *
     * @param title the title of printout
     * @param clazz class which this information is printed
     * @param publicOnly if true, only public entities are printed,
     * 		else all declared constructors, methods and fields
     * @param isConstructors if true then the constructors are printed
     * @param isMethods if true then the methods are printed
     * @param isFields if true then the fields are printed
     */
    public static final String toString(String title,
                                        Class clazz,
                                        boolean publicOnly,
                                        boolean isConstructors,
                                        boolean isMethods,
                                        boolean isFields,
                                        int indent)
    {
        StringBuffer buffer=new StringBuffer();
        if(null != title) {
            buffer.append(title);
        }

        // The title is appended with no line break, so the class name follows it on the same line,
        // unlike the other toString overloads.
        addLine(buffer, clazz.getName() + " (" + DebugTrace.toHex(clazz.hashCode()) + ")", indent);

        try {
            if(isConstructors) {
                String text;
                Constructor constructors[];

                if(publicOnly) {
                    constructors = clazz.getConstructors();
                    text = "Public Constructors ";
                }
                else {
                    constructors = clazz.getDeclaredConstructors();
                    text = "All Constructors ";
                }

                toString(buffer, text + constructors.length, constructors,
                         indent+1);
            }

            if(isMethods) {
                Method methods[];
                String text;

                if(publicOnly) {
                    text = "Public Methods ";
                    methods = clazz.getMethods();
                }
                else {
                    text = "All Methods ";
                    methods = clazz.getDeclaredMethods();
                }

                toString(buffer, text + methods.length, methods, indent+1);
            }

            if(isFields) {
                Field fields[];

                String text;
                if(publicOnly) {
                    text = "Public Fields ";
                    fields = clazz.getFields();
                }
                else {
                    text = "All Fields ";
                    fields = clazz.getDeclaredFields();
                }

                toString(buffer, text + fields.length, fields, indent+1);
            }
        }
        catch(SecurityException e) {
            // Sections built before the SecurityException are kept in the returned text.
            traceErr(e, TraceLevel.WARNING);
        }

        return buffer.toString();
    }

    /********************************************************
     * Dump the structure of component children and parents
     ***************************************************/
    public static final String toStringChildren(String title,
                                                Container container,
                                                int indent)
    {
        StringBuffer buffer=new StringBuffer();
        if(null != title) {
            addLine(buffer, title, indent);
        }

        traceComponentChildren(buffer, container, indent);

        return buffer.toString();
    }

    public static final String toStringParent(String title,
                                              Component component,
                                              int indent)
    {
        StringBuffer buffer=new StringBuffer();
        if(null != title) {
            addLine(buffer, title, indent);
        }

        traceComponentParent(buffer, component, indent);

        return buffer.toString();
    }


    private static final void traceComponentChildren(StringBuffer buffer, Container container, int indent) {
        // Takes the current child list. Components added during the walk are not visited.
        Component[] components = container.getComponents();
        for(int i=0; i <  components.length; i++) {
            Component obj = components[i];
            addLine(buffer, "Child: " + i + "=" + obj, indent);

            if(obj instanceof Container) {
                // Recurses through every nested Container, one tab deeper per level. Depth is
                // bounded only by the component tree.
                traceComponentChildren(buffer, (Container)obj, indent + 1);
            }
        }
    }

    private static final void traceComponentParent(StringBuffer buffer, Component component, int indent) {
        Container parent = component.getParent();
        if(null == parent){
            return;
        }
        // Recursing first puts the outermost ancestor at the top with the deepest indent. For a
        // frame containing a panel containing a button, the frame appears at indent + 1 and the
        // panel last at indent.
        traceComponentParent(buffer, parent, indent + 1);

        addLine(buffer, parent + "", indent);
    }
}
