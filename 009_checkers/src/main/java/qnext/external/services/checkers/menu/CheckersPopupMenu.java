/*
 * Builds and immediately shows a skinned popup menu for a checkers window, doing all its work in
 * the constructor. It looks up five icons in the frame's content pane and creates five items: new
 * game, draw and resign, then a separator, then 3D board and sound. The two toggle items take
 * on/off icons from the current state, and the first three copy the enabled state of the panel's
 * matching icons. Every item forwards its actions to the caller's listener, and the menu opens at
 * the mouse event's position.
 */
package qnext.external.services.checkers.menu;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceMenuItem;
import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JPanel;

import qnext.external.services.checkers.CheckersPanel;
import qnext.external.services.checkers.display.CheckersGame;
import qnext.services.api.SkinAPI;

/**
 *
 * Popup menu with the game, board and sound options.
 *
 */
public class CheckersPopupMenu implements ActionListener {

	public int selectedIndex = -1;

	SkinAPI skinApi;
	SkinPopupMenu								popupMenu = null;
	InstanceImage[]								icons;
    JPanel                                      panel;
    ApplicationCallback                         callback;

	protected static final  String              basePath = "qnext/external/services/checkers";	

	//
	// constructor
	//
	public CheckersPopupMenu(ActionListener actionListener, SkinFrame skinFrame, int connectivityType, SkinAPI skinApi,
			MouseEvent ev, boolean board3DOn, CheckersGame checkersGame, CheckersPanel checkersPanel) {
		this.skinApi = skinApi;

		// Slots 0 to 2 hold the new game, draw and resign icons; slots 3 and 4 are the two state
		// icons shared by both toggle items.
		icons = new InstanceImage[5];

		popupMenu = new SkinPopupMenu();
		new WeakReference(icons);
		new WeakReference(popupMenu);

		popupMenu.setOpaque(false);
        popupMenu.setBorderPainted(false);


		// The skin prepares the popup before any item is constructed into it below.
		this.skinApi.getSkin().skinMenu.initializePopup(popupMenu);

		// Look up the menu icons

		icons[0] = (InstanceImage) skinFrame.getSkinContentPane().findComponent("PLCHECKCLNT.NewGameIcon." + connectivityType, InstanceImage.class);

		// Each lookup name ends in connectivityType, so type 2 looks up "PLCHECKCLNT.DrawIcon.2";
		// a frame without that component leaves the slot as whatever findComponent returns.
		icons[1] = (InstanceImage) skinFrame.getSkinContentPane().findComponent("PLCHECKCLNT.DrawIcon." + connectivityType, InstanceImage.class);

		icons[2] = (InstanceImage) skinFrame.getSkinContentPane().findComponent("PLCHECKCLNT.ResignIcon." + connectivityType, InstanceImage.class);

		icons[3] = (InstanceImage) skinFrame.getSkinContentPane().findComponent("PLCHECKCLNT.CheckOnIcon." + connectivityType, InstanceImage.class);

		icons[4] = (InstanceImage) skinFrame.getSkinContentPane().findComponent("PLCHECKCLNT.CheckOffIcon." + connectivityType, InstanceImage.class);

		// Create the menu items
		InstanceMenuItem miNewGame = skinApi.getSkin().skinMenu.constructMenuItem("NewGame", skinApi.getSkin().findStringTableEntry("IDS_CHECKERS_START_PLAY"), this, popupMenu, 0x01);
		// The trailing number runs 0x01 to 0x05 in menu order, and each item also receives this
		// object as a listener.
		InstanceMenuItem miDraw = skinApi.getSkin().skinMenu.constructMenuItem("ApplyDraw", skinApi.getSkin().findStringTableEntry("IDS_CHECKERS_DECLARE_DRAW"), this, popupMenu, 0x02);
		InstanceMenuItem miResign = skinApi.getSkin().skinMenu.constructMenuItem("Resign", skinApi.getSkin().findStringTableEntry("IDS_CHECKERS_RESIGN"), this, popupMenu, 0x03);
		miNewGame.setIcon(icons[0].getIcon());
		miDraw.setIcon(icons[1].getIcon());
		miResign.setIcon(icons[2].getIcon());

		// Create a separator
		skinApi.getSkin().skinMenu.addSeparator(popupMenu);

		// Add remaining items
		InstanceMenuItem mi3DBoard = skinApi.getSkin().skinMenu.constructMenuItem("3DBoard", skinApi.getSkin().findStringTableEntry("IDS_CHECKERS_3D_BOARD"), this, popupMenu, 0x04);
		InstanceMenuItem miSound = skinApi.getSkin().skinMenu.constructMenuItem("Sound", skinApi.getSkin().findStringTableEntry("IDS_CHECKERS_SOUND"), this, popupMenu, 0x05);
		// The pairing here is the reverse of the sound item: an active 3D board shows icons[4],
		// while enabled sound shows icons[3].
		if (board3DOn) {
			mi3DBoard.setIcon(icons[4].getIcon());
		} else {
			mi3DBoard.setIcon(icons[3].getIcon());
		}
		if (checkersGame.resultSounds.isEnabled()) {
			miSound.setIcon(icons[3].getIcon());
		} else {
			miSound.setIcon(icons[4].getIcon());
		}

		// Disable items whose panel icons are disabled
		if (!checkersPanel.newGameIcon.isEnabled()) {
			// Items are only ever disabled, never explicitly enabled, and disabled items still
			// receive the listener below.
			miNewGame.setEnabled(false);
		}
		if (!checkersPanel.drawIcon.isEnabled()) {
			miDraw.setEnabled(false);
		}
		if (!checkersPanel.resignIcon.isEnabled()) {
			miResign.setEnabled(false);
		}

		// Forward item actions to the given listener.
		miNewGame.addActionListener(actionListener);
		miDraw.addActionListener(actionListener);
		miResign.addActionListener(actionListener);
		mi3DBoard.addActionListener(actionListener);
		miSound.addActionListener(actionListener);

		// Show the menu
		if (popupMenu != null) {
			// The coordinates are relative to the component that received the mouse event, so the
			// menu opens where the click happened.
			popupMenu.show(ev.getComponent(), ev.getX(), ev.getY());
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent ev) {
	}
}
