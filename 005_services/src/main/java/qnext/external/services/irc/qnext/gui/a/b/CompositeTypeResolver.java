/*
 * Resolves a string to a type name by asking an ordered list of recognizers. The first recognizer
 * that accepts the string decides the result, so the order in which recognizers are added sets
 * priority.
 */
package qnext.external.services.irc.qnext.gui.a.b;

import java.util.Enumeration;
import java.util.Vector;

public class CompositeTypeResolver implements TypeResolver
{
    private Vector recognizers;
    
    public CompositeTypeResolver()
    {
        recognizers = new Vector();
    }
    
    public void addRecognizer(Recognizer recognizer)
    {
        // Appends at the end, giving the new recognizer the lowest priority.
        recognizers.insertElementAt(recognizer,recognizers.size());
    }
    
    public void removeRecognizer(Recognizer recognizer)
    {   
        for(int i=0;i < recognizers.size();i++)
        {
            // Compares by reference and removes only the first occurrence, so a recognizer added
            // twice keeps one entry.
            if(recognizers.elementAt(i) == recognizer)
            {
                recognizers.removeElementAt(i);
                return;
            }
        }
    }

    public String getType(String match)
    {
        // Null or empty input returns null without asking any recognizer.
        if(match == null || match.length() == 0)
            return null;
        
        Recognizer recognizer;
        
        for(Enumeration e = recognizers.elements(); e.hasMoreElements();)
        {
            recognizer = (Recognizer)e.nextElement();
            
            // For example, if a smiley recognizer and then a word-list recognizer both accept
            // ":)", the result is "smiley".
            if(recognizer.recognize(match))
                return recognizer.getType();
        }
        
        return null;
    }
}
