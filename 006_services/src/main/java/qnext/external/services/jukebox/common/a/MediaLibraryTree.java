/*
 * Provides a debug-only view of the MediaLibrary singleton as an XML tree, active only when
 * SHOW_TREE_MEDIA_LIBRARY is true. registerGlobalKeyListener installs one global key
 * post-processor, and Alt+Ctrl+Shift+L then calls showTree. showTree moves to the event thread,
 * lazily builds the explorer (skinned when a SkinAPI has been registered, plain Swing otherwise)
 * and loads buildXml output into it. All state is static and shared: the registered skin API, the
 * explorer, the dialog and the post-processor. One ButtonListener runs the clear, trace and
 * refresh actions against the same singleton.
 */
package qnext.external.services.jukebox.common.a;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinDialog;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import qnext.external.services.common.gui.skin.SkinComponents;
import qnext.external.services.jukebox.common.FeatureFlags;
import qnext.services.api.SkinAPI;

class MediaLibraryTree {
	//button action commands and labels, only when the tree is enabled
	private static String[][] buttons=
			FeatureFlags.SHOW_TREE_MEDIA_LIBRARY?
					new String[][]{
							{"Button.ClearCache","Clear Cache"},
							{"Button.ClearMem","Clear Mem"},
							{"Button.TraceInfo","Trace"},
							{"Button.Refresh","Refresh"}
					}
					:null;

	//the common fine params:
	private static Dimension SIZE_DIALOG = new Dimension(380, 500);

	private static Dimension SIZE_BUTTONS = new Dimension(90, 18);

	private static String TITLE_DIALOG = "JB Media library";

	/**
	 * Non-null once installed, which keeps the global processor from being added twice.
	 */
	private static KeyEventPostProcessor treePostProcessor;

	/**
	 * Holds the first non-null SkinAPI passed to registerGlobalKeyListener; later ones are
	 * ignored.
	 */
	private static SkinAPI skinAPI;

	private static qnext.external.services.common.gui.e.XmlTreeExplorer treeExplorer;

	/**
	 * Set only when the explorer owns a standalone dialog. It stays null when the tree was built
	 * inside a caller's panel.
	 */
	private static JDialog dlg=null;


	static final synchronized void registerGlobalKeyListener(SkinAPI skinAPI) {
		if (true==FeatureFlags.SHOW_TREE_MEDIA_LIBRARY) {

			// Storing the skin before the early return lets a later call supply a skin even after
			// the post-processor exists.
			if(null!=skinAPI&&
					null==MediaLibraryTree.skinAPI){
				MediaLibraryTree.skinAPI=skinAPI;
			}

			if(null!= treePostProcessor){
				return;
			}

			treePostProcessor=new TreeKeyPostProcessor();
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(treePostProcessor);
		}
	}

