/*
 * Names the new-game dialog's frame, "PLGONWGD", and its four combo boxes.
 */
package qnext.external.services.games.go.a.a.e;

import qnext.external.services.b.a.a.FrameSkinIds;

public class NewGameSkinIds extends FrameSkinIds {
	public static final String FRAME_ID = "PLGONWGD";

	protected static final String ID_PREFFIX = FRAME_ID + '.';

	/**
	 * ID_PREFFIX is "PLGONWGD.", so this gives "PLGONWGD.ComboBox.Komi".
	 */
	public final String COMBOBOX_KOMI = ID_PREFFIX + "ComboBox.Komi";
	public final String COMBOBOX_BOARD_SIZE = ID_PREFFIX + "ComboBox.Board.Size";
	public final String COMBOBOX_HANDICAPS = ID_PREFFIX + "ComboBox.Handicap";
	public final String COMBOBOX_RULE_SET = ID_PREFFIX + "ComboBox.Rules";

	@Override
	protected String getPreffixId() {
		return ID_PREFFIX;
	}
}
