/*
 * Drives a Swing list of a channel's nicks: it draws each nick with a mode prefix and colors,
 * keeps a list model up to date from any thread, reports mouse actions over nicks to registered
 * listeners, and sends dropped files to the selected nick. Callers change the list only through
 * add, remove and removeAll, which run their model edits on the Swing event thread. The mouse
 * handler stores the pressed row in the shared selected field, and the release and drop handling
 * read that field later. After release the mouse handlers are detached, and queued or later model
 * edits are dropped.
 */
package qnext.external.services.irc.qnext.gui;

import com.qnext.skin.InstanceList;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.Channel;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.ListenerGroup;

/**
 * Internal implementation of the nick list.
 */
public class NickList implements qnext.external.services.common.gui.c.FileCollector {
	/**
	 * Skinned list component that shows the nicks; the model, renderer, mouse handler and drop
	 * handler are all attached to it.
	 */
	private InstanceList  nickList;

	private DefaultListModel nickListModel;
	
	private ListenerGroup listeners;
	
	private Channel		channel;
	
	/**
	 * Row of the last mouse press or drop, or -1 when the press hit no row; mouseReleased reuses
	 * it, so press and release report the same nick.
	 */
	private int		selected;
	
	private GUIConfiguration	guiConfiguration;
	
	/**
	 * Parallel arrays read from the server: a nick whose mode starts with nickModes[i] is shown
	 * with nickPrefixes[i], so nickPrefixes must be at least as long as nickModes.
	 */
	private char[] nickModes;
	private char[] nickPrefixes;
	
	private NickMouseHandler qnNickListMouseAdapter;
	
	/**
	 * Volatile because release may run on another thread while queued edits check the flag on the
	 * event thread.
	 */
	private volatile boolean isReleased = false;
	
/*---------------------------------------------------------------------*/

	private static class NickRenderer extends JPanel implements ListCellRenderer  {
		private JLabel nickPrefix;
		private JLabel nickName;
		private Color colorForOp;
		private Color colorForVoice;
		private Color colorForSemiop;
		private Color colorForUndefindASL;
		private Color colorForSelected;
		private final NickList owner;

		/**
		 * colors is indexed by color id minus one, so it needs at least COLOR_UNDEF entries; if
		 * the array is null or too short, all five colors fall back to black, including any
		 * already set.
		 */
		NickRenderer(final NickList owner, Color[] colors, Font font) {
			super();
			this.owner = owner;
			
			nickPrefix = new JLabel();
			nickName = new JLabel();

			try {
				colorForSelected		= colors[ColorTable.COLOR_SELECTED - 1];
				colorForOp				= colors[ColorTable.COLOR_OP - 1];
				colorForVoice			= colors[ColorTable.COLOR_VOICE - 1];
				colorForSemiop			= colors[ColorTable.COLOR_SEMIOP - 1];
				colorForUndefindASL	   	= colors[ColorTable.COLOR_UNDEF - 1];
			} catch (Exception e) {
				DebugTrace.traceErr(e, DebugTrace.TraceLevel.INFO);
				colorForSelected		= Color.BLACK;
				colorForOp				= Color.BLACK;
				colorForVoice			= Color.BLACK;
				colorForSemiop			= Color.BLACK;
				colorForUndefindASL	   	= Color.BLACK;
			}			
			// now asign default dimentions
			setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));

			setOpaque(true);
			nickPrefix.setFont(font);
			nickPrefix.setOpaque(false);
			
			nickName.setFont(font);
			nickName.setOpaque(false);

