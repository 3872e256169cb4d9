/*
 * Describes the properties dialog skin: where its default skin resource lives, its frame id, and
 * its id set. Once initComponents runs, it looks up the table, file-name label and image by their
 * PropertiesSkinIds ids and exposes them through getters. It also holds the modal flag that the
 * dialog factory sets.
 */
package qnext.external.services.common.gui.d.a;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceTable;

import qnext.external.services.common.gui.skin.SkinIDs;
import qnext.external.services.common.gui.skin.SkinLayoutBase;

public class PropertiesSkinLayout extends SkinLayoutBase
{
    private static final String defaultResourceLocation = "qnext/external/services/common";
    private static final String defaultResourceFile = "properties.xml";

    private InstanceTable propertiesTable;
	private InstanceLabel fileNameLabel;
	private InstanceImage image;

    private boolean isModal;
    private PropertiesSkinIds ids;

    public PropertiesSkinLayout()
    {
        this.ids = new PropertiesSkinIds();
    }

    public String getDefaultSkinResourceLocation() {
        return defaultResourceLocation;
    }

    public String getFrameID() {
        return PropertiesSkinIds.FRAME_ID;
    }

    public String getDefaultSkinResourceFile() {
        return defaultResourceFile;
    }

    public SkinIDs getSkinIDs() {
        return ids;
    }

    /**
     * Base initialization runs first, then the three components are fetched by id. A cast fails if
     * the skin defines another component type for an id, and the getters return null until this
     * method has run.
     */
    protected void initComponents() {
        super.initComponents();

        propertiesTable = (InstanceTable)findComponent( PropertiesSkinIds.PROPERTIES_TABLE);
	    fileNameLabel = (InstanceLabel)findComponent(PropertiesSkinIds.FILE_NAME_LABEL);
	    image = (InstanceImage)findComponent(PropertiesSkinIds.IMAGE);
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

	public boolean isModal()
	{
		return isModal;
	}

    public void setModal(boolean modal) {
        isModal = modal;
    }
}
