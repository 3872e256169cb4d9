/*
 * Builds the viewer's toolbar from image buttons loaded against the applet's document base and
 * groups them into three sub-panels: the logo, the system buttons (disconnect, clipboard, refresh)
 * and the quality and content toggles. Clicks reach actionPerformed, which dispatches either to
 * the viewer (disconnect, clipboard window visibility) or to the shared EncodingSchemas object
 * returned by GetOptions. Each toggle pair (high/low quality, graphics/pictures content) is kept
 * so that exactly one member is selected. The constructor must run createButtons before
 * setToggleButtonsState, addButtons and createActionListeners, because all three use the button
 * fields it fills.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import qnext.external.services.http.qnextmypc.wwwroot.applet.ErrorLog;
import qnext.external.services.http.qnextmypc.wwwroot.applet.QNextMyPCViewer;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.AppletConstants;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.EncodingSchemas;
import qnext.external.services.http.qnextmypc.wwwroot.applet.data.QnextMyPcMessageCatalog;

/**
 * 
 * Toolbar panel holding the viewer's control buttons  
 */
public class ButtonPanel extends Panel implements ActionListener {
	/**  
	 * Disconnect button
	 * 
	 */	 
	ButtonCanvas disconnectButton;

     /**  
	  * Clipboard button
	  * 
	  */	
	ButtonCanvas clipboardButton;
	/**  
	 * Refresh button
	 * 
	 */	
	ButtonCanvas refreshButton;
	/**  
	 * Toggle button for hi-quality mode 
	 * 
	 */	
	ButtonCanvas highQualityButton;
	/**  
	 * Toggle button for low-quality mode    
	 * 
	 */
    ButtonCanvas lowQualityButton;
    /**  
     * Button for selecting graphics content description  
     * 
     */
    ButtonCanvas predominatGraphicsButton;
    /**  
     * Button for selecting pictures content description  
     * 
     */    
    ButtonCanvas predominatPicturesButton;
    /**  
     * Logo
     * 
     */
    ButtonCanvas logo;
    
    /**
     * Compile-time gate for creating the clipboard button in createButtons; with the value true,
     * the button is created.
     */
    private final static boolean useClipboard = true; 
	
	/**
	 * Reference to the applet main class
	 * 
	 */	
	QNextMyPCViewer viewer;

    /**  
     * Current encoding options
     * 
     */
    EncodingSchemas panelOptions = null;
    /**  
     * Contains the quality and content type buttons
     * 
     */
    Panel panelQuality = new Panel();
    /**  
     * Contains the disconnect, clipboard and refresh buttons
     * 
     */
    Panel panelSystem = new Panel();
    /**  
     * Contains the logo
     * 
     */
    Panel panelStatic = new Panel();

	/**
	 * Create user interface
	 */	  
	private void addButtons(PaddedImageCanvas separator) {
		// The first separator is added itself and every later position gets a clone, because an
		// AWT component has only one parent and adding the same instance again would move it.
		panelStatic.add(separator); 
		panelStatic.add(logo);
		panelStatic.add((PaddedImageCanvas)separator.clone()); 
		// Under the outer FlowLayout, the order of these add calls fixes the left-to-right order:
		// the logo group first, then the system group, then the quality group.
		add(panelStatic);
		
		panelSystem.add(disconnectButton);
		panelSystem.add(clipboardButton);
		panelSystem.add(refreshButton);
		panelSystem.add((PaddedImageCanvas)separator.clone());		
		add(panelSystem);	
		
		// The two quality toggles come first, then a separator, then the two content toggles, then
		// a closing separator.
		panelQuality.add(highQualityButton);
		panelQuality.add(lowQualityButton);
		panelQuality.add((PaddedImageCanvas)separator.clone());		 
		panelQuality.add(predominatGraphicsButton);
		panelQuality.add(predominatPicturesButton);
		panelQuality.add((PaddedImageCanvas)separator.clone());
		
		add(panelQuality);
	}
	
    /**  
     * Action after disconnect button click
     *  
     */
    private void onDisconnectBtnClick() {
		// Disconnecting is handled entirely by the viewer; this panel keeps no connection state of
		// its own.
		viewer.disconnect();
	}
   /**  
	 * Action after predominate graphics button click 
	 * 
	 */	    	
	private void onPredominatGraphicsBtnClick() { 
		// Reads the graphics button's current selection and sets its partner to the opposite, so
		// one of the pair is always selected. Content value 0 goes with graphics and 1 with
		// pictures. For example, if graphics now reads unselected, pictures becomes selected and
		// content becomes 1.
		if ( predominatGraphicsButton.isSelected() ) {
			predominatPicturesButton.setSelected(false);
		    panelOptions.setContent(0 );
		}
		else {
			predominatPicturesButton.setSelected(true);
		    panelOptions.setContent(1 );
		} 
	}
	    