			add(nickPrefix);
			add(nickName);
		}
		
		/** Compute and return Prefix string */
		private String getNickPrefix(ChannelGUI.Nick nick) {
			// Only the first mode character counts; e.g. with modes {'o','v'} and prefixes
			// {'@','+'}, mode "ov" gives "@". An empty or unknown mode gives three spaces.
			String nickMode = nick.mode.getMode();
			if (nickMode.length() == 0) {
				return "   ";
			}
			
			char modeChar = nickMode.charAt(0);
			for(int i = 0; i < owner.nickModes.length; i ++) {
				if (owner.nickModes[i] == modeChar) {
					return "" + owner.nickPrefixes[i];
				}
			}
			return "   ";
		}

		public Component getListCellRendererComponent(
											   JList list,
											   Object value,     // value to display
											   int index,        // cell index
											   boolean isSelected, // is the cell selected
											   boolean cellHasFocus) {
			ChannelGUI.Nick nick = (ChannelGUI.Nick)value;
			if (isSelected) {
				setBackground(colorForSelected);
			} else {
				setBackground(Color.WHITE);
			}
			
			String 	prefix = getNickPrefix(nick);
			Color  	chosenColor = ColorTable.COLOR_NOT_DEFINED;
			
			// Only "@", "+" and "%" get their own colors, and "+" also gets a trailing space; any
			// other prefix, including the three-space blank, is drawn in COLOR_NOT_DEFINED.
			if (prefix.length() > 0) {
				if (prefix.equals("@")) {
					chosenColor = colorForOp;
				} else if (prefix.equals("+")) {
					prefix = prefix + " ";
					chosenColor = colorForVoice;
				} else if (prefix.equals("%")) {
					chosenColor = colorForSemiop;
				}
			}
			
			nickPrefix.setForeground(chosenColor);
			nickPrefix.setText(prefix);
		
			// A nick with no whois text uses the undefined-ASL color given to the constructor;
			// otherwise findColor chooses the color from the whois text.
			chosenColor = colorForUndefindASL;
			if (nick.whois.length() > 0) {
				chosenColor = findColor(nick.whois);
			}
			
			nickName.setForeground(chosenColor);
			nickName.setText(nick.name);

			return this;
		}
		
		/**
		 * The male, female and undefined colors are read fresh from the configuration on every
		 * call, unlike the colors the renderer stored when it was built.
		 */
		private Color findColor(String whois){
			Color result = owner.guiConfiguration.getIRCConfiguration().getASLColor(whois,
				owner.guiConfiguration.getColor(ColorTable.COLOR_MALE), 
				owner.guiConfiguration.getColor(ColorTable.COLOR_FEMALE), 
				owner.guiConfiguration.getColor(ColorTable.COLOR_UNDEF));

			return result;
		}
	}

/*---------------------------------------------------------------------*/
	private static class NickMouseHandler extends MouseInputAdapter {
		private final NickList owner;

		private NickMouseHandler(final NickList owner) {
			super();
			this.owner = owner;
		}
		
		@Override
		public void mousePressed(final MouseEvent e) {
			// getIndex returns -1 for a point outside every cell, so a click below the last row
			// selects nothing and sends no event.
			owner.selected = owner.getIndex(e.getPoint());
			if (owner.selected != -1) {
				owner.nickList.setSelectedIndex(owner.selected);
				
				String nick = owner.getNickName(owner.selected);
				// Listeners get the nick and the raw event asynchronously, dispatched by the name
				// of their eventOccured method.
				owner.listeners.sendEventAsync("eventOccured", nick, e);
			}
		}
		
		@Override
		public void mouseReleased(final MouseEvent e) {
			// Sends the nick that was chosen on press, not the row under the release point.
			if (owner.selected != -1) {
				String nick = owner.getNickName(owner.selected);
				owner.listeners.sendEventAsync("eventOccured", nick, e);
			}
		}

		@Override
		public void mouseMoved(final MouseEvent e) {

			int index = owner.getIndex(e.getPoint());
			if (index != -1) {
				String whois = owner.getNickWhois(index);
			
				// With ASL enabled the tooltip shows the formatted whois text; otherwise it shows
				// the raw whois text, and it is cleared when the pointer is over no row.
				if (owner.guiConfiguration.getIRCConfiguration().getASL()) {
					owner.setToolTipText(owner.guiConfiguration.getIRCConfiguration().formatASL(whois));
				} else {
					owner.setToolTipText(whois);
				}
			} else {
				owner.setToolTipText(null);
			}
		}
	}

