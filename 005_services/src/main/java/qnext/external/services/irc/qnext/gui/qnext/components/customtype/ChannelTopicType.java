package qnext.external.services.irc.qnext.gui.qnext.components.customtype;

import javax.swing.table.TableCellRenderer;

import qnext.external.services.irc.qnext.gui.qnext.components.a.TopicCellRenderer;

/**
 * The value of the topic column of the channel table.
 */
public class ChannelTopicType {

    private String topic;

    /**
     * The topic is stored as given and may be null.
     */
    public ChannelTopicType(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Each call returns a new renderer for the topic column.
     */
    public static TableCellRenderer newRenderObject() {
        return new TopicCellRenderer();
    }
}
