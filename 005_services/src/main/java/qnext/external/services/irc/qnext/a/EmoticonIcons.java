/*
 * Maps emoticon tags to their icons. The map is filled once from an EmoticonManager when the
 * object is built, and is read by tag through getIcon or handed out whole.
 */
package qnext.external.services.irc.qnext.a;

import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import qnext.client.menu.messaging.Emoticon;
import qnext.client.menu.messaging.EmoticonManager;
import qnext.external.services.irc.a.IconProvider;

public class EmoticonIcons
implements IconProvider
{
    private Hashtable table = new Hashtable();

    /*
     * Constructor that receives arguments to fill the hashtable
     */
    public EmoticonIcons( EmoticonManager em )
    {
        buildEmoticonsHashtable( em );
    }

    public Icon getIcon( String iconId )
    {
        return (ImageIcon)table.get( iconId );
    }

    private void buildEmoticonsHashtable( EmoticonManager em )
    {
        // A null manager leaves the table empty, so getIcon then returns null for every tag.
        if ( em == null )
        {
            return;
        }
        Emoticon emoticon;

        for ( int i = 0; i < em.size(); i++ )
        {
            emoticon = em.get( i );
            // A repeated tag overwrites the earlier icon, so the last emoticon with that tag wins.
            table.put( emoticon.getTag(), emoticon.getIcon() );
        }
    }

    public Hashtable getIconsTable()
    {
        return table;
    }
}
