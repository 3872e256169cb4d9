/*
 * Shows a skinned dialog where the user picks board size, komi, handicap and rule set, seeded from
 * a Profile and written back to it on OK. initialize stores the profile, builds the layout and
 * fetches the four combo boxes in initGui, then fills and selects them in initLogic before showing
 * the dialog. That order matters: initLogic reads both the combos and the profile. performOk reads
 * the current selections, gives the board view a fresh logic board and the notification view the
 * rule set and komi, then saves all four values to the profile. A listener on the size combo trims
 * or extends the handicap list, and hiding the window re-selects the combos from the profile.
 */
package qnext.external.services.games.go.b.a;

import com.qnext.skin.InstanceComboBox;
import com.qnext.skin.SkinFrameListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import qnext.external.services.common.gui.skin.SkinDialogViewer;
import qnext.external.services.games.go.a.a.b.NotificationView;
import qnext.external.services.games.go.b.a.a.GoActionParser;
import qnext.external.services.games.go.b.a.a.GoConfig;
import qnext.external.services.games.go.common.a.GoStrings;
import qnext.external.services.games.go.common.config.Profile;
import qnext.services.api.SkinAPI;

/**
 * <p/>
 * GO configuration dialog.
 */

public class GoConfigDialog extends SkinDialogViewer implements GoConfigHandler {


    protected GoConfig skinLayout;
    protected JFrame frame;
    protected SkinAPI skinAPI;

    protected InstanceComboBox boardSizeCombo;
    protected InstanceComboBox komiCombo;
    protected InstanceComboBox handicapCombo;
    protected InstanceComboBox ruleSetCombo;

    protected Profile config;

    private qnext.external.services.games.go.a.a.d.BoardView board;
    private NotificationView notificationView;

    public static final String BOARD_SIZE_STRING_SEPARATOR = "x";
    /**
     * Static, so every instance shares it, and each constructor overwrites it. Index 0 stands for
     * rule set 1 and index 1 for rule set 2 in getRuleSet and updateGui.
     */
    protected static String RULE_SET[];
    /**
     * Number of leading Profile.HANDICAP entries offered when the first board size is selected.
     */
    protected static final int MAX_HANDICAPS_ON_9x9 = 4;


    public GoConfigDialog(JFrame frame, SkinAPI skinAPI) {
        this.frame = frame;
        this.skinAPI = skinAPI;
        // The names come from skin string resources, and getRuleSet compares the selected item by
        // text against these same strings.
        RULE_SET = new String[]{GoStrings.getStringResource(skinAPI, GoStrings.IDS_GO_CONFIG_JAPANESE),
                GoStrings.getStringResource(skinAPI, GoStrings.IDS_GO_CONFIG_CHINESE)};
    }

    public void initialize(Profile config) {
        this.config = config;

        initGui();
        initLogic();
        super.setVisible(true);
    }

