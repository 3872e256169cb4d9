/*
 * Completes nicks in a skinned text field: Tab calls complete() instead of moving focus, and
 * callers keep the nick set current through the add and remove methods. The set is sorted without
 * regard to case and is guarded by the field's own lock.
 */
package qnext.external.services.irc.qnext.gui.qnext.components;

import com.qnext.skin.InstanceTextField;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Command field of a channel that completes nicks: Tab replaces the word before the caret with the
 * first nick of the channel that starts with it.
 */
public class NickCompletionField extends InstanceTextField {

    /**
     * Because order ignores case, "Bob" and "bob" count as one entry, and the spelling added first
     * is kept.
     */
    private final TreeSet completeList = new TreeSet(String.CASE_INSENSITIVE_ORDER);

    public NickCompletionField() {
        // Without this, Tab would move the focus and never reach the key listener.
        setFocusTraversalKeysEnabled(false);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    complete();
                    e.consume();
                }
            }
        });
    }

    public synchronized void addToCompleteList(String nick) {
        completeList.add(nick);
    }

    public synchronized void removeFromCompleteList(String nick) {
        completeList.remove(nick);
    }

    private synchronized void complete() {
        String text = getText();
        int caret = getCaretPosition();
        // The word starts after the last space before the caret; at caret 0 the search begins at
        // -1, finds nothing, and start is 0.
        int start = text.lastIndexOf(' ', caret - 1) + 1;
        String begin = text.substring(start, caret);
        if (begin.length() == 0) {
            return;
        }
        // In sorted order, the first nick not below the prefix is the only possible match, so one
        // element is checked: with prefix "al" and nicks "Alex" and "bob", "Alex" is picked.
        for (Iterator it = completeList.tailSet(begin).iterator(); it.hasNext(); ) {
            String nick = (String) it.next();
            if (nick.regionMatches(true, 0, begin, 0, begin.length())) {
                setText(text.substring(0, start) + nick + text.substring(caret));
                setCaretPosition(start + nick.length());
            }
            return;
        }
    }
}
