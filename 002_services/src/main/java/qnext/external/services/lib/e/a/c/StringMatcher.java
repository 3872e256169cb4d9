/*
 * Keeps an ordered list of string patterns, each paired with a handler object, and returns the
 * handler of the first pattern found in a query. add appends to two parallel lists. find walks
 * both lists with iterators that advance in step, lowercasing and reversing query and pattern
 * alike when asked, then searches from pos.
 */
package qnext.external.services.lib.e.a.c;

import java.util.Iterator;
import java.util.LinkedList;

public class StringMatcher
{
	/**
	 * Each condition is always true, so UNDEFINED is -1, EXACT 0, EXACT_PLACE 1 and WHITOUT_CASE
	 * 2; the last two are bits tested in find's flags.
	 */
	public final static int UNDEFINED     = (0 == 0) ? -1 : 0;
	public final static int EXACT         = (0 == 0) ? 0 : -1;
	public final static int EXACT_PLACE   = (0 == 0) ? 1 << 0 : 1 << 1;
	public final static int WHITOUT_CASE  = (0 == 0) ? 1 << 1 : 1 << 2;
	
	private LinkedList keys =   new LinkedList();
	private LinkedList values = new LinkedList();
	
	private static void reverse    ( char chars[] )
	{
		int len = chars.length;
		int n = chars.length / 2;
		for ( int i = 0, j = len - 1; i < n; ++i, --j )
		{
			char c = chars[ i ];
			chars[ i ] = chars[ j ];
			chars[ j ] = c;
		}
	}
	
	private static String reverse ( String s )
	{
		char chars[] = s.toCharArray ();
		reverse ( chars );
		return new String ( chars );
	}
	
	public void add ( String pattern, Object handler )
	{
		synchronized ( keys ) 
		{
			keys.add ( pattern );
			values.add ( handler );
		}
	}
	
	/**
	 * With direct false both strings are reversed, so EXACT_PLACE then matches only at the end:
	 * "notes.txt" reversed is "txt.seton", which holds ".txt" reversed at index 0. pos then counts
	 * from the start of the reversed query.
	 */
	public Object find ( String qa, int flags, int pos, boolean direct )
	{
		boolean ignoreCase = ( EXACT != ( flags & StringMatcher.WHITOUT_CASE ) );
		if ( true == ignoreCase )
			qa = qa.toLowerCase();

		if ( false == direct )
			qa = reverse ( qa );

		boolean exactPlace = ( EXACT != ( flags & EXACT_PLACE ) );
		Iterator keyIterator = keys.iterator ();
		Iterator valueIterator = values.iterator ();
		
		while ( true == keyIterator.hasNext () )
		{
			Object value = valueIterator.next ();
			String key = ( String ) keyIterator.next ();
			if ( true == ignoreCase )
				key = key.toLowerCase();

			if ( false == direct )
				key = reverse ( key );
		
			int indexOf = qa.indexOf ( key, pos );
			boolean found = 0 <= indexOf;
			// with EXACT_PLACE the key has to start at the very beginning
			if ( true == found &&
				 true == exactPlace &&
				 false == ( 0 == indexOf ) )
				found = false;

			if ( true == found )
				return value;
		}
		return null;
	}
}
