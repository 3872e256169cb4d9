package qnext.external.services.chess.board;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses game text into move entries indexed by position in the list; each entry holds one move
 * number's white and black moves and the indices of the entries they branch from.
 */
public class PgnParser
{
	private List moves = new ArrayList(40); // move entries by index
	private StringBuffer moveText = new StringBuffer();
	private Map tags = new HashMap(); // map from tag name to value

/**
 * Reads the tags and moves of a game. Tags other than the player names and times
 * are also added to the <i>moveText</i> StringBuffer as "name: value" lines.
 *
 * @param reader the reader of the game text
 */

public PgnParser (Reader reader) throws Exception
{
	
	int prior = -1;
	// The tokenizer is set so brackets, parentheses, braces, '@', '/', '_', '!', '?' and '=' stay
	// inside words; '-' is made ordinary so it splits words and is returned as its own token.
	StreamTokenizer t = new StreamTokenizer (reader);
	t.ordinaryChar('-');
	t.wordChars('[',']');
	t.wordChars('(','-');
	t.wordChars('=','?');
	t.wordChars('@','@');
	t.wordChars('/','/');
	t.wordChars('_','_');
	t.wordChars('?','?');
	t.wordChars('!','!');
	t.wordChars('=','=');
	// Line ends count as whitespace, so a tag or move may not rely on a line break to end it.
	t.whitespaceChars('\n','\r');
	
	boolean inTags = false; // inside the [] sequence for head tags
	String lastTag = "?";
	int depth = 0; // start top level of variations 
	int pendingParent = -1;
	int nextMoveNumber = 0;
	
	try { 
	readLoop:
	while (true)
	{
		int code = t.nextToken ();
		moveBlock:
		{
		switch (code)
			{
			case StreamTokenizer.TT_WORD:
				{
				String val = t.sval;
				// Reset for each word, so only a brace or parenthesis token that carries a number
				// right after it can start a move entry.
				nextMoveNumber = 0; // no move number is known for this word yet
				if (val.charAt(0) == ']')
				{
					inTags = false;
					
					if (val.length() == 1)
						continue;
					val = val.substring(1);
				}
				
				// Any word read after the first entry, tag words included, is also appended to the
				// last entry's comment.
				if (prior != -1) // text after a move is added to that move's comment
				getEntry(prior).comment = getEntry(prior).comment + " " + val;
				
				if (val.charAt(0) == '{' || val.charAt(0) == '(')
				{
					depth ++;
					try {
						// For a token like "(12." the number after the opening sign becomes the
						// move number; on a parse failure it stays 0 and no entry starts.
						nextMoveNumber = (int)Double.parseDouble(t.sval.substring(1));
					} catch (Exception e) {} // NumberFormat error is ok here
				}
				else if (val.charAt(0) == ')' || val.charAt(0) == '}')
				{
					depth --;
					try {
						nextMoveNumber = Integer.parseInt(t.sval.substring(1));
					} catch (Exception e) {} // NumberFormat error is ok here
				}
				else if (val.charAt(0) == '[')
				{
					if (val.equals("[Black"))
					{
						// The value of a player tag is the next token, so it must be quoted or a
						// single word; a number here leaves the value null.
						t.nextToken();
						tags.put(val.substring(1),t.sval);
						inTags = false;
					} else if (val.equals("[White"))
					{
						t.nextToken();
						tags.put(val.substring(1),t.sval);	
						inTags = false;
					} else if (val.equals("[Whitetime"))
					{
					  // Time tags are stored as Long only when a number follows; otherwise the tag
					  // is not stored at all.
					  if (t.nextToken() == StreamTokenizer.TT_NUMBER) 
					    tags.put(val.substring(1), new Long((long)t.nval));
					} else if (val.equals("[Blacktime"))
					{
					  if (t.nextToken() == StreamTokenizer.TT_NUMBER) 
					    tags.put(val.substring(1), new Long((long)t.nval));
					} else if (val.equals("[Movetime"))
					{
					  if (t.nextToken() == StreamTokenizer.TT_NUMBER) 
					    tags.put(val.substring(1), new Long((long)t.nval));
						
					} else
					{
						// for the other tags
						if (val.length()!=1)
							moveText.append(val.substring(1)).append(": ");
						// Other tags also go into moveText as "name: value" lines ending in CR LF.
						t.nextToken();
						tags.put (val.substring(1),t.sval);
						inTags = false;
						moveText.append(t.sval).append("\r\n");
					}
					
					continue;	
				}
				if (val.endsWith("]"))
				{
					inTags = false;
					continue;
				}
				// a brace that carries a move number starts a move entry
				if (inTags || nextMoveNumber == 0) continue;
				
				break; }
			case StreamTokenizer.TT_NUMBER:
				// A bare number token falls through and is used as the move number below.
				break;
			case StreamTokenizer.TT_EOF:
				// An entry left with both moves as "..." is dropped from the count at the end of
				// input.
				if (prior > -1 && getEntry(prior).moveSans[0].equals("...") && getEntry(prior).moveSans[1].equals("..."))
					prior --; // strip the nonmove from the end of the string
				
				reader.close();
				break readLoop;
			default:
				break moveBlock;
			}
			
			// When no move number came from a brace, the number token's value is used, e.g. "12."
			// gives 12.
			int num = nextMoveNumber;
			if (num == 0) 
			{
				if (inTags)
					continue;
				num = (int)t.nval;
			}
			MoveEntry e = addEntry();
			// prior always refers to the newest entry after this line.
			prior = moves.size()-1;
			
			// An entry whose number exceeds its list position plus one gets no moves, numbers,
			// parents or depth.
			if (prior >= num-1 && num > 0)
			{
				if (pendingParent > 0) 
				{ // set the parent to a specific node indicated in "@" syntax
					e.parentIndices[0] = pendingParent;
					e.parentIndices[1] = pendingParent;
					pendingParent = -1;
				}
				else
				{
					// Move 1 has no parent; later moves look back for the nearest earlier entry
					// with the previous move number, which throws if none is found.
					e.parentIndices[0] = (num == 1)? -1 : (indexOfMove(num-1, prior-1));
					e.parentIndices[1] = prior; // next move branches off
				}
				
				
				e.moveSans[0] = "...";
				e.moveSans[1] = "...";
				e.comment = "";
				e.depth = depth;
				int moveIndex = 0; // which color is this
				e.moveNumber = num;
				
				while (true)
				{
					t.nextToken();
					if (t.ttype == StreamTokenizer.TT_WORD)
					{
					  	if (t.sval.charAt(0) == '{' || t.sval.charAt(0) == '(' ||
							t.sval.charAt(0) == '[' || t.sval.charAt(0) == ')' ||
							t.sval.charAt(0) == '}') 
							{
								t.pushBack();
								break;
							}
						if (moveIndex == 1 && t.sval.equals("_")) // _ is the placeholder for a missing white move
						{
							// The black move then branches from an earlier entry with the same
							// move number.
							e.parentIndices[1] = indexOfMove(e.moveNumber,e.parentIndices[1]-1);
							
						}
							
						if (moveIndex < 2)
						{
							e.moveSans[moveIndex] = t.sval;
							moveIndex++;
						} else
						{
							e.comment = e.comment + " " + t.sval;
						}
						// "@n" names the entry index the next variation hangs from; an index of 0
						// is never applied, since only values above 0 are used.
						if (t.sval.startsWith("@") && t.sval.length()>1) // indicates that the variation belongs to a sibling thread of the current one at this ply
						{
							pendingParent = Integer.parseInt(t.sval.substring(1));
							
							System.out.println ("variation is a continuation of subscript "+pendingParent);

							
						}
					} else if (t.ttype == StreamTokenizer.TT_NUMBER && t.nval == 0.0) // castling written with zeros, as in 0-0
					{
						// Castling written with zeros is read as number and '-' tokens; "0-0" and
						// "0-0-0" are turned into "O-O" and "O-O-O".
						t.nextToken();
						if (t.ttype == StreamTokenizer.TT_NUMBER && t.nval == 0.0)
							t.nextToken();
						if (t.ttype == StreamTokenizer.TT_NUMBER && t.nval == 0.0)
						{
							// Several zero tokens in a row only move to the next side without
							// storing a move.
							moveIndex ++;
							if (moveIndex == 1)
								e.parentIndices[1] = indexOfMove(e.moveNumber,e.parentIndices[1]-1);
						} else if (t.ttype == StreamTokenizer.TT_WORD)
						{
							String item = t.sval;
							if (item.startsWith("-0"))
							{
								item = ("O"+t.sval).replace('0','O');
								e.moveSans[moveIndex]=item;
								moveIndex ++;
							} else
								e.comment = e.comment + " 0" + item; // a result such as 0-1 is not a move
						} else
						{
							t.pushBack();
						}
					} else
					{
						// Any other token ends this entry and is read again by the main loop.
						nextMoveNumber = 0;
						t.pushBack();
						break;
					}
				}
			}
		}
		new StringBuffer().append(" ").append(t.ttype).toString();
	}
	} catch (Exception e) {
		// Parse errors are printed and swallowed, so a constructor that returns may still hold a
		// partial game.
		e.printStackTrace();
	}
		System.out.println ("Tag count="+tags.size());
}
/**
 * note that the move numbers start at 1 but prior is meant to be a subscript
 */
private int indexOfMove(int moveNumber, int prior)
{
	// Searches backwards from the given index, so the nearest earlier entry with that move number
	// wins.
	for (int i=prior; i>-1; i--)
		if (getEntry(i).getMoveNumber() == moveNumber)
			return i;
	throw new IllegalStateException ("move "+moveNumber+" not found in first "+prior+" moves");
}
public String getTag (String name)
{
	return (String)tags.get(name);
}
public String getMoveText()
{
			return moveText.toString();
}
public Map getTags()
{
	return Collections.unmodifiableMap (tags);
}
public MoveEntry getEntry (int index)
{
  // Asking past the end grows the list with blank entries instead of failing.
  if (moves.size() <= index)
  {
    for (int i=moves.size(); i<index+1; i++)
      moves.add(new MoveEntry());
  }
  return (MoveEntry)moves.get(index);
}
public MoveEntry addEntry ()
{
	MoveEntry entry = new MoveEntry();
	new WeakReference(entry);
	moves.add(entry);

	return entry;
}
public int getEntryCount()
{
	return moves.size();
}
static class MoveEntry
{
	public String getMoveSan(int side)
	{
		return moveSans[side];
	}
	public int getParentIndex(int side)
	{
		return parentIndices[side];
	}
	public int getMoveNumber()
	{
		return moveNumber;
	}
	public String getComment()
	{
		return comment;
	}
	public int getDepth()
	{
		return depth;
	}

	private MoveEntry()
	{
	}

	// move text; index [0] = white, [1] = black
	private String[] moveSans = {"",""};
	private int[] parentIndices = {-1,-1}; // 0 is parent for white, 1 is parent for black
	private int moveNumber; // move number
	private String comment; // text that follows the move
	private int depth; // nesting depth of variations
}
}
