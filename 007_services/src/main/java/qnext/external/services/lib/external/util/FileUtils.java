/*
 * Provides static helpers for file names and paths: extracting and replacing extensions,
 * normalising separators, checking names against a fixed set of forbidden characters, and building
 * names with a numeric suffix. It reads a version attribute from a jar's manifest or from a
 * standalone manifest file, and can reformat that version into dot-separated numeric parts through
 * DecimalFormat patterns. Other helpers detect shortcut files, read and write whole text files,
 * and build a display path by walking parent folders through the shared FileSystemView. The only
 * state is the case rule, the view and the constant tables, all set once at class load.
 */
package qnext.external.services.lib.external.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.filechooser.FileSystemView;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.external.util.c.StringUtils;


public class FileUtils {
    /**
     * Case rule from OsUtil, used only when isLink matches shortcut extensions on Windows.
     */
    private static final transient boolean IGNORE_CASE  = OsUtil.fileNameIgnoreCase();
    /** singleton */
    private static final transient FileSystemView fsv = FileSystemView.getFileSystemView();

    /**
     * Rejected by isPathValidSymbols and replaced by createNameValid; because both separators are
     * included, a string containing '/' or '\\' never passes isPathValidSymbols.
     */
    private static final char charactersInvalid[] = {
        '/', '\\', ':', '*',
        '?', '"', '<', '>', '|'
    };
    /** length extionsion shortcuts */
	private static final int LENGTH_EXT       = 4;
	/**
	 * Names ending in one of these count as shortcuts on Windows.
	 */
	private static final String extensions[]= { ".lnk", ".pif" };
   
    public static final String JARVERSION ="Jar-Version";

