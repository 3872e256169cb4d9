/*
 * Wraps an ordered list of string parts between BEGIN and END markers. Index access, the part
 * count, comparison and the text view all skip those markers.
 */
package qnext.external.services.games.go.common.data;

import java.io.Serializable;
import java.util.LinkedList;

/*
*	Message packs a list of string parts.
*	The message container looks like:
*	BEGIN
*	0..N message parts
*	END
*/

public class Message implements Serializable {
        
	/**
	 * The first entry is "BEGIN" and the last is "END", so part i sits at index i + 1 and the
	 * count is size minus 2.
	 */
	private LinkedList container;

	public Message(String singleMessage) {
		container = new LinkedList();
		container.add("BEGIN");
		container.add(singleMessage);
		container.add("END");
	}

	/**
	 * Parts are copied one by one, so later changes to nMessages do not reach this message.
	 */
	public Message(LinkedList nMessages) {
		container = new LinkedList();
		container.add("BEGIN");
		for(int i = 0; i < nMessages.size(); i++) {
			container.add(nMessages.get(i));
		}
		container.add("END");
	}
        
	public String getContentAt(int index) {
    	return (String) container.get(index + 1);
	}

	public int getMessagesNumber() {
        return container.size() - 2;
	}

	public boolean equals(Message otherMessage) {
    	if (getMessagesNumber() != otherMessage.getMessagesNumber())
			return false;
		for (int i = 0; i < getMessagesNumber(); i++) {
			if (!getContentAt(i).equals(otherMessage.getContentAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Parts A and B give "A\nB\n"; a message with no parts gives "".
	 */
	public String toString() {
    	String str = "";
    	for (int i = 0; i < getMessagesNumber(); i++) {
        	str = str.concat(getContentAt(i) + "\n");
		}
	return str;
    }
}
