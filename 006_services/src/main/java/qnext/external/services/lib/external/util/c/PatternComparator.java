package qnext.external.services.lib.external.util.c;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Comparator that returns 0 only when the first argument matches the second as a full regex; it
 * does not define an ordering.
 */
public class PatternComparator
implements Comparator {

    private Map patternCache = null;



    public PatternComparator(boolean doCache) {

        // Without the cache every compare recompiles the pattern; with it the map grows without
        // limit and is not synchronized.
        if (true == doCache) {

            patternCache = new HashMap();

        }

        return;

    }



    // Comparator



    /**
     * Compares pattern to data.
     * 
     * @param object1 Object that holds data.
     * @param object2 Object that holds regular expression.
     *
     * @see java.util.regex.Pattern For details of regular expression.
     *
     * @return 0 if pattern applies to data, -1 othervise.
     */

    public int compare(Object object1, Object object2) {

        // String.valueOf turns null into the text "null", so nulls are matched against that
        // string.
        String data = String.valueOf(object1);

        String pattern = String.valueOf(object2);

        Pattern p = getPattern(pattern);

        // matches() needs the whole data string to match, not just a part of it.
        int result = (true == p.matcher(data).matches()) ? 0 : -1;

        return result;

    }



    protected Pattern getPattern(String source) {

        Pattern result = null;

        if (null != patternCache) {

            result = (Pattern) patternCache.get(source);

        }

        if (null == result) {

            result = Pattern.compile(source);



            if (null != patternCache) {

                patternCache.put(source, result);

            }

        }

        return result;

    }



}
