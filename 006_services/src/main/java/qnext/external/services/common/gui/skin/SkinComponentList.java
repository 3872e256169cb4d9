/*
 * Keeps an ordered Vector of skin buttons that are looked up by ID through
 * SkinLayout.findComponent, with an optional ActionListener added to each. Subclasses supply IDs
 * through listComponentId or getIdAt, and listeners through getListenerAt. loadListComponent()
 * loads them in order, while addListComponent and addComponent insert more at a given position.
 * updateEnable treats each list position as a bit index into an int, so the load order decides
 * which bit controls which button.
 */
package qnext.external.services.common.gui.skin;

import com.qnext.skin.SkinFrame;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import qnext.services.api.SkinAPI;

/**
 * List of {@link javax.swing.AbstractButton} components with correlated ordinal IDs.
 */
public abstract class SkinComponentList
{
  protected SkinLayout skinLayout;
  protected SkinAPI skinAPI;
  /**
   * Position i here must match listComponentId[i] whenever useSkinIDTag is set, because
   * updateEnable reads both lists by the same index.
   */
  protected Vector listComponent = new Vector();
  protected String[] listComponentId;
  private static final boolean toTRACE_CREATE = false;
  boolean useSkinIDTag;
  private SkinFrame skinFrame;

  protected SkinComponentList()
  {
  }

  /**
   * The layout's SkinAPI and frame are captured once here, so later changes to the layout's frame
   * are not seen by this list.
   */
  protected SkinComponentList(SkinLayout skinLayout, String[] listComponentId, boolean useSkinIDTag)
  {
    this.skinLayout = skinLayout;
    this.skinAPI = skinLayout.getSkinApi();
    this.useSkinIDTag = useSkinIDTag;
    this.listComponentId = listComponentId;
    this.skinFrame = skinLayout.getSkinFrame();
  }

  /**
   * Calls the three-argument constructor and never reads the extra flag.
   */
  protected SkinComponentList(SkinLayout skinLayout, String[] listComponentId, boolean useSkinIDTag,
      boolean dummy)
  {
    this(skinLayout, listComponentId, useSkinIDTag);
  }

  protected int getCount()
  {
    return listComponentId.length;
  }

  protected String getIdAt(int i)
  {
    return listComponentId[i];
  }

  protected ActionListener getListenerAt(int i)
  {
    return null;
  }

  /**
   * Note: IDs and action listeners should be correlated; the action listener list may be null.
   */
  protected void addListComponent(int dstPosition, Vector ids, Vector actionListeners)
  {
    loadListComponent(dstPosition, ids, actionListeners);
  }

  /**
   * Rejects position 0 and any position past the end, and the sum of position and current size
   * must stay under 32. Example: with 5 buttons, position 3 passes (8 < 32), but position 6 fails.
   */
  protected final void addComponent(int dstPosition, String id, ActionListener al)
  {
    int currentSize = listComponent.size();
    if ((dstPosition <= 0) || (dstPosition > currentSize) || ((dstPosition + currentSize) >= 32))
      throw new IllegalArgumentException("Invalid position: " + dstPosition);
    loadComponent(dstPosition, id, al);
  }

  private final void checkValid(int dstPosition, int size, int actionListenerSize)
  {
    // Example: position 2 plus 3 IDs plus 10 loaded buttons gives 15, which passes, while any
    // total of 32 or more is rejected.
    if (dstPosition + size + listComponent.size() >= 32)
      throw new IllegalArgumentException("Support max 32 components");
    if (size <= 0)
      throw new IllegalStateException("Empty list with ID's");
    if (dstPosition < 0)
      throw new IllegalArgumentException("Invalid position: " + dstPosition);
    // A listener count of 0 means no listeners at all; any other count must match the number of
    // IDs.
    if ((0 < actionListenerSize) && (size != actionListenerSize))
      throw new IllegalArgumentException("Size of Lists ID's and action listeners should be the same");
  }

  protected final void loadListComponent()
  {
    // Uses Vector.add(i, ...), so starting from an empty list this appends in order. The 32-button
    // limit is not checked on this path.
    for (int i = 0; i < getCount(); i++)
      loadComponent(i, getIdAt(i), getListenerAt(i));
  }

  private final void loadComponent(int dstPosition, String id, ActionListener listener)
  {
    AbstractButton button = loadComponent(id);
    // A missing component stops loading with IllegalStateException instead of storing a null
    // entry.
    if (null == button)
      throw new IllegalStateException("Cannot find component: " + id);
    listComponent.add(dstPosition, button);
    if (null != listener)
      button.addActionListener(listener);
  }

  private final void loadListComponent(int dstPosition, Vector ids, Vector actionListeners)
  {
    int actionListenerSize = (null == actionListeners) ? 0 : actionListeners.size();
    checkValid(dstPosition, ids.size(), actionListenerSize);
    for (int i = 0; i < ids.size(); i++)
    {
      // Listeners are only read when some were supplied; otherwise every button is loaded with
      // none.
      loadComponent(dstPosition + i, (String) ids.get(i), (0 == actionListenerSize) ? null : (ActionListener) actionListeners.get(i));
    }
  }

  protected AbstractButton loadComponent(String id)
  {
    // The cast throws ClassCastException if the component found is not an AbstractButton.
    return (AbstractButton) skinLayout.findComponent(id);
  }

  // used <vectorValue> to enable/disable the components
  // bit0 vectorValue : value 0 : component 1 disable
  // bit1 vectorValue : value 0 : component 2 disable
  public void updateEnable(int vectorValue)
  {
    int mask = 1;
    for (int i = 0; i < listComponent.size(); i++)
    {
      // Bit i of vectorValue controls button i. Example: 5 (binary 101) enables buttons 0 and 2
      // and disables button 1 and every later button.
      boolean enableValue = (0 != (mask & vectorValue));
      if (useSkinIDTag)
      {
        String skinID = listComponentId[i];
        // Sends the skin a state string such as "id=true" instead of touching the Swing component
        // directly.
        skinAPI.getSkin().performStateAction(skinFrame, skinID + "=" + enableValue);
      }
      else
      {
        JComponent component = (JComponent) listComponent.get(i);
        component.setEnabled(enableValue);
      }
      // Shifting moves to the next bit; an int gives 32 of them.
      mask <<= 1;
    }
  }
}