/*---------------------------------------------------------------------*/
/** Binds the nick list component to the given channel */
	public NickList(GUIConfiguration guiConfiguration,
		Channel 						channel,
		InstanceList nickList) {
		// channel and its server must be non-null, since the prefix and mode tables are read from
		// them here.
		super();
		
		this.guiConfiguration = guiConfiguration;
		this.channel = channel;
		this.nickList = nickList;
		this.nickPrefixes = channel.getIRCServer().getNickPrefixes();
		this.nickModes = channel.getIRCServer().getNickModes();
		
		selected    = -1; // not selected
		listeners   = new ListenerGroup();
	
		// The custom renderer is installed only when stylednicklist is on; otherwise the list
		// keeps the renderer it already has.
		if (this.guiConfiguration.getB("stylednicklist")) {
			Font f = nickList.getFont();
			
			// Sized COLOR_UNDEF (7) and indexed by id minus one; the male and female slots (4 and
			// 5) stay null because the renderer reads those colors through findColor.
			Color[] colors = new Color[ColorTable.COLOR_UNDEF];

			colors[ColorTable.COLOR_SELECTED - 1] = this.guiConfiguration.getColor(ColorTable.COLOR_SELECTED);
			colors[ColorTable.COLOR_OP - 1] = this.guiConfiguration.getColor(ColorTable.COLOR_OP);
			colors[ColorTable.COLOR_VOICE - 1] = this.guiConfiguration.getColor(ColorTable.COLOR_VOICE);
			colors[ColorTable.COLOR_SEMIOP - 1] = this.guiConfiguration.getColor(ColorTable.COLOR_SEMIOP);
			colors[ColorTable.COLOR_UNDEF - 1] = this.guiConfiguration.getColor(ColorTable.COLOR_UNDEF);
			this.nickList.setCellRenderer(new NickRenderer(this, colors, f));
		}
		qnNickListMouseAdapter = new NickMouseHandler ( this );
		this.nickList.addMouseListener( qnNickListMouseAdapter );
		this.nickList.addMouseMotionListener( qnNickListMouseAdapter );
		
		// A new model replaces whatever the list held, and every nick edit goes to this model.
		nickListModel   = new DefaultListModel();
		this.nickList.setModel ( nickListModel );
		
		// The list itself is the drop target, so dropped files arrive in add(File).
		setDnDFileHandler(this);
	}

/*---------------------------------------------------------------------*/
	public InstanceList getInstanceList () {
		return nickList;
	}

/*----------------------------------------------------------------------*/	
	public void release () {
		// Later calls only log a warning and change nothing.
		if ( true == isReleased ) {
			DebugTrace.traceErr ( "Nick list is already destroyed!", DebugTrace.TraceLevel.WARNING, true );
			return;
		}
		nickList.removeMouseListener( qnNickListMouseAdapter );
		nickList.removeMouseMotionListener( qnNickListMouseAdapter );
		isReleased = true;
	}
		
/*---------------------------------------------------------------------*/	
	public void addQNNickListListener( NickListListener listener ) {
		listeners.addListener(listener);
	}
/*---------------------------------------------------------------------*/
	public void removeQNNickListListener( NickListListener listener ) {
		listeners.removeListener(listener);
	}


	/** 
	*	Use this metod, if you need some action in NickList be ready immiadtly after
	*	adding element to NickList 
	*/
	private final void checkAndInvokeInSwing(Runnable runner) {
		// On the event thread the edit runs at once, so a caller there sees it in the model as
		// soon as add returns; other threads queue it with invokeLater. Nothing runs after
		// release.
		if ( true == isReleased ) {
			return;
		}
		if ( false == SwingUtilities.isEventDispatchThread() ) {
			SwingUtilities.invokeLater(runner);
		} else {
			runner.run();
		}
	}

