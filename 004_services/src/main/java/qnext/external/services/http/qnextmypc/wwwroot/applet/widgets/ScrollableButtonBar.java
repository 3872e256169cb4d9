/*
 * Shows a horizontal bar of selectable item buttons, each tagged with a numeric id, inside a
 * ScrollPane that never shows scrollbars, next to a panel holding left and right arrow buttons.
 * addItem, removeItem and selectButton locate item buttons by the id stored as their action
 * command. actionPerformed shifts the scroll position by 10 pixels for arrow clicks, and for item
 * clicks clears the other selections and forwards the id to the ItemListener. adjustSize has to be
 * called once the parent has its size, since the pane takes its width from the parent.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import qnext.external.services.http.qnextmypc.wwwroot.applet.ErrorLog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.QNextMyPCViewer;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.AppletConstants;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;

public class ScrollableButtonBar
  extends Panel
  implements ActionListener {

  /**
   * Receives the id of every clicked item button, whether it ends up selected or not.
   */
  private ItemListener listernerOut;

  /**
   * Pixels moved per arrow click.
   */
  private final int scrollOffset = 10;

  private final int itemsHGap = 2;
  private final int itemsVGap = 1;

  /**
   * With scrollbars off, the arrow buttons are the only way to scroll.
   */
  private ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_NEVER);
  private Panel scrollable = new Panel();
  /**
   * Holds only the two arrows, so its preferred width is what adjustSize subtracts from the
   * available width.
   */
  private Panel buttonsPanel = new Panel();
  private ButtonCanvas leftButton = null;
  private ButtonCanvas rightButton = null;

  /**
   * Arrow images are resolved against the applet's document base; a malformed URL leaves both
   * images null, which selects the text arrows below.
   */
  public ScrollableButtonBar(QNextMyPCViewer p_owner, ItemListener p_listernerOut) {
    super();
    listernerOut = p_listernerOut;
    Image leftImage = null;
    Image rightImage = null;
    try {
      leftImage = p_owner.getImage(new URL(
          p_owner.getDocumentBase(),
          QnextMyPcMessageCatalog.createImageName(QnextMyPcMessageCatalog.NO_FOLDER_IN, "LeftArrow")));
      rightImage = p_owner.getImage(new URL(
          p_owner.getDocumentBase(),
          QnextMyPcMessageCatalog.createImageName(QnextMyPcMessageCatalog.NO_FOLDER_IN, "RightArrow")));
    } catch (MalformedURLException e) {
        ErrorLog.printStack(e);
    }

    // fall back to text arrows when no images are available
    if (leftImage == null && rightImage == null) {
      leftButton = new ButtonCanvas(null, "<", "<", false, 0, true);
      rightButton = new ButtonCanvas(null, ">", ">", false, 0, true);
    } else {
      leftButton = new ButtonCanvas(leftImage, "", "", false, 0, true);
      rightButton = new ButtonCanvas(rightImage, "", "", false, 0, true);
    }

    // One FlowLayout instance, left-aligned with 2 pixel horizontal and 1 pixel vertical gaps,
    // lays out this panel, scrollable and buttonsPanel.
    FlowLayout fl = new FlowLayout(FlowLayout.LEFT, itemsHGap, itemsVGap);
    this.setLayout(fl);
    this.setBackground(AppletConstants.COLOR_BACKGR_APPLET);
    this.setFont(AppletConstants.FONT_APPLET);
    scrollable.setLayout(fl);
    buttonsPanel.setLayout(fl);

    // The scroll pane is added before buttonsPanel, so the left-aligned flow puts the arrows to
    // the right of the items.
    scrollPane.add(scrollable);
    this.add(scrollPane);

    // add listeners:
    leftButton.addActionListener(this);
    rightButton.addActionListener(this);

    // add default buttons to main panel:
    buttonsPanel.add(leftButton);
    buttonsPanel.add(rightButton);

    this.add(buttonsPanel);
  }

  /**
   * Returns true even when no button has the id; validate re-lays out the remaining items.
   */
  public boolean removeItem(long p_callid) {

    ButtonCanvas button_ptr = getButton(p_callid);

    if (button_ptr != null) scrollable.remove(button_ptr);
    super.validate();
    return true;
  }

  /**
   * Deselects every item button except the given one, leaving at most that one selected.
   */
  private void releaseButtons(ButtonCanvas exception) {
    Component arr[] = scrollable.getComponents();
    for (int i = 0; i < arr.length; i++) {
      if (arr[i] instanceof ButtonCanvas && arr[i] != exception) {
        ((ButtonCanvas) arr[i]).setSelected(false);
      }
    }
  }

  /*
   * The ScrollPane cannot deduce its size from scrollable,
   * so it gets the parent's width (800 without a parent)
   * minus the width of the arrow buttons.
   */
  public void adjustSize() {
    // Example: a parent 800 wide and an arrow panel preferring 60 give a pane 800 - (60 + 4) = 736
    // wide and 2 pixels taller than the arrow panel.
    Dimension buttonBSize = buttonsPanel.getPreferredSize();

    int mfWidth = 800;
    Component parent = getParent();
    if (parent != null) {
      mfWidth = parent.getSize().width;
    }

    int pSW = mfWidth - (buttonBSize.width + 4);
    scrollPane.setSize(
      pSW,
      buttonBSize.height+2);
  }

	public void actionPerformed(ActionEvent e) {
    Object src = e.getSource();
    if (src == leftButton) {
      // ScrollPane clamps positions beyond the child's scrolling bounds, so clicking left at
      // position 0 stays at 0.
      Point currPos = scrollPane.getScrollPosition();
      currPos.translate(-scrollOffset, 0);
      scrollPane.setScrollPosition(currPos);
    } else if (src == rightButton) {
      Point currPos = scrollPane.getScrollPosition();
      currPos.translate(scrollOffset, 0);
      scrollPane.setScrollPosition(currPos);
    } else {
      if (src instanceof ButtonCanvas) {
        ButtonCanvas buttonCanvas_ptr = (ButtonCanvas) src;
        // Other buttons are released only when the clicked one reports itself selected.
        if (buttonCanvas_ptr.isSelected()) {
          releaseButtons(buttonCanvas_ptr);
        }
      }
      // The action command holds the decimal id set in addItem, so parsing restores the long given
      // there.
      long newSelectedId = Long.parseLong(e.getActionCommand());
      listernerOut.actionPerformed(newSelectedId);
    }
	}

  /**
   * Names longer than 10 characters keep their first 10 plus "...": "Conference42" becomes
   * "Conference...". Always returns true and does not check for an existing id.
   */
  public boolean addItem(long p_callid, String p_name) {
    String fixedName = null;
    if (p_name.length() > 10) {
      StringBuffer nameBuff = new StringBuffer();
      nameBuff.append(p_name.substring(0, 10));
      nameBuff.append("...");
      fixedName = nameBuff.toString();
    } else {
      fixedName = p_name;
    }
    ButtonCanvas newBtn = new ButtonCanvas(null, fixedName, fixedName, true, 1, true);
    // Stored as a decimal string; getButton and actionPerformed parse it back.
    newBtn.setActionCommand("" + p_callid);
    newBtn.addActionListener(this);
    scrollable.add(newBtn);
    super.validate();
    return true;
  }

  /**
   * Linear scan that casts every child of scrollable, so it relies on addItem being the only
   * source of children; with duplicate ids the first match wins, and null means none.
   */
  private ButtonCanvas getButton(long p_callid) {
    int cnt = scrollable.getComponentCount();
    for (int i=0; i<cnt;i++) {
      ButtonCanvas elem = (ButtonCanvas) scrollable.getComponent(i);
      if (Long.parseLong(elem.getActionCommand()) == p_callid) {
        return elem;
      }
    }
    return null;
  }

  /**
   * An unknown id is ignored.
   */
  public void selectButton(long p_callid, boolean p_sel) {
    ButtonCanvas btn = getButton(p_callid);
    if (btn != null) {
      btn.setSelected(p_sel);
      super.validate();
    }
  }

  public void Show(boolean isVisible) {
    setVisible(isVisible);
  }
}