    protected void initGui() {
        try {
            skinLayout = new GoConfig();
            // skinGuiParams is inherited from SkinDialogViewer; this dialog becomes the GUI
            // listener of the action parser installed as the application callback. A failure here
            // is only printed, leaving later fields unset.
            skinGuiParams = skinLayout.getSkinGuiParams();
            skinGuiParams.setSkinAPI(skinAPI);
            skinGuiParams.setFrame(frame);
            GoActionParser cb = new GoActionParser();
            cb.setGuiListener(this);
            skinGuiParams.setApplicationCallback(cb);
            skinLayout.createSkinDialog();
            boardSizeCombo = skinLayout.getBoardSizeCombo();
            komiCombo = skinLayout.getKomiCombo();
            handicapCombo = skinLayout.getHandicapCombo();
            ruleSetCombo = skinLayout.getRuleSetCombo();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    protected void initLogic() {

        try {
            for (int i = 0; i < Profile.BOARD_SIZE.length; i++) {
                // Items are added in array order, so a combo index can be used directly as an
                // index into Profile.BOARD_SIZE, KOMI or HANDICAP in the getters and in performOk.
                boardSizeCombo.addItem("" + Profile.BOARD_SIZE[i]
                                       + GoConfigDialog.BOARD_SIZE_STRING_SEPARATOR
                                       + Profile.BOARD_SIZE[i]);
            }

            for (int i = 0; i < Profile.KOMI.length; i++) {
                komiCombo.addItem("" + Profile.KOMI[i]);
            }

            // The list length follows the profile's stored size, not the combo. If it equals the
            // first size, only four entries are added; otherwise all of Profile.HANDICAP is added.
            int numberOfHandicaps = config.getBoardSize() == Profile.BOARD_SIZE[0]
                ? GoConfigDialog.MAX_HANDICAPS_ON_9x9
                : Profile.HANDICAP.length;
            for (int i = 0; i < numberOfHandicaps; i++) {
                handicapCombo.addItem("" + Profile.HANDICAP[i]);
            }

            for (int i = 0; i < GoConfigDialog.RULE_SET.length; i++) {
                ruleSetCombo.addItem(GoConfigDialog.RULE_SET[i]);
            }

            // The size listener is only registered after this call, so it plays no part in the
            // initial selection.
            updateGui();
            boardSizeCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {

                    // Keeps the handicap list in step with the size. Example: with the fifth or
                    // later handicap selected (index 6), switching to the first size removes items
                    // from the end down to index 4. Index 6 is not below 4, so no selection is set
                    // and the choice is left to the combo. Switching back re-adds the missing
                    // entries and restores the earlier index.
                    int numberOfHandicaps = boardSizeCombo.getSelectedIndex() == 0
                        ? GoConfigDialog.MAX_HANDICAPS_ON_9x9
                        : Profile.HANDICAP.length;
                    int currentSelectionIndex = handicapCombo.getSelectedIndex();
                    if (numberOfHandicaps > handicapCombo.getItemCount()) {
                        for (int j = handicapCombo.getItemCount(); j < numberOfHandicaps; j++) {
                            handicapCombo.addItem("" + Profile.HANDICAP[j]);
                        }
                        handicapCombo.setSelectedIndex(currentSelectionIndex);
                    } else if (numberOfHandicaps < handicapCombo.getItemCount()) {
                        for (int j = handicapCombo.getItemCount() - 1; j > numberOfHandicaps - 1;
                             j--) {
                            handicapCombo.removeItemAt(j);
                        }
                        //Only work with inner handicaps
                        if (currentSelectionIndex < numberOfHandicaps) {
                            handicapCombo.setSelectedIndex(currentSelectionIndex);
                        }
                    }

                }
            });

            skinGuiParams.getSkinFrame().addSkinFrameListener(new SkinFrameListener() {

                public void windowShow() {

                }

                public void windowShowed() {

                }

                // Re-syncing on hide means the next showing starts from the stored profile values.
                // It does not rebuild the handicap list.
                public void windowHide() {
                    updateGui();
                }

                public void windowHidden() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBoardSize() {
        return Profile.BOARD_SIZE[boardSizeCombo.getSelectedIndex()];
    }

    /**
     * Returns 1 or 2 by matching the selected text against RULE_SET, and 0 if neither name
     * matches.
     */
    public int getRuleSet() {
        int ruleSet = 0;
        if (ruleSetCombo.getSelectedItem().equals(GoConfigDialog.RULE_SET[0])) {
            ruleSet = 1;
        }
        if (ruleSetCombo.getSelectedItem().equals(GoConfigDialog.RULE_SET[1])) {
            ruleSet = 2;
        }
        return ruleSet;
    }

    public double getKomi() {
        return Profile.KOMI[komiCombo.getSelectedIndex()];
    }

    public int getHandicap() {
        return Profile.HANDICAP[handicapCombo.getSelectedIndex()];
    }

    public void updateSize() {

    }

    public boolean isVisible() {
        return super.getSkinDialog().isVisible();
    }

    // Setter methods
    public void setBoard(qnext.external.services.games.go.a.a.d.BoardView board) {
        this.board = board;
    }

    public void setNotificationView(NotificationView notificationView) {
        this.notificationView = notificationView;
    }


    /**
     * All four values are read before anything is changed. The board view gets a new size-by-size
     * array whose cells are all 0, and only then is the handicap applied to it.
     */
    public void performOk() {
        int ruleSet = getRuleSet();
        int handicap = getHandicap();
        double komi = getKomi();
        int size = getBoardSize();

        board.setLogicBoard(new int[size][size]);
        board.setHandicap(handicap);
        notificationView.setRuleSet(ruleSet);
        notificationView.setKomi(komi);
        config.setBoardSize(size);
        config.setHandicap(handicap);
        config.setRuleSet(ruleSet);
        config.setKomi(komi);
    }

    public void performCancel() {

    }

    /**
     * Each combo is only changed when the profile value matches an array entry. On no match the
     * previous selection stays.
     */
    private void updateGui() {
        for (int i = 0; i < Profile.BOARD_SIZE.length; i++) {
            if (config.getBoardSize() == Profile.BOARD_SIZE[i]) {
                boardSizeCombo.setSelectedIndex(i);
                break;
            }
        }

        for (int i = 0; i < Profile.KOMI.length; i++) {
            if (config.getKomi() == Profile.KOMI[i]) {
                komiCombo.setSelectedIndex(i);
                break;
            }
        }

        // Uses the size index just selected, not the profile. A stored handicap is only selected
        // when it lies in 0..9 and sits among the first numberOfHandicaps entries, so a larger
        // handicap on the first size keeps the old selection.
        int numberOfHandicaps = boardSizeCombo.getSelectedIndex()==0
                ? GoConfigDialog.MAX_HANDICAPS_ON_9x9
                : Profile.HANDICAP.length;
        if (config.getHandicap() >= 0 && config.getHandicap() <= 9) {
            for (int i = 0; i < numberOfHandicaps; i++) {
                if (config.getHandicap() == Profile.HANDICAP[i]) {
                    handicapCombo.setSelectedIndex(i);
                    break;
                }
            }
        }
        // A rule set other than 1 or 2 leaves the rule set combo as it was.
        if (config.getRuleSet() == 1) {
            ruleSetCombo.setSelectedIndex(0);
        }
        if (config.getRuleSet() == 2) {
            ruleSetCombo.setSelectedIndex(1);
        }
    }
}
