/*
 * Drives the network and server combo boxes of a skinned connection panel and keeps them in step
 * with a ServerList provider. The constructor only stores the layout. initialize must run next to
 * fetch the widgets and install models, listeners and editors, and setServersProvider must be
 * called before any selection or edit reaches the provider. Choosing a network refills the server
 * combo. The add, edit and delete actions must run on the event dispatch thread: they make a combo
 * editable and, when the edit finishes, write through to the provider. isEditingServer,
 * itemServerOld and oldNetworkName carry the edit state between these calls.
 */
package qnext.external.services.irc.qnext.gui.qnext.a.a;

import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.InstancePassword;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Skin;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Comparator;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.SortedComboBoxModel;
import qnext.external.services.irc.qnext.gui.qnext.b.b.ConnectionPanel;

public class ServerListManager implements NetConfigurationActions{
	private static final boolean toTRACE = false;

	private ConnectionPanel skinLayout;
	private InstanceTextField serverHost;
	private InstanceTextField serverPort;
	private InstancePassword serverPassword;

	private InstanceComboBox networksCombo;
	private InstanceComboBox serversCombo;

	/**
	 * Raw field text, not trimmed or checked for being a number.
	 */
	String getPort(){
		return serverPort.getText();
	}
	String getHost(){
		return serverHost.getText();
	}

	
	public ServerListManager( ConnectionPanel skinLayout ){
		this.skinLayout = skinLayout;
	}

	/**
	 * Must run before any perform method or listener, since initLogic and every action use these
	 * widget fields.
	 */
	public void initialize(){
		// fields
		networksCombo = skinLayout.getNetworksCombo();
		serversCombo = skinLayout.getIrcServers();
		serverHost = skinLayout.getServerHost();
		serverPort = skinLayout.getServerPort();
		serverPassword = skinLayout.getServerPassword();
		
		initLogic();
	}

	//===========================================================================
	// logic implementation 

	// model for combo boxes
	private SortedComboBoxModel 	netComboBoxModel 	= new SortedComboBoxModel( new NetworkNameComparator() );
	/**
	 * Its setSelectedItem ignores anything that is not a ServerItem, so typed text never becomes
	 * the selection.
	 */
	private SortedComboBoxModel 	serverComboBoxModel = new ServerComboBoxModel();
			
	// servers provider
	private qnext.external.services.irc.qnext.a.d.ServerList serversProvider;
	
	// old network name before edit
	private String 	oldNetworkName = "All";
	private boolean isEditingServer;
	/**
	 * The server selected when an edit began, restored on cancel. Null means the edited server was
	 * freshly added, so cancelling removes it entirely.
	 */
	private qnext.external.services.irc.qnext.a.d.ServerList.ServerItem	itemServerOld = null;

	private static final Color COLOR_INDICATE_EDIT = Color.RED;
	/**
	 * Replaced at the end of initLogic by the server combo's real foreground.
	 */
	private Color colorNormal  = Color.BLACK;
		

