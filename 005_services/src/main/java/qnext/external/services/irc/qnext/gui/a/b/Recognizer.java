/*
 * Tests whether a whole string belongs to a category and names that category.
 */
package qnext.external.services.irc.qnext.gui.a.b;

public interface Recognizer
{
    public boolean recognize(String source);
    
    public String getType();
}
