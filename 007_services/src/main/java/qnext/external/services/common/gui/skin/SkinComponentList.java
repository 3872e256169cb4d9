package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinFrame;

import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import qnext.services.api.SkinAPI;

/**
 * Utility that support a List Id and map to GUI Skinned Components. It support
 * 32 components that can be enable/disable using a bit mask to provide
 * enable/disable states. The enable/disable follows the order of the list
 * being added through the method addComponent.
 * 
 */
public abstract class SkinComponentList
{
	protected SkinLayout skinLayout;
	protected SkinAPI skinAPI;
	protected Vector listComponent = new Vector();
	protected String[] listComponentId;
	private static final boolean toTRACE_CREATE = false;
	boolean useSkinIDTag;
	private SkinFrame skinFrame;

	protected SkinComponentList()
	{
		// Utility
	}

	protected SkinComponentList(SkinLayout skinLayout, String[] listComponentId, boolean useSkinIDTag)
	{
		this.skinLayout = skinLayout;
		this.skinAPI = skinLayout.getSkinApi();
		this.useSkinIDTag = useSkinIDTag;
		this.listComponentId = listComponentId;
		skinFrame = skinLayout.getSkinFrame();
	}
	protected SkinComponentList(SkinLayout skinLayout, String[] listComponentId, boolean useSkinIDTag, boolean useImage)
	{
		this(skinLayout, listComponentId, useSkinIDTag);
	}
	protected int getCount()
	{
		return listComponentId.length;
	}
	protected String getIdAt(int index)
	{
		return listComponentId[index];
	}
	protected ActionListener getListenerAt(int index)
	{
		// Default Implementation no listener available
		return null;
	}
	protected void addListComponent(int position, Vector listComponentId, Vector listListener)
	{
		loadListComponent(position, listComponentId, listListener);
	}
	protected final void addComponent(int position, String componentId, ActionListener listener)
	{
		int currentSize = listComponent.size();
		// Position must be from 0 to the current size, and position plus size must stay below 32
		// so every component keeps a bit in the enable mask.
		if(0 <= position && position <= currentSize && position + currentSize < 32)
		{
			loadComponent(position, componentId, listener);
			insertId(position, componentId);
		}
		else
		{
			throw new IllegalArgumentException("Invalid position: " + position);
		}
	}
	private void insertId(int position, String componentId)
	{
		// In skin id mode updateEnable takes the id at each component's index, so the ids move
		// along with the components.
		if(!useSkinIDTag)
		{
			return;
		}
		Vector ids = new Vector(Arrays.asList(listComponentId));
		ids.add(position, componentId);
		listComponentId = (String[]) ids.toArray(new String[ids.size()]);
	}
	private final void checkValid(int position, int sizeIdList, int sizeListener)
	{
		// Validation
		if(position + sizeIdList + listComponent.size() >= 32)
		{
			throw new IllegalArgumentException("Support max 32 components");
		}
		if(sizeIdList <= 0)
		{
			throw new IllegalStateException("Empty list with ID's");
		}
		if(position < 0)
		{
			throw new IllegalArgumentException("Invalid position: " + position);
		}
		// A listener list may be absent or empty; when given it must pair one listener with each
		// id.
		if(0 < sizeListener && sizeIdList != sizeListener)
		{
			throw new IllegalArgumentException("Size of Lists ID's and action listeners should be the same");
		}
	}
	protected final void loadListComponent()
	{
		for(int i = 0; i < getCount(); i++)
		{
			loadComponent(i, getIdAt(i), getListenerAt(i));
		}
	}
	private final void loadComponent(int position, String componentId, ActionListener listener)
	{
		// load component
		AbstractButton comp = loadComponent(componentId);
		if(null == comp)
		{
			throw new IllegalStateException("Cannot find component: " + componentId);
		}
		// Inserting at position shifts later components up, which also shifts their bit in the
		// enable mask.
		listComponent.add(position, comp);
		if(null != listener)
		{
			comp.addActionListener(listener);
		}
	}
	private final void loadListComponent(int position, Vector listComponentId, Vector listListener)
	{
		checkValid(position, listComponentId.size(), null == listListener ? 0 : listListener.size());
		for(int i = 0; i < listComponentId.size(); i++)
		{
			loadComponent(position + i, (String) listComponentId.get(i), null == listListener || 0 == listListener.size() ? null : (ActionListener) listListener.get(i));
			insertId(position + i, (String) listComponentId.get(i));
		}
	}
	protected AbstractButton loadComponent(String componentId)
	{
		AbstractButton comp = null;
		comp = (AbstractButton) skinLayout.findComponent(componentId);
		return comp;
	}
	/**
	 * enable/disable each Panel component using a mask (bit mask) that follows
	 * the same order as described in addComponent
	 * 
	 * @param maskEnable
	 *            bit mask (1: enable, 0 disable) (list.get(0) <=> bit 0, list.get(1) <=> bit 1)
	 * @see #addComponent(int, String, ActionListener)
	 */
	public void updateEnable(int maskEnable)
	{
		int bit = 1;
		for(int i = 0; i < listComponent.size(); i++)
		{
			// Bit i of the mask maps to the component at index i; e.g. mask 5 enables indexes 0
			// and 2 and disables 1.
			boolean enable = 0 != (bit & maskEnable);
			// Check to set the state component based on State Action Handler
			if(useSkinIDTag)
			{
				// In skin id mode the state goes through the skin's state action as "id=true" or
				// "id=false" rather than setEnabled, indexed by the id array rather than the
				// component list.
				String componentId = listComponentId[i];
				skinAPI.getSkin().performStateAction(skinFrame, componentId + "=" + enable);
			}
			// Set/Assign the component state
			else
			{
				JComponent comp = (JComponent) listComponent.get(i);
				comp.setEnabled(enable);
			}
			// Try next bit
			bit <<= 1;
		}
	}
}