	private void initLogic(){
		//----------------------------------------------------------------
		// make some initial initialization
		
		// perform add server 
		skinLayout.getServerAdd().addMouseListener(
			new MouseAdapter(){
				public void mouseClicked( final MouseEvent E){
					performAddServer();
				}
			}
		);
		// setup models for combo boxes
		networksCombo.setModel( netComboBoxModel );
		serversCombo.setModel( serverComboBoxModel );
		
		//----------------------------------------------------------------
		// net change server selection
		networksCombo.addItemListener(
				new ItemListener(){
					public void itemStateChanged( final ItemEvent E ){
						// Only SELECTED events are handled, so each network change rebuilds the
						// list once instead of also reacting to the deselection of the old entry.
						if( ItemEvent.SELECTED != E.getStateChange()) return;
						final String selected = (String)E.getItem();
						if( null == selected )return;
						
						// select new server in a server combobox 
						if( true == isEditingServer ) stopEditServersCombo( false );
						
						serverComboBoxModel.removeAllElements();
						setServerDataFields( null );
						// "All" gathers the servers of every network: for example, networks with 3
						// and 2 servers give 5 entries.
						if( selected.equals( "All" )){
							for( qnext.external.services.irc.qnext.a.d.ServerList.Network network: (Set<qnext.external.services.irc.qnext.a.d.ServerList.Network>)serversProvider.getNetworksList() ){
								serverComboBoxModel.addAll( network.getServers());
							}
						}
						else{ // put network based on name
							final qnext.external.services.irc.qnext.a.d.ServerList.Network network = serversProvider.getServersNetworkByName( selected );
							if( null != network ){
								final Set servers = network.getServers();
								if( null != servers && 0 != servers.size() )
									serverComboBoxModel.addAll( servers );
							}
						}
						// Selecting the first entry fires the servers listener below, which fills
						// the host, port and password fields.
						if( serverComboBoxModel.getSize() > 0 )
							serversCombo.setSelectedIndex( 0 );
						checkModel();
					}
				}
		);
		
		final InstanceComboBox netsCombo = networksCombo;

		// nets editor
		qnext.external.services.common.gui.a.QNextComboBoxEditor netEditor = new qnext.external.services.common.gui.a.QNextComboBoxEditor( netsCombo, skinLayout.getSkinApi().getSkin() );
		netEditor.addCellEditorListener
		(      
			new javax.swing.event.CellEditorListener(){  
				public void editingCanceled(javax.swing.event.ChangeEvent changeEvent){
					// end edit of combobox
					stopEditNetCombo( false );
				}
				// Stopping saves the new or renamed network; cancelling discards it.
				public void editingStopped(javax.swing.event.ChangeEvent changeEvent){
					stopEditNetCombo( true );
				}
			}
		);
		netsCombo.setEditor( netEditor );

		// servers combobox behaviour
		serversCombo.addItemListener(
			new ItemListener(){
				public void itemStateChanged( final ItemEvent E ){
					if( ItemEvent.SELECTED != E.getStateChange()) return;
					Object item = E.getItem();
					// While editing, a newly selected item becomes the original only if one
					// exists. A fresh server (itemServerOld null) stays null, so cancelling still
					// removes it.
					if( item instanceof qnext.external.services.irc.qnext.a.d.ServerList.ServerItem ){
						setServerDataFields( (qnext.external.services.irc.qnext.a.d.ServerList.ServerItem)item );
						if( true == isEditingServer && null != itemServerOld ){ // not listening for item changed lets do it here
							itemServerOld  = (qnext.external.services.irc.qnext.a.d.ServerList.ServerItem)item;
						}
					}
					else{
						// A non-server selection, such as typed text, clears the data fields.
						setServerDataFields( null );
					}
				}
			}
		);
		
		//===============================================
		// servers editor
		qnext.external.services.common.gui.a.QNextComboBoxEditor serverEditor = new ServerCellEditor( this, serversCombo, skinLayout.getSkinApi().getSkin() );
		serverEditor.addCellEditorListener
		(      
			new javax.swing.event.CellEditorListener(){  
				public void editingCanceled(javax.swing.event.ChangeEvent changeEvent){
					// end edit of combobox
					stopEditServersCombo( false );
				}
				public void editingStopped(javax.swing.event.ChangeEvent changeEvent){
					JTextField tField = (JTextField)serversCombo.getEditor().getEditorComponent();
					// replaceServerItem casts the selection to ServerItem, so a String selection
					// is cleared first; replaceServerItem then only logs that nothing is selected.
					// Edit mode stays on here, and the provider is updated only later by
					// stopEditServersCombo.
					if( serverComboBoxModel.getSelectedItem() instanceof String ){
						serverComboBoxModel.setSelectedItem( null );
					}
					replaceServerItem( tField.getText());
				}
			}
		);
		serversCombo.setEditor( serverEditor );

		// swallow TAB in the server editor
		serverEditor.getEditorComponent().addKeyListener(
			new KeyAdapter(){
				public void keyPressed( final KeyEvent E ){
					if( E.getKeyCode() == KeyEvent.VK_TAB ){
						E.consume();
					}	
				}
			}
		);
		
		// Captured before the editor is painted red, so leaving edit mode restores the combo's
		// original color.
		colorNormal = serversCombo.getForeground();
		serverEditor.getEditorComponent().setForeground( COLOR_INDICATE_EDIT );
	}
	
