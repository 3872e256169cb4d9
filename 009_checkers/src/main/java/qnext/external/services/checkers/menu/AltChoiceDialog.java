/*
 * Builds a skinned window holding a message label above a centred row of buttons, one per label,
 * and shows it from the constructor. Clicking button 0, 1 or 2 forwards a new ActionEvent to the
 * caller's listener, with that index as text for the command, then hides the window. The window is
 * hidden rather than disposed, so show can bring it back. The button chosen by buttonDefault
 * becomes the root pane's default button and the initial focus target through the inner focus
 * policy.
 */
package qnext.external.services.checkers.menu;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinDialog;
import com.qnext.utility.Toolbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;
import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

/** 
 * Dialog showing a message and a row of choice buttons.
 */
public class AltChoiceDialog implements ApplicationCallback { 

	protected static final String basePath = "qnext/external/services/checkers";
	protected static final ActionEvent noEvent = null;

	// panels
	private InstanceButton skinButton = null;
	private InstanceButton altButton = null;
	InstanceButton buttons[] = null;

	JPanel mainPanel = new JPanel(new java.awt.BorderLayout());
	JPanel messagePanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	InstanceLabel messageLabel =  null;

	public Skin skin;
	SkinAPI skinApi = null;
	protected JFrame frame;
	protected SkinDialog hiddenDialog = null;
	SkinDialog dialog = null;
	boolean closed;

	InstanceQuery defaultQuery = null;
	ActionListener listener;

	/**
	 * Returns the stored query's base component as the default component of any container, so
	 * focus starts on the default button when the window opens.
	 */
	private class DefaultFocusPolicy extends DefaultFocusTraversalPolicy {
		// query to return as the initial component
		InstanceQuery query = null;

		public DefaultFocusPolicy(InstanceQuery query) {
			super();
			this.query = query;
		}
		public Component getDefaultComponent(Container container) {
			return query.getBaseComponent();
		}
	}
  /**
	 * Construct this AltChoiceDialog.
	 *
   */
  public AltChoiceDialog(ActionListener listener, final SkinAPI skinApi, JFrame frame, final String message, final String title, final String[] buttonLabels, final int buttonDefault,  final int dialogWidth, final int dialogHeight) {
    // Needs at least two labels, since listeners are attached to buttons[0] and buttons[1]
    // unconditionally. Labels past index 2 still get buttons but no listener from this
    // constructor. dialogWidth and dialogHeight size the message label, not the window.
    this.skin = skinApi.getSkin();
    this.skinApi = skinApi;
    this.frame = this.frame;
    this.listener = listener;
		this.closed = closed;

		// Add buttons
		buttons = new InstanceButton[buttonLabels.length];
		WeakReference<InstanceButton[]> myRef = new WeakReference<InstanceButton[]>(buttons);
		for (int i=0; i<buttonLabels.length; i++) {
			buttons[i] = skinApi.getUtility().createTemplateButton();
			buttons[i].setFocusable(true);
		}
		
    // Create the Message label
    messageLabel = skinApi.getUtility().createTemplateLabel();

		// Message Panel
		messagePanel.setLayout(new BorderLayout());
		messagePanel.setOpaque(false);
		messageLabel.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
		messageLabel.setText(message);

		// Add the buttons to a panel
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 2));
		buttonPanel.setOpaque(false);
		for (int i=0; i<buttonLabels.length; i++) {
			buttons[i].setText(buttonLabels[i]);
			buttonPanel.add(buttons[i], null);
		}

		messagePanel.add(messageLabel, BorderLayout.CENTER);
    messagePanel.add(buttonPanel, BorderLayout.SOUTH);
    messagePanel.add(Toolbox.createPlaceHolder(20, 1), BorderLayout.WEST);
    messagePanel.add(Toolbox.createPlaceHolder(20, 1), BorderLayout.EAST);

		// Main Panel
    mainPanel.add(messagePanel, BorderLayout.CENTER);
    mainPanel.add(Toolbox.createPlaceHolder(1, 5), BorderLayout.SOUTH);
		mainPanel.setOpaque(false);
		
		// Create the Dialog
    dialog = skinApi.createTemplateSkinFrame(title, false, mainPanel, frame);
		
		// Add link to the buttons			
		for (int i=0; i<buttonLabels.length; i++) {
			// A buttonDefault outside 0..length-1 matches no button, leaving defaultQuery null so
			// show keeps the window's existing focus policy.
			if (  buttonDefault == i ) {
				buttons[i].setDefault(true);
				dialog.getRootPane().setDefaultButton(buttons[i]);
				defaultQuery = buttons[i];
			}
		}
		// Each listener reports a fixed index; clicking the second button sends command "1". The
		// caller's listener runs before the window hides.
		buttons[0].addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) { 
					// The source of this event is the anonymous ActionListener, not the dialog.
					AltChoiceDialog.this.listener.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, "" + 0));	
					hideDialog();
				} 
			} ); 
		buttons[1].addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) { 
					AltChoiceDialog.this.listener.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, "" + 1));	
					hideDialog();
				} 
			} ); 
		if ( buttonLabels.length >= 3 ) {
			buttons[2].addActionListener(new ActionListener() { 
					public void actionPerformed(ActionEvent e) { 
						AltChoiceDialog.this.listener.actionPerformed(new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, "" + 2));	
						hideDialog();
					} 
				} ); 
		}	

    // Show dialog
    show();
  }			


	
	/**
	 * Show the dialog.
	 */
	public void show() {
		
		// A new focus policy is installed on every call, pointing at the default button chosen in
		// the constructor.
		if ( dialog != null ) {
			if ( defaultQuery != null ) {
				dialog.setFocusTraversalPolicy(new DefaultFocusPolicy(defaultQuery));
			}
			dialog.show();
		}
		
	}


  /**
	 * Hide the dialog.
	 */
	public void hide() {
		if ( dialog != null ) {
			dialog.hide();
		}
	}

  /**
	 * Dispose of the dialog.
	 */
	public void dispose() {
		// hideDialog only hides the window, so its resources are released only when this is
		// called.
		if ( dialog != null ) {
			dialog.dispose();
		}
	}

  /**
	 * ApplicationCallback method. Nothing is done here; the button clicks
	 * are handled by the individual action listeners.
	 */
  public void parseAction( InstanceQuery query, String[] params, int button ) {
  }

  /**
	 * Nothing is done here; the button clicks are handled by the individual action listeners.
	 */
  public void onAction( ActionEvent action ) {
  }
  
	/**
	 * Called by every button listener after notifying the caller; it simply delegates to hide.
	 */
	public void hideDialog() {
		hide();
	}

	/**
	 * Replaces the label text; the label keeps the preferred size set in the constructor.
	 */
	public void setMessage(String msg) {
		messageLabel.setText(msg);
	}
}
