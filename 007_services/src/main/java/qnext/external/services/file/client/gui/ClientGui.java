/*
 * Builds and drives a two-pane file-sharing window in which a local explorer, a remote explorer
 * and a transfer queue sit in a skin layout with two splitters. The constructor picks a
 * configuration mode or a live mode from the type of the default-client property. Only the live
 * mode creates the command object, the explorers, the toolbar and the queue, and then hands
 * control to that command object. Network replies enter through onNetData, which routes them by
 * command code to the init, browse, search or file-system handlers, and these update the remote
 * explorer. The shared activeView field decides which pane keyboard, toolbar, refresh and status
 * actions apply to. Splitter positions and view states are read from and written to a
 * ClientConfiguration.
 */
package qnext.external.services.file.client.gui;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceSplitter;
import com.qnext.skin.SkinFrame;
import com.qnext.skin.SkinWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.skin.AbstractFrameCallback;
import qnext.external.services.common.gui.skin.GrayPanel;
import qnext.external.services.common.gui.skin.AbstractSkinGui;
import qnext.external.services.file.FileShareConfiguration;
import qnext.external.services.file.client.ClientConfiguration;
import qnext.external.services.file.client.logic.KFSTransferPairData;
import qnext.external.services.file.client.logic.GuiCommands;
import qnext.external.services.file.client.logic.TransferOperations;
import qnext.external.services.file.client.logic.TransferQueue;
import qnext.external.services.file.common.b.FileServiceResources;
import qnext.external.services.file.common.b.d.FileTypeFilter;
import qnext.external.services.file.common.b.MessageDialogs;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.message.KOperationBase;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.services.DefaultClient;
import qnext.services.api.SkinAPI;

/**
 * Implements Destroyable so an owner can release its parts through destroy, and NetDataReceiver so
 * decoded network messages arrive in onNetData.
 */