	// set servers provider
	public void setServersProvider( qnext.external.services.irc.qnext.a.d.ServerList serversProvider ){
		this.serversProvider = serversProvider;
	}
	
	// add new network 
	public void performAddNetwork(){
		checkEventDispatchThread();
		// The placeholder text doubles as the marker that stopEditNetCombo checks to tell an add
		// from a rename.
		oldNetworkName = "New Network";
		netComboBoxModel.addElement( oldNetworkName );
		netComboBoxModel.setSelectedItem( oldNetworkName );

		// Sets the edit toggle so the UI shows edit mode.
		skinLayout.getNetworkEdit().setSelected( true );
		startEditNetCombo();
	}

	// remove selected network 
	public void performDeleteNetwork(){
		checkEventDispatchThread();
		String network = (String)netComboBoxModel.getSelectedItem();
		// "All" is a pseudo-entry covering every network and cannot be deleted.
		if( network.equals( "All" ) ){
			// error silently
			return;
		}
		
		netComboBoxModel.removeElement( network );

		// The model entry is removed before the provider forgets the network.
		serversProvider.deleteNetwork( network );
	}

	// rename selected network 
	public void performEditNetwork(){
		checkEventDispatchThread();

		// "All" cannot be renamed, so the edit toggle that was just pressed is switched back off.
		if( netComboBoxModel.getSelectedItem().equals( "All" ) ){
			//error silently
			skinLayout.getNetworkEdit().setSelected( false );
			return;
		}
		
		// Renaming a network is refused while a server edit is open.
		if( true == isEditingServer ){
			//ignore while editing servers
			return;
		}

		oldNetworkName = (String)netComboBoxModel.getSelectedItem();
		startEditNetCombo();
	}

	//----------------------------------------------------------------
	public void performAddServer(){
		checkEventDispatchThread();
		// Any open server edit is cancelled first. itemServerOld is then nulled so a cancel of the
		// new server removes it rather than restoring another one.
		if( true == isEditingServer ) stopEditServersCombo( false );
		itemServerOld = null;
		// create new server item
		final qnext.external.services.irc.qnext.a.d.ServerList.ServerItem newServer  = addNewServer( "New Server", true );
		if( null != newServer ){
			// make it editable
			startEditServersCombo(); 
		}

	}
	
	public void performDeleteServer(){
		checkEventDispatchThread();
		// While editing, the delete action saves and finishes the edit instead of deleting
		// anything.
		if( true == isEditingServer ){
			stopEditServersCombo( true );
			return;
		}
		
		setServerDataFields( null );		
		Object item = serverComboBoxModel.getSelectedItem();
		if( null == item )return;			
		if( item instanceof qnext.external.services.irc.qnext.a.d.ServerList.ServerItem ){
			serverComboBoxModel.removeElement( item );
			qnext.external.services.irc.qnext.a.d.ServerList.ServerItem deleteServer = (qnext.external.services.irc.qnext.a.d.ServerList.ServerItem)item;
			// Passing null as the replacement tells the provider to drop the server;
			// stopEditServersCombo passes both items to replace one.
			serversProvider.updateServer( deleteServer, null );
		}
		else{
			qnext.external.services.debug.DebugTrace.traceErr( "Invalid item for delete: "+item, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, toTRACE );
		}
	}

	public void performEditServer(){
		checkEventDispatchThread();

		if( null == serverComboBoxModel.getSelectedItem()){
			// 	error silently
			skinLayout.getServerEdit().setSelected( false );
			return;
		}

		// The edit action works as a toggle: the first press starts an edit, and the second saves
		// it.
		if( true == isEditingServer ){
			stopEditServersCombo( true );
		}
		else{
			// Remembers the original so a cancel can put it back.
			itemServerOld = (qnext.external.services.irc.qnext.a.d.ServerList.ServerItem)serverComboBoxModel.getSelectedItem();
			// start Edit of servers
			startEditServersCombo();
		}
	}

	//----------------------------------------------------------------
	// network combo box editing
	private void startEditNetCombo(){
		networksCombo.setEditable( true );
		networksCombo.getEditor().selectAll();
	}
	