	//any caller may show/update media library tree to be sure on its actual state
	// ALT + CTRL + SHIFT + L
	// may call from different threads
	static final synchronized void showTree(final JPanel parent) {
		if (true==FeatureFlags.SHOW_TREE_MEDIA_LIBRARY) {
			// Calls from other threads re-post themselves to the event thread and return, so the
			// synchronized lock only covers this check there.
			if(false==SwingUtilities.isEventDispatchThread()){
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						showTree(parent);
					}
				});
				return;
			}

			try {
				createExplorer(parent);

				//update the tree dialog contents...
				//direct as singlton
				MediaLibrary instance = MediaLibrary.getInstance();
				// Every call rebuilds the tree root from a fresh XML snapshot, so showing the tree
				// also refreshes it.
				treeExplorer.setRoot(instance.buildXml());

				if(null != dlg){
					dlg.setVisible(true);
				}
			} catch (Exception e1) {
				// Failures are traced and swallowed, so a broken snapshot never propagates into
				// the key handler.
				qnext.external.services.debug.DebugTrace.traceErr(e1, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
			}
		}

	}

	//ALT+CTRL+SHIFT + L shows the tree, ALT+CTRL+SHIFT + T traces the state
	private static class TreeKeyPostProcessor implements KeyEventPostProcessor{
		public boolean postProcessKeyEvent(KeyEvent event) {
			if (true==FeatureFlags.SHOW_TREE_MEDIA_LIBRARY) {
				if (event.getID() == KeyEvent.KEY_PRESSED&&
						true==event.isAltDown()
						&&true==event.isControlDown()
						&&true==event.isShiftDown()
						) {


					if(KeyEvent.VK_L==event.getKeyCode()){

						// A null parent makes createExplorer build a standalone dialog.
						showTree(null);
					}else if(KeyEvent.VK_T==event.getKeyCode()){

						MediaLibrary instance = MediaLibrary.getInstance();
						qnext.external.services.debug.DebugTrace.traceln("JB Media library state: "+instance);
					}
				}
			}
			// Returning false leaves the event unconsumed for any other post-processors.
			return false;
		}
	}

	private static final void createExplorer(JPanel parent) {
		if (true==FeatureFlags.SHOW_TREE_MEDIA_LIBRARY) {
			boolean isSkinned=null!=skinAPI;
			Skin skin = isSkinned?skinAPI.getSkin():null;

			// Rebuilds when no explorer exists yet, or when a skin has become available but the
			// explorer was built unskinned. For example, a tree first opened before a SkinAPI was
			// registered is replaced by a skinned one on the next show. The old dialog is disposed
			// first.
			if (null == treeExplorer
					||
					  (null!= skin && false == treeExplorer.isSkinned())
			) {

				if(null != dlg){
					dlg.dispose();
					dlg = null;
				}

				if (null!= skin) {
					createExplorerSkinned(skin, parent);
				} else {
					createExplorerNoSkinned(parent);
				}
			}
		}
	}


	private static final void createExplorerSkinned(Skin skin, JPanel parent) {
		if (true==FeatureFlags.SHOW_TREE_MEDIA_LIBRARY) {
			SkinDialog dialog = null;
			JPanel dialogContainer = null;
			if (null == parent) {
				// With no parent, a skinned frame is created, and its content container hosts both
				// panels.
				dialog = skin.utility.createTemplateSkinFrame("Default.Title", TITLE_DIALOG, false, SIZE_DIALOG, null);
				dialogContainer = (JPanel) dialog.getSkinContentPane().getContentContainer();
			} else {
				dialogContainer = parent;
			}

			//buttons
			InstancePanel controlPanel=SkinComponents.addPanel(skin, dialogContainer, "Panel.Controls", new Insets(0, 0, 40, 0));


			//some button inline
			ButtonListener buttonListener = new ButtonListener();
			// Each later button is aligned relative to the one before it, so the four form a chain
			// starting from this first button.
			InstanceButton firstButton = SkinComponents.addButton(skin, controlPanel, buttons[0][0], buttons[0][1], new Insets(10, 10, 0, 0));
			firstButton.addActionListener(buttonListener);

			InstanceButton secondButton = SkinComponents.addButton(skin, controlPanel, buttons[1][0], buttons[1][1], null);
			qnext.external.services.frame.ComponentLayouts.alignComponent(firstButton,
					4,
					5,
					1,
					0,
					secondButton
			);
			secondButton.addActionListener(buttonListener);

			InstanceButton thirdButton = SkinComponents.addButton(skin, controlPanel, buttons[2][0], buttons[2][1], null);
			qnext.external.services.frame.ComponentLayouts.alignComponent(secondButton,
					4,
					5,
					1,
					0,
					thirdButton
			);
			thirdButton.addActionListener(buttonListener);
			InstanceButton refreshButton = SkinComponents.addButton(skin, controlPanel, buttons[3][0], buttons[3][1], null);
			qnext.external.services.frame.ComponentLayouts.alignComponent(thirdButton,
					4,
					5,
					1,
					0,
					refreshButton
			);
			refreshButton.addActionListener(buttonListener);

			// The 40-pixel top inset leaves room for the control panel, whose own bottom inset is
			// 40.
			InstancePanel treePanel = SkinComponents.addPanel(skin, dialogContainer, "Panel.Tree", new Insets(40, 0, 0, 0));
			treeExplorer = new qnext.external.services.common.gui.e.XmlTreeExplorer(skin, treePanel);
			if (null != dialog) {
				dialog.getSkinContentPane().resizeComponents();
				dlg=dialog;
			}
		}
	}

	private static final void createExplorerNoSkinned(JPanel parent) {
		if (true==FeatureFlags.SHOW_TREE_MEDIA_LIBRARY) {
			JPanel container = null;
			JDialog dialog = null;
			Dimension containerSize = SIZE_DIALOG;
			if (null == parent) {
				dialog = new JDialog((JFrame) null, TITLE_DIALOG, false);
				dialog.setSize(SIZE_DIALOG);
				container = (JPanel) dialog.getContentPane();
				container.setLayout(null);
			} else {
				container = parent;
				// A parent that has not been laid out yet reports zero bounds, so its preferred
				// size from getSize is tried instead.
				containerSize = new Dimension(parent.getBounds().width, parent.getBounds().height);
				if (0 == containerSize.width || 0 == containerSize.height) {
					containerSize = parent.getSize();
				}
			}

			//buttons
			JPanel controlPanel = new JPanel();
			// The top 25 pixels hold the buttons and the tree takes the rest. With the default
			// 380x500 dialog, the tree panel is 380x475 at y=25.
			controlPanel.setBounds(0, 0, containerSize.width, 25);

			//some button
			ButtonListener buttonListener = new ButtonListener();
			// Here all buttons come from the table in one loop, with each action command taken
			// from the first column.
			for (int i = 0; i < buttons.length; i++) {
				JButton newButton = new JButton(buttons[i][1]);
				newButton.setActionCommand(buttons[i][0]);
				newButton.addActionListener(buttonListener);
				newButton.setPreferredSize(SIZE_BUTTONS);
				newButton.setMargin(new Insets(1, 1, 1, 1));
				controlPanel.add(newButton);
			}
			container.add(controlPanel);

			//tree component
			JPanel treePanel = new JPanel(null);
			treePanel.setBounds(0, 25, containerSize.width, containerSize.height - 25);
			treeExplorer = new qnext.external.services.common.gui.e.XmlTreeExplorer(null, treePanel);
			container.add(treePanel);
			if (null != dialog) {
				MediaLibraryTree.dlg=dialog;
			}
		}
	}

	//
	private static class ButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			if (true==FeatureFlags.SHOW_TREE_MEDIA_LIBRARY) {
				//direct as singlton
				MediaLibrary instance = MediaLibrary.getInstance();
				String actionCommand = event.getActionCommand();

				// Buttons are identified by comparing the action command with the first column of
				// the table.
				if (buttons[0][0].equals(actionCommand)) {
					//Clear Cache
					instance.clearCache() ;
				} else if (buttons[1][0].equals(actionCommand)) {
					//Clear Mem
					instance.clearAll() ;
					// Clear Mem redraws the tree after clearing, while Clear Cache does not, so
					// its effect shows only after Refresh.
					if(null != treeExplorer){
						treeExplorer.setRoot(instance.buildXml());
					}
				} else if (buttons[2][0].equals(actionCommand)) {
					//print
					System.out.println("JB Media library state: "+instance);
				}else if (buttons[3][0].equals(actionCommand)) {
					//refresh
					if(null != treeExplorer){
						treeExplorer.setRoot(instance.buildXml());
					}
				}

			}

		}
	}

}
