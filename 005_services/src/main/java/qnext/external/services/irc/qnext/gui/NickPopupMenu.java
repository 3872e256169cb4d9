/*
 * Builds the popup menu shown for a nick and turns a chosen item into IRC commands sent through
 * the source. invokePopupMenu records the nick and its whois text, then on the Swing thread
 * enables the items allowed by the configuration and by whether our own nick is an operator, and
 * shows the menu. A click is sent asynchronously to actionPerformedEff. That method finds the
 * item's command templates in LIST_MENU_COMMANDS, fills them with the recorded values and sends
 * each one.
 */
package qnext.external.services.irc.qnext.gui;

import java.awt.IllegalComponentStateException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.common.gui.skin.MenuListComponent;
import qnext.external.services.irc.a.Channel;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.Source;

/** Popup Menu intended to be used with
 * nick list
 */
public final class NickPopupMenu extends MenuListComponent implements ActionListener {

	private String selectedNick;
	private String whoisNick;
	private Source source;
	private GUIConfiguration guiConfiguration;

	//onlystatic component
	private static final qnext.external.services.irc.qnext.gui.qnext.b.a.MainSkinIds ids = qnext.external.services.irc.qnext.gui.qnext.b.a.MainSkinIds.getInstance();
	/** accessor string menu items */

	private static final int COMP_WHOIS		 = 0x01;
	/**
	 * Each flag doubles the one before it, so the fifteen flags take bits 0 to 14 in the same
	 * order as the rows of LIST_MENU_COMMANDS; e.g. COMP_KICK is 0x04 and kick is the third row.
	 */
	private static final int COMP_QUERY		 = (COMP_WHOIS << 1);
	private static final int COMP_KICK       = (COMP_QUERY << 1);
	private static final int COMP_BAN		 = (COMP_KICK << 1);
	private static final int COMP_KICKBAN	 = (COMP_BAN << 1);
	private static final int COMP_OP		 = (COMP_KICKBAN << 1);
	private static final int COMP_DEOP		 = (COMP_OP << 1);
	private static final int COMP_VOICE		 = (COMP_DEOP << 1);
	private static final int COMP_DEVOICE	 = (COMP_VOICE << 1);
	private static final int COMP_PING	 = (COMP_DEVOICE << 1);
	private static final int COMP_VERSION	 = (COMP_PING << 1);
	private static final int COMP_TIME	= (COMP_VERSION << 1);
	private static final int COMP_FINGER	= (COMP_TIME << 1);
	private static final int COMP_DCCCHAT	= (COMP_FINGER << 1);
	private static final int COMP_DCCSEND	= (COMP_DCCCHAT << 1);	
									
	/**
	 * Each row pairs a skin menu item id with the array of command templates sent when that item
	 * is chosen; getCount and getIdAt expose the rows by index.
	 */
	private static final Object[][] LIST_MENU_COMMANDS = {
				// id, 
				{
				ids.WHOIS_MENUITEM_ID,
				CommandTemplates.WHOIS
				},  //{WHOIS};
				{
				ids.QUERY_MENUITEM_ID, 
				CommandTemplates.QUERY
				},  //{QUERY};
				{
				ids.KICK_MENUITEM_ID,
				CommandTemplates.KICK
				}, // kick
				{
				ids.BAN_MENUITEM_ID, 
				CommandTemplates.BAN
				},  // ban
				{
				ids.KICKBAN_MENUITEM_ID,
				CommandTemplates.KICK_BAN
				}, // kick_ban
				{
				ids.OP_MENUITEM_ID, 
				CommandTemplates.OP
				}, // op
				{
				ids.DEOP_MENUITEM_ID, 
				CommandTemplates.DEOP
				}, // deop
				{
				ids.VOICE_MENUITEM_ID,
				CommandTemplates.VOICE 
				}, //voice
				{
				ids.DEVOICE_MENUITEM_ID, 
				CommandTemplates.DEVOICE
				}, //devoice
				{
				ids.PING_MENUITEM_ID,
				CommandTemplates.PING 
				}, //ping
				{
				ids.VERSION_MENUITEM_ID,
				CommandTemplates.VERSION 
				}, //version
				{
				 ids.TIME_MENUITEM_ID, 
				 CommandTemplates.TIME 
				 }, //time
				{
				ids.FINGER_MENUITEM_ID, 
				CommandTemplates.FINGER
				}, //finger
				{
				ids.DCCCHAT_MENUITEM_ID,
				CommandTemplates.DCC_CHAT
				}, //dccchat
				{
				ids.DCCSEND_MENUITEM_ID, 
				CommandTemplates.DCC_SEND
				} //dccsend
			};
			
	public NickPopupMenu(final GUIConfiguration guiConfiguration, Source source) {
		super(guiConfiguration.getSkinAPI());
		this.guiConfiguration = guiConfiguration;
		this.source = source;
	}