	/**
	 * Called with true when editing stops and with false when it is cancelled.
	 */
	private void stopEditNetCombo( final boolean saveChanges ){
		networksCombo.setEditable( false );
		networksCombo.requestFocus();
		skinLayout.getNetworkEdit().setSelected( false );

		if( true == saveChanges ){

			JTextField tField = (JTextField)networksCombo.getEditor().getEditorComponent();
			String networkNameNew= tField.getText().trim();
			// Add path: if the provider already has a network with that name, the placeholder is
			// dropped and nothing is added.
			if( true == oldNetworkName.equals( "New Network" ) ){
				// check against exist name
				if( serversProvider.getNetwork( networkNameNew, false ) != null ){
					netComboBoxModel.removeElementAt( netComboBoxModel.getSelectedIndex());
					return;
				}

				serversProvider.addNetwork( networkNameNew );
				// now new network with old name is empty
				setServerDataFields( null );
				serverComboBoxModel.removeAllElements();
			}
			else{
				// check against exist name
				if( serversProvider.getNetwork( networkNameNew, false ) != null ){
					return;
				}

				serversProvider.renameNetwork( oldNetworkName, networkNameNew );
			}
			// The selected entry (placeholder or old name) is replaced by the new name instead of
			// being edited in place.
			final Object item = netComboBoxModel.getSelectedItem();
			netComboBoxModel.removeElement( item );
			netComboBoxModel.addElement( networkNameNew );
			netComboBoxModel.setSelectedItem( networkNameNew );
		}
		else{
			// Cancelling an add removes the placeholder and falls back to "All"; cancelling a
			// rename leaves the model untouched.
			if( true == oldNetworkName.equals( "New Network" )){
				netComboBoxModel.removeElement( oldNetworkName );
				netComboBoxModel.setSelectedItem( "All" );
			}
		}
	}
	
	//----------------------------------------------------------------
	// server call back, create\renames item
	private final qnext.external.services.irc.qnext.a.d.ServerList.ServerItem replaceServerItem( final String description ){
		qnext.external.services.irc.qnext.a.d.ServerList.ServerItem selected = (qnext.external.services.irc.qnext.a.d.ServerList.ServerItem)serverComboBoxModel.getSelectedItem();

		// for select none case (model is empty)
		qnext.external.services.irc.qnext.a.d.ServerList.ServerItem newServer = null;
		if( null != selected ){
			String desc;
			if( null == description ){
				desc = selected.getDescription();
			}
			else{
				desc = description;
			}
			desc = desc.trim();

			if( desc.length() <= 0 ){
				qnext.external.services.debug.DebugTrace.traceErr( "Description cannot be empty: "+selected, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true );
				return null;
			}

			String host_  = serverHost.getText();
			String port = serverPort.getText();
			String pswrd_   = new String( serverPassword.getPassword());

			// Example: if only the port changed from 6667 to 6668, this test fails and a
			// replacement is built from the current fields.
			if( true == desc.equals( selected.getDescription()) &&
				 true == host_.equals( selected.getHost()) &&
				  true == port.equals( selected.getPort()) &&
				   true == pswrd_.equals( selected.getPassword() ) 
			   ){
				return selected;
			}
			else{
				//replace current object
				serverComboBoxModel.setSelectedItem( null );
				serverComboBoxModel.removeElement( selected );

				String network = (String)netComboBoxModel.getSelectedItem();
				// Under "All", the server stays in its own network.
				if( true == network.equals( "All" ) )
					network = selected.getNetwork();

				newServer = serversProvider.createIfNotExist( desc, host_, port, network, pswrd_ );
				if( null == newServer ){
					newServer = selected;
				}
				
				// Selecting the replacement must not move the remembered original while editing.
				final qnext.external.services.irc.qnext.a.d.ServerList.ServerItem oldServer = itemServerOld;
				serverComboBoxModel.addElement( newServer );
				// Selecting fires the servers item listener, which would otherwise overwrite
				// itemServerOld with the replacement.
				serverComboBoxModel.setSelectedItem( newServer );
				itemServerOld = oldServer;
				
				checkModel();
			}
		}
		else{
			qnext.external.services.debug.DebugTrace.traceErr( "No selected item", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true );
		}
		
		checkModel();
		return newServer;
	}

