/*
 * Switches a photo panel's title-bar background between active and inactive images, and records
 * each component it adds listeners to so they can be removed later. The constructor reads both
 * images from the parent panel's PhotoSkinFrame and attaches a mouse listener to the title
 * background. Further components can get the shared mouse listener or a shared focus listener that
 * sets the parent panel's active status. setActiveStatus swaps the image only when the state
 * changes, and destroy detaches every listener recorded.
 */
package qnext.external.services.sphoto.sharer.gui;

import com.qnext.skin.InstanceImage;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.lib.e.a.f.Destroyable;

public class TitleBarFocusHandler implements Destroyable
{

  private InstanceImage titleBackground;

  public qnext.external.services.sphoto.common.gui.PhotoView jParentPanel;

  private FocusListener focusListener;

  private Collection focusListeners;

  private MouseListener mouseListener;

  private Collection mouseListeners;

  private qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame skinLayout;

  private InstanceImage titleBackgroundActive;

  private InstanceImage titleBackgroundInactive;

  /**
   * Last state applied; it starts false, so a first setActiveStatus(false) does nothing.
   */
  private boolean currentState;

  public TitleBarFocusHandler(
    qnext.external.services.sphoto.common.gui.PhotoView parentPanel,
    InstanceImage titleBackground)
  {
    this.jParentPanel = parentPanel;
    this.titleBackground = titleBackground;

    try
    {
      // Failures are printed, not rethrown, so the handler can be left without its images.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  public void jbInit() throws Exception
  {
    this.skinLayout = (qnext.external.services.sphoto.common.gui.b.PhotoSkinFrame)this.jParentPanel.getGui().getSkinLayout();
    this.titleBackgroundActive = this.skinLayout.getActiveBackgroundImage();
    this.titleBackgroundInactive = this.skinLayout.getInactiveBackgroundImage();

    attachFocusListener(this.titleBackground);
}

  /**
   * Despite its name, this adds the shared TitleBarMouseListener; the listener and its list are
   * created on the first call, and each component is recorded for destroy.
   */
  public void attachFocusListener(Component component)
  {
    if( null == this.mouseListener )
    {
      this.mouseListener = new TitleBarMouseListener(this);
      this.mouseListeners = new LinkedList();
    }

    this.mouseListeners.add(component);
    component.addMouseListener(this.mouseListener);
  }

  /**
   * Shared focus listener: gaining focus marks the parent active and calls onRequestFocus; losing
   * it to the thumbnail panel keeps it active, and any other loss marks it inactive.
   */
  public void attachComboFocusListener(Component component)
  {
    if( null == this.focusListener )
    {
      this.focusListener =
        new FocusListener()
        {

          public void focusGained(FocusEvent ev)
          {
            TitleBarFocusHandler.this.jParentPanel.setActiveStatus(true);
            TitleBarFocusHandler.this.jParentPanel.onRequestFocus();
            return;
          }

          public void focusLost(FocusEvent ev)
          {
            Component opposite = ev.getOppositeComponent();
            if( opposite != TitleBarFocusHandler.this.jParentPanel.
                 getThumbnailView().jThumbnailPanel )
              TitleBarFocusHandler.this.jParentPanel.setActiveStatus(false);
            return;
          }
        };
     this.focusListeners = new LinkedList();
    }

    this.focusListeners.add(component);
    component.addFocusListener(this.focusListener);
  }

  /**
   * Two setActiveStatus(true) calls in a row copy the active image and repaint only once.
   */
  public void setActiveStatus(boolean status)
  {
    if( this.currentState == status )
      return;

    if( true == status )
    {
      this.titleBackground.getIcon().setImage(
        this.titleBackgroundActive.getIcon().getImage());
    }
    else
    {
      this.titleBackground.getIcon().setImage(
        this.titleBackgroundInactive.getIcon().getImage());
    }

    this.titleBackground.repaint();
    this.currentState = status;
  }

	/**
	 * 0 until destroy first runs, then 1; later calls return at once.
	 */
	private int destroyState = 0; 

  public void destroy()
  {
		if( destroyState == 0 )
		{
			synchronized( this )
			{
				if( destroyState == 0 )
				{
					destroyState = 1;
				}
			}
		}
		else if( destroyState == 1 )
		{
			return;
		}

    // Removes the shared listener from every recorded component; the lists are left as they are.
    if( null != this.focusListeners )
    {
      Iterator componentsIterator = this.focusListeners.iterator();
      while( true == componentsIterator.hasNext() )
      {
        Component component = (Component)componentsIterator.next();
        component.removeFocusListener(this.focusListener);
      }
    }

    if( null != this.mouseListeners )
    {
      Iterator componentsIterator = this.mouseListeners.iterator();
      while( true == componentsIterator.hasNext() )
      {
        Component component = (Component)componentsIterator.next();
        component.removeMouseListener(this.mouseListener);
      }
    }
  }

}