	/** Shows the popup menu for the given nick
	 * @param nick nick the menu is shown for
	 * @param e mouse event giving the parent component and location
	 */
	public void invokePopupMenu(String nick, final MouseEvent e) {
		selectedNick = nick;
		// The source is cast to Channel here and in updateState, so it must be a Channel. The
		// whois text is captured now and used when an item fires.
		whoisNick = ((Channel)source).whois(selectedNick);

		try {
			// invokeAndWait blocks the caller until the menu is updated and shown, and it throws
			// an Error if called on the Swing event thread itself, so this must be called from
			// another thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						updateState();
						show((JComponent)e.getComponent(), e.getX(), e.getY());
					} catch (IllegalComponentStateException ice) {
						// not yet displayed
						// just ignore 
					}
				}
			});
		} catch (InterruptedException e1) {
			DebugTrace.traceErr(e1, DebugTrace.TraceLevel.ERROR);
		} catch (InvocationTargetException e2) {
			DebugTrace.traceErr(e2, DebugTrace.TraceLevel.ERROR);
		}
	}

	private void updateState(){	
		// WHOIS is enabled only when showstatus is on and the IRC useinfo option is off.
		boolean useinfo  = (guiConfiguration.getB("showstatus")) &&
			!(guiConfiguration.getIRCConfiguration().getB("useinfo"));
			
		boolean bUseDccSend		= guiConfiguration.getIRCConfiguration().getB("allowdccfile");
		boolean bUseDccChar		= guiConfiguration.getIRCConfiguration().getB("allowdccchat");				
		
		// create update mask
		int updateMask 	 		 = (COMP_QUERY | COMP_PING |
				COMP_VERSION | COMP_TIME |
				COMP_FINGER);
				
		// now update the menu structure
		if (useinfo) {
			updateMask |= COMP_WHOIS;
		}
			
		// The moderation items are enabled only when our own server nick is an operator on this
		// channel; e.g. as operator with both DCC options on and WHOIS off, the mask is 0x7FFE.
		boolean bIsOp = ((Channel)source).isNickOperator(source.getServer().getNick());
		
		if (true == bIsOp) {
			updateMask |= (COMP_KICK | COMP_BAN | COMP_KICKBAN |
				COMP_OP | COMP_DEOP | COMP_VOICE | COMP_DEVOICE);
		} 
		
		if (bUseDccChar) {
			updateMask |= COMP_DCCCHAT;
		}
		
		if (bUseDccSend) {
			updateMask |= COMP_DCCSEND;
		}
		
		updateEnable(updateMask);	 	
	}
		
	public void actionPerformed (ActionEvent e) {
		// The click is handed to actionPerformedEff by name, asynchronously, so the menu's handler
		// returns at once.
		EventDispatcher.dispatchEventAsync(this, 
								"actionPerformedEff", 
								new Object [] {e});
	}

	public void actionPerformedEff(ActionEvent e) {
		// This array's order is the order putParameters gets: selected nick, source name,
		// formatted ASL of the whois text, then the raw whois text.
		String[] params = new String[] 
			{
				selectedNick,
				source.getName(),
				guiConfiguration.getIRCConfiguration().formatASL(whoisNick),
				whoisNick
			};
			
		String command = e.getActionCommand ();
		
		String[] sends = CommandTemplates.EMPTY;
		for (int i = 0; i < LIST_MENU_COMMANDS.length; i ++) {
			// Matches by reference against the stored ids; if nothing matches, sends stays EMPTY
			// and the command is logged as unknown.
			if (LIST_MENU_COMMANDS [i][0] == command) {
				sends = (String[])LIST_MENU_COMMANDS [i][1];
				break;
			} //if
		}
		
		if (sends != CommandTemplates.EMPTY) {
			// Each template in the matched array is filled and sent separately, in array order.
			for (int i = 0; i < sends.length; i ++) {
				String string = CommandTemplates.putParameters (sends[i], params);
				source.sendString(string);
			} //for
		} else {
			DebugTrace.traceErr("Unknown command: " + command, DebugTrace.TraceLevel.ERROR, true);
		}
	}

	/** You may override this to provide simspearators to chosen item */
	protected boolean	isAddSeparator(String id) {
		// Kick-ban, devoice and finger are the items marked for a separator, which groups the menu
		// into user, moderation, query-style and DCC items.
		if ((id == ids.KICKBAN_MENUITEM_ID)
			|| (id == ids.DEVOICE_MENUITEM_ID)
			|| (id == ids.FINGER_MENUITEM_ID
			)
			) {
			return true;
		}
		return false;
	}
	
	protected int		getCount() {
		return LIST_MENU_COMMANDS.length;
	}
	
	protected String	getIdAt(int index) {
		return (String)LIST_MENU_COMMANDS[index][0];
	}
	
	protected ActionListener	getListenerAt(int index) {
		return this;
	}

}
