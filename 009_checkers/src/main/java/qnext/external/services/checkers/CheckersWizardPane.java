/*
 * A wizard page that edits a checkers game's timing while a new zone is created. initialize parses
 * the wizard's data string into a GameCode and registers the page. It looks up the two fields and
 * two check boxes under names converted for the child frame, fills them and connects the check
 * boxes to the toggle methods. Next and Back both clamp the fields into the GameCode with
 * applyFields and store its string back into the create wizard before moving, so the edits carry
 * over in either direction.
 */
package qnext.external.services.checkers;

import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import qnext.wizard.newzone.CreateWizard;

public class CheckersWizardPane extends WizardPane {
	
	protected static final int MAX_GAME_TIME = 300;
	protected static final int MAX_TIMED_MOVES = 99; // the code keeps it in two digits
		
	/**
	 * Holds the settings parsed from the wizard data; it is written back on every page change.
	 */
	private GameCode settings = null;
	
	private InstanceTextField gameTimeField = null;
	private InstanceTextField timedMovesField = null;
	public boolean timedGameEnabled, timedMovesEnabled;
	private InstanceCheckBox timedMovesCheckBox = null;
	private InstanceCheckBox timedGameCheckBox = null;
	
	public int index;
	
	private Wizard wizard = null;
	private CreateWizard createWizard = null;
		
	public CheckersWizardPane(Wizard parent, CreateWizard createWizard) {
		super(parent);
		this.wizard = parent;
		this.createWizard = createWizard;
	}
	
	public void initialize() {
		
		String data = createWizard.getData();
		settings = new GameCode(data);
		WeakReference gameSettings = new WeakReference(settings);
		
		wizard.setWizardPane("PLCHECKCLNT_WIZARD", this);
		
		wizard.setControlStates(true, true, true, false);
		
		// Component names are passed through convertComponentForChild before lookup.
		timedMovesCheckBox = (InstanceCheckBox)wizard.getSkinFrame().getSkinContentPane()
			.findComponent(wizard.convertComponentForChild("PLCHECKCLNT_WIZARD.TimedMoves.enabled"), InstanceCheckBox.class);		
		timedGameCheckBox = (InstanceCheckBox)wizard.getSkinFrame().getSkinContentPane()
			.findComponent(wizard.convertComponentForChild("PLCHECKCLNT_WIZARD.TimedGame.enabled"), InstanceCheckBox.class);
		gameTimeField = (InstanceTextField)wizard.getSkinFrame().getSkinContentPane()
			.findComponent(wizard.convertComponentForChild("PLCHECKCLNT_WIZARD.TextGameTime"), InstanceTextField.class);
		timedMovesField = (InstanceTextField)wizard.getSkinFrame().getSkinContentPane()
			.findComponent(wizard.convertComponentForChild("PLCHECKCLNT_WIZARD.TextTimeMoves"), InstanceTextField.class);	
		
		// The game time is read from the count and the time per move from the checksum, the same
		// mapping applyFields writes back.
		gameTimeField.setText(Integer.toString(settings.getCount()));
		timedMovesField.setText(Integer.toString(settings.getChecksum()));
		
		timedGameEnabled = settings.isOptionC();
		timedMovesEnabled = settings.isOptionD();
		
		updateCheckBoxes();
		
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
		// Ignored while the timed game is off; timedMovesEnabled survives the timed game being
		// switched off and on again.
		if (!timedGameEnabled) return;
		timedMovesEnabled = !timedMovesEnabled;
		updateCheckBoxes();
	}
	
	public void toggleTimedGame() {
		timedGameEnabled = !timedGameEnabled;
		updateCheckBoxes();
	}
	
	public void processNext() {
		applyFields();
		// The data is stored before performNext, so the next step sees the updated string.
		createWizard.setData(settings.toString());
		createWizard.performNext();
	}
	
	public void processBack() {
		applyFields();
		createWizard.setData(settings.toString());
		createWizard.performBack();
	}
	
	/**
	 * Only logs when ofs is above 2 and the third argument equals "checkers", ignoring case.
	 */
	public void parseAction(InstanceQuery env, String[] args, int ofs) {
		// handle custom skin signals
		if (ofs > 2) {
			if (args[2].equalsIgnoreCase("checkers")) {
				System.err.println("Custom handler via skin signal: checkers");
			}
		}
	}
	
	/**
	 * Values above the maximum are clamped; a negative time is raised to zero, as the code keeps it
	 * in three or two digits. Text that fails to parse is replaced with the stored value, which
	 * stays unchanged.
	 */
	public void applyFields() {
		String gt = gameTimeField.getText();
		String tm = timedMovesField.getText();
		
		try {
			// Example: "450" is stored as 300, "-1" as 0, and the field shows the clamped value.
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
		
		// The flags are written as 1 or 0 whatever happened to the text fields.
		if (timedGameEnabled) settings.setOptionC(1); else settings.setOptionC(0);
		if (timedMovesEnabled) settings.setOptionD(1); else settings.setOptionD(0);
	}
}
