/*
 * Builds a skinned popup menu and shows it at the point of a mouse event. It offers three game
 * actions (new game, draw, resign) and, after a separator, toggles for the 3D board and for sound.
 * Icons and enabled states reflect the current state: the toggles show an on or off image, and
 * each game action is disabled when the controller's matching icon is disabled. Every item reports
 * to the listener passed to the constructor; this class's own actionPerformed does nothing.
 */
package qnext.external.services.chess.dialogs;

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

import qnext.external.services.chess.ChessController;
import qnext.external.services.chess.session.GameSession;
import qnext.services.api.SkinAPI;

/**
 * Popup menu with the game actions and the board and sound options.
 */
public class ChessContextMenu implements ActionListener {
	
	public int selection = -1;
	
	SkinAPI skinApi = null;
	
	SkinPopupMenu popupMenu = null;
	
	InstanceImage [] icons;
	
	JPanel panel;
	
	ApplicationCallback callback;
	
    /** Resource path of the chess module */
    protected static final String resourcePath = "qnext/external/services/chess";
	
	/**
	 * e supplies both the component and the coordinates for showing the menu, and width selects
	 * which size of icon is read from the skin. session and controller are only read to choose
	 * icons and enabled states.
	 */
	public ChessContextMenu(ActionListener callback, SkinFrame frame, int width, SkinAPI skinApi, MouseEvent e, boolean is3d, GameSession session, ChessController controller) {
       this.skinApi = skinApi;
	   // Five slots in order: new game, draw, resign, the check-on image and the check-off image.
	   // The last two serve as on/off markers for both toggles.
	   this.icons = new InstanceImage[5];
	   this.popupMenu = new SkinPopupMenu();
	   
	   WeakReference weak = new WeakReference(icons);
	   WeakReference weak2 = new WeakReference(popupMenu);
	  
       popupMenu.setOpaque(false);
       popupMenu.setBorderPainted(false);
       
       // Lets the skin style the popup, which was just made transparent and borderless.
       this.skinApi.getSkin().skinMenu.initializePopup(popupMenu);
       
       // Setup icons
       icons[0] = (InstanceImage) frame.getSkinContentPane().findComponent("PLCHESSCLNT.NewGameIcon." + width,InstanceImage.class);
       // Icon names are built from the width, so width 16 looks up "PLCHESSCLNT.NewGameIcon.16".
       // Each icon must exist in the frame's skin at that width, because getIcon is called on
       // every result without a null check.
       icons[1] = (InstanceImage) frame.getSkinContentPane().findComponent("PLCHESSCLNT.DrawIcon." + width,InstanceImage.class);
       icons[2] = (InstanceImage) frame.getSkinContentPane().findComponent("PLCHESSCLNT.ResignIcon." + width,InstanceImage.class);
       icons[3] = (InstanceImage) frame.getSkinContentPane().findComponent("PLCHESSCLNT.CheckOnIcon." + width,InstanceImage.class);
       icons[4] = (InstanceImage) frame.getSkinContentPane().findComponent("PLCHESSCLNT.CheckOffIcon." + width,InstanceImage.class);
       
       // Setup & Add in  menu 
       
       InstanceMenuItem newGameItem = this.skinApi.getSkin().skinMenu.constructMenuItem("NewGame", 
    		   																this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_START_PLAY"), 
    		   																this, popupMenu, 1);
       
       // Labels are looked up in the skin's string table by key rather than written into the code.
       InstanceMenuItem applyDrawItem = this.skinApi.getSkin().skinMenu.constructMenuItem("ApplyDraw", 
    		   																this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_DECLARE_DRAW"), 
    		   																this, popupMenu, 2);

       InstanceMenuItem resignItem = this.skinApi.getSkin().skinMenu.constructMenuItem("Resign", 
    		   																this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_RESIGN"), 
    		   																this, popupMenu, 3);

       
       // The three action items use the first three lookups.
       newGameItem.setIcon(icons[0].getIcon());
       applyDrawItem.setIcon(icons[1].getIcon());
       resignItem.setIcon(icons[2].getIcon());
       
       // Splits the game actions from the board and sound toggles.
       this.skinApi.getSkin().skinMenu.addSeparator(popupMenu);
       
       InstanceMenuItem boardItem = this.skinApi.getSkin().skinMenu.constructMenuItem("3DBoard", 
																this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_3D_BOARD"), 
																this, popupMenu, 4);

       InstanceMenuItem soundItem = this.skinApi.getSkin().skinMenu.constructMenuItem("Sound", 
																this.skinApi.getSkin().findStringTableEntry("IDS_CHESS_SOUND"), 
																this, popupMenu, 5);

       if (is3d)
       	boardItem.setIcon(icons[4].getIcon());    // Off it is if is in 3d, so it's on in 2D
       else
       	boardItem.setIcon(icons[3].getIcon());

       // The sound item shows the on icon while sounds are enabled.
       if (session.moveList.isEnabled())
       	soundItem.setIcon(icons[3].getIcon());
       else
       	soundItem.setIcon(icons[4].getIcon());
       
       
       
       // Each game item mirrors the enabled state of the controller's matching icon, so the menu
       // does not offer an action that icon currently blocks.
       if (controller.newGameIcon.isEnabled() == false) {
        	newGameItem.setEnabled(false);
       }
       
       if (controller.drawIcon.isEnabled() == false) {
    	   applyDrawItem.setEnabled(false);
       }
       
       if (controller.resignIcon.isEnabled() == false) {
           resignItem.setEnabled(false);
       }
      
       // All five items report to the listener passed in. A disabled menu item does not fire, so
       // only the enabled actions can reach it.
       newGameItem.addActionListener(callback);
       applyDrawItem.addActionListener(callback);
       resignItem.addActionListener(callback);
       
       boardItem.addActionListener(callback);
       soundItem.addActionListener(callback);
       
       
       // The coordinates are relative to the component that received the mouse event, and the
       // popup is shown over that same component.
       if (popupMenu != null)
    	   popupMenu.show(e.getComponent(), e.getX(), e.getY());
       
	}


	/**
	 * Empty; this object is handed to constructMenuItem, but choices are handled by the listener
	 * added to each item.
	 */
	public void actionPerformed(ActionEvent e) {
		
	}
}
