/*
 * Describes the new-game frame of the Go service: its skin definitions come from new_game.xml
 * under the Go resource folder, and initComponents resolves four combo boxes (board size, komi,
 * handicap, rule set) by their skin ids. The getters and getSkinIDs return fields that stay null
 * until initComponents has run.
 */
package qnext.external.services.games.go.a.a.e;

import com.qnext.skin.InstanceComboBox;

import qnext.external.services.b.a.a.FrameSkinIds;
import qnext.external.services.common.gui.skin.SkinLayoutBase;

public class NewGameSkin extends SkinLayoutBase {

	protected final static String defaultResourceLocation = "qnext/external/services/games/go";

	protected final static String defaultResourceFile = "new_game.xml";

	protected NewGameSkinIds ids;

	protected InstanceComboBox boardSizeCombo;

	protected InstanceComboBox komiCombo;

	protected InstanceComboBox handicapCombo;

	protected InstanceComboBox ruleSetCombo;

	@Override
	public String getDefaultSkinResourceLocation() {
		return defaultResourceLocation;
	}

	@Override
	public String getDefaultSkinResourceFile() {
		return defaultResourceFile;
	}

	@Override
	protected void initComponents() {
		// Base-class components are initialized before this frame's own lookups.
		super.initComponents();
		ids = new NewGameSkinIds();
		// A component found under this id but of another type makes the cast throw
		// ClassCastException here.
		boardSizeCombo = (InstanceComboBox) findComponent("PLGONWGD.ComboBox.Board.Size");
		komiCombo = (InstanceComboBox) findComponent("PLGONWGD.ComboBox.Komi");
		handicapCombo = (InstanceComboBox) findComponent("PLGONWGD.ComboBox.Handicap");
		ruleSetCombo = (InstanceComboBox) findComponent("PLGONWGD.ComboBox.Rules");
	}

	@Override
	public String getFrameID() {
		return NewGameSkinIds.FRAME_ID;
	}

	public InstanceComboBox getBoardSizeCombo() {
		return boardSizeCombo;
	}

	public InstanceComboBox getHandicapCombo() {
		return handicapCombo;
	}

	public InstanceComboBox getKomiCombo() {
		return komiCombo;
	}

	public InstanceComboBox getRuleSetCombo() {
		return ruleSetCombo;
	}

	@Override
	public boolean isModal() {
		return false;
	}

	@Override
	public FrameSkinIds getSkinIDs() {
		// Returns null if initComponents has not yet run.
		return ids;
	}

	@Override
	public void loadSkinExtension() {
		super.loadSkinExtension();
	}

}
