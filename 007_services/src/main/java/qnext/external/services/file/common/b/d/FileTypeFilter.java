package qnext.external.services.file.common.b.d;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qnext.external.services.file.common.io.PersistentFile;

/**
 *  implementation for file filter using RegEx
 */
public class FileTypeFilter extends FileFilter {

    /**
     * Extensions are lower case with a leading dot, and names are lower-cased before matching.
     * ".rmi" is in both the music and movie lists.
     */
    protected static String[] musicNameExt = {".wav", ".mp3", ".mp2", ".aac", ".au", ".aiff", ".ra", ".mod", ".mpa",
            ".pcm", ".rmi", ".wma", ".ogg"};

    protected static String[] pictureNameExt = {".jpg", ".jpeg", ".tiff", ".tif", ".bmp", ".gif", ".pict", ".png",
            ".mng", ".psd", ".pcd", ".jfif", ".wmf", ".tga"};

    protected static String[] movieNameExt = {".mpg", ".mpeg", ".asf", ".mov", ".rm", ".divx", ".avi", ".qt", ".ram",
            ".movie", ".rmi", ".xvid"};

    protected static String[] archNameExt = {".zip", ".rar", ".ace", ".tar", ".gz", ".arj", ".bin", ".arc", ".qzip",
            ".hqx", ".z", ".sit", ".exe", ".bat", ".vb"};

    protected static String[] documentNameExt = {".doc", ".dot", ".htm", ".html", ".rtf", ".txt", ".asc", ".ans",
            ".msw", ".wps", ".xl", ".xls", ".xlt", ".xml", ".xlc", ".prn", ".csv", ".wq1", ".wks", ".xlw", ".bak",
            ".pdf", ".ppt", ".vsd", ".pps", ".pot", ".sh3", ".ch3", ".pre", ".vsw", ".cfl", ".ai"};

    /**
     * constructor
     */
    public FileTypeFilter() {
        super();
    }

    /**
     * constructor
     * @param type search fileType
     */
    public FileTypeFilter(int type) {
        super(type);
    }

    /**
     * constructor 
     * @param pattern  the search string
     */
    public FileTypeFilter(String pattern) {
        super(pattern);
    }

    /**
     * constructor 
     * @param type - search fileType  
     * @param pattern the search string
     */
    public FileTypeFilter(int type, String pattern) {
        super(type, pattern);
    }

    /**
     * Check if file is OK
     * @param f: input file
     * @return true if file passes all checks, false o.w.
     */
    public boolean isFileOK(PersistentFile f) {
        boolean isOk = true;
        // the search type matches by search string, the others by extension list
        if (type == STATE_FILTER_SEARCH) {
            // A null search string or "*" accepts everything. Otherwise the string is matched as
            // literal text anywhere in the name, so characters such as "." or "(" match themselves.
            if (searchString != null && searchString.compareTo("*") != 0) {
                Pattern p = Pattern.compile(".*" + Pattern.quote(searchString) + ".*", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(f.getName());
                isOk = m.matches();
            }
        } else {
            // Directories always pass so the user can still browse into them.
            if (f.isDirectory()) {
                isOk = true;
            } else {
                String[] sArrExt = null;
                switch (type) {
                case STATE_FILTER_MUSIC:
                    sArrExt = musicNameExt;
                    break;
                case STATE_FILTER_PICTURES:
                    sArrExt = pictureNameExt;
                    break;
                case STATE_FILTER_MOVIES:
                    sArrExt = movieNameExt;
                    break;
                case STATE_FILTER_SOFTWARE_ARCH:
                    sArrExt = archNameExt;
                    break;
                case STATE_FILTER_DOCUMENTS:
                    sArrExt = documentNameExt;
                    break;
                }
                if (sArrExt != null) {
                    boolean matchExt = false;
                    String sFileName = f.getName().toLowerCase();
                    for (int i = 0; i < sArrExt.length; i++) {
                        // A file passes if its name ends with any listed extension; for example
                        // "Song.MP3" matches ".mp3" in the music list.
                        matchExt = matchExt || sFileName.endsWith(sArrExt[i]);
                    }
                    isOk = matchExt;
                }
            }
        }
        return isOk;
    }
}
