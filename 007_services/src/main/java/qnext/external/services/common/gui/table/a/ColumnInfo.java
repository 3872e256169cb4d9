package qnext.external.services.common.gui.table.a;

/**
 * A column of a MultiTypeTableModel: its caption and the class of its cell values.
 */
public class ColumnInfo {

    /**
     * Both fields are final, so a column's caption and type never change after construction.
     */
    private final String caption;
    private final Class type;

    public ColumnInfo(String caption, Class type) {
        this.caption = caption;
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public Class getType() {
        return type;
    }
}