/*---------------------------------------------------------------------*/	
	private final void manipulateNickList( final ChannelGUI.Nick nick, final int pos ) {		 
		checkAndInvokeInSwing(new Runnable(){
			public void run() {
				// Checked again because release can happen after the edit is queued but before it
				// runs.
				if ( true == isReleased ) {
					return;
				}
				// A negative pos means clear, a null nick means remove at pos, and anything else
				// inserts at pos; add and remove reject the inputs that would be read the wrong
				// way. An out-of-range pos makes DefaultListModel throw when the edit runs, not
				// when add or remove is called.
				if (0 > pos) {
					nickListModel.clear(); // Clear nick list
				} else if (nick == null) {
					nickListModel.remove(pos); // remove
				} else {
					// insert
					nickListModel.add(pos, nick);
				}
			}
		});
	}
/*---------------------------------------------------------------------*/	
	public void add(ChannelGUI.Nick nick, int pos) {
		if ((nick == null) || (0 > pos)) {
			throw new IllegalArgumentException("Nick: " + nick + " on pos:" + pos);
		}
		manipulateNickList(nick, pos);
	}

/*---------------------------------------------------------------------*/	
	public void remove(int pos) {
		if (0 > pos) {
			throw new IllegalArgumentException("Pos:" + pos);
		}
		manipulateNickList(null, pos);
	}

/*---------------------------------------------------------------------*/	
	public void removeAll() {
		manipulateNickList(null, -1);
	}

/*---------------------------------------------------------------------*/	
	private int	getIndex(Point point) {
		// locationToIndex returns the nearest row even for points below the last one, so the cell
		// bounds check turns such misses into -1.
		int result = nickList.locationToIndex(point);
		if ((result != -1) && (nickList.getCellBounds(result, result).contains(point) == false)) {
			result = -1;
		}
		return result;
	}

/*---------------------------------------------------------------------*/	
	private String getNickName(int index) {
		if (index == -1) {
			return "";
		}
		
		ChannelGUI.Nick nick = (ChannelGUI.Nick)nickListModel.getElementAt(index);
		if (nick != null) {
			return nick.name;
		} else {
			return "";
		}
	}

/*---------------------------------------------------------------------*/	
	private String getNickWhois(int index) {

		// The caller must pass a valid row; mouseMoved calls this only after getIndex has found
		// one.
		ChannelGUI.Nick nick = (ChannelGUI.Nick)nickListModel.getElementAt(index);
		if (nick != null) {
			return nick.whois;
		} else {
			return "";
		}
	}

/*---------------------------------------------------------------------*/	
	public void setToolTipText(String text) {
		nickList.setToolTipText(text);
	}

/*---------------------------------------------------------------------*/	
	private void setDnDFileHandler(qnext.external.services.common.gui.c.FileCollector listener) {
		qnext.external.services.common.gui.c.FileDropHandler transferHandler = new qnext.external.services.common.gui.c.FileDropHandler(listener);
		nickList.setTransferHandler(transferHandler);
	}
	
	/** Methods implements a handler for the drag and drop operation
	 * @param file - file which to send file over nick list
	 * @return true if handling was successful false otherwise
	 */
	public boolean add(File file) {
		// send file to nick list
		String command = CommandTemplates.DCC_SEND[0] + " " + file.getPath();
		// Dispatches the first DCC_SEND template plus the file path asynchronously to
		// actionPerformedDnD, which adds the nick. Returning true only means the drop was
		// accepted, not that anything was sent.
		EventDispatcher.dispatchEventAsync(this,
								"actionPerformedDnD", 
								new Object [] {command});
		return true;
	}
	
	/** Action performed by drag and drop operation
	 *
	 */
	 
	public void actionPerformedDnD(String command) {
		if (command != null) {
			// The target is the list's current selection, not the drop point; with no selection
			// getNickName gives "" and nothing is sent.
			selected = nickList.getSelectedIndex();
			String nick = getNickName(selected);
			
			if ((null == nick) || (0 >= nick.length())) {
				DebugTrace.traceErr("No selected nick", DebugTrace.TraceLevel.WARNING, true);
				return;
			}
			
			channel.sendString(CommandTemplates.putParameters(command, nick));
		} else {
			DebugTrace.traceErr("Empty command: ", DebugTrace.TraceLevel.WARNING, true);
		}
	}
	
}
