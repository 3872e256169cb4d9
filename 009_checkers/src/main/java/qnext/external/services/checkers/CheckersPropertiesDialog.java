/*
 * Edits a checkers game's timing in a skinned dialog and reports the result as a settings string.
 * The constructor parses the incoming text into a GameCode, builds the dialog from the
 * property.xml skin extension and fills the two fields and two check boxes from it. It then shows
 * the dialog. OK clamps and writes the fields back with applySettings and sends the new string as
 * the listener's action command. Cancel sends an empty command and restores the controls from the
 * last accepted text. Both buttons hide the dialog rather than dispose it.
 */
package qnext.external.services.checkers;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrameAdapter;
import com.qnext.skin.SkinParser;
import com.qnext.skin.StatusControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;

import qnext.services.api.ResourceAPI;
import qnext.services.api.SkinAPI;

public class CheckersPropertiesDialog implements ApplicationCallback {
	
	protected static final int MAX_GAME_TIME = 300;
	protected static final int MAX_TIMED_MOVES = 99; // the code keeps it in two digits
	protected static final String RESOURCE_BASE = "qnext/external/services/checkers";
	protected static final ActionEvent NO_EVENT = null;
	
	/**
	 * Working copy of the settings; settingsText holds the last accepted string, which Cancel
	 * parses back.
	 */
	public GameCode settings = null;
	
	public String settingsText;
	
	private InstanceTextField gameTimeField = null;
	private InstanceTextField timedMovesField = null;
	/**
	 * Mirror the two check boxes; updateCheckBoxes pushes them to the controls.
	 */
	public boolean timedGameEnabled, timedMovesEnabled, editable;
	private InstanceCheckBox timedMovesCheckBox = null;
	private InstanceCheckBox timedGameCheckBox = null;
	private InstanceButton okButton = null;
	
	private InstanceLabel titleLabel = null;
	
	private InstanceButton cancelButton = null;
	
	public Skin skin;
	protected JFrame parentFrame;
	
	protected SkinDialog dialog = null;
	
	private StatusControl statusControl = null;
	
	SkinAPI skinApi = null;
	
	ActionListener listener;
	/**
	 * Cleared when the dialog frame is hidden.
	 */
	boolean visible;
	
