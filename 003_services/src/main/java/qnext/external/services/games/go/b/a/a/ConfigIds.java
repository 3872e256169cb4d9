package qnext.external.services.games.go.b.a.a;

import qnext.external.services.b.a.a.FrameSkinIds;

/**
 * Storage class for the config Skin elements IDs
 *
 */
public class ConfigIds extends FrameSkinIds {

    /**
     * The main config frame id
     */
    public static final String FRAME_ID = "PLGOCFG";

    /**
     * prefix of the Config frame element IDs
     */
    protected static final String ID_PREFFIX = FRAME_ID + '.';

    /**
     * returns the characteristic preffix for the frame IDs
     */
    protected String getPreffixId() {
        // Every element ID below starts with this, for example "PLGOCFG.ComboBox.Komi".
        return ID_PREFFIX;
    }
    
    /* ELEMENTS */
    public final String COMBOBOX_KOMI = ID_PREFFIX + "ComboBox.Komi";
    /**
     * The element IDs must match the IDs in config.xml exactly, including case.
     */
    public final String COMBOBOX_BOARD_SIZE = ID_PREFFIX + "ComboBox.Board.Size";
    public final String COMBOBOX_HANDICAPS = ID_PREFFIX + "ComboBox.Handicap";
    public final String COMBOBOX_RULE_SET = ID_PREFFIX + "ComboBox.Rules";
    
}
