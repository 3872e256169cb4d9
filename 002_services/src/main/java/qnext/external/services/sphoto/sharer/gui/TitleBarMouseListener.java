package qnext.external.services.sphoto.sharer.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Handler of the mouse events
 */
class TitleBarMouseListener extends MouseAdapter
{

  /**
   * Parent TitleBarFocusHandler
   */
  private final TitleBarFocusHandler owner;

  /**
   * Create a new MouseListener
   * @param owner - Parent TitleBarFocusHandler
   */
  TitleBarMouseListener( TitleBarFocusHandler owner )
  {
    this.owner = owner;
  }

  /**
   * The implementation of the MouseListener
   * @param ev -  mouse event received
   */
  public void mousePressed( MouseEvent ev )
  {
    // A mouse press on the title bar moves focus to the active view, which in turn makes the title
    // bar look active.
    owner.jParentPanel.getActiveView().requestFocus();
  }
}