public class ClientGui 
	extends AbstractSkinGui
	implements qnext.external.services.lib.external.util.e.Destroyable, 
		qnext.external.services.file.common.c.NetDataReceiver
{

	//icon indexes for transfer queue
	public final static int FILE_ICON_INDEX = 0;

	//viewState
	public final static int VIEW_ACTIVE_NONE = 0;
	/**
	 * These are the values held by activeView. The code here sets only LOCAL, REMOTE and QUEUE;
	 * NONE is just the starting value until the first selection.
	 */
	public final static int VIEW_ACTIVE_LOCAL = 1;
	public final static int VIEW_ACTIVE_REMOTE = 2;
	public final static int VIEW_ACTIVE_QUEUE = 3;

	  //======================================================================
	 //== private members
	//======================================================================

	// explorer components, create from klient
	private qnext.external.services.file.common.b.c.AbstractExplorer localStorage;
	/**
	 * Both explorers are built only in live mode and stay null in configuration mode. The
	 * selection handlers use a null toolbar as the sign of that mode and then do nothing.
	 */
	private qnext.external.services.file.common.b.c.AbstractExplorer remoteStorage;
	
    /**
     * Both splitters are taken from the layout in initGui. Only the main one carries
     * splitListener, so any property change on it revalidates the skin window.
     */
    private InstanceSplitter mainSplitter;
    private InstanceSplitter localRemoteSplitter;
    
	/**
	 * Read from the COMPONENT property. In live mode it becomes the content pane directly; in
	 * configuration mode it is wrapped in a GrayPanel first.
	 */
	public JPanel panel;	// panel for all components
	
	/**
	 * Created only in live mode and given this instance at construction. Most user actions go
	 * through its executeCmd, so in configuration mode those paths must not be reached.
	 */
	private qnext.external.services.file.client.gui.KFSGuiClientCmd guiCommands;
	/**
	 * Stays null until setTransferData is called; getClientTransferLogic returns whatever was
	 * stored last.
	 */
	private TransferOperations clientTransferLogic;
	/**
	 * Its importConfiguration is called at the end of onInit, after the remote pane has been shown
	 * or hidden.
	 */
	private qnext.external.services.file.client.ConfigImporter configManipulator;
	
	// UI components
	private ExplorerMenus toolbar;
	/**
	 * The queue has its own command object, returned by getGuiTransferCmd, which is separate from
	 * guiCommands. All queue actions in GuiListener go through it.
	 */
	private QueuePanel queuePanel;

    private SkinAPI skin;

	protected FileTypeFilter searchFilterType = new FileTypeFilter();

	/**
	 * Found from the panel before the content pane is set. In live mode its frame receives the
	 * custom Tab focus policy.
	 */
	private SkinFrame skinFrame;
		
	//actual view state;
	private int localViewState;
	/**
	 * Together with localViewState, this holds the last state passed to the set*GuiViewState
	 * methods. exportConfiguration writes both as they stand, so both are still 0 if no state was
	 * ever applied.
	 */
	private int remoteViewState;
	//for default view state
	private static final int DEFAULT_VIEW_STATE = qnext.external.services.file.common.b.LayoutConstants.STATE_VIEW_DETAILS;
	
	/**
	 * True only when the DEFAULT_CLIENT property is a FileShareConfiguration. It fixes the mode
	 * for the whole lifetime of the object.
	 */
	private boolean isInvokedFromConf;
	
	  //======================================================================
	 //== protected / package memebers
	//======================================================================

	//which window explorer is active
	int activeView = VIEW_ACTIVE_NONE;

	/**
	 * A LayoutSkin in configuration mode and a LiveSkin in live mode. Every cast to LiveSkin in
	 * this class therefore holds only in live mode.
	 */
	private qnext.external.services.file.client.gui.a.ClientSkinBase skinLayout;
	
	private SplitChangeListener splitListener;
		
	/**
	 * Built only in live mode and attached to the frame callback, which passes frame actions to
	 * it.
	 */
	GuiListener guiListener;

	/**
	 * Owner frame for every message dialog. It is read from the skin parameters only after
	 * createChildTemplate has run.
	 */
	private JFrame parentFrame;

	  //======================================================================
	 //== public methods
	//======================================================================

    public ClientGui (
    	qnext.external.services.file.common.d.PropertyStore param,
    	qnext.external.services.file.client.ConfigImporter parentManipulator,
    	GuiCommands transferCmd)
    {
        
        // The order of steps matters here: mode and skin are resolved first, then the command
        // object, then the components, and only then is the command object wired to them.
        configManipulator = parentManipulator;
        panel = (JPanel)param.getProperty(qnext.external.services.file.common.ClientConfig.COMPONENT);
        
        // Should be kfs or klient FileShareConfiguration
        Object clientObject = param.getProperty(qnext.external.services.file.common.ClientConfig.DEFAULT_CLIENT);

        // A FileShareConfiguration supplies the skin from its API. A DefaultClient supplies it
        // through the SKIN_API property. For any other value, null included, skin stays null and
        // live mode is used.
        if (clientObject instanceof FileShareConfiguration) {
            isInvokedFromConf = true;
            skin = ((FileShareConfiguration)clientObject).getAPI().skin;

        } else if (clientObject instanceof DefaultClient) {
            skin = (SkinAPI) param.getProperty(qnext.external.services.file.common.ClientConfig.SKIN_API);

        }

        // guiCommands must exist before initialize runs, because the queue panel, both explorers
        // and the toolbar built there receive it.
        if(!isInvokedFromConf)
        	this.guiCommands = new qnext.external.services.file.client.gui.KFSGuiClientCmd(this);
        
    	// initialize creates the layout and its child template. initGui then reads the splitters,
    	// which exist only after that step.
    	initialize(transferCmd);
    	initGui();
    	
        // guiCommands.init needs the queue's command object, so it can only run after initialize.
        // The remote-selection command is then issued as the first selection.
        if(!isInvokedFromConf) {
        	guiCommands.init(
        		transferCmd, 
        		queuePanel.getGuiTransferCmd(), 
        		skin,
                parentFrame);
    		
        	guiCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, null);
        }
	}  

	  //======================================================================
	 //== private methods
	//======================================================================


	private void initialize(GuiCommands transferCmd) {

		// Configuration mode uses layout LayoutSkin with no application callback and no GuiListener. The
		// storages, queue and toolbar are never created in that mode.
		if(isInvokedFromConf) {
			skinLayout = new qnext.external.services.file.client.gui.a.LayoutSkin();
			skinLayout.setInterfaceMode(qnext.external.services.common.gui.skin.SkinDescriptor.CHILD_INTERFACE_MODE);
			
			AbstractFrameCallback applicationCallback = null;
			
		} else {
			skinLayout = new qnext.external.services.file.client.gui.a.LiveSkin();
			skinLayout.setInterfaceMode(qnext.external.services.common.gui.skin.SkinDescriptor.CHILD_INTERFACE_MODE);

			// The frame callback passes frame actions such as toolbar and keyboard events to
			// GuiListener, whose methods map them onto the active pane.
			AbstractFrameCallback applicationCallback = new qnext.external.services.file.client.gui.a.FrameActionHandler();
			skinLayout.getSkinGuiParams().setApplicationCallback(applicationCallback);
			guiListener = new GuiListener();
			applicationCallback.setGuiListener(guiListener);
		}
		// Stores the layout's parameters in the inherited skinGuiParams field, so getFrame below
		// reads the same object that the setters here fill.
		skinGuiParams = skinLayout.getSkinGuiParams();
		
        skinFrame = SkinWindow.getSkinFrame(panel);
		skinLayout.getSkinGuiParams().setSkinAPI(skin);
		
		if(isInvokedFromConf) {
			// In configuration mode the panel is wrapped in a gray panel, and that wrapper becomes
			// the content pane instead of the panel itself.
			GrayPanel grayPanel = GrayPanel.createGrayPanel(panel, skin, skinFrame);
			skinLayout.getSkinGuiParams().setContentPane(grayPanel);
			
		} else {
			skinLayout.getSkinGuiParams().setContentPane(panel);
			// Only the live frame gets this policy, so that Tab pressed in a text field moves into
			// the active explorer's pane.
			skinFrame.getFrame().setFocusTraversalPolicy(new ActiveFocusTraversalPolicy(this));
		}
		
        // Runs after the SkinAPI and the content pane have been set. The frame, the splitters and
        // the explorer panels are read from the layout only after this call.
        skinLayout.createChildTemplate();
		
        parentFrame = skinGuiParams.getFrame();
		
		if(!isInvokedFromConf) {
	    	// The queue panel is created before the explorers, but its icons and focus listener
	    	// are added near the end of this method.
	    	queuePanel = new QueuePanel(guiCommands, skinLayout);
	    	localStorage = new qnext.external.services.file.common.b.c.LocalBrowser(skinLayout, skinLayout.getLocalFileExplorerPanel());
	    	localStorage.setGuiCommands(guiCommands);
	    	
	    	qnext.external.services.file.common.b.c.FileIcons.setDefaultFont(skinLayout.getDefaultFont());

	    	// This cast holds only because the non-configuration branch above always builds layout
	    	// LiveSkin.
	    	qnext.external.services.file.client.gui.a.LiveSkin defaultLayout = (qnext.external.services.file.client.gui.a.LiveSkin)skinLayout;
	    	ImageIcon folderClosedIcon = defaultLayout.getFolderClosedIcon();
	    	ImageIcon folderClosedLargeIcon = defaultLayout.getFolderClosedLargeIcon();
	    	ImageIcon iconDocTemplate = defaultLayout.getFileIcon();
	    	ImageIcon iconDocTemplateLarge = defaultLayout.getFileLargeIcon();

	    	localStorage.setFileIcon(iconDocTemplate);
	    	localStorage.setFolderIcon(folderClosedIcon);
	    	localStorage.setFileIconLarge(iconDocTemplateLarge);
	    	localStorage.setFolderIconLarge(folderClosedLargeIcon);
	    	
	    	// The large-icon height is read from the local file model and applied to both folder
	    	// views, so that local and remote large icons share one height.
	    	int currentHeight = ((qnext.external.services.file.common.b.c.LocalExplorer)localStorage.getFileSystemModel()).getLargeIconHeght();
	    	localStorage.getCurrentFolderView().setLargeIconHeght(currentHeight);
	    	
	    	// initLogic runs only after all four icons have been set on the local explorer.
	    	localStorage.initLogic();
	    	
	    	localStorage.getCurrentFolderBox().setEnabled(true);
	    	
	    	// The remote explorer receives the transfer commands passed to the constructor and its
	    	// own panel from the layout. guiCommands is set on it separately just below.
	    	remoteStorage = 
	    		new qnext.external.services.file.common.b.c.RemoteExplorer(transferCmd, defaultLayout, skinLayout.getRemoteFileExplorerPanel());

	    	remoteStorage.getCurrentFolderBox().setEnabled(true);
	    	remoteStorage.setGuiCommands(guiCommands);
	    	
	    	remoteStorage.setFileIcon(iconDocTemplate);
	    	remoteStorage.setFolderIcon(folderClosedIcon);
	    	remoteStorage.setFileIconLarge(iconDocTemplateLarge);
	    	remoteStorage.setFolderIconLarge(folderClosedLargeIcon);
	    	remoteStorage.initLogic();
	    	remoteStorage.getCurrentFolderView().setLargeIconHeght(currentHeight);
	    	
	    	// Both explorers share the active and inactive focus images, but each gets its own
	    	// focus panel image.
	    	InstanceImage activeFocuseIcon = defaultLayout.getActiveFocusImage();
			InstanceImage inactiveFocuseIcon = defaultLayout.getInactiveFocusImage();
			InstanceImage localStoragePanelImage = defaultLayout.getLocalFocusPanel();
			InstanceImage remoteStoragePanelImage = defaultLayout.getRemoteFocusImage();
			
			localStorage.setFocusActiveIcon(activeFocuseIcon);
			remoteStorage.setFocusActiveIcon(activeFocuseIcon);
			localStorage.setFocusInactiveIcon(inactiveFocuseIcon);
			remoteStorage.setFocusInactiveIcon(inactiveFocuseIcon);
			localStorage.setFocusPanel(localStoragePanelImage);
			remoteStorage.setFocusPanel(remoteStoragePanelImage);
			
			// The vector starts empty, so adding at FILE_ICON_INDEX (0) is legal because the index
			// equals the current size. A different index constant would throw.
			Vector icons = new Vector(1);
			icons.add(FILE_ICON_INDEX, iconDocTemplate);
			queuePanel.setIcons(icons);
			    	
	    	// The toolbar is created last and seeded with each explorer's current filter. A
	    	// non-null toolbar is the check the selection methods rely on.
	    	toolbar = new ExplorerMenus(guiCommands, defaultLayout);
	    	toolbar.setLocalFilterState(localStorage.getCurrentFilter());
	    	toolbar.setRemoteFilterState(remoteStorage.getCurrentFilter());
	    	
	    	// Focus reaching the queue's content pane sets activeView directly. This bypasses
	    	// selectedEventFromQueue and its setCorner call.
	    	queuePanel.contentPane.addFocusListener(new FocusAdapter(){
	    		public void focusGained(FocusEvent e){
	    			activeView = VIEW_ACTIVE_QUEUE;
	    		}
	    	});
		}    	
	}

	
	  //======================================================================
	 //== client gui methods methods
	//======================================================================

	public void start() {
        // Works only in live mode, because the remote explorer and guiCommands are used without a
        // null check.
        if(qnext.external.services.file.common.a.DebugFlags.CMD_BASE) {
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "=====================");
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "-> Client request init");
        }

		// Starts a timeout on the remote explorer for the INIT request before guiCommands.start
		// runs; onNetInit cancels it when the reply arrives. The value 104 passed here is also a
		// reason case that onStatus handles.
		remoteStorage.startTimeOut(new KMessageStatus(
			qnext.external.services.file.common.data.message.FileOperation.INIT, null,
			104));

		guiCommands.start();
		
		// The remote content stays hidden until onInit(true) makes it visible again.
		remoteStorage.getContentPane().setVisible(false);
	}
	
	public void finish() {
		guiCommands.finish();
	}

    public void revalidate(){

        // Guarded because the splitter listener can call this at any time. It revalidates and then
        // repaints the skin window's content pane.
        if(skinLayout != null) {

            final SkinWindow skinWindow = skinLayout.getSkinFrame().getSkinContentPane();

            skinWindow.revalidate();
            skinWindow.repaint();
        }
    }

	public void updateSize() {
	}
	/**
	 * The minimum sizes limit how far each divider can be dragged. The main split keeps at least
	 * 410 px of width on each side; the local and remote sides keep 210 and 190 px.
	 */
	private void initGui() {
		splitListener = new SplitChangeListener();
        mainSplitter=skinLayout.getMainSplit();
        mainSplitter.addPropertyChangeListener(splitListener);
    	
        localRemoteSplitter=skinLayout.getLocalRemoteSplit();
        
    	((JComponent)(mainSplitter.getLeftComponent())).setMinimumSize(new Dimension(410, 100));
    	((JComponent)(mainSplitter.getRightComponent())).setMinimumSize(new Dimension(410, 60));
    	((JComponent)(localRemoteSplitter.getLeftComponent())).setMinimumSize(new Dimension(210, 95));
    	((JComponent)(localRemoteSplitter.getRightComponent())).setMinimumSize(new Dimension(190, 95));
    	
    	// Places the local/remote divider at the middle. importGuiConfiguration may later replace
    	// this with a stored position.
    	localRemoteSplitter.setDividerLocation(0.5);

		if(isInvokedFromConf) {
    		// In configuration mode both splitters are disabled, so the preview layout cannot be
    		// resized.
    		mainSplitter.setEnabled(false);
    		localRemoteSplitter.setEnabled(false);
			
		} else {
	    	localStorage.getContentPane().setBorder(null);
		}

	}
	
	  //======================================================================
	 //== Getters methodes
	//======================================================================

	qnext.external.services.file.common.b.c.AbstractExplorer getLocalStorage() {
        return localStorage;
    }
	qnext.external.services.file.common.b.c.AbstractExplorer getRemoteStorage() {
        return remoteStorage;
    }
    TransferOperations getClientTransferLogic() {
        // Null until setTransferData has run.
        return clientTransferLogic;
    }

    public GuiCommands getGuiCommands() {
        return guiCommands;
    }

    public int getActiveView() {
    	return activeView;
    }

    /**
     * Looks up the text for a resource id through the layout's skin parameters.
     */
    public String getStringResource(Integer id) {
        return skinLayout.getSkinGuiParams().getStringResource(id);
    }
    
    public GuiCommands getGuiTransferCmd() {
    	return queuePanel.getGuiTransferCmd();
    }

	/**
	 * Live mode only, since the queue panel must exist. The transfer logic is also kept so
	 * getClientTransferLogic can return it.
	 */
	public void setTransferData(TransferQueue transferData, TransferOperations clientTransferLogic) {
		queuePanel.setTransferData(transferData, clientTransferLogic);
		this.clientTransferLogic = clientTransferLogic;
	}
	
	public void showVerDiffMessage() {
        // Shown by onNetInit whenever the version check does not give a fully compatible result.
        MessageDialogs.showError(
            skin, parentFrame, FileServiceResources.IDS_CLN_MSG_ERR_VER_DIFF);
	}

	/**
	 * executes when remote item is selected
	 */
	public boolean selectedEventFromRemote() {
		if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI_UPDATE_STATE){
			qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
		    	"Event Remote active: " + activeView);
		}
		// Returns false with no change when the remote pane is already active or when the toolbar
		// is null (configuration mode). True means activeView changed to REMOTE.
		if (activeView == VIEW_ACTIVE_REMOTE){
			return false;
		}
		if(toolbar == null){
			return false;
		}
		// A failure in setCorner is swallowed, so the change of active view and the focus request
		// still happen.
		try {
			queuePanel.setCorner();
		} catch (Exception e) {
			//ignore
		}
		activeView = VIEW_ACTIVE_REMOTE;
		// The focus request goes to the folder view, which keeps keyboard actions on the remote
		// list.
		remoteStorage.getCurrentFolderView().requestFocus();

		return true;
	}

	/**
	 * executes when local item is selected
	 */
	public boolean selectedEventFromLocal() {
		if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI_UPDATE_STATE){
			qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
		    	"Event Locale active: " + activeView);
		}
		// Mirrors selectedEventFromRemote: false if local is already active or there is no
		// toolbar, otherwise it sets LOCAL and focuses the local folder view.
		if(activeView == VIEW_ACTIVE_LOCAL){
			return false;
		}
		if (toolbar == null) {
			return false;
		}
		
		try {
			queuePanel.setCorner();
		} catch (Exception e) {
			//ignore
		}

		activeView = VIEW_ACTIVE_LOCAL;
		localStorage.getCurrentFolderView().requestFocus();

		return true;
	}

	/**
	 * executes when queue item is selected
	 */
	public boolean selectedEventFromQueue() {
        
		// Unlike the local and remote versions, this one requests no focus. It only records the
		// queue as active once all components exist.
		if(activeView == VIEW_ACTIVE_QUEUE) {
            return false;
        }
        
		if(toolbar == null) {
			return false;
		}
		if(remoteStorage == null) {
			return false;
		}
		if(localStorage == null) {
			return false;
		}
		if(toolbar == null) {
			return false;
		}
        if(queuePanel == null) {
            return false;
        }
		try {
			queuePanel.setCorner();
			
		} catch (Exception e) {
		}

		activeView = VIEW_ACTIVE_QUEUE;
		
		return true;
	}

	/**
	 * executes when queue item is unselected
	 */
	void selectedEventDisable() {
		// Only refreshes the corner; activeView keeps its value.
		try {
			queuePanel.setCorner();
		} catch (Exception e) {
		}
	}

	/**
	 * executes when item cannot be upload to network, 
	 * because on computer local already exists
	 */
	Integer fileExistOnDisk(KFSTransferPairData transferPair, qnext.external.services.lib.external.util.a.b.MessageHandler callback) {
		
		// Shows the overwrite question and returns its int result boxed. The cast to LiveSkin
		// means this works only in live mode.
		int result = MessageDialogs.showAskOverwrite(
			skin, parentFrame, (qnext.external.services.file.client.gui.a.LiveSkin)skinLayout, transferPair, callback);

		return new Integer(result);
	}

	/**
	 * sets state view to local folder view
	 */
	void setLocalGuiViewState(int state) {
		// Keeps the stored field, the explorer's view and the toolbar's view buttons in step.
		// Needs live mode, because the toolbar and the explorer are used without checks.
		localViewState = state;
		localStorage.setStateView(localViewState);
		toolbar.setLocalViewsState(state);
	}

	/**
	 * sets state view to remote folder view
	 */
	void setRemoteGuiViewState(int state) {
		remoteViewState = state;
		remoteStorage.setStateView(remoteViewState);
		toolbar.setRemoteViewsState(state);
	}
	
	/**
	 * True cancels the local explorer's timeout and false the remote one's. onReceiveContents uses
	 * false to stop the remote timeout.
	 */
	public void cancelTimeout(boolean fromNetwork) {
	    
		if(fromNetwork){
			localStorage.cancelTimeOut();
			
		} else {
			remoteStorage.cancelTimeOut();
		}
	}

	public InstanceSplitter getMainSplitter() {
		return mainSplitter;
	}
	
	public InstanceSplitter getLocalRemoteSplitter() {
		return localRemoteSplitter;
	}

	/**
	 * Clamps the location into the splitter's allowed range, then applies it and revalidates. For
	 * example, with a minimum of 100 and a maximum of 600, 750 becomes 600 and 50 becomes 100. It
	 * returns the clamped value.
	 */
	private int setValidDividerLocation(InstanceSplitter splitter, int location) {
		
		int maximumLocation = splitter.getMaximumDividerLocation();
		int minimumLocation = splitter.getMinimumDividerLocation();

		if(location > maximumLocation) {
			location = maximumLocation;
			
		} else if(location < minimumLocation) { 
			location = minimumLocation;
		}
		if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI){
			qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
				"Set valid divider location: " + location);
		}
		splitter.setDividerLocation(location);
		revalidate();
		return location;
	}

	/**
	 * imports gui size
	 * must invoke in event dispatch thread, because of revalidate
	 */
	public void importGuiConfiguration(final ClientConfiguration configuration) {
		
		// Off the event thread, the method posts itself with invokeLater and returns at once. The
		// posted rerun is on the event thread, so it passes this check, and any exception it
		// throws is logged rather than propagated.
		if (false == SwingUtilities.isEventDispatchThread()) {
			//this method should be invoked in event dispatch thread,
			//because of revalidate() method on gui elements
			try {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							importGuiConfiguration(configuration);
							
						} catch (Exception e) {
							qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
						}
					}
				});
				
			} catch (Throwable t) {
				qnext.external.services.debug.DebugTrace.traceErr(t, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
			return;
		}

		// -1 marks a value that was never stored. A missing divider keeps its current position,
		// while a missing view state falls back to DEFAULT_VIEW_STATE.
		if (configuration.getGuiState() != ClientConfiguration.UNINITIALIZED_OBJECT) {
			ClientGuiState guiState = configuration.getGuiState();
			
			if (guiState.getMainDividerLocation() != -1) {
				setValidDividerLocation(mainSplitter,guiState.getMainDividerLocation());
			}
			if (guiState.getLocalRemoteDividerLocation() != -1) {
				int dl = guiState.getLocalRemoteDividerLocation();
				if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI){
					qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
						"Import divider location: " + dl);
				}
				setValidDividerLocation(localRemoteSplitter,dl);
			}
			
			//set only if exist
			if (guiState.getLocalViewState() != -1) {
				setLocalGuiViewState(guiState.getLocalViewState());

			} else {
				//default
				setLocalGuiViewState(DEFAULT_VIEW_STATE);
			}
			if (guiState.getRemoteViewState() != -1) {
				setRemoteGuiViewState(guiState.getRemoteViewState());

			} else {
				//default
				setRemoteGuiViewState(DEFAULT_VIEW_STATE);
			}
		}
        // Runs in every case, even when no GUI state was stored, so the components are always laid
        // out again after an import.
        super.getSkinLayout().getSkinFrame().getSkinContentPane().resizeComponents();
	}

	public void importConfiguration(ClientConfiguration configuration) {
	}


	/**
	 * exports gui size
	 */
	public void exportConfiguration(ClientConfiguration configuration) {
		
		// Creates a state object when none exists, then overwrites all four values with the
		// current dividers and view states.
		if (configuration.getGuiState() == null){
			configuration.setGuiState(new ClientGuiState());
		}
		
		int mdl = mainSplitter.getDividerLocation();
		if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI){
			qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
				"Export main divider location: " + mdl);
		}
		configuration.getGuiState().setMainDividerLocation(mdl);

		int rldl = localRemoteSplitter.getDividerLocation();
		if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI){
			qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI,
				"Export local/remote divider location: " + rldl);
		}
		configuration.getGuiState().setLocalRemoteDividerLocation(rldl);
		
		configuration.getGuiState().setLocalViewState(localViewState);
		configuration.getGuiState().setRemoteViewState(remoteViewState);
			
	}
	
	/**
	 * destroy elements
	 */
	public void destroy() {
		// Releases the command object first, then the remote explorer, toolbar, local explorer,
		// queue and splitter listener. In configuration mode most of these fields are null.
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(guiCommands);
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(remoteStorage);
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(toolbar);
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(localStorage);
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(queuePanel);
		qnext.external.services.lib.external.util.e.ObjectUtils.destroy(splitListener);
	}

	public boolean onNetData(KFSTransferData message) 
	{
		// The result is a completion flag. Command codes other than 0, 2, 110 and 301 return true
		// and do nothing.
		boolean complete = true;
		switch (message.getCommand()) {
		case 0:
			complete = onNetInit(message);
			break;

		case 2:
			complete = onNetBrowse(message);
			break;

		case 110:
			complete = onNetSearch(message);
			break;

        // This command runs only after guiCommands is initialised; before that the message is
        // dropped and true is returned.
        case 301:
			if (guiCommands.isInit())
				complete = (Boolean)guiCommands.executeCmd(GuiCommands.RES_SRV_CLN_OPERATION_FILE_SYSTEM, message);
			break;
		}

		return complete;
	}

	private boolean onNetInit(KFSTransferData message) {
        
		// Starts at 0, so a null message, or one that is not a VersionMessage, is treated as
		// incompatible.
		int packetVersion = 0;
		
        if(qnext.external.services.file.common.a.DebugFlags.CMD_BASE) { 
            qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "<- Client check init");
        }
        
		if (null != message && message instanceof qnext.external.services.file.common.data.message.VersionMessage) {
		    
			qnext.external.services.file.common.data.message.VersionMessage initMessage =  
                    (qnext.external.services.file.common.data.message.VersionMessage) message;
            
			// A result of 0 is also logged with both version strings before the check below.
			packetVersion =  
			    qnext.external.services.file.common.data.message.VersionChecker.checkCompatibility(initMessage.getVersion());
			
			if (packetVersion == 0) {

                qnext.external.services.debug.DebugTrace.traceErr(
                	"Incompatible versions client/server: '"+initMessage.getVersion()
                	+"'/'"+qnext.external.services.file.common.data.message.VersionChecker.getVersionService()+"'", 
					qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,
					false
				);
			}
		}
		
		// 6 means fully compatible
		if (6 != packetVersion) {

			// Any result other than 6 shows the version error and stops the remote timeout.
			showVerDiffMessage();
			
			if (null != remoteStorage) {
				remoteStorage.cancelTimeOut();
			}

            if(qnext.external.services.file.common.a.DebugFlags.CMD_BASE) {
                qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "<- Client INIT incorrect");
            }
            
		} else if (qnext.external.services.file.common.a.DebugFlags.CMD_BASE) {
			qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, "<- Client INIT correct");
		}
		// Whatever the version result, the timeout is cancelled, the remote root is browsed and
		// true is returned.
		if (null != remoteStorage) {
			remoteStorage.cancelTimeOut();
		}
		remoteStorage.browse(qnext.external.services.file.common.data.path.VirtualPath.ROOT, false);

		return true;
	}

	private boolean onNetBrowse(KFSTransferData message){
		
		// The first browse reply before initialisation becomes CMD_INIT instead of content. Once
		// initialised, the data storage is updated first and then the contents are shown with
		// command 2.
		if(!guiCommands.isInit()) {
			
			remoteStorage.cancelTimeOut();
			guiCommands.executeCmd(GuiCommands.CMD_INIT, message);
            
		} else {
			guiCommands.executeCmd(GuiCommands.CMD_CLN_UPDATE_DATA_STORAGE, message);
			onReceiveContents(message, 2);
		}
		
		return true;	
	}

	private boolean onNetSearch(KFSTransferData message){
		boolean complete = true;

		// Before initialisation the message is dropped and true is returned. Afterwards the
		// results are shown with command 78, the timeout is reset and false is returned.
		if(guiCommands.isInit() == true)
		{
			onReceiveContents(message, 78);

			remoteStorage.resetTimeOut();

			complete = false;
		}

		return complete;
	}

	public void onInit(boolean initialized, String searchQuery) 
	{
		// When initialized, the load label is hidden and the remote pane and its parent are shown.
		// Otherwise the label shows the folder-not-set text and the parent is hidden.
		if(initialized) {
			qnext.external.services.file.client.gui.a.LiveSkin ui = (qnext.external.services.file.client.gui.a.LiveSkin)skinLayout;
			ui.getRemoteLoadLabel().setVisible(false);
			remoteStorage.getContentPane().getParent().setVisible(true);
			remoteStorage.getContentPane().setVisible(true);
			
		} else {
			String emptyMessage = FileServiceResources.getStringResource(skin, FileServiceResources.IDS_CLIENT_DOWN_UPLOAD_FOLDER_NOT_SET);
			((qnext.external.services.file.client.gui.a.LiveSkin)skinLayout).getRemoteLoadLabel().setText(emptyMessage);
			remoteStorage.getContentPane().getParent().setVisible(false);
		}

		localStorage.revalidate();
		remoteStorage.revalidate();

		// A search query starts a search from the root; without one the root is simply browsed.
		if (null != searchQuery) {
			qnext.external.services.file.common.b.c.RemoteBrowser fileSystemModel = (qnext.external.services.file.common.b.c.RemoteBrowser) remoteStorage.getFileSystemModel();
			fileSystemModel.search(searchQuery, qnext.external.services.file.common.data.path.VirtualPath.ROOT, false);
		} else {
			remoteStorage.browse(qnext.external.services.file.common.data.path.VirtualPath.ROOT, false);
		}

		// Runs last, after the panes have been shown or hidden.
		configManipulator.importConfiguration();
	}

	public void onReceiveContents(Object message, int command) 
	{
		// Anything that is not a ResultMessage is only logged, though the two commands at the end
		// still run.
		if(message instanceof ResultMessage) 
		{
			qnext.external.services.file.common.data.message.ResultMessage browseMessage = (qnext.external.services.file.common.data.message.ResultMessage) message;

			if(true == qnext.external.services.file.common.a.DebugFlags.CMD_CLN_BROWSE) 
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append("<- Client Browse in: ").append(browseMessage.getResult()).append("; ");
				buffer.append("; Resources: ").append(browseMessage.getResource());
                
				qnext.external.services.debug.DebugTrace.traceln(qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD, buffer.toString());
			}
			
			// On failure the remote timeout is stopped and the result status is passed to onStatus
			// for a dialog and a refresh; on success the explorer renders the contents.
			if(false == browseMessage.isSucceed()) 
			{
				remoteStorage.cancelTimeOut();
				onStatus(browseMessage.getResult());
				
			} else 
			{
				remoteStorage.performBrowse(command, message);
			}
			
			// On a finished message the timeout is cancelled only if the search was restarted, but
			// onSearchFinished always runs.
			if(browseMessage.isFinished() == true)
			{
				if(((qnext.external.services.file.common.b.c.RemoteExplorer)remoteStorage).isSearchRestarted() == true)
				{
					cancelTimeout(false);
				}
			
				((qnext.external.services.file.common.b.c.RemoteExplorer)remoteStorage).onSearchFinished();
			}
			
		} else
		{
            qnext.external.services.debug.DebugTrace.traceErr(
            		"Invalid data in receive: " + message, 
            		qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
		}
		// Runs for every message, valid or not, so the selection state and the explorer buttons
		// always reflect the new contents.
		guiCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_DISABLE, null);
		guiCommands.executeCmd(GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null);
	}

	public void onBrowseIntoSubfolders()
	{
		// Acts only for the local or remote pane; with the queue or no pane active, nothing
		// happens. Only the local branch refreshes the explorer buttons.
		if(activeView == VIEW_ACTIVE_LOCAL) 
		{
			localStorage.onBrowseIntoSubFolders(false);
			guiCommands.executeCmd(GuiCommands.CMD_UPDATE_EXPLORER_BUTTONS, null);
			
		} else if(activeView == VIEW_ACTIVE_REMOTE) 
		{
			remoteStorage.onBrowseIntoSubFolders(false);
		}
	}

	public void onBrowseUpToParentFolder()
	{
		// With the queue or no pane active, the request is ignored.
		if(activeView == VIEW_ACTIVE_LOCAL) 
		{
			localStorage.onUpFolderEvent();
			
		} else if(activeView == VIEW_ACTIVE_REMOTE) 
		{
			remoteStorage.onUpFolderEvent();
		}
	}

	public void onSwitchFocusLocalRemote()
	{
		// The command names the other side: a local active view sends the remote selection event.
		// The same pair is used by performFocusRequest, with "local" sending the local one.
		if(activeView == VIEW_ACTIVE_LOCAL) 
		{
			guiCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, new Byte((byte)1));
			
		} else if(activeView == VIEW_ACTIVE_REMOTE) 
		{
			guiCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_LOCAL, new Byte((byte)1));
		}
	}

	public void onViewFile()
	{
		// For the local pane, only a selected item that is a file is opened; a folder or an empty
		// selection does nothing. A remote active view opens nothing.
		if(activeView == VIEW_ACTIVE_LOCAL)
		{
			String selectedPath = null;
			Object selectedItem = localStorage.getSelectedItem();
			
			if(selectedItem != null) 
			{
				PersistentFile file = (PersistentFile) selectedItem;
				
				if(file.isFile() == true) 
				{
					selectedPath = file.getAbsolutePath();
				}
			}
			
			if(selectedPath != null) 
			{
				guiCommands.viewFile(new KPath(selectedPath));
			}
			
		} else if(activeView == VIEW_ACTIVE_QUEUE)
		{
			// For the queue, the command object supplies the selected queue file's path; null
			// means nothing is opened.
			qnext.external.services.lib.external.util.path.FilePath pathCurrent = 
				(qnext.external.services.lib.external.util.path.FilePath)guiCommands.executeCmd(GuiCommands.CMD_GET_SELECTED_QUEUE_FILE, null);
			
			if(null != pathCurrent)
			{
				guiCommands.viewFile(pathCurrent);
			}
		}
	}
	
	/**
	 * processes service failure messges from remote side on cli|srv level
	 * on gui level not all failures are in valid state
	 */
    void onStatus(KMessageStatus message) {
		
		// The failure is logged only when the full-checks flag is set; the dialogs below appear
		// either way.
		if(qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL && false == message.isSucceed()) {
			
			qnext.external.services.debug.DebugTrace.traceErr(
				"Receive Status failed: " + message,
				qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
		}
		
		// Unknown operations give a null id and leave the operation text empty. The item path is
		// shortened to a limited width of 50.
		Integer operationStringId = operationToString(message.getOperation());
		String operation = "";
		String item = "";
		
		if(null != operationStringId) {
			operation = skinLayout.getSkinGuiParams().getStringResource(operationStringId);
		}
		
		KPath itemPath = message.getPath();
		if(null != itemPath) {
			item = qnext.external.services.lib.external.util.c.StringUtils.ensureLimitedWidth(itemPath.getFullName(), 50, 0);
		}
		
		switch (message.getReason()) {
		
		// With no path, the item text falls back to the generic "some items" string; reason 7 does
		// the same.
		case 3:
			if (item.length() <= 0) {
				item = FileServiceResources.getStringResource(skin, FileServiceResources.IDS_CLN_MSG_SOME_ITEMS);
			}
			MessageDialogs.showError(skin, parentFrame,
				FileServiceResources.IDS_CANNOT_ACTION_ITEM, "%act%", operationStringId, "", item + ".");
			break;
			
		case 7:
			if (item.length() <= 0) {
				item = FileServiceResources.getStringResource(skin, FileServiceResources.IDS_CLN_MSG_SOME_ITEMS);
			}
			MessageDialogs.showError(skin, parentFrame,
				FileServiceResources.IDS_EXPLORER_NO_PERMISSION, "", operation + ": " + item);
			break;
			
		case 9:
			Integer notExistStringId = null;
			// The path type decides the wording. A path of type FilePath is treated as local and a path
			// of type VirtualPath as remote. With any other type the string id stays null.
			if(message.getPath() instanceof qnext.external.services.lib.external.util.path.FilePath) {
				notExistStringId = FileServiceResources.IDS_CLIENT_ON_LOCAL_EXIST_NOT;
				
			} else if(message.getPath() instanceof qnext.external.services.file.common.data.path.VirtualPath) {
				notExistStringId = FileServiceResources.IDS_CLIENT_ON_REMOTE_EXIST_NOT;
			}
			
			MessageDialogs.showError(skin, parentFrame, notExistStringId, "%item%", item, "", "");
			
			//refresh after error
			OperationItem requestData = 
                new OperationItem(qnext.external.services.file.common.data.message.FileOperation.DELETE, message.getPath());
			guiCommands.executeCmd(GuiCommands.CMD_STATUS_REFRESH, requestData);
			break;
			
		case 102:
			MessageDialogs.showError(skin, parentFrame,
				FileServiceResources.IDS_SERVER_VIRTUAL_FOLDER_DOES_NOT_EXIST, "%folder%", item, "", "");
			//refresh after error
			OperationItem requestData2 = 
                new OperationItem(qnext.external.services.file.common.data.message.FileOperation.DELETE, message.getPath());
			guiCommands.executeCmd(GuiCommands.CMD_STATUS_REFRESH, requestData2);
			break;
			
		// The cast to LiveSkin ties this case to live mode. Reasons with no case show no dialog
		// but still reach the refresh below.
		case 104:
			((qnext.external.services.file.client.gui.a.LiveSkin)skinLayout).getRemoteLoadLabel().setVisible(false);
			MessageDialogs.showError(skin, parentFrame, FileServiceResources.IDS_CLN_MSG_NO_RESPONSE);
			break;
			
		case 105:
			MessageDialogs.showError(skin, parentFrame, FileServiceResources.IDS_CLN_ERR_BUSY);
			break;

		case 15:
			MessageDialogs.showErrorNotAllowedSymbols(skin, parentFrame);
			break;

		default:
			break;
		}

		// Refresh the panel the status belongs to
		if(activeView == VIEW_ACTIVE_LOCAL
			|| itemPath instanceof qnext.external.services.lib.external.util.path.FilePath)
		{
			localStorage.refreshGui();
			localStorage.getContentPane().requestFocus();

		} else if(activeView == VIEW_ACTIVE_REMOTE
			|| itemPath instanceof qnext.external.services.file.common.data.path.VirtualPath)
		{
			remoteStorage.refreshGui();
			remoteStorage.getContentPane().requestFocus();
		}
		
		// A finished status also stops the remote timeout.
		if(message.isFinished()) {
			remoteStorage.cancelTimeOut();
		}		
	}

    void doStatusRefresh(OperationItem requestData) {

        KOperationBase operation = requestData.getOperation();
        KPath itemPath = requestData.getItemPath();
		
        // Only DELETE has an effect. CREATE, RENAME, BROWSE and all other operations leave the
        // view as it is.
        if(!operation.equals(qnext.external.services.file.common.data.message.FileOperation.CREATE)) {

            if(operation.equals(qnext.external.services.file.common.data.message.FileOperation.DELETE)) {
                doNoExistItem(itemPath);

            } else if(operation.equals(qnext.external.services.file.common.data.message.FileOperation.RENAME) ||
            operation.equals(qnext.external.services.file.common.data.message.FileOperation.BROWSE)) {
                    
            }
        }
    }

    private void doNoExistItem(KPath itemPath) {
		
		// The remote explorer's current path is cast to VirtualPath, which the remote file model
		// is expected to hold.
		qnext.external.services.file.common.data.path.VirtualPath pathCurrent = 
			(qnext.external.services.file.common.data.path.VirtualPath)remoteStorage.getFileSystemModel().getPathCurrent();
		
		// With no item path, the current remote folder is simply browsed again.
		if(null == itemPath) {
			remoteStorage.browse(pathCurrent, true);
			return;
		}
		
		if (itemPath instanceof qnext.external.services.file.common.data.path.VirtualPath) {
			//update remote folder
			remoteStorage.deleteItem(itemPath);

			// A DELETE result for the item is fed to the data storage so its cached contents drop
			// the removed path.
			ResultMessage message = new ResultMessage (
				201, null, qnext.external.services.file.common.data.message.FileOperation.DELETE, itemPath);

			guiCommands.executeCmd(GuiCommands.CMD_CLN_UPDATE_DATA_STORAGE, message);
			qnext.external.services.file.common.data.path.VirtualPath browsePath = null;

			// removed item was in the current folder: refresh it
			if(itemPath.isInParent(pathCurrent)) {
				browsePath = pathCurrent;
				
			// current folder was removed or lies inside it: go to its parent
			} else if(itemPath.equals(pathCurrent) || pathCurrent.isInPath(itemPath)) {
				browsePath = (qnext.external.services.file.common.data.path.VirtualPath)itemPath.getParent();
			}
            
			// Nothing is browsed when neither case above matches or when the chosen path is empty.
			if(null != browsePath && !browsePath.isEmpty()) {
				remoteStorage.browse(browsePath, true);
			}

		} else if (itemPath instanceof qnext.external.services.lib.external.util.path.FilePath) {
		}
	}

	/**
	 * Maps the six known operations to their string ids. Any other operation gives null, and
	 * onStatus then uses an empty operation text.
	 */
	private Integer operationToString(
        KOperationBase operation) 
    {
		Integer stringId = null;
		
		if(operation.equals(qnext.external.services.file.common.data.message.FileOperation.BROWSE)) {
			stringId = FileServiceResources.IDS_BROWSE;

		} else if(operation.equals(qnext.external.services.file.common.data.message.FileOperation.DOWNLOAD)) {
			stringId = FileServiceResources.IDS_DOWNLOAD;

		} else if(operation.equals(qnext.external.services.file.common.data.message.FileOperation.UPLOAD)) {
			stringId = FileServiceResources.IDS_UPLOAD;

		} else if(operation.equals(qnext.external.services.file.common.data.message.FileOperation.CREATE)) {
			stringId = FileServiceResources.IDS_CREATE;

		} else if(operation.equals(qnext.external.services.file.common.data.message.FileOperation.DELETE)) {
			stringId = FileServiceResources.IDS_DELETE;

		} else if(operation.equals(qnext.external.services.file.common.data.message.FileOperation.RENAME)) {
			stringId = FileServiceResources.IDS_RENAME;
		}
		return stringId;
	}

	private void addDebugListeners()
	{
	}

    private void performFocusRequest(final String fileExplorer)
    {
        // Matching ignores case, so "Local" also works. Other strings are ignored, and
        // fileExplorer must not be null.
        if(fileExplorer.equalsIgnoreCase("local"))
        {
            guiCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_LOCAL, null);

        } else if(fileExplorer.equalsIgnoreCase("remote"))
        {
            guiCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_REMOTE, null);
        }
    }

	  //======================================================================
	 //== private classes
	//======================================================================

    /**
     * Defines correct TAB keys focus navigation for active window.
     */
    public static class ActiveFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy
    {
        private final ClientGui gui;

        public ActiveFocusTraversalPolicy(ClientGui gui) {
            this. gui = gui;
        }

        /**
         * Reads the outer class's private fields directly. The redirect happens only when focus
         * leaves a JTextField; every other component uses plain container order.
         */
        public Component getComponentAfter(Container container, Component component) {

            if(component instanceof JTextField) {

                // With the queue or no pane active, the default order applies.
                switch(gui.activeView) {

                case VIEW_ACTIVE_LOCAL:

                    if(null != gui.localStorage) {
                        return gui.localStorage.getContentPane();
                    }

                    // no local explorer: fall through to the remote one
                case VIEW_ACTIVE_REMOTE:

                    if(null != gui.remoteStorage) {
                        return gui.remoteStorage.getContentPane();
                    }

                    break;

                default:
                    break;
                }
            }
            return super.getComponentAfter(container, component);
        }

    }

	/**
	 * Receives frame actions in live mode. Each method reads activeView when the event arrives, so
	 * the same button can act on different panes.
	 */
	private class GuiListener
		implements qnext.external.services.file.client.gui.a.LiveGuiListener 
	{

		
		/**
		 * listener for event Show View Popup
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performShowViewPopup(javax.swing.JComponent)
		 */
		public void performShowViewPopup(JComponent component) {
		    // The toolbar check makes the popup a no-op when the toolbar was never built.
		    if(toolbar != null) {
		        toolbar.onClickViewButton(component, activeView);
		    }
		}		
		
		/**
		 * listener for event Show Filter Popup
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performShowFilterPopup(javax.swing.JComponent)
		 */
		public void performShowFilterPopup(JComponent component) {
		    if(toolbar != null) {
		        toolbar.onClickFilterButton(component, activeView);
		    }
		}
		
		/**
		 * listener for event Refresh Content
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performRefreshContent()
		 */
		public void performRefreshContent() {
			// Any in-place edit is ended before the refresh, so the reload does not race with an
			// unfinished rename.
			if(guiCommands != null) {
				if(activeView == VIEW_ACTIVE_LOCAL) {
					localStorage.stopEditing();
					guiCommands.executeCmd(GuiCommands.CMD_LOCAL_REFRESH_ITEMS, null);
					
				} else if(activeView == VIEW_ACTIVE_REMOTE) {
					remoteStorage.stopEditing();
					guiCommands.executeCmd(GuiCommands.CMD_REMOTE_REFRESH_ITEMS, null);
				}
			}
		}
		
		/**
		 * listener for event Show Select All Popup
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performShowSelectAllPopup(javax.swing.JComponent)
		 */
		public void performShowSelectAllPopup(JComponent component) {
		    if(toolbar != null) {
		        toolbar.onClickSelectAllButton();
		    }
		}
		
		/**
		 * Returns null when the queue or no pane is active. A warning is logged only when the
		 * full-checks flag is set.
		 */
		private qnext.external.services.file.common.b.c.AbstractExplorer getActiveExplorer()
		{
			qnext.external.services.file.common.b.c.AbstractExplorer activeExplorer = null;
			if(activeView == VIEW_ACTIVE_LOCAL)
			{
				activeExplorer = localStorage;
				
			} else if(activeView == VIEW_ACTIVE_REMOTE)
			{
				activeExplorer = remoteStorage;
				
			}
			
			if(null == activeExplorer && qnext.external.services.file.common.a.DebugFlags.DATA_CHECKS_FULL)
			{
				qnext.external.services.debug.DebugTrace.traceErr("No active explorer! ", qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
			}
			
			return activeExplorer;
		}
		
		/**
		 * listener for event New Folder
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performNewFolder()
		 */
		public void performNewFolder() {
			qnext.external.services.file.common.b.c.AbstractExplorer activeExplorer = getActiveExplorer();
			if(null != activeExplorer)
			{
				activeExplorer.onNewFolder();
			}
		}
		
		/**
		 * listener for event Delete
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performDelete()
		 */
		public void performDelete() {
			// The queue case removes the selected queue entry through the queue's own command
			// object.
			switch (activeView) {
			case VIEW_ACTIVE_LOCAL:
				if (localStorage != null) {
					localStorage.onDeleteItem();
				}
				break;

			case VIEW_ACTIVE_REMOTE:
				if (remoteStorage != null) {
					remoteStorage.onDeleteItem();
				}
				break;

			case VIEW_ACTIVE_QUEUE:
				getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_DELETE_FILE, null);
				break;

			default:
				break;
			}
		}
		
		/**
		 * listener for event Rename
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performRename()
		 */
		public void performRename()
		{
			if (qnext.external.services.file.common.a.DebugFlags.TRACE_GUI)
			{
				qnext.external.services.debug.DebugTrace.traceln(
					qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_GUI, "Rename from panel N: " + activeView
						+ " = " + (activeView == VIEW_ACTIVE_LOCAL? "local": "remote"));
			}
			qnext.external.services.file.common.b.c.AbstractExplorer activeExplorer = getActiveExplorer();
			if(null != activeExplorer)
			{
				activeExplorer.onRenameItem();
			}
		}
		
		/**
		 * listener for event Priority Up
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performPriorityUp()
		 */
		public void performPriorityUp() {
			// Queue priority and transfer actions ignore activeView and always go to the queue's
			// command object.
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_MOVE_UP, null);
		}
		
		/**
		 * listener for event Priority Down
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performPriorityDown()
		 */
		public void performPriorityDown() {
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_MOVE_DOWN, null);
		}

		/**
		 * listener for event Start Transfer
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performStartTransfer()
		 */
		public void performStartTransfer() {
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_RESUME, null);
		}

		/**
		 * listener for event Start All Transfer
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performStartAllTransfer()
		 */
		public void performStartAllTransfer() {
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_RESUME_ALL, null);
		}


		/**
		 * listener for event Pause Transfer
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performPauseTransfer()
		 */
		public void performPauseTransfer() {
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_PAUSE, null);
		}

		/**
		 * listener for event Pause All Transfer
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performPauseAllTransfer()
		 */
		public void performPauseAllTransfer() {
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_PAUSE_ALL, null);
		}

		/**
		 * listener for event Delete From Queue
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performDeleteFromQueue()
		 */
		public void performDeleteFromQueue() {
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_DELETE_FILE, null);
		}

		/**
		 * listener for event Delete All From Queue
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performDeleteAllFromQueue()
		 */
		public void performDeleteAllFromQueue() {
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_QUEUE_EMPTY, null);
		}

		/**
		 * listener for event Select All
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performSelectAll()
		 */
		public void performSelectAll() {
			if(guiCommands != null) {
				guiCommands.executeCmd(GuiCommands.CMD_GUI_SELECT_ALL_CONTENTS, null);
			}
		}
		
		/**
		 * listener for event Select Queue Zone
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performSelectQueueZone()
		 */
		public void performSelectQueueZone() {
			if(guiCommands != null) {
				guiCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_QUEUE, null);
			}
		}
		
		/**
		 * listener for event Select Local Zone
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performSelectLocalZone()
		 */
		public void performSelectLocalZone() {
			if(guiCommands != null) {
				guiCommands.executeCmd(GuiCommands.CMD_SELECTED_EVENT_FROM_LOCAL, null);
			}
		}

		/**
		 * listener for event View Action
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performViewAction(java.lang.Integer)
		 */
		public void performViewAction(Integer viewState) {
			if(guiCommands != null) {
				guiCommands.executeCmd(GuiCommands.CMD_GUI_SET_VIEW, viewState);
			}
		}
		
		/**
		 * listener for event Enter Into SubFolder Action
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performEnterIntoSubFolderAction()
		 */
		public void performEnterIntoSubFolderAction() {
			// Keyboard and menu navigation shares the same methods, so the rules about the active
			// pane apply to it as well.
			onBrowseIntoSubfolders();
		}
		
		/**
		 * listener for event Up To Parent Folder
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performUpToParentFolder()
		 */
		public void performUpToParentFolder() {
			onBrowseUpToParentFolder();
		}
		
		/**
		 * listener for event Focus Between Local/Remote
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performFocusBetweenLocalRemote()
		 */
		public void performFocusBetweenLocalRemote() {
			onSwitchFocusLocalRemote();
		}

		/**
		 * listener for event Select File Explorer
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performSelectFileExplorer(java.lang.String)
		 */
		public void performSelectFileExplorer(String focusTarget) {
			performFocusRequest(focusTarget);
		}

		/**
		 * listener for event Open File
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performOpenFile()
		 */
		public void performOpenFile() {
			if(guiCommands != null) {
				guiCommands.executeCmd(GuiCommands.CMD_VIEW, null);
			}
		}

		/**
		 * listener for event Selected All
		 * @see qnext.external.services.file.client.gui.a.LiveGuiListener#performSelectedAll()
		 */
		public void performSelectedAll() {
			getGuiTransferCmd().executeCmd(GuiCommands.CMD_GUI_SELECT_ALL_IN_FILE_QUEUE, null);
		}
		
	}
	
	class SplitChangeListener implements PropertyChangeListener {

        /**
         * Any property change on the main splitter, not only its divider, triggers a full
         * revalidate and repaint.
         */
        public void propertyChange(PropertyChangeEvent evt) {

            ClientGui.this.revalidate();
		}
	}

    class CommandCallback implements qnext.external.services.lib.external.util.a.b.MessageHandler {

        /**
         * The message is ignored; each dispatch asks guiCommands to restart the remote explorer's
         * timeout.
         */
        public void dispatch(Object message) {

			guiCommands.executeCmd(GuiCommands.CMD_REMOTE_EXPLORER_RESTART_TIMEOUT, null);
        }
    }
}
