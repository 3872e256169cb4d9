/*
 * Builds a skinned dialog that shows a message above a centered row of buttons, and reports which
 * button was pressed. The constructor creates one template button per name and lays the message
 * and buttons out in nested transparent panels. It then gets the window from the skin API, marks
 * the requested default button, wires the click listeners and shows the dialog at once. A click
 * sends the caller's listener an ActionEvent whose command is the button's index as text, then
 * hides the dialog through onSelection, so the same instance can be updated with setMessage and
 * shown again.
 */
package qnext.external.services.chess.dialogs;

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
 * Skinned dialog for checkers that shows a message with a row of choice buttons.
 */

public class CheckersChoiceDialog implements ApplicationCallback {
	
    /** Resource path of the checkers module */
    protected static final String resourcePath = "qnext/external/services/checkers";
    
    /** Null event constant */
    protected static final ActionEvent NULL_EVENT = null;
    
    private InstanceButton spareButton = null;
    private InstanceButton extraButton = null;
    /**
     * One button per name, in the given order; a button's index here is the command string its
     * click sends.
     */
    InstanceButton[] buttons = null;
    JPanel contentPanel = new JPanel(new BorderLayout());
    JPanel textPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    InstanceLabel messageLabel = null;
    SkinAPI skinApi = null;
    /**
     * Built once in the constructor; showDialog, hideDialog and disposeDialog all do nothing while
     * it is null.
     */
    SkinDialog dialog = null;
    /**
     * Set only when the constructor's default index matches a button; while it stays null,
     * showDialog leaves the dialog's focus policy as it is.
     */
    InstanceQuery defaultButton = null;
    /**
     * Receives every selection, and is called before the dialog hides.
     */
    ActionListener listener = null;
    
    public Skin skin;
    protected JFrame parentFrame;
    protected SkinDialog dialogWindow = null;
    
    boolean initialized = false;
    

