/*
 * Skin component ids for the properties dialog, each built from the frame id plus a dot, e.g.
 * PROPERTIES_TABLE is "PROPERTIES_DLG.Table".
 */
package qnext.external.services.common.gui.d.a;

import qnext.external.services.common.gui.skin.SkinIDs;

public class PropertiesSkinIds extends SkinIDs
{
	public static final String FRAME_ID= "PROPERTIES_DLG";
    static final String ID_PREFFIX = FRAME_ID + ".";
    public static final String PROPERTIES_TABLE= ID_PREFFIX + "Table";
	public static final String FILE_NAME_LABEL= ID_PREFFIX + "FileName.Label";
	public static final String IMAGE= ID_PREFFIX + "image";
}
