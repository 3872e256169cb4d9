package qnext.external.services.games.go.b.a.a;

import qnext.external.services.b.a.a.FrameSkinIds;

/**
 * Storage container for the Wizard Skin IDs
 *
 */
public class WizardIds extends FrameSkinIds {
	
    /**
     * The main wizard frame id tag
     */
    public static final String FRAME_ID = "PLGOCFG_WIZARD";

    /**
     * prefix of the wizard frame element IDs
     */
    protected static final String ID_PREFFIX = FRAME_ID + '.';

    /**
     * returns the characteristic preffix for the frame IDs
     */
    protected String getPreffixId() {
        // Every element ID below starts with this, for example "PLGOCFG_WIZARD.ComboBox.Komi".
        return ID_PREFFIX;
    }

    /**
     * The ids of the wizard elements
     */
    public final String COMBOBOX_KOMI = ID_PREFFIX + "ComboBox.Komi";
    /**
     * These share their suffixes with ConfigIds; only the frame prefix tells the two windows
     * apart.
     */
    public final String COMBOBOX_BOARD_SIZE = ID_PREFFIX + "ComboBox.Board.Size";
    public final String COMBOBOX_HANDICAPS = ID_PREFFIX + "ComboBox.Handicap";
    public final String COMBOBOX_RULE_SET = ID_PREFFIX + "ComboBox.Rules";
}