	//----------------------------------------------------------------
	private final qnext.external.services.irc.qnext.a.d.ServerList.ServerItem addNewServer( final String description, final boolean doCreate ){
		String networkNameNew = (String)netComboBoxModel.getSelectedItem();
		
		// A server needs a concrete network; "All" is not one.
		if( null == networkNameNew || networkNameNew.equals( "All" )){
			qnext.external.services.debug.DebugTrace.traceErr( "Cannot add server to null group", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, toTRACE );
			return null;
		}
		
		String host;
		String port;
		String password;

		// a created server starts with empty fields, otherwise take the current field values
		if( doCreate ){
			host = port = password = "";
		}
		else{
			host = serverHost.getText();
			port = serverPort.getText();
			password = new String( serverPassword.getPassword());
		}

		qnext.external.services.irc.qnext.a.d.ServerList.ServerItem newServer;
		if( true == doCreate ){
			newServer = serversProvider.createNewServer( networkNameNew );		
		}
		else{
			newServer = serversProvider.createIfNotExist( description, host, port, networkNameNew, password );
		}
		
		if( null != newServer ){
			serverComboBoxModel.addElement( newServer );
			serverComboBoxModel.setSelectedItem( newServer );
			checkModel();
		}
		else{
			qnext.external.services.debug.DebugTrace.traceErr( "Cannot create server: "+description + "/" + networkNameNew , qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true );
		}
		return newServer;
	}

	//----------------------------------------------------------------
	void stopEditServersCombo( final boolean save ){
		// A no-op when not editing, so callers may invoke it unconditionally.
		if( false == isEditingServer )return;
		// Edit mode and the red field state are turned off before the outcome is decided, even if
		// saving is refused.
		enableServerEdit( false );
		
		//choose item
		Object currentItem = serverComboBoxModel.getSelectedItem( );
		
		if( null != currentItem && currentItem instanceof qnext.external.services.irc.qnext.a.d.ServerList.ServerItem ){
			qnext.external.services.irc.qnext.a.d.ServerList.ServerItem current = (qnext.external.services.irc.qnext.a.d.ServerList.ServerItem)currentItem;
			// Saving rebuilds the selected item from the current fields, then tells the provider
			// the old item is replaced; itemServerOld is null for a freshly added server. A refused
			// edit (null, e.g. an empty description) leaves the provider as it was.
			if( true == save ){
				qnext.external.services.irc.qnext.a.d.ServerList.ServerItem newServer = replaceServerItem( null );
				if( null != newServer )
					serversProvider.updateServer( itemServerOld, newServer );
			}
			else{
				// On cancel, if the selection moved away from the original, the original is
				// re-added and selected, and the current item is removed. A fresh server (original
				// null) is simply removed.
				if( false == current.equals( itemServerOld )){ // special treatment case when new server is created (itemServerOld is null)
					if( null != itemServerOld ){
						serverComboBoxModel.addElement( itemServerOld );
						serverComboBoxModel.setSelectedItem( itemServerOld );
					}
					serverComboBoxModel.removeElement( current );
				}
			}
		}
		else if( null != currentItem ){
			// A non-server selection is dropped from the model and logged.
			serverComboBoxModel.removeElement( currentItem );
			qnext.external.services.debug.DebugTrace.traceErr( "Invalid selected item: "+ currentItem, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true );
		}
		// Cleared so the next edit starts without a stale original.
		itemServerOld = null;
		checkModel();
	}

	//----------------------------------------------------------------
	private void startEditServersCombo(){
		enableServerEdit( true );
		// Loads the editor with the selected item so the user edits its current text.
		serversCombo.getEditor().setItem( serverComboBoxModel.getSelectedItem());
	}

	//----------------------------------------------------------------
	private static final void checkEventDispatchThread() throws IllegalStateException{
		// Every public perform action calls this first; a call from any other thread gets an
		// IllegalStateException.
		if( false == SwingUtilities.isEventDispatchThread() ){
			throw new IllegalStateException( "This should execute in the event dispatch thread " );
		}
	}

