/*
 * Draws one decoded chat line into the text pane. When wrapping, each word is drawn separately;
 * otherwise the whole decoded line is inserted as plain text.
 */
package qnext.external.services.irc.qnext.gui.a;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextPane;

public class WordTextPane extends StyledDocumentDrawer
{
    public WordTextPane(JTextPane textPane)
    {
        super(textPane);
    }
    
    public WordTextPane(JTextPane textPane,Color[] colors)
    {
        super(textPane, colors);
    }
    
    public WordTextPane(JTextPane textPane,Color[] colors,Font font)
    {
        super(textPane,colors,font);
    }

    protected void addWordRecognizers()
    {
    }
    
    protected boolean drawLineAt(DecodedLine line,int position,boolean wrapLines)
    {
        // The position returned by each drawWord call becomes the start of the next word, so the
        // words land one after another.
        int currentPosition = position;
        
        if(wrapLines)
        {
            StyledWord[] words = line.getWords();
            
            for(int i=0;i < words.length;i++)
                currentPosition = drawWord(words[i],currentPosition);
        }
        else
        {
            // A null style inserts the text without styling.
            insertStyledText(currentPosition,line.getDecoded(),null);
        }
        
        // The inherited flag is read and then cleared, so the next line starts from false.
        boolean result = isSmileyDrawnInThisLine;
        isSmileyDrawnInThisLine = false;
        
        return result;
    }
}
