package qnext.external.services.irc.qnext.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.SwingUtilities;

import com.qnext.skin.InstanceSplitter;
import com.qnext.skin.InstanceTextField;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.EventDispatcher;
import qnext.external.services.irc.a.Source;
import qnext.external.services.irc.a.ListenerGroup;
import qnext.external.services.irc.a.SourceEventListener;
import qnext.external.services.irc.qnext.gui.qnext.b.SourceTemplateFactory;
import qnext.external.services.irc.qnext.gui.qnext.components.ChannelTextPane;

/**
 * The panel of one source (status, channel, query, channel list): its history, its command line
 * and, for channels, its nick list, built from the skin's source template. It prints what its
 * source hears and sends what is typed in it; its listeners (SourceListener) hear of its title,
 * topic and new lines.
 */
public abstract class SourceGUI implements SourceEventListener, SourceActions
{
    protected Source source;
    protected GUIConfiguration guiConfiguration;
    protected ListenerGroup listeners = new ListenerGroup();
    protected SourceTemplateFactory.SourceTemplate sourceTemplate;
    protected ChannelTextPane sourceHistory;
    protected InstanceTextField sourceCommand;
    protected InstanceSplitter sourceSplitter;
    private String title = "";
    private String topic = "";
    private int foreground = 1;
    private int background = -1;
    private boolean bold;
    private boolean underline;

    protected SourceGUI(GUIConfiguration guiConfiguration, Source source)
    {
        this.guiConfiguration = guiConfiguration;
        this.source = source;
        try
        {
            sourceTemplate = SourceTemplateFactory.getInstance(guiConfiguration.getSkinAPI()).createNewSourceTemplate();
        }
        catch (Throwable t)
        {
            throw new IllegalStateException("no source template", t);
        }
        sourceHistory = new ChannelTextPane(guiConfiguration.getSkinAPI().getSkin(), sourceTemplate.getNewSourceHistory());
        sourceHistory.setDrawSmileys(guiConfiguration.getB(GUIParamDefaults.STYLE_BITMAPSMILEYS));
        if (guiConfiguration.getSmileyTable() != null)
            sourceHistory.setSmileyTable(guiConfiguration.getSmileyTable());
        sourceHistory.setMaxHistoryLength(Integer.parseInt(guiConfiguration.getS(GUIParamDefaults.MAX_HISTORY_LINES)));
        sourceHistory.setCutToMaxHistoryLength(true);
        sourceCommand = sourceTemplate.getNewSourceCommand();
        sourceSplitter = sourceTemplate.getNewSourceSplitter();
        if (!(this instanceof ChannelGUI) && sourceTemplate.getNewChannelNicks() != null)
            sourceTemplate.getNewChannelNicks().getBaseComponent().getParent().setVisible(false);
        if (sourceCommand != null)
            sourceCommand.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    String line = sourceCommand.getText();
                    sourceCommand.setText("");
                    if (line.length() > 0)
                        EventDispatcher.dispatchEventAsync(SourceGUI.this.source, "sendUserString", new Object[] { line });
                }
            });
        source.addSourceListener(this);
    }

    public Source getSource()
    {
        return source;
    }

    /** The panel that shows this source. */
    public Component getSourcePanel()
    {
        return sourceTemplate.getWrapper();
    }

    public void addQNGUISourceListener(SourceListener listener)
    {
        listeners.addListener(listener);
    }

    public void removeQNGUISourceListener(SourceListener listener)
    {
        listeners.removeListener(listener);
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
        listeners.sendEvent("titleTextChanged", this);
    }

    /** The title of the source's tab. */
    public String getShortTitle()
    {
        return source.getName();
    }

    public String getTopic()
    {
        return topic;
    }

    public void setTopic(String topic)
    {
        this.topic = topic;
        listeners.sendEvent("topicTextChanged", this);
    }

    /** The text of code with %1.. filled from params. */
    protected String getText(int code, String... params)
    {
        return guiConfiguration.getText(code, params);
    }

    public void setForeground(int color)
    {
        foreground = color;
    }

    public void setBackground(int color)
    {
        background = color;
    }

    public void setBold(boolean bold)
    {
        this.bold = bold;
    }

    public void setUnderline(boolean underline)
    {
        this.underline = underline;
    }

    /** Prints message in colour number color. */
    protected void print(String message, int color)
    {
        print(message, false, color, false, false);
    }

    /** Prints one line of history (with its time where timestamps are on) and tells the listeners. */
    protected void print(String message, boolean tagAsSelf, int color, boolean underline, boolean bold)
    {
        StringBuilder line = new StringBuilder();
        if (guiConfiguration.getB(GUIParamDefaults.SHOW_TIMESTAMP))
            line.append(new SimpleDateFormat("[HH:mm] ").format(new Date()));
        if (bold)
            line.append('\u0002');
        if (underline)
            line.append('\u001f');
        line.append('\u0003').append(color >= 0 && color < 10 ? "0" + color : String.valueOf(color)).append(message);
        final String text = line.toString();
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                sourceHistory.addLine(text);
            }
        });
        listeners.sendEvent("eventOccured", this);
    }

    private String nick(String nick)
    {
        return guiConfiguration.getS(GUIParamDefaults.NICK_PREFIX_STRING) + nick + guiConfiguration.getS(GUIParamDefaults.NICK_POSTFIX_STRING);
    }

    public void messageReceived(String from, String message, Source source)
    {
        boolean self = from.equals(source.getServer().getNick());
        print(nick(from) + " " + message, self, self ? foreground : 1, self && underline, self && bold);
    }

    public void noticeReceived(String from, String message, Source source)
    {
        print("-" + from + "- " + message, 5);
    }

    public void action(String from, String message, Source source)
    {
        print("* " + from + " " + message, 6);
    }

    public void reportReceived(String line, Source source)
    {
        print(line, 2);
    }

    public void clear(Source source)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                sourceHistory.clear();
            }
        });
    }

    public void doCopy()
    {
        sourceHistory.copy();
    }

    public void doSelectAll()
    {
        sourceHistory.selectAll();
    }

    public void doJoinChannel()
    {
    }

    public String doAddToFavorites()
    {
        return source.getName();
    }

    /** The source is gone: the panel stops listening to it. */
    public void release()
    {
        source.removeSourceListener(this);
        DebugTrace.traceln("released " + source.getName());
    }
}
