/*
 * Converts a shell-style wildcard once into a case-insensitive regular expression, then tests
 * whole names or whole paths against it as both a File filter and a name filter. On Windows only
 * '?' and '*' are wildcards; elsewhere bracket classes and backslash escapes are also kept. By
 * default directories pass whatever the pattern, so a tree walk enters every folder while files
 * are still filtered.
 */
package qnext.external.services.lib.e.c;

import java.io.File;
import java.util.regex.Pattern;

import qnext.external.services.lib.external.util.OsUtil;

public class WildcardFilter implements FileWalkFilter {

  private static final boolean toTRACE_PATTERN = false;

  private Pattern pattern;
  private String strPattern;
  private boolean toAlwaysAcceptDir = true;
  private boolean toCheckFullName = false;

  public WildcardFilter(final String wildcard) {
    // convert wildcard to RE
    char[] wc = wildcard.toCharArray();
    // Each input char yields at most two output chars, and two-char steps such as "[!" consume two
    // inputs, so twice the length always suffices.
    char[] wcRet = new char[wc.length*2];
    int i=0, j=0, len;
    boolean toPass =false;
    this.strPattern = wildcard;

    final boolean isWindows = OsUtil.isWindows();
    if(true == isWindows) {
      // Dropping the trailing ".*" leaves a final '*', so "*.*" becomes ".*" and also matches
      // names without a dot, while "a*.*" becomes "a.*".
      if(wildcard.endsWith("*.*")) {
        len = wc.length-2;
      } else {
        len = wc.length;
      }
      // On Windows '?' matches any single character.
      for(i=0; i < len; i++) {
        switch(wc[i]) {
          case '?':
            wcRet[j++] = '.';
            break;
          case '*':
            wcRet[j++] = '.';
            wcRet[j++] = '*';
            break;
          case '\\':
            //--- escape backslash
            wcRet[j++] = '\\';
            wcRet[j++] = '\\';
            break;
          default:
            //--- escape chars except wildcards
            if ("+()^$.{}[]".indexOf(wc[i]) >= 0) {
              wcRet[j++] = '\\';
            }
            wcRet[j++] = wc[i];
        }//switch
      }//for each char in string

    } else {
      len = wc.length;
      for(i=0; i < len; i++) {
        switch(wc[i]) {
          case '*':
            // Inside a bracket class '*' and '?' are copied as they are rather than turned into
            // "." wildcards. toPass holds that state until ']'.
            if (false == toPass) {
              wcRet[j++] = '.';
            }
            wcRet[j++] = '*';
            break;
          case '?':
            wcRet[j++] = (false == toPass)? '.' : '?';
            break;
          case '[':
            toPass = true;
            wcRet[j++] = wc[i];
            if (i < wc.length-1) {
              switch (wc[i+1]) {
                // Both "[!abc]" and "[^abc]" become "[^abc]".
                case '!':
                case '^':
                  wcRet[j++] = '^';
                  i++;
                  break;
                case ']':
                  // -- a leading ']' is taken literally
                  wcRet[j++] = wc[++i];
                  break;
              }
            }
            break;
          case '\\':
            // -- a leading "\~" is taken as a literal tilde
            if (i == 0 && wc.length > 1 && wc[1] == '~') {
              wcRet[j++] = wc[++i];
              break;
            }
            // -- keep escaped wildcards, otherwise escape the \
            wcRet[j++] = '\\';
            if (i < wc.length-1 && "*?[]".indexOf(wc[i+1]) >= 0) {
              wcRet[j++] = wc[++i];
            } else {
              wcRet[j++] = '\\';
            }
            break;
          case ']':
            wcRet[j++] = wc[i];
            toPass = false;
            break;
          default:
            //--- escape all chars except wildcards
              if ("+()^$.{}<>".indexOf(wc[i]) >= 0) {
                wcRet[j++] = '\\';
              }
              wcRet[j++] = wc[i];
        }
      }//for
    }//else

    String regExp = new String(wcRet, 0, j);

    // For example, "*.txt" outside Windows becomes ".*\.txt". Because matches() needs the whole
    // name and matching ignores case, this accepts "Notes.TXT" but not "a.txt.bak".
    pattern = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
  }

  private boolean isMatch(String fileName) {
    return pattern.matcher(fileName).matches();
  }

  //--- implements FileFilter interface
  public boolean accept(File file)  {
    if(file == null) {
      return false;
    }
    if (true == toAlwaysAcceptDir && file.isDirectory()) {
      return true;
    }
    if (false == toCheckFullName) {
      return isMatch(file.getName());
    } else { //full path
      return isMatch(file.getPath());
    }
  }

  //--- implements FilenameFilter interface
  public boolean accept(File dir, String name) {
    // A File is built only when the directory check or the full path is needed. Otherwise the bare
    // name is matched without touching the file system.
    if (true == toAlwaysAcceptDir || true == toCheckFullName) {
      return accept(new File(dir, name));
    } else {
      return isMatch(name);
    }
  }
  public String getDescription() {
    return strPattern;
  }

  //--- If true, directories are always accepted
  public void setAcceptDir(boolean toAcceptAlways) {
    toAlwaysAcceptDir = toAcceptAlways;
  }
  //--- If true, full path name will be used for matching
  public void setCheckFullName(boolean toCheckFullName) {
    this.toCheckFullName = toCheckFullName;
  }
}//class
