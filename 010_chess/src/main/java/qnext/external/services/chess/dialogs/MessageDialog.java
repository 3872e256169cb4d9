/*
 * Builds a skinned message box with one label for the message and a centred row of template
 * buttons, one per label string, placed in a skin frame that the SkinAPI creates. Clicking any
 * button stores that button's position in selectedIndex and hides the dialog. A caller therefore
 * shows the dialog and reads selectedIndex afterwards, where -1 means no button was pressed. If
 * defaultButtonIndex matches a button, that button becomes the root pane default, and show
 * installs a focus policy that gives it the first focus.
 */
package qnext.external.services.chess.dialogs;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceQuery;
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

public class MessageDialog {
	// components
	InstanceButton[] buttons = null;
	JPanel root =         	new JPanel(new BorderLayout());
	JPanel messagePanel = 	new JPanel();
	JPanel buttonPanel =  	new JPanel();
	InstanceLabel messageLabel = null;
	SkinAPI api = null;
	SkinDialog dialog = null;
	InstanceQuery defaultButton = null;
	/**
	 * Stays -1 until a button's action fires, and show does not reset it, so a reused instance
	 * keeps the previous choice.
	 */
	public int selectedIndex = -1;
		
	public MessageDialog(SkinAPI api, JFrame frame, String message, String caption, String[] labels, int defaultButtonIndex, int width, int height) {
		//
		buttons = new InstanceButton[labels.length];
		new WeakReference(buttons);
		for(int i = 0; i < labels.length; i ++){
			buttons[i] = api.getUtility().createTemplateButton();
			buttons[i].setFocusable(true);
		}
		//
		messageLabel = api.getUtility().createTemplateLabel();
		//
		messagePanel.setLayout(new BorderLayout());
		messagePanel.setOpaque(false);
		// Width and height size only the message label; the dialog grows around it plus the
		// padding added below.
		messageLabel.setPreferredSize(new Dimension(width, height));
		messageLabel.setText(message);
		// buttons
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 2));
		buttonPanel.setOpaque(false);
		//
		for(int i = 0; i < labels.length; i ++){
			buttons[i].setText(labels[i]);
			bindButtonAction(i);
			buttonPanel.add(buttons[i], null);
		}
		// layout
		messagePanel.add(messageLabel, BorderLayout.CENTER);
		messagePanel.add(buttonPanel, BorderLayout.SOUTH);
		// Fixed placeholders add 20 pixels of margin left and right of the message and 5 pixels
		// under the whole panel.
		messagePanel.add(Toolbox.createPlaceHolder(20,1), BorderLayout.WEST);
		messagePanel.add(Toolbox.createPlaceHolder(20,1), BorderLayout.EAST);
		root.add(messagePanel, BorderLayout.CENTER);
		root.add(Toolbox.createPlaceHolder(1,5), BorderLayout.SOUTH);
		root.setOpaque(false);
		//
		dialog = api.createTemplateSkinFrame(caption, true, root, frame);
		//
		for(int i = 0; i < labels.length; i ++){
			if(defaultButtonIndex == i){
				buttons[i].setDefault(true);
				dialog.getRootPane().setDefaultButton(buttons[i]);
				defaultButton = buttons[i];
			}
		}
	}
	//
	public void show(){
		if(dialog != null){
			if(defaultButton != null) {
				// Installed on each show, so the default button gets the initial focus when the
				// window opens.
				dialog.setFocusTraversalPolicy(new DefaultFocusPolicy(defaultButton));
			}
			dialog.show();
		}

	}
	public void hide(){
		if(dialog != null){
			dialog.hide();
		}
	}
	public void dispose(){
		if(dialog != null){
			dialog.dispose();
		}
	}
	/**
	 * The index is captured as final, so each listener reports its own button's position.
	 */
	private void bindButtonAction(final int index){
		buttons[index].addActionListener(new ActionListener(){
			//
			public void actionPerformed(ActionEvent e){
				selectedIndex = index;
				hide();
			}
		});
	}
	//
	//inner classes
	//
	private class DefaultFocusPolicy extends DefaultFocusTraversalPolicy {
		InstanceQuery target = null;

		public DefaultFocusPolicy(InstanceQuery defaultBtn) {
			super();
			target = defaultBtn;
		}
		/**
		 * Only the default component is overridden; the rest of traversal follows the inherited
		 * policy.
		 */
		public Component getDefaultComponent(Container c) {
			return target.getBaseComponent();
		}
	}
}
