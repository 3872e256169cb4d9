/*
 * Recognizes smiley text by keeping the inherited word list equal to the keys of a SmileyTable.
 * Every change to the table is followed by setList, so recognize always matches the current
 * smileys.
 */
package qnext.external.services.irc.qnext.gui.a.a;

import javax.swing.Icon;

import qnext.external.services.irc.qnext.gui.a.b.WordListRecognizer;

public class SmileyRecognizer extends WordListRecognizer
{
    private SmileyTable smileyTable;
    
    public SmileyRecognizer()
    {
        // The superclass constructor has already set an empty list, which matches this empty
        // table.
        smileyTable = new SmileyTable();
    }
    
    public SmileyRecognizer(SmileyTable smileyTable)
    {
        this.smileyTable = smileyTable;
        setList(smileyTable.getMatches());
    }
    
    public void setSmileyTable(SmileyTable table)
    {
        this.smileyTable = table;
        setList(table.getMatches());
    }
    
    public void addSmileyMatch(String match, Icon smiley)
    {
        smileyTable.addSmiley(match, smiley);
        setList(smileyTable.getMatches());
    }
    
    public Icon getSmileyMatch(String match)
    {
        // The lookup uses the string exactly as given, while recognize compares in lower case.
        return smileyTable.getSmiley(match);
    }
    
    public String getType()
    {
        return "smiley";
    }
}
