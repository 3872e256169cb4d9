/*
 * Keeps an ordered list of buttons looked up by skin ID through a SkinLayoutBase, optionally with
 * action listeners attached, and sets their enabled state from an int bit mask. Subclasses supply
 * IDs and listeners through getCount, getIdAt and getListenerAt and call loadListComponent, or
 * insert more later with addComponent or addListComponent. Those insert methods check the position
 * and, when useSkinIDTag is set, keep listComponentId aligned with listComponent. updateEnable
 * maps bit i of the mask to the i-th loaded button.
 */
package qnext.external.services.frame;

import com.qnext.skin.SkinFrame;

import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import qnext.services.api.SkinAPI;

/** Utility class to help with managing component enable states.
  * Components are specified by ID (Skin template) and loaded from
  * the skin layout, optionally with action listeners.
  */
public abstract class ComponentList
{
    protected SkinLayoutBase skinLayout;
    protected SkinAPI skinAPI;
    private SkinFrame skinFrame;
    /**
     * Position i here matches bit i of the updateEnable mask and, with useSkinIDTag,
     * listComponentId[i].
     */
    protected Vector listComponent = new Vector ();  // loaded buttons
    protected String[] listComponentId;
    /**
     * When true, enable state is sent to the skin as a state action named by the component ID
     * instead of calling setEnabled.
     */
    boolean useSkinIDTag;
    
    private static final boolean toTRACE_CREATE = false;

    protected ComponentList ()
    {
    }

    /**
     * Instruct to load our component from Skin via ID specified. 
     *
     * @param skinLayout the skin layout holding components
     * @param listComponentId list of component IDs
     * @param useSkinIDTag flag indicating the use of component tags
     */
    protected ComponentList (SkinLayoutBase skinLayout, String[] listComponentId,
                             boolean useSkinIDTag)
    {
        this.skinLayout = skinLayout;
        this.skinAPI = skinLayout.getSkinApi ();
        this.useSkinIDTag = useSkinIDTag;
        this.listComponentId = listComponentId;
        // The frame is read once here, so the layout's skin frame should already be set;
        // updateEnable uses this cached value.
        this.skinFrame = skinLayout.getSkinFrame ();
    }

    protected ComponentList (SkinLayoutBase skinLayout, String[] listComponentId,
                             boolean useSkinIDTag, boolean dummy)
    {
        this(skinLayout, listComponentId, useSkinIDTag);
    }


    //------------------------
    // METHODs for SUBCLASSES
    //------------------------
    protected int getCount () { return listComponentId.length ; }
    protected String getIdAt (int pos) { return listComponentId[pos]; }
    /**
     * Returning null means no listeners are attached unless a subclass overrides this.
     */
    protected ActionListener getListenerAt (int pos) { return null; }

    protected void addListComponent (int pos, Vector listId, Vector listActL)
    {
        loadListComponent (pos, listId, listActL);
    }

    protected final void addComponent (int pos, String id, ActionListener actL)
    {
        int s = listComponent.size ();
        // Position must be between 1 and the current size, so nothing is inserted at the front.
        // The sum must stay under 32: with 20 buttons loaded, only positions 1 to 11 pass.
        if (pos > 0 && pos <= s && pos + s < 32)
        {
            // The button is loaded before its ID is recorded, so a missing component throws before
            // the ID array changes.
            loadComponent (pos, id, actL);
            insertId (pos, id);
        }
        else
            throw new IllegalArgumentException ("Invalid position: " + pos);
    }

    //---------
    // HELPERS
    private void insertId (int pos, String id)
    {
        if (!useSkinIDTag)
            return;
        // Rebuilds the array with the new ID at pos. The IDs are only read by updateEnable's
        // skin-action branch, so this step is skipped without the tag flag.
        Vector ids = new Vector (Arrays.asList (listComponentId));
        ids.add (pos, id);
        listComponentId = (String[])ids.toArray (new String[ids.size ()]);
    }

    private void checkValid (int pos, int newS, int actL)
    {
        // Keeps every button within the 32 bits of the int mask. For example, pos 5 with 10 new
        // IDs and 16 loaded gives 31 and passes.
        if (newS + pos + listComponent.size () >= 32)
        {
            throw new IllegalArgumentException ("Support max 32 components");
        }
        if (newS <= 0)
            throw new IllegalStateException ("Empty list with ID's");
        if (pos < 0)
            throw new IllegalArgumentException ("Invalid position: " + pos);
        // A non-empty listener list must match the IDs one to one.
        if (0 < actL && newS != actL)
            throw new IllegalArgumentException ("Size of Lists ID's and action listeners should be the same");
    }

    protected final void loadListComponent ()
    {
        for (int i = 0; i < getCount (); i++)
            loadComponent (i, getIdAt (i), getListenerAt (i));
    }

    private final void loadComponent (int pos, String id, ActionListener actL)
    {
        AbstractButton button = loadComponent (id);
        if (null == button)
            throw new IllegalStateException ("Cannot find component: " + id);
        // Inserting shifts later buttons up one place, so each of them moves to the next higher
        // mask bit.
        listComponent.add (pos, button);
        if (null != actL)
            ((AbstractButton)button).addActionListener (actL);
    }

    private final void loadListComponent (int pos, Vector listId, Vector listActL)
    {
        checkValid (pos, listId.size (), null == listActL ? 0 : listActL.size ());

        for (int i=0; i < listId.size (); i++)
        {
            loadComponent (pos + i, (String)listId.get (i),
                           null == listActL ? null : (ActionListener)listActL.get (i));
            insertId (pos + i, (String)listId.get (i));
        }
    }

    protected AbstractButton loadComponent (String id)
    {
        return (AbstractButton)skinLayout.findComponent (id);
    }

    //---------
    // API
    //--------------------
    // Control the state associated with this component
    //--------------------
    /**
     * Control the state associated with this component
     * Update the enable state of the list
     *
     * @param listEnable bit mask indicating enable state of components
     */
    public void updateEnable (int listEnable)
    {
        // state is a single moving bit starting at bit 0. For example, listEnable 5 (binary 101)
        // enables buttons 0 and 2 and disables button 1.
        int state = 1;
        for (int i = 0; i < listComponent.size (); i++)
        {
            boolean isEnabled = 0 != (state & listEnable);
            if (useSkinIDTag)
            {
                String compRLink = listComponentId[i];
                // Forms an action such as "id=true" or "id=false" for the skin's
                // performStateAction.
                String action = compRLink + "=" + isEnabled;
                skinAPI.getSkin ().performStateAction (skinFrame, action);
            }
            else
                (( JComponent)listComponent.get (i)).setEnabled (isEnabled);

            state <<= 1;
        }
    }
}
