package qnext.external.services.games.go.b.a.a;

import com.qnext.skin.InstanceComboBox;

import qnext.external.services.b.a.a.FrameSkinIds;
import qnext.external.services.common.gui.skin.SkinLayoutBase;

/**
 * Main class for initializing the Go config UI Skins
 *
 */
public class GoConfig extends SkinLayoutBase {
    /**
     * Default resource location to the skin ui-skin tree
     */
	protected static final String defaultResourceLocation = "qnext/external/services/games/go";
	/**
	 * default config xml file
	 */
    protected static final String defaultResourceFile = "config.xml";
    /**
     * All the Config Skin element IDs
     */
    protected ConfigIds ids;

    /* These combos are used to populate the available options*/
    protected InstanceComboBox boardSizeCombo, komiCombo, handicapCombo, ruleSetCombo;
    
    @Override
    protected void initComponents() {
         // The base setup runs first, so the skin tree is loaded before the lookups below search
         // it by ID.
         super.initComponents();
         // The ID holder must exist before the lookups, and getSkinIDs returns null until this
         // method has run.
         this.ids =new ConfigIds();
         
         // Each cast assumes config.xml declares these IDs as combo boxes; a different element
         // type throws ClassCastException here.
         this.boardSizeCombo = (InstanceComboBox) findComponent(this.ids.COMBOBOX_BOARD_SIZE);
         this.komiCombo = (InstanceComboBox) findComponent(this.ids.COMBOBOX_KOMI);
         this.handicapCombo = (InstanceComboBox) findComponent(this.ids.COMBOBOX_HANDICAPS);
         this.ruleSetCombo = (InstanceComboBox) findComponent(this.ids.COMBOBOX_RULE_SET);
    }
    



    @Override
    public FrameSkinIds getSkinIDs() {
        // Null until initComponents has run.
        return this.ids;
    }

    @Override
    public void loadSkinExtension() {
        super.loadSkinExtension();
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
        // Must match the frame token that GoActionParser uses, or button actions from this frame
        // are not routed to it.
        return ConfigIds.FRAME_ID;
    }

    /**
     * Return reference to the Board Size combo component
     * @return board size combo object
     */
    public InstanceComboBox getBoardSizeCombo() {
        return this.boardSizeCombo;
    }
   
    /**
     * Return reference to the hand cap combo component
     * @return hand cap combo object
     */
    public InstanceComboBox getHandicapCombo() {
        return this.handicapCombo;
    }
    /**
     * Return reference to the Komi component
     * @return Komi combo object
     */
    public InstanceComboBox getKomiCombo() {
        return this.komiCombo;
    }
    
    /**
     * Return reference to the Rule Set combo component
     * @return Rule set combo object
     */
    public InstanceComboBox getRuleSetCombo() {
        return this.ruleSetCombo;
    }


    public boolean isModal() {
        // The config window does not block other windows while it is open.
        return false;
    }
}