  /**  
   * Action after predominate pictures button click
   * 
   */	    
	private void onPredominatPicturesBtnClick() {
		// Mirror of the graphics handler: if pictures is selected, content becomes 1 and graphics
		// is cleared; otherwise graphics is selected and content becomes 0.
		if ( predominatPicturesButton.isSelected() ) {
			predominatGraphicsButton.setSelected(false);
		    panelOptions.setContent(1 );
		}
		else {
			predominatGraphicsButton.setSelected(true);
		    panelOptions.setContent(0 );
		}
	}

	/**
	 * Create action listeners to all the sensitive to mouse controls
	 */	
	private void createActionListeners() {
		// All seven interactive buttons report to this panel. The logo gets no listener, so clicks
		// on it do nothing.
		disconnectButton.addActionListener(this);		
	    clipboardButton.addActionListener(this);		
		refreshButton.addActionListener(this);		
		predominatGraphicsButton.addActionListener(this);		
		predominatPicturesButton.addActionListener(this);		
		highQualityButton.addActionListener(this);		
		lowQualityButton.addActionListener(this);				
	}

	/**
	 * Constructor 
	 */	
	public ButtonPanel(QNextMyPCViewer viewer) { 
		// The viewer must be stored first, because createButtons and the separator load their
		// images through viewer.getImage and viewer.getDocumentBase.
		this.viewer = viewer;
		
		this.setBackground(AppletConstants.COLOR_BACKGR_APPLET);		
		// The outer layout has no horizontal gap between groups; one FlowLayout with 2-pixel gaps
		// is shared by all three sub-panels.
		this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 2));
		FlowLayout layout = new FlowLayout(FlowLayout.LEFT, 2, 2); 
		panelQuality.setLayout(layout);
		panelSystem.setLayout(layout); 
		panelStatic.setLayout(layout); 
		
		// setToggleButtonsState reads the initial currentContent and currentQuality from this new
		// options object.
		panelOptions = new EncodingSchemas();		
 
		PaddedImageCanvas  separator = null;
		// A malformed image URL from button or separator creation is logged rather than thrown,
		// and construction carries on.
		try {
			createButtons();			
			
	        // The separator image is resolved against the document base in the same way as the
	        // buttons and padded by 2 and 2.
	        separator = new PaddedImageCanvas(viewer.getImage(new URL(
					viewer.getDocumentBase(), QnextMyPcMessageCatalog.
				     createImageName(QnextMyPcMessageCatalog.NO_FOLDER_IN, "Separator"))), 2, 2);

		} catch (MalformedURLException e1) { 
			ErrorLog.printStack(e1);
		} 
		// Initial selection states come from the options before listeners are attached, so setting
		// them fires no handler that writes back.
		setToggleButtonsState();
		addButtons(separator);
		createActionListeners();		
        // The panel starts with the system group hidden and the quality group shown; callers
        // change this through showSystemButtons and showQualityButtons.
        showSystemButtons(false);
        showQualityButtons(true);        
	}

	/**
	 * ClipboardWindow calls this when it is hidden through the window close box or its Close
	 * button, so the toggle matches the window's visibility.
	 */
	public void ClipboradWindowClosed() {
		clipboardButton.setSelected(false);
	}
    
	/**
	 * 
	 * Initialize states of Toggle Buttons according to current options
	 */
	private void setToggleButtonsState() {		
		// Each button is selected only if the option equals its value: content 0 is graphics, 1 is
		// pictures; quality 1 is high, 0 is low. Any other stored value leaves both members of
		// that pair unselected.
		predominatGraphicsButton.setSelected(
		     panelOptions.currentContent == 0);
				
		predominatPicturesButton.setSelected(
		    panelOptions.currentContent == 1);

		highQualityButton.setSelected(1 ==
			panelOptions.currentQuality);
	
		lowQualityButton.setSelected(
		        panelOptions.currentQuality == 0);

	}
	
    /**
     * Repaint the buttons panel
     */		
	public void paint(Graphics g) {
		// Draws a white line on the outermost top and bottom rows and a gray line one row inside
		// each. For a height of 30, white goes at y 0 and 29 and gray at y 1 and 28. The caller's
		// colour is restored afterwards.
		Dimension d = getSize();
		int xMin = 0;
		int yMin = 0;
		int xMax = d.width - 1;
		int yMax = d.height - 1;

		Color c = g.getColor();
		// Top and bottom borders
		g.setColor(Color.white);
		g.drawLine(xMin, yMin, xMax, yMin);
		g.drawLine(xMin, yMax, xMax, yMax);

		yMin++;
		yMax--;

		g.setColor(Color.gray);
		g.drawLine(xMin, yMin, xMax, yMin);
		g.drawLine(xMin, yMax, xMax, yMax);

		g.setColor(c);		
	}

    /**
     * Set visibility
     * 
     */
	public void showQualityButtons(boolean toShow) {
		panelQuality.setVisible(toShow);
		// validate re-runs the layout so the other groups shift to fill or give up the space.
		this.validate();
	}
	
   /**
	 * 
	 * Disable buttons after disconnection 
	 * 
	 */	
	public void disableButtonsOnDisconnect() {
		// add(comp, 0) takes the disconnect button out of panelSystem, because a component has one
		// parent, and makes it the first child of this panel. It therefore stays visible and
		// enabled even while panelSystem is hidden, and all other controls are disabled.
		this.remove(disconnectButton);
		disconnectButton.setEnabled(true);  
		this.add(disconnectButton, 0);
		refreshButton.setEnabled(false); 	
		clipboardButton.setEnabled(false);		
		lowQualityButton.setEnabled(false); 
		highQualityButton.setEnabled(false); 
		predominatPicturesButton.setEnabled(false); 
		predominatGraphicsButton.setEnabled(false); 		
		this.validate();
	}
	
    /**
     * Select appropriate action
     * 
     */	 
	public void actionPerformed(ActionEvent e) {
		// Dispatch is by identity of the event source. An event from any other source matches no
		// branch and is ignored.
		if (e.getSource() == disconnectButton) {
			onDisconnectBtnClick();
		} else {	
			if (e.getSource() == clipboardButton) {
				onClipboardBtnClick();
			} else {	
				if (e.getSource() == refreshButton) { 
                    onRefreshBtnClick();
				} else {	
					if (e.getSource() == predominatGraphicsButton) {
						onPredominatGraphicsBtnClick();
					} else {						
							if (e.getSource() == predominatPicturesButton) {
								onPredominatPicturesBtnClick();
							}  else {
								if (e.getSource() == highQualityButton) {
									onHiQualityBtnClick();
								} else {								
									if (e.getSource() == lowQualityButton) {
										onLowQualityBtnClick();
									}
								}
							}
					}		
				}			
			}
		}			
	}
	
    /**
     * Empty stub.
     * 
     */	
	public void enableRemoteAccessControls(boolean enable) {
   
	}
	
   /**
	 * 
	 * Disable all buttons advising some action
	 * 
	 */		
	public void disableButtons() {
		// Unlike disableButtonsOnDisconnect, this also disables the disconnect button and leaves
		// the layout unchanged; enableButtons reverses it.
		disconnectButton.setEnabled(false);
		refreshButton.setEnabled(false);
		clipboardButton.setEnabled(false);
		lowQualityButton.setEnabled(false); 
		highQualityButton.setEnabled(false); 
		predominatPicturesButton.setEnabled(false); 
		predominatGraphicsButton.setEnabled(false);		
	}
	
   /**
	 * 
	 * Activate all disabled buttons
	 * 
	 */	
	public void enableButtons() {
		// Re-enables the same seven buttons; the logo is never enabled or disabled here.
		disconnectButton.setEnabled(true);
		refreshButton.setEnabled(true); 
		clipboardButton.setEnabled(true); 
		lowQualityButton.setEnabled(true); 
		highQualityButton.setEnabled(true); 
		predominatPicturesButton.setEnabled(true); 
		predominatGraphicsButton.setEnabled(true);		
	}
    
    /**
     * Show or hide the panel with the system buttons
     * @param show makes panelSystem visible 
     * 
     */	
	public void showSystemButtons(boolean show) {
		panelSystem.setVisible(show);
		this.validate();
	}
	
	/**
	 * The clipboard window's visibility follows the toggle: selected shows it, unselected hides
	 * it.
	 */
	private void onClipboardBtnClick() {
		viewer.clipboard.setVisible(clipboardButton.isSelected());
	}
	
    /**
     * 
     * Load the button images from the document base and 
     * create the buttons  
     */			
	private void createButtons() throws MalformedURLException {
		// Each image name is built by createImageName from NO_FOLDER_IN and a base name, then
		// resolved against the document base. A malformed URL stops creation of the remaining
		// buttons and propagates to the constructor.
		logo = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
                QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.NO_FOLDER_IN, "logo"))), true);
        
		
		// The boolean after the captions is true for the buttons whose selection this class reads
		// (clipboard, quality, content) and false for disconnect and refresh.
		disconnectButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
                QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.NO_FOLDER_IN, "Disconnect"))), QnextMyPcMessageCatalog.
					                loadString(QnextMyPcMessageCatalog.ID_BUTTON_DISCONNECT),
					                 "test", false,
                                            ButtonCanvas.TEXT_RIGHT,  true);
		if(useClipboard) {
			String caption = QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_BUTTON_CLIPBOARD);
			clipboardButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
					QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.NO_FOLDER_IN, "Clipboard"))), caption, caption, true,
                                            ButtonCanvas.TEXT_RIGHT,  true);		
		}

		refreshButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
                QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.NO_FOLDER_IN, "Refresh"))), QnextMyPcMessageCatalog.
		    		                      loadString(QnextMyPcMessageCatalog.ID_BUTTON_REFRESH), 
		                                  null, false, ButtonCanvas.TEXT_RIGHT, true);
		String captionHighQuality = QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_COMBO_HIGH_QUALITY);
		highQualityButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
                QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.NO_FOLDER_IN, "QualityHigh"))), captionHighQuality, captionHighQuality,
		                         true, ButtonCanvas.TEXT_RIGHT,  true);
		String captionLowQuality = QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_COMBO_NORMAL_QUALITY);
		lowQualityButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
                QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.NO_FOLDER_IN, "QualityLow"))), captionLowQuality, captionLowQuality,
		                             true, ButtonCanvas.TEXT_RIGHT,  true);

		
		String captionGraphics = QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_COMBO_PREDOMINANT_GRAPHIGS);	    
		predominatGraphicsButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
                QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.NO_FOLDER_IN, "ContentGraphics"))), captionGraphics, captionGraphics,
		                             true, ButtonCanvas.TEXT_RIGHT,  true);	    
		
		String captionPictures = QnextMyPcMessageCatalog.loadString(QnextMyPcMessageCatalog.ID_COMBO_PREDOMINANT_PICTURES);	    
		predominatPicturesButton = new ButtonCanvas(viewer.getImage(new URL(viewer.getDocumentBase(),            
                QnextMyPcMessageCatalog.createImageName( 
		    		QnextMyPcMessageCatalog.NO_FOLDER_IN, "ContentPictures"))), captionPictures, captionPictures,
		                            true, ButtonCanvas.TEXT_RIGHT,  true);		
	}
	
    /**  
     * Request for display refresh from the server 
     * 
     */
    private void onRefreshBtnClick() {
    	// Refresh only raises a flag on the shared options object; whatever reads those options
    	// has to act on it.
    	panelOptions.refreshUpdate = true;	
	}

	private void onHiQualityBtnClick() {
		// Same pairing rule as the content toggles: quality 1 goes with the high button and 0 with
		// the low button, and the partner is set to the opposite selection.
		if( highQualityButton.isSelected() ) {
			lowQualityButton.setSelected(false);
			panelOptions.setQuality( 1 );	
		}
		else {
			lowQualityButton.setSelected(true);
			panelOptions.setQuality( 0 );						
		}		 
	}
	
	private void onLowQualityBtnClick() {
		// Mirror of the high-quality handler: selected low sets quality 0 and clears high;
		// otherwise high is selected and quality becomes 1.
		if( lowQualityButton.isSelected() ) {
			highQualityButton.setSelected(false);
			panelOptions.setQuality( 0 );				
		}
		else {
			highQualityButton.setSelected(true);
			panelOptions.setQuality( 1 );						
		}		 	
	}

	/**
	 * Returns the field itself, so the caller sees every later change the buttons make to the
	 * options.
	 */
	public EncodingSchemas GetOptions() {
		return panelOptions;
	} 

}
