/*
 * Holds the string ids the skin uses to find the properties dialog's frame and its components.
 * Each component id starts with the frame prefix, for example "PROPERTIES_DLG.Table".
 */
package qnext.external.services.common.gui.c.a;

import qnext.external.services.common.gui.skin.g;

public class PropertiesSkinIds extends g {
    
    public static final String FRAME_ID = "PROPERTIES_DLG";
    
    static final String ID_PREFFIX = "PROPERTIES_DLG.";
    
    /**
     * @see PropertiesSkinLayout#propertiesTable
     */
    public static final String PROPERTIES_TABLE = ID_PREFFIX + "Table";
    
    /**
     * @see PropertiesSkinLayout#fileNameLabel
     */
    public static final String FILE_NAME_LABEL = ID_PREFFIX + "FileName.Label";

    /**
     * @see PropertiesSkinLayout#image
     */
    public static final String IMAGE = ID_PREFFIX + "image";
    
}
