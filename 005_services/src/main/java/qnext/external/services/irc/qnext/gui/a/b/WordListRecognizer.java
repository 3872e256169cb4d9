/*
 * Recognizes whole strings that are in a list of words, ignoring case. The list is stored in lower
 * case.
 */
package qnext.external.services.irc.qnext.gui.a.b;

import java.util.Locale;

public class WordListRecognizer implements Recognizer
{
    private String[] wordsList;
    
    public WordListRecognizer()
    {
        setList(new String[0]);
    }
    
    public void setList(String[] list)
    {
        // Copies into a new array, so later changes to the caller's array have no effect here. A
        // null element throws.
        wordsList = new String[list.length];
        
        for(int i=0;i < list.length;i++)
            wordsList[i] = list[i].toLowerCase(Locale.ENGLISH);
    }
    
    public String[] getList()
    {
        return wordsList;
    }
    
    public boolean recognize(String source)
    {
        // Both sides are lower-cased with Locale.ENGLISH, so "HELLO" matches a list entry "Hello".
        // A null source throws.
        source = source.toLowerCase(Locale.ENGLISH);
        
        for(int i=0;i < wordsList.length;i++)
            if(source.equals(wordsList[i]))
                return true;
                
        return false;
    }
    
    public String getType()
    {
        return "wordlist";
    }
}