    /**
     * buttonNames needs at least two entries, because buttons[0] and buttons[1] get listeners
     * without a length check. defaultButton is an index into buttonNames, and w and h give the
     * message label's preferred size. The dialog is already visible when the constructor returns.
     */
    public CheckersChoiceDialog(ActionListener listener, 
    						SkinAPI skinApi, 
    						JFrame parentFrame, 
    						String message, 
    						String title, 
    						String [] buttonNames, 
    						int defaultButton, 
    						int w, 
    						int h) {
    	this.skin = skinApi.getSkin();
    	this.skinApi = skinApi;
    	this.parentFrame = this.parentFrame;
    	this.listener = listener;
    	this.initialized = initialized;
    	
        buttons = new InstanceButton[buttonNames.length];
        
        WeakReference weak = new WeakReference(buttons);
        
        for (int i=0; i<buttonNames.length; i++) {
        	// Every button is created first, so the layout loop and the default-button loop below
        	// can index the array directly.
        	buttons[i] = skinApi.getUtility().createTemplateButton();
            buttons[i].setFocusable(true);
        }
        	
        messageLabel = skinApi.getUtility().createTemplateLabel();
        
        // Set text panel layout with border
        textPanel.setLayout(new BorderLayout());
        
        // Set text panel as transparent
        textPanel.setOpaque(false);
        
        // Initialize message label
        messageLabel.setPreferredSize(new Dimension(w,h));
        // The label's preferred size comes from w and h rather than from the text. For example,
        // w=300 and h=60 request a 300 by 60 message area.
        messageLabel.setText(message);
        
        // Buttons are centered with 20-pixel horizontal and 2-pixel vertical gaps.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 2));
        buttonPanel.setOpaque(false);
        
        // On-screen order follows buttonNames; a null constraint simply appends each button to the
        // flow.
        for (int i=0; i<buttonNames.length; i++) {
            buttons[i].setText(buttonNames[i]);
            buttonPanel.add(buttons[i], null);
        }
        
        // The message takes the center with the buttons below it, and placeholders from Toolbox
        // pad the west and east sides.
        textPanel.add(messageLabel, java.awt.BorderLayout.CENTER);
        textPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        textPanel.add(Toolbox.createPlaceHolder(20, 1), java.awt.BorderLayout.WEST);
        textPanel.add(Toolbox.createPlaceHolder(20, 1), java.awt.BorderLayout.EAST);
        
        
        
        // The text panel fills the content panel, and another placeholder runs along its bottom
        // edge below the buttons.
        contentPanel.add(textPanel, java.awt.BorderLayout.CENTER);
        contentPanel.add(Toolbox.createPlaceHolder(1, 5), java.awt.BorderLayout.SOUTH);
        
        contentPanel.setOpaque(false);
        
        // The dialog must exist before the next loop, which registers the default button with the
        // dialog's root pane.
        dialog = skinApi.createTemplateSkinFrame(title, false, contentPanel, parentFrame);

        // Only the button whose index equals defaultButton is marked. With names {"Yes","No"} and
        // defaultButton 1, "No" becomes the root pane's default, so Enter activates it. An index
        // outside 0..length-1, such as -1, leaves no default and no focus policy.
        for (int i=0; i<buttonNames.length; i++) {
        	if(defaultButton==i) {
        		buttons[i].setDefault(true);
        		dialog.getRootPane().setDefaultButton(buttons[i]);
        		this.defaultButton = buttons[i];
        	}
        }
        
        // Sends ActionEvent.ACTION_PERFORMED (1001) with command "0". The event source is this
        // anonymous listener, not the dialog or the button.
        buttons[0].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CheckersChoiceDialog.this.listener.actionPerformed(new ActionEvent(this,1001, "0"));
                onSelection();
            }
        });
        
        buttons[1].addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                CheckersChoiceDialog.this.listener.actionPerformed(new ActionEvent(this,1001, "1"));
                onSelection();
            }
        });
        
        // The third button gets a listener only when it exists, and only indexes 0 to 2 are wired
        // here.
        if (buttonNames.length>=3) { 
            buttons[2].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                	CheckersChoiceDialog.this.listener.actionPerformed(new ActionEvent(this,1001, "2"));
                	onSelection();
                }
            });
        }
        
        // Shown last, once the default button is known, so showDialog can install the focus
        // policy.
        showDialog();
	}
	

	
    
    /**
     * Helper method, this will set the default button and show the dialog.
     */
    public void showDialog() {
        // The policy is installed on every show, so the default button takes initial focus each
        // time the dialog reappears.
        if (dialog != null) {
        	if (defaultButton != null) {
        		dialog.setFocusTraversalPolicy(new CheckersFocusPolicy(defaultButton));
        	}
            dialog.show();
         }
    }
    
    /**
     * Hides the dialog but does not terminate the program.
     */
    public void hideDialog() {
        // Hiding keeps the window and its buttons, so a later showDialog brings back the same
        // dialog.
        if (dialog != null) {
            dialog.hide();
        }
    }
    
    /**
     * Dispose the dialog
     */
    public void disposeDialog() {
        if (dialog != null) {
            dialog.dispose();
        }
    }

	/**
	 * Empty; clicks reach the caller through the listeners wired in the constructor instead.
	 */
	public void parseAction(InstanceQuery q, String [] ButtonNames, int clickCount) {
	}


	public void handleEvent(ActionEvent e) {
	}
	
	
	
	/**
	 * Runs after the listener has handled the choice, so the dialog is still visible while the
	 * listener runs.
	 */
	public void onSelection() {
		hideDialog();
	}
	
	
    /**
     * Changes the message displayed by the dialog
     * @param m - New string 
     */
    public void setMessage(String m) {
    	// The label exists from construction on, so the text can change while the dialog is
    	// hidden, before it is shown again.
    	messageLabel.setText(m);
    }
    
    
    
    /**
     * Only the default component changes; forward and backward traversal are inherited from
     * DefaultFocusTraversalPolicy.
     */
    private class CheckersFocusPolicy extends DefaultFocusTraversalPolicy {
        InstanceQuery query = null;
        
        public CheckersFocusPolicy(InstanceQuery q) {
            super();
            query = q;
        }
        
        public Component getDefaultComponent(Container focusCycleRoot) {
            // Hands the focus system the Swing component behind the default button's skin query.
            return query.getBaseComponent();
        }
    }
    
}
