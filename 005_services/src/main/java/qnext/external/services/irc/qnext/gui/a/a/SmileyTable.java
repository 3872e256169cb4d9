/*
 * Maps smiley match strings to icons in a Hashtable and lists the stored match strings.
 */
package qnext.external.services.irc.qnext.gui.a.a;

import java.util.Hashtable;

import javax.swing.Icon;

public class SmileyTable
{
    private Hashtable table = new Hashtable();
    
    public void addSmiley(String match, Icon smiley)
    {
        // A null match or a null icon is ignored. Adding a match that already exists replaces its
        // icon.
        if(smiley != null &&  match != null)
            table.put(match, smiley);
    }
    
    public Icon getSmiley(String match)
    {
        if(match == null)
            return null;
        else return (Icon)table.get(match);
    }
    
    public int getSize()
    {
        return table.size();
    }
    
    public String[] getMatches()
    {
        if(getSize() == 0)
        {
            return new String[0];
        }
        else
        {
            // Keys come back in the Hashtable's own order, not in the order they were added.
            return (String[])table.keySet().toArray(new String[1]);
        }
    }
    
    public void setSmileyTable(Hashtable table)
    {
        // Keeps the caller's Hashtable itself rather than a copy, and skips the null checks that
        // addSmiley makes.
        this.table = table;
    }
}