	//----------------------------------------------------------------
	private final void enableServerEdit( final boolean enable ){
		isEditingServer = enable;
		skinLayout.getServerEdit().setSelected( enable );
		serversCombo.setEditable( enable );
		if( enable ){
			serversCombo.getEditor().selectAll();			
		}
		// Host, port and password are editable only while a server is being edited.
		enableServerDataFields( enable );
	}

	//----------------------------------------------------------------
	// put or clear server data fields 
	private void setServerDataFields( final qnext.external.services.irc.qnext.a.d.ServerList.ServerItem server ){
		// Null clears all three fields; this is used when nothing, or a non-server item, is
		// selected.
		if( null == server ){
			serverHost.setText( "" );
			serverPort.setText( "" );
			serverPassword.setText( "" );
		}
		else{
			serverHost.setText( server.getHost() );
			serverPort.setText( server.getPort()); 
			serverPassword.setText( server.getPassword());
		}
	}
	
	private void enableServerDataFields( final boolean enable ){

		// Red marks edit mode; otherwise the color captured in initLogic is used.
		Color color = enable ?  COLOR_INDICATE_EDIT : colorNormal;

		serversCombo.setForeground( color );
		
		serverHost.setEnabled( enable );
		serverHost.setForeground( color );
		
		serverPort.setEnabled( enable );
		serverPort.setForeground( color );
		
		serverPassword.setEnabled( enable );
		serverPassword.setForeground( color );
	}
	
	//----------------------------------------------------------------
	private final void checkModel(){
		// check model
		final int size = serverComboBoxModel.getSize();
		for( int i = 0; i < size; i ++ ){
			Object object = serverComboBoxModel.getElementAt( i );
			if( false == object instanceof qnext.external.services.irc.qnext.a.d.ServerList.ServerItem ){
				qnext.external.services.debug.DebugTrace.traceErr( "Invalid item on pos: "+i+"="+object, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, toTRACE  );
			}
		}
		Object selected = serverComboBoxModel.getSelectedItem();
		if( null != selected ){
			if( false == selected instanceof qnext.external.services.irc.qnext.a.d.ServerList.ServerItem ){				
				qnext.external.services.debug.DebugTrace.traceErr( "Invalid selected item: "+selected, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, true  );
			}
		}
	}
	
	private static class ServerComboBoxModel extends SortedComboBoxModel{
		public void setSelectedItem( final Object element ){
			// Null is allowed through so the selection can be cleared.
			if( null != element ){
				if( false == element instanceof qnext.external.services.irc.qnext.a.d.ServerList.ServerItem ){
					return;
				}
			}
			super.setSelectedItem( element );
		};
	}

	
	private class NetworkNameComparator implements Comparator{
		public int compare( final Object o1, final Object o2 ){
			String name1 = o1.toString();
			String name2 = o2.toString();

			// "All" sorts ahead of every other name. The rest compare case-insensitively, so
			// "alpha" comes before "Beta".
			if( name1.equals( "All" )){
				return -1;
			}
			else if( name2.equals( "All" )){
				return 1;
			}

			return String.CASE_INSENSITIVE_ORDER.compare( name1, name2 );		
		}
	 };

	//----------------------------------------------------------------
	//----------------------------------------------------------------
	// put focus on host 
	void putFocusOnHost(){
		serverHost.requestFocus();
	}
	
	// put focus on port 
	void putFocusOnPort(){
		serverPort.requestFocus(); 
	}
	
	private static class ServerCellEditor extends qnext.external.services.common.gui.a.QNextComboBoxEditor{
		private final ServerListManager  manager;
		
		public ServerCellEditor( final ServerListManager manager, final InstanceComboBox comboBox, Skin activeSkin  ){
			super( comboBox, activeSkin );
			this.manager = manager;
		}
		
		/**
		 * Losing focus mid-edit commits like a stop, which triggers the editingStopped listener
		 * and so replaceServerItem.
		 */
		public void focusLost( FocusEvent e ){
			if( true == isEditing ){
				stopCellEditing();
				comboBox.repaint();
			}
		}
	}
}
