package qnext.external.services.games.go.b.a.a;

import com.qnext.skin.InstanceComboBox;

import qnext.external.services.b.a.a.FrameSkinIds;
import qnext.external.services.common.gui.skin.SkinLayoutBase;

/**
 * Class for creating the Go config Wizard
 *
 */
public class GoWizard extends SkinLayoutBase {
    /**
     * Default resource location to the skin ui-skin tree
     */
	private static final String defaultResourceLocation = "qnext/external/services/games/go";

	/**
	 * Default config-wizard xml-file
	 */
    private static final String defaultResourceFile = "wizard.xml";
    /**
     * Contains all the Skin ids used in the Config Skin
     */
    private WizardIds ids;

    /* These combos are used to populate the available options*/
    private InstanceComboBox BoardSizeCombo, KomiCombo, HandicapCombo, RuleSetCombo;
    
    @Override
    protected void initComponents() {
         // The base setup runs first, so the skin tree is loaded before the lookups below search
         // it by ID.
         super.initComponents();
         // The ID holder must exist before the lookups, and getSkinIDs returns null until this
         // method has run.
         this.ids =new WizardIds();
         
         // Each cast assumes the skin file declares these IDs as combo boxes; a different element
         // type throws ClassCastException here.
         this.BoardSizeCombo = (InstanceComboBox) findComponent(this.ids.COMBOBOX_BOARD_SIZE);
         this.KomiCombo = (InstanceComboBox) findComponent(this.ids.COMBOBOX_KOMI);
         this.HandicapCombo = (InstanceComboBox) findComponent(this.ids.COMBOBOX_HANDICAPS);
         this.RuleSetCombo = (InstanceComboBox) findComponent(this.ids.COMBOBOX_RULE_SET);
    }
    
    @Override
    public FrameSkinIds getSkinIDs() {
        // Null until initComponents has run.
        return this.ids;
    }

    @Override
    public String getDefaultSkinResourceLocation() {
        return defaultResourceLocation;
    }
    
    @Override
    public String getDefaultSkinResourceFile() {
        return defaultResourceFile;
    }
    
    @Override
    public String getFrameID() {
        // The frame ID is shared by every wizard instance, so it comes from the static constant
        // rather than from the ids field.
        return WizardIds.FRAME_ID;
    }

    /**
     * Return reference to the Board Size combo component
     * @return board size combo object
     */
    public InstanceComboBox getBoardSizeCombo() {
        return this.BoardSizeCombo;
    }
   
    /**
     * Return reference to the hand cap combo component
     * @return hand cap combo object
     */
    public InstanceComboBox getHandicapCombo() {
        return this.HandicapCombo;
    }
    
    /**
     * Return reference to the Komi component
     * @return Komi combo object
     */
    public InstanceComboBox getKomiCombo() {
        return this.KomiCombo;
    }
    
    /**
     * Return reference to the Rule Set combo component
     * @return Rule set combo object
     */
    public InstanceComboBox getRuleSetCombo() {
        return this.RuleSetCombo;
    }


    public boolean isModal() {
        // The wizard does not block other windows while it is open.
        return false;
    }



    @Override
    public void loadSkinExtension() {
        // Adds nothing to the base behaviour; it only keeps an explicit override point.
        super.loadSkinExtension();
    }
}
