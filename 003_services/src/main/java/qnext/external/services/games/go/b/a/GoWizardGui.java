/*
 * Wizard-page form of the Go settings: builds a GoWizard layout, fills its four combos from
 * Profile and preselects the profile's values, then writes the selections back into the profile in
 * updateConfiguration. The constructor takes skinGuiParams from the layout. initialize must run
 * before updateConfiguration, because it stores the profile, loads the rule set names and fetches
 * the combos. Unlike GoConfigDialog it does not show itself and re-syncs on no window event. Its
 * selection loops do not stop at a match, so the last matching entry is the one selected.
 */
package qnext.external.services.games.go.b.a;

import com.qnext.skin.InstanceComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qnext.external.services.common.gui.skin.SkinDialogViewer;
import qnext.external.services.common.gui.skin.SkinDescriptor;
import qnext.external.services.games.go.b.a.a.GoWizard;
import qnext.external.services.games.go.common.a.GoStrings;
import qnext.external.services.games.go.common.config.Profile;
import qnext.services.api.SkinAPI;

public class GoWizardGui extends SkinDialogViewer {
    private static final boolean IS_DEBUG = false;

    public static final String BOARD_SIZE_SEPARATOR = "x";

    /**
     * Static and replaced on every initialize. Index 0 maps to rule set 1 and index 1 to rule set
     * 2 in initLogic and updateConfiguration.
     */
    private static String RULE_SET[];

    private static final int MAX_HANDICAPS_ON_9x9 = 4;

    /**
     * Created at field initialisation so the constructor can take its skinGuiParams straight away.
     */
    private GoWizard wizardSkinLayout = new GoWizard();

    private InstanceComboBox boardSizeCombo;
    private InstanceComboBox komiCombo;
    private InstanceComboBox handicapCombo;
    private InstanceComboBox ruleSetCombo;
    private Profile config;
    private SkinAPI skinAPI;

    public GoWizardGui(SkinAPI skinAPI) {
        skinGuiParams = wizardSkinLayout.getSkinGuiParams();
        this.skinAPI = skinAPI;
    }

    public void initialize(Profile config) {
        this.config = config;
        // Must be filled before initLogic, which adds these names to the rule set combo and later
        // compares selections against them.
        RULE_SET = new String[]{GoStrings.getStringResource(skinAPI,
                GoStrings.IDS_GO_CONFIG_JAPANESE),
                GoStrings.getStringResource(skinAPI,
                GoStrings.IDS_GO_CONFIG_CHINESE)};

        // The layout is set to wizard mode and initialized first; initGui then reads the combos
        // from it, and initLogic fills them.
        wizardSkinLayout.setInterfaceMode(SkinDescriptor.WIZARD_INTERFACE_MODE);
        wizardSkinLayout.initialize();
        initGui();
        initLogic();
    }

    private void initLogic() {

        try {
            // Items follow array order, so updateConfiguration can index Profile.BOARD_SIZE, KOMI
            // and HANDICAP with the combo indices.
            for (int i = 0; i < Profile.BOARD_SIZE.length; i++) {
                boardSizeCombo.addItem("" + Profile.BOARD_SIZE[i]
                        + GoWizardGui.BOARD_SIZE_SEPARATOR
                        + Profile.BOARD_SIZE[i]);
            }
            for (int i = 0; i < Profile.BOARD_SIZE.length; i++) {
                if (config.getBoardSize() == Profile.BOARD_SIZE[i]) {
                    boardSizeCombo.setSelectedIndex(i);
                }
            }
            for (int i = 0; i < Profile.KOMI.length; i++) {
                komiCombo.addItem("" + Profile.KOMI[i]);
            }
            for (int i = 0; i < Profile.KOMI.length; i++) {
                if (config.getKomi() == Profile.KOMI[i]) {
                    komiCombo.setSelectedIndex(i);
                }
            }

            // Based on the size just preselected, so the handicap list fits that size: four
            // entries for the first size, all of Profile.HANDICAP otherwise.
            int numberOfHandicaps = boardSizeCombo.getSelectedIndex()==0
                ? GoWizardGui.MAX_HANDICAPS_ON_9x9
                : Profile.HANDICAP.length;
            for (int i = 0; i < numberOfHandicaps; i++) {
                handicapCombo.addItem("" + Profile.HANDICAP[i]);
            }
            // A stored handicap outside 0..9, or one not among the listed entries, leaves the
            // handicap combo's default selection.
            if (config.getHandicap() >= 0 && config.getHandicap() <= 9) {
                for (int i = 0; i < numberOfHandicaps; i++) {
                    if (config.getHandicap() == Profile.HANDICAP[i]) {
                        handicapCombo.setSelectedIndex(i);
                    }
                }
            }
            for (int i = 0; i < GoWizardGui.RULE_SET.length; i++) {
                ruleSetCombo.addItem(GoWizardGui.RULE_SET[i]);
            }
            if (config.getRuleSet() == 1) {
                ruleSetCombo.setSelectedIndex(0);
            }
            if (config.getRuleSet() == 2) {
                ruleSetCombo.setSelectedIndex(1);
            }

            // Same resizing as in GoConfigDialog. Example: moving to the first size with index 6
            // selected removes items down to index 4 and sets no selection. Moving away from it
            // re-adds the entries and keeps the old index. It is registered after all
            // preselection.
            boardSizeCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {

                    int numberOfHandicaps = boardSizeCombo.getSelectedIndex() == 0
                        ? GoWizardGui.MAX_HANDICAPS_ON_9x9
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
                        if (currentSelectionIndex < numberOfHandicaps) {
                            handicapCombo.setSelectedIndex(currentSelectionIndex);
                        }
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGui() {
        boardSizeCombo = wizardSkinLayout.getBoardSizeCombo();
        komiCombo = wizardSkinLayout.getKomiCombo();
        handicapCombo = wizardSkinLayout.getHandicapCombo();
        ruleSetCombo = wizardSkinLayout.getRuleSetCombo();

    }

    /**
     * Reads the selections as indices into the Profile arrays. The rule set starts at 1, so text
     * matching neither name yields rule set 1, where GoConfigDialog.getRuleSet gives 0.
     */
    public void updateConfiguration() {
        int boardSize = Profile.BOARD_SIZE[boardSizeCombo
                .getSelectedIndex()];
        double komi = Profile.KOMI[komiCombo.getSelectedIndex()];
        int handicap = Profile.HANDICAP[handicapCombo.getSelectedIndex()];
        int ruleSet = 1;
        if (ruleSetCombo.getSelectedItem().equals(GoWizardGui.RULE_SET[0])) {
            ruleSet = 1;
        }
        if (ruleSetCombo.getSelectedItem().equals(GoWizardGui.RULE_SET[1])) {
            ruleSet = 2;
        }
        config.setBoardSize(boardSize);
        config.setKomi(komi);
        config.setHandicap(handicap);
        config.setRuleSet(ruleSet);
    }

    public void updateSize() {

    }

}