	/**
	 * Errors while building are printed and construction carries on; if no dialog was built,
	 * showDialog does nothing.
	 */
	public CheckersPropertiesDialog(ActionListener listener, SkinAPI skinApi, String settings, boolean visible, JFrame parent, boolean editable) {		
		skin = skinApi.getSkin();
		this.skinApi = skinApi;
		this.parentFrame = parent;
		this.listener = listener;
		this.visible = visible;
		this.editable = editable;
		this.settingsText = settings;
		this.settings = new GameCode(settings);
		WeakReference gs = new WeakReference(this.settings);
		WeakReference dj = new WeakReference(this);
		
		try {
			buildDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		showDialog();
	}

	public void showDialog() {
		if (dialog != null) dialog.show();
	}
	
	public void hideDialog() {
		if (dialog != null) dialog.hide();
	}
	
	public void disposeDialog() {
		if (dialog != null) dialog.dispose();
	}
	
	public void onAction(ActionEvent arg0) {
	}

	public void parseAction(InstanceQuery arg0, String[] arg1, int arg2) {
	}
	
	private void buildDialog() throws Exception {
		String addonFileName = RESOURCE_BASE+"/property.xml";
		SkinParser parse = null;
		// The skin extension is loaded only when no frame named CHECK_PROPERTY exists yet; a
		// failed load returns before the dialog is created, leaving dialog null.
		if (!skinApi.getUtility().frameExists("CHECK_PROPERTY")) {
			parse = skinApi.loadSkinExtension(this, addonFileName, RESOURCE_BASE);			
			if (parse == null) {
				return;
			}
		}
		WeakReference psr = new WeakReference(parse);
		
		dialog = new SkinDialog(skin, this, parentFrame, "CHECK_PROPERTY", "Default.Title", false, null);	
		WeakReference skinDialog = new WeakReference(dialog);		
		
		dialog.setResizable(false);
		
		ResourceAPI.getImageIcon(getClass(),"checkersIcon.png");		
		
		// configure all components
		timedMovesCheckBox = (InstanceCheckBox)dialog.getSkinContentPane()
			.findComponent("CHECK_PROPERTY.TimedMoves.enabled", InstanceCheckBox.class);
		timedGameCheckBox = (InstanceCheckBox)dialog.getSkinContentPane()
			.findComponent("CHECK_PROPERTY.TimedGame.enabled", InstanceCheckBox.class);
		gameTimeField = (InstanceTextField)dialog.getSkinContentPane()
			.findComponent("CHECK_PROPERTY.TextGameTime", InstanceTextField.class);
		timedMovesField = (InstanceTextField)dialog.getSkinContentPane()
			.findComponent("CHECK_PROPERTY.TextTimeMoves", InstanceTextField.class);		
		okButton = (InstanceButton)dialog.getSkinContentPane()
			.findComponent("CHECK_PROPERTY.Button.Ok", InstanceButton.class);
		cancelButton = (InstanceButton)dialog.getSkinContentPane()
			.findComponent("CHECK_PROPERTY.Button.Cancel", InstanceButton.class);		
		
		// The game time is kept in the code's count and the time per move in its checksum;
		// applySettings writes both back the same way.
		gameTimeField.setText(Integer.toString(settings.getCount()));
		timedMovesField.setText(Integer.toString(settings.getChecksum()));
		
		timedGameEnabled = settings.isOptionC();
		timedMovesEnabled = settings.isOptionD();		
		
		updateCheckBoxes();
		
		okButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// applySettings runs first, so the string sent carries clamped values, and
				// settingsText is updated so a later Cancel restores to this state.
				applySettings();
				String gst = settings.toString();
				settingsText = gst;
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, gst));
				closeDialog();
			}
		});
		
		cancelButton.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// An empty action command is how the listener tells Cancel from OK.
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
				// Reparsing the last accepted text throws away any unapplied edits, so the fields
				// and boxes show the accepted values the next time the dialog is shown.
				settings.parseCode(settingsText);
				
				gameTimeField.setText(Integer.toString(settings.getCount()));
				timedMovesField.setText(Integer.toString(settings.getChecksum()));
				
				timedGameEnabled = settings.isOptionC();
				timedMovesEnabled = settings.isOptionD();
				
				updateCheckBoxes();
				
				closeDialog();
			}
		});
		
		timedGameCheckBox.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				toggleTimedGame();
			}
		});
		
		timedMovesCheckBox.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				toggleTimedMoves();
			}
		});
		
		dialog.addSkinFrameListener(new SkinFrameAdapter() {
			public void windowHide() {
				visible = false;
			}
		});
	}
	
	/**
	 * The game-time field and the timed-moves box are usable only with a timed game, and the
	 * timed-moves field only when both flags are set.
	 */
	public void updateCheckBoxes() {
		
		timedGameCheckBox.setSelected(timedGameEnabled);
		timedMovesCheckBox.setSelected(timedMovesEnabled);
		timedMovesCheckBox.setEnabled(timedGameEnabled);
		gameTimeField.setEnabled(timedGameEnabled);
		timedMovesField.setEnabled(timedMovesEnabled && timedGameEnabled);
		
	}
	
	public void toggleTimedMoves() {
		// Timed moves cannot change while the timed game is off. Turning the timed game off keeps
		// timedMovesEnabled, so it comes back on with it.
		if (!timedGameEnabled) return;
		timedMovesEnabled = !timedMovesEnabled;
		updateCheckBoxes();
	}
	
	public void toggleTimedGame() {
		timedGameEnabled = !timedGameEnabled;
		updateCheckBoxes();
	}
	
	public void closeDialog() {
		hideDialog();
	}	
	
	/**
	 * Values above the maxima (300 per game, 99 per move) are clamped and shown back in the field,
	 * and so is a negative time, raised to zero as the code keeps it in three or two digits.
	 * Unparsable text reverts the field to the stored value and leaves settings unchanged.
	 */
	public void applySettings() {
		String gt = gameTimeField.getText();
		String tm = timedMovesField.getText();
		
		try {
			// Example: "450" becomes 300 and "-5" becomes 0, and both fields are rewritten; "abc"
			// resets the field to getCount().
			int t = Integer.parseInt(gt, 10);
			if (t > MAX_GAME_TIME || t < 0) {
				t = t < 0 ? 0 : MAX_GAME_TIME;
				gameTimeField.setText(Integer.toString(t));
			}
			settings.setCount(t);
		} catch (NumberFormatException e) {
			gameTimeField.setText(Integer.toString(settings.getCount()));
		}
		
		try {
			int t = Integer.parseInt(tm, 10);
			if (t > MAX_TIMED_MOVES || t < 0) {
				t = t < 0 ? 0 : MAX_TIMED_MOVES;
				timedMovesField.setText(Integer.toString(t));
			}
			settings.setChecksum(t);
		} catch (NumberFormatException e) {
			timedMovesField.setText(Integer.toString(settings.getChecksum()));
		}
		
		// The flags are stored as 1 or 0 even when a field failed to parse.
		if (timedGameEnabled) settings.setOptionC(1); else settings.setOptionC(0);
		if (timedMovesEnabled) settings.setOptionD(1); else settings.setOptionD(0);
	}
}