    /**
     * Returns the lowercased text after the last dot, or null when there is no dot, the only dot
     * is first (".profile") or the dot is last ("archive."); "Doc.TXT" gives "txt".
     */
    public static String getExtension(File f)
    {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 &&  i < s.length() - 1)
            ext = s.substring(i+1).toLowerCase();
        return ext;
    }
    /** replaces separator '\ /' by spesified separator */
    public static final String ensurePathSeparator(String path, char separ){
       String tmpPathSour = path;
       // Each replacement is skipped when the target already equals that separator, so both the
       // platform and the universal separator end up as separ.
       if(separ!= OsUtil.fileSeparChar)
            tmpPathSour = tmpPathSour.replace(OsUtil.fileSeparChar, separ);
       if(separ!= OsUtil.fileSeparUniversalChar)
            tmpPathSour = tmpPathSour.replace(OsUtil.fileSeparUniversalChar,separ);
        return StringUtils.removeDublicated(tmpPathSour, separ);
    }
    
    /**
     * An empty path becomes the universal separator alone, whatever separ is; otherwise separ is
     * appended only when it is not already the last character.
     */
    public static String ensurePathEndSeparator(String path, char separ){
       String tmpPathSour = path;
       int len = path.length();
       if(0>=len)
            tmpPathSour = String.valueOf(OsUtil.fileSeparUniversalChar);
        else if(path.charAt(len-1)!=separ)
            tmpPathSour = (new StringBuffer()).append(path).append(separ).toString();
        return  tmpPathSour;
    }

    public static String getCharactersPathInvalid(){
        return new String(charactersInvalid);    
    }
    public static boolean isPathValidString(String path){
        if(null==path || path.length()<1)
            return false;
        return isPathValidSymbols(path);
    }
    public static boolean isPathValidSymbols(String path){
        // A leading or trailing space makes the path invalid before any character check.
        if(path.startsWith(" ") || path.endsWith(" "))
            return false;
        for (int i = 0; i < charactersInvalid.length; i++)
            // find first substring of invalid character
            if(-1!=path.indexOf(charactersInvalid[i]))
                return false; 
        return true;        
    }

    public static final String ensurePathValid(String path, char separ){
       // Converting first lets the end check see the target separator, so a path already ending in
       // the other separator does not get a second one appended.
       String tmpPathSour = ensurePathSeparator(path, separ);       
        return ensurePathEndSeparator(tmpPathSour, separ);
    }

    public static final boolean isFileInPath(String fname, String path){
        File fSour  = new File(fname);
        // A name with no parent part (a bare name or a root) lies in no given path.
        if(null==fSour.getParent())
            return false;
        File fParent= new File(fSour.getParent());
        File fDest  = new File(path);
        // File.equals compares pathnames as written, so a relative and an absolute form of the
        // same folder do not match.
        return fParent.equals(fDest);
    }
    
    /** True when item is path or lies under it. */
    public static boolean isInPath(File path, File item) {
        // Walks item's absolute parents up to the root; path /a with item /a/b/c checks /a/b/c,
        // then /a/b, then /a, and returns true. Paths are not made canonical, so ".." segments are
        // compared literally.
        File parent = path.getAbsoluteFile();
        for (File f = item.getAbsoluteFile(); f != null; f = f.getParentFile()) {
            if (f.equals(parent))
                return true;
        }
        return false;
    }

    /* -------------------------- string ops --------------------------*/
    /** changes file name extension */
    public static String ensureExtensionOf(String fname, String ext){
        int pos = fname.lastIndexOf('.');
        String tmpExt = ext;
        if (!ext.startsWith("."))
            tmpExt = (new StringBuffer()).append(".").append(ext).toString();
        String tmpFName = null;
        // A dot at the very end is kept, so ("report.", "pdf") gives "report..pdf", while
        // ("report.txt", "pdf") gives "report.pdf".
        if(pos>=0 && pos<fname.length()-1){//crop ext
            tmpFName = (new StringBuffer()).append(fname.substring(0,pos)).append(tmpExt).toString();
        }else
            tmpFName = (new StringBuffer()).append(fname).append(tmpExt).toString();
        return tmpFName;
    }

  
    /*-------------------------------- jar's version management ---------------------------------*/

    public static Manifest getManifest(File f) {
        // Returns null when the jar cannot be opened or read, as the IOException is swallowed; the
        // jar is closed in finally either way.
        Manifest m = null;
        try {    
            JarFile  jar = new JarFile(f);
            try {
                m = jar.getManifest();              
            } finally {
                jar.close();
            }
        } catch (IOException e) {
        }
        return m;
    }   
    public static String getJarVersionOf(String path) {
        String s = null;
        Manifest m = getManifest(new File(path));
        if (null != m) 
            s = m.getMainAttributes().getValue(JARVERSION);
        return s;
    }

    public static String getJarVersionOf(String path, String filter[]) {
        // getVersionForPattern calls toCharArray on this value, so the attribute must be present.
        String s = getJarVersionOf(path);
        return getVersionForPattern(s, filter);
    }

    /**
     * Splits s into runs of digits, each ended by one non-digit character, and formats run j with
     * filter[j]; missing runs become 0, extra runs are ignored. "1.2" with {"00","00","000"} gives
     * "01.02.000". An empty run, as from two separators in a row or a leading letter, makes new
     * Long throw NumberFormatException.
     */
    private static String getVersionForPattern(String s, String filter[]){
        StringBuffer sb = new StringBuffer();
        char c[] = s.toCharArray();       
        final int length = c.length;
        final int lengthVers = filter.length;
        DecimalFormat df = new DecimalFormat();
        Long val;
        String tmpStr;
        int i = 0;
        for(int j=0; j<lengthVers;j++){
            final String format = filter[j];
            if(i<length){//crop part
                   StringBuffer sbInner = new StringBuffer();
                   for(; i<length;i++){
                        char ch = c[i];
                        if(('0' <= ch) && ('9'>= ch))
                            sbInner.append(ch);
                         else {
                            // Increments past the separator here because break skips the loop's
                            // own i++.
                            i++; break;
                        }
                   }
                   tmpStr = sbInner.toString();
                   val = new Long(tmpStr);
                }else
                    val = new Long(0);            
                df.applyPattern(format);
                sb.append(df.format(val));                
                if(j<lengthVers-1)
                    sb.append('.');
        }
        return  sb.toString();
    }

    /** Reads file version from file manifest.mf */
    public static String getVersionFromManifest(String path) {
        // Parses a plain manifest file rather than a jar; a missing or unreadable file leaves m
        // null, so the result is null.
        Manifest m =null;
        File f = new File(path);
        try {
            FileInputStream in = new FileInputStream(f);
            try {
                m = new Manifest(in);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {
        }
        String s = null;
        if (null != m) 
            s = m.getMainAttributes().getValue(JARVERSION);
        return s;        
    }

    /** Reads file version from file manifest.mf and returns string according to the given patterns */
    public static String getVersionFromManifest(String path, String filter[]) {
        String s = getVersionFromManifest(path);
        // As with the jar variant, the version attribute must exist before it is formatted.
        return getVersionForPattern(s, filter);
    }

    /* ----------------------- file system specific services ----------------------------------*/
    /** checks whether the file is a link (shortcut) */
    public static final boolean isLink(File f){
        boolean retVal = false;
        // On Windows only the name is checked and the disk is not touched; elsewhere the
        // FileSystemView is asked, and only for files that exist.
        if(OsUtil.isWindows()){
            String path = f.getPath();
            // A path of four characters or fewer is too short to hold a name before a shortcut
            // extension.
            if(path.length()<=LENGTH_EXT) return false;            
            // isEndWith returns -1 when no extension matched; any other value means a match.
            switch(StringUtils.isEndWith(path, FileUtils.extensions, IGNORE_CASE)){            
            case -1: retVal = false; break;
            default: retVal = true;
            }
        }else {
            try{
                if(false==f.exists()) return false;
                // Any Throwable is logged and treated as not a link.
                retVal = fsv.isLink(f);
            }catch(Throwable t){
                DebugTrace.traceErr(t, DebugTrace.TraceLevel.WARNING);
                return false;
            }                
            return retVal;
        }
        return retVal;
    }
   
   /* ----------------------- common file operations -------------------------------*/
   public final static String readTextFile(File f, boolean makeLineSep) throws IOException{
       return readTextFileBuffer(f, makeLineSep).toString();
   }

   public static final StringBuffer readTextFileBuffer(File f, boolean makeLineSep) throws IOException{
       // The buffer is presized to the file length; RandomAccessFile.readLine turns each byte into
       // one char, so multibyte encodings are not decoded, and line terminators are dropped.
       StringBuffer sb = new StringBuffer((int)f.length());
       RandomAccessFile rafFile = new RandomAccessFile(f,"r");
       String str = null;
       try {
       do{
           str = rafFile.readLine();            
           if(null!=str){
                sb.append(str);
                // With makeLineSep every line, including the last, is followed by
                // OsUtil.lineSepar.
                if(true==makeLineSep)
                    sb.append(OsUtil.lineSepar);
           }
       }while(null!= str);
       } finally {
           rafFile.close();
       }
       return sb;
   }
   
   /**
    * Creates or truncates the file unless append is true; any Throwable is logged and reported as
    * false.
    */
   public static final boolean saveTextFile(String aTextData, File outputFile, boolean append) {
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(
                outputFile, append));
            out.write(aTextData);
            out.close();
            return true; 
        }
        catch (Throwable t) {
            DebugTrace.traceErr("", DebugTrace.TraceLevel.ERROR, true);
            return false; 
        }
    }
      
  /* ----------------------- misc. services ---------------------------------------*/   
    public static final String createNameValid(String name, int numDumicate, int maxLength, char separ){
        String tmpName = name;
        // Truncation only happens when a suffix is requested; numDumicate -1 means no suffix and
        // no truncation. "abcdef" with maxLength 5 and 3 gives "abcd3", and with 12 gives "abc12".
        if(maxLength>0 && tmpName.length()>=maxLength
                        && numDumicate>-1){//by length
            tmpName = tmpName.substring(0, maxLength-(numDumicate/10 + 1));
        }

       if(numDumicate>-1)
        tmpName = (new StringBuffer()).append(tmpName).append(numDumicate).toString();   
       // A separ of '\0' leaves forbidden characters in place.
       if(separ!= '\0'){//replace
            for(int i=0;i<charactersInvalid.length;i++){
               char c =  charactersInvalid[i]; 
               tmpName = tmpName.replace(c, separ);
           }
       }
        return tmpName;
    }
    
    /* --------------------------- services for 'FileSystemView' ------------------*/
    public final static String getDisplayPath(File f){
        if(null==f)
            throw new IllegalArgumentException("Invalid file");
        StringBuffer sb = new StringBuffer();
        getDisplayPathRecursive(f, sb);
        return sb.toString();
    }

    /**
     * Recurses to the parent before appending, so names come out root-first. The FileSystemView
     * parent is preferred, which may be a virtual folder, and File.getParentFile is the fallback.
     * Recursion ends where both give null, with a warning if that item is not a root.
     */
    private final static void getDisplayPathRecursive(File f, StringBuffer sb){
        // for windows root return really existeng 'parent directory' like
        // 'My Computer' for that returns null. For other dirs return folder
        // where file is physically.
        File pf = fsv.getParentDirectory(f);
        if(null==pf) pf =  f.getParentFile();
        if(null!=pf)
            getDisplayPathRecursive(pf, sb);
        else{
            //TODO: verify the condition!
            // null==pf, isroot=false, parent is null
            // (x:/, e.g. c:/ for win  and ISRoot to true)
            // due to not define parent for root dirs so this condition is ok
            if(false==fsv.isRoot(f))
                DebugTrace.traceErr((new StringBuffer()).append("getParent() returns null for not root item: ")
                    .append(f.getPath()).toString(), DebugTrace.TraceLevel.WARNING, true);
        }
        // Every level, the file itself included, is followed by the platform separator, so the
        // result always ends with one.
        sb.append(fsv.getSystemDisplayName(f)); sb.append(OsUtil.fileSeparChar);
    }
}
