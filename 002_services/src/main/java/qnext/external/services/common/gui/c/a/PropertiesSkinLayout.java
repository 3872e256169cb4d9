/*
 * Describes the properties dialog's skin: the default resource location and file, the frame id,
 * and the id set. Once the superclass has initialised the components, it resolves the table, label
 * and image by id. The table, label and image getters return null until initComponents has run.
 * The modal flag is only stored here; the factory in PropertiesDialog sets it before the dialog is
 * created.
 */
package qnext.external.services.common.gui.c.a;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceTable;

import qnext.external.services.common.gui.skin.g;
import qnext.external.services.common.gui.skin.r;

/**
 * Skin layout of the properties dialog.
 */
public class PropertiesSkinLayout extends r {
    private static final String defaultResourceLocation = "qnext/external/services/common";
    private static final String defaultResourceFile = "properties.xml";
    private InstanceTable propertiesTable;
    private InstanceLabel fileNameLabel;
    private InstanceImage image;
    private boolean isModal;
    
    private PropertiesSkinIds ids = new PropertiesSkinIds();
    
    
    public String getDefaultSkinResourceLocation() {
        return defaultResourceLocation;
    }

    public String getFrameID() {
        return PropertiesSkinIds.FRAME_ID;
    }

    public String getDefaultSkinResourceFile() {
        return defaultResourceFile;
    }   

    public g getSkinIDs() {
        return ids;
    }
        
    /**
     * Each lookup is cast to the expected type, so a skin that defines a different component type
     * under these ids causes ClassCastException. A missing id leaves the field null.
     */
    protected void initComponents() {
        super.initComponents();
        
        propertiesTable = (InstanceTable) findComponent(PropertiesSkinIds.PROPERTIES_TABLE);
        fileNameLabel = (InstanceLabel) findComponent(PropertiesSkinIds.FILE_NAME_LABEL);
        image = (InstanceImage) findComponent(PropertiesSkinIds.IMAGE);
        
    }

    public InstanceTable getPropertiesTable() {
        return propertiesTable;
    }
    
    public InstanceLabel getFileNameLabel() {
        return fileNameLabel;
    }
    
    public InstanceImage getImage() {
        return image;
    }
    
    public boolean isModal() {
        return isModal;
    }

    public void setModal(boolean isModal) {
        this.isModal = isModal;
    }
    

}
