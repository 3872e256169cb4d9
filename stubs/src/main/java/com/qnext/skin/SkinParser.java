/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a service's skin view and builds its frames. A skin view is plain XML:
 * <pre>
 * &lt;skin&gt;
 *   &lt;string key="Default.Title"&gt;Chat&lt;/string&gt;
 *   &lt;frame id="PLCHTCLNT" layout="border" title="key" width="400" height="300"&gt;
 *     &lt;textpane name="chat" place="center" scroll="true"/&gt;
 *     &lt;textfield name="entry" place="south" action="application PLCHTCLNT send"/&gt;
 *     &lt;state name="SEND" component="entry" property="enabled"/&gt;
 *   &lt;/frame&gt;
 * &lt;/skin&gt;
 * </pre>
 * Each element in a frame is a component of its kind (panel, label, button, checkbox, combobox,
 * image, list, password, scrollpane, slider, splitter, tab, table, textedit, textfield, textpane,
 * togglebutton, toggleicon, toolicon, tree). Its name becomes FRAMEID.name, followed by
 * ".instance" where a template is built into a client's panel. Attributes: place (in a border
 * layout), layout (border, flow, x, y, grid with rows and cols, none with x y w h on the
 * children), text and tooltip (string keys or plain text), width and height (preferred size),
 * enabled, visible, scroll (wraps it in a scroll pane), image (a resource beside the view),
 * min and max (slider), title (a tab's page), action (the tokens handed to the callback's
 * parseAction when it is clicked; on a panel, at a press anywhere inside it, before what is pressed
 * acts; on a button, "property name=value ... [close]" sets skin properties and may close the
 * window instead). A state element names a component and its
 * property (enabled, selected, visible) that performStateAction sets: from the action's value
 * true or false, or, where the state lists values (value="1 N"), whether the value is one of them.
 * A &lt;property key="..." value="..."/&gt; of the view is a skin property (Skin.getProperty).
 * A component that the code finds by an id shared by several frames (as Common.SelectView) gives
 * that id in an id attribute: it is registered under it too.
 * A toggle's offaction is the action of the click that switches it off; enabledby="P" enables a
 * component while property P of its frame's InstanceState is true (at each update of the GUI).
 * A hidden component without a place goes east in a border layout, leaving the centre to others.
 */
public class SkinParser
{
    private final ClassLoader loader;
    private final String basePath;

    SkinParser(ClassLoader loader, String basePath)
    {
        this.loader = loader;
        this.basePath = basePath;
    }

    /** Reads the view at path into skin; false when there is none. */
    boolean read(Skin skin, String path) throws Exception
    {
        InputStream in = loader.getResourceAsStream(path);
        if (in == null)
            return false;
        Element root;
        try
        {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        finally
        {
            in.close();
        }
        NodeList strings = root.getElementsByTagName("string");
        synchronized (skin.strings)
        {
            for (int i = 0; i < strings.getLength(); i++)
            {
                Element s = (Element)strings.item(i);
                skin.strings.put(s.getAttribute("key"), s.getTextContent());
            }
        }
        NodeList properties = root.getElementsByTagName("property");
        for (int i = 0; i < properties.getLength(); i++)
        {
            Element p = (Element)properties.item(i);
            skin.putProperty(p.getAttribute("key"), p.getAttribute("value"));
        }
        NodeList frames = root.getElementsByTagName("frame");
        synchronized (skin.frames)
        {
            for (int i = 0; i < frames.getLength(); i++)
            {
                Element f = (Element)frames.item(i);
                skin.frames.put(f.getAttribute("id"), f);
                skin.frameParsers.put(f.getAttribute("id"), this);
            }
        }
        return true;
    }

    /** Builds frame frameId of skin into root, registering its components in window. */
    static void build(Skin skin, String frameId, Container root, SkinWindow window,
                      ApplicationCallback callback, String suffix)
    {
        Element frame;
        SkinParser parser;
        synchronized (skin.frames)
        {
            frame = (Element)skin.frames.get(frameId);
            parser = (SkinParser)skin.frameParsers.get(frameId);
        }
        if (frame == null)
            return;
        window.builtFrame(frameId);
        layout(root, frame);
        parser.addChildren(skin, frameId, frame, root, window, callback, suffix);
    }

    private void addChildren(Skin skin, String frameId, Element parent, Container into, SkinWindow window,
                             ApplicationCallback callback, String suffix)
    {
        int count = 0;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element) || n.getNodeName().equals("state") || n.getNodeName().equals("item"))
                continue;
            Element e = (Element)n;
            InstanceQuery instance = create(skin, frameId, e, window, callback, suffix);
            if (instance == null)
                continue;
            JComponent c = instance.getBaseComponent();
            int index = count++;
            Component added = e.getAttribute("scroll").equals("true") ? (Component)new InstanceScrollPane() : c;
            if (added != c)
                ((JScrollPane)added).setViewportView(c);
            if (added != c && c instanceof JTable)
                ((JScrollPane)added).setColumnHeaderView(((JTable)c).getTableHeader());
            if (into instanceof InstanceTab)
                ((InstanceTab)into).addTab(text(skin, e.getAttribute("title")), added);
            else if (into instanceof InstanceSplitter && index == 0)
                ((InstanceSplitter)into).setLeftComponent(added);
            else if (into instanceof InstanceSplitter)
                ((InstanceSplitter)into).setRightComponent(added);
            else if (into instanceof InstanceScrollPane)
                ((InstanceScrollPane)into).setViewportView(added);
            else if (into.getLayout() instanceof BorderLayout)
                into.add(added, place(e.hasAttribute("place") || c.isVisible() ? e.getAttribute("place") : "east"));
            else
                into.add(added);
            if (into.getLayout() == null)
                added.setBounds(number(e, "x", 0), number(e, "y", 0), number(e, "w", 100), number(e, "h", 20));
            if (c instanceof Container && e.getFirstChild() != null && !(c instanceof JComboBox))
                addChildren(skin, frameId, e, (Container)c, window, callback, suffix);
            if (c instanceof JPanel && e.getAttribute("action").length() > 0 && callback != null)
            {
                final String[] tokens = e.getAttribute("action").trim().split("\\s+");
                pressInside(c, new MouseAdapter() {
                    public void mousePressed(MouseEvent me) {
                        callback.parseAction(instance, tokens, tokens.length);
                    }});
            }
        }
    }

    /** Adds press to c and all that it holds now. */
    private static void pressInside(Component c, MouseAdapter press)
    {
        c.addMouseListener(press);
        if (c instanceof Container)
            for (Component child : ((Container)c).getComponents())
                pressInside(child, press);
    }

    private InstanceQuery create(Skin skin, String frameId, Element e, SkinWindow window,
                                 final ApplicationCallback callback, String suffix)
    {
        String kind = e.getNodeName();
        String text = text(skin, e.getAttribute("text"));
        final InstanceQuery q;
        if (kind.equals("panel"))
        {
            q = new InstancePanel();
            layout((Container)q, e);
        }
        else if (kind.equals("label"))
            q = new InstanceLabel();
        else if (kind.equals("button"))
            q = new InstanceButton();
        else if (kind.equals("checkbox"))
            q = new InstanceCheckBox();
        else if (kind.equals("combobox"))
        {
            InstanceComboBox box = new InstanceComboBox();
            NodeList items = e.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++)
            {
                Element item = (Element)items.item(i);
                box.addItem(new FrameItem(text(skin, item.getAttribute("text")), number(item, "value", i)));
            }
            q = box;
        }
        else if (kind.equals("image"))
        {
            InstanceImage image = new InstanceImage();
            URL url = e.getAttribute("image").length() == 0 ? null
                : loader.getResource(basePath + "/" + e.getAttribute("image"));
            image.setIcon(url != null ? new ImageIcon(url) : Skin.findImage(e.getAttribute("name")));
            q = image;
        }
        else if (kind.equals("list"))
            q = new InstanceList();
        else if (kind.equals("password"))
            q = new InstancePassword();
        else if (kind.equals("scrollpane"))
            q = new InstanceScrollPane();
        else if (kind.equals("slider"))
        {
            InstanceSlider slider = new InstanceSlider();
            slider.setMinimum(number(e, "min", 0));
            slider.setMaximum(number(e, "max", 100));
            q = slider;
        }
        else if (kind.equals("splitter"))
        {
            InstanceSplitter splitter = new InstanceSplitter();
            splitter.setOrientation(e.getAttribute("orientation").equals("vertical")
                                    ? InstanceSplitter.VERTICAL_SPLIT : InstanceSplitter.HORIZONTAL_SPLIT);
            q = splitter;
        }
        else if (kind.equals("tab"))
            q = new InstanceTab(skin, null, new ComponentTab(), new FrameTab(), null);
        else if (kind.equals("table"))
            q = new InstanceTable();
        else if (kind.equals("textedit"))
            q = new InstanceTextEdit();
        else if (kind.equals("textfield"))
            q = new InstanceTextField();
        else if (kind.equals("textpane"))
            q = new InstanceTextPane();
        else if (kind.equals("togglebutton"))
            q = new InstanceToggleButton();
        else if (kind.equals("toggleicon"))
            q = new InstanceToggleIcon();
        else if (kind.equals("toolicon"))
            q = new InstanceToolIcon();
        else if (kind.equals("tree"))
            q = new InstanceTree();
        else
            return null;

        JComponent c = q.getBaseComponent();
        String name = e.getAttribute("name");
        q.getFrameComponent().setTag(name);
        q.getFrameComponent().setTemplate(kind);
        q.getFrameComponent().setText(text);
        if (text.length() > 0)
        {
            if (c instanceof AbstractButton)
                ((AbstractButton)c).setText(text);
            else if (c instanceof InstanceLabel)
                ((InstanceLabel)c).setText(text);
            else if (c instanceof JTextField)
                ((JTextField)c).setText(text);
        }
        if (e.getAttribute("tooltip").length() > 0)
            c.setToolTipText(text(skin, e.getAttribute("tooltip")));
        if (e.hasAttribute("width") || e.hasAttribute("height"))
        {
            Dimension size = c.getPreferredSize();
            c.setPreferredSize(new Dimension(number(e, "width", size.width), number(e, "height", size.height)));
        }
        c.setEnabled(!e.getAttribute("enabled").equals("false"));
        c.setVisible(!e.getAttribute("visible").equals("false"));
        final InstanceQuery state = e.hasAttribute("enabledby") ? window.findComponent(frameId + ".InstanceState" + suffix) : null;
        if (state instanceof AbstractButton)
            ((AbstractButton)state).addActionListener(ev -> c.setEnabled(
                "true".equals(state.getFrameComponent().getProperty(e.getAttribute("enabledby")))));
        if (e.hasAttribute("x"))
        {
            q.getComponentBounds().setX(e.getAttribute("x"));
            q.getComponentBounds().setY(e.getAttribute("y"));
            q.getComponentBounds().setWidth(e.getAttribute("w"));
            q.getComponentBounds().setHeight(e.getAttribute("h"));
        }
        final String action = e.getAttribute("action");
        if (action.startsWith("property ") && c instanceof AbstractButton)
        {
            // the skin's own action: sets skin properties (name=value), "close" hides the window
            final String[] words = action.trim().split("\\s+");
            ((AbstractButton)c).addActionListener(ev -> {
                for (int i = 1; i < words.length; i++)
                {
                    int eq = words[i].indexOf('=');
                    if (eq > 0)
                        skin.putProperty(words[i].substring(0, eq), words[i].substring(eq + 1));
                    else if (words[i].equals("close") && SwingUtilities.getWindowAncestor(c) != null)
                        SwingUtilities.getWindowAncestor(c).setVisible(false);
                }
            });
        }
        else if (action.length() > 0 && callback != null)
        {
            final String[] tokens = action.trim().split("\\s+");
            ActionListener fire = ev -> callback.parseAction(q, tokens, tokens.length);
            if (c instanceof AbstractButton)
                ((AbstractButton)c).addActionListener(!e.hasAttribute("offaction") ? fire : ev -> {
                    String[] t = ((AbstractButton)c).isSelected() ? tokens : e.getAttribute("offaction").trim().split("\\s+");
                    callback.parseAction(q, t, t.length); });
            else if (c instanceof JTextField)
                ((JTextField)c).addActionListener(fire);
            else if (c instanceof JComboBox)
                ((JComboBox)c).addActionListener(fire);
            else if (!(c instanceof JPanel))
                c.addMouseListener(new MouseAdapter() {
                    public void mouseClicked(MouseEvent me) {
                        callback.parseAction(q, tokens, tokens.length);
                    }});
        }
        if (name.length() > 0)
            window.register(frameId + "." + name + suffix, q);
        if (e.getAttribute("id").length() > 0)
            window.register(e.getAttribute("id") + suffix, q);
        return q;
    }

    /** Gives container the layout that element names. */
    static void layout(Container container, Element e)
    {
        String layout = e.getAttribute("layout");
        if (layout.equals("flow"))
            container.setLayout(new FlowLayout(FlowLayout.LEFT));
        else if (layout.equals("x"))
            container.setLayout(new BoxLayout(container, BoxLayout.X_AXIS));
        else if (layout.equals("y"))
            container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
        else if (layout.equals("grid"))
            container.setLayout(new GridLayout(number(e, "rows", 0), number(e, "cols", 1), 2, 2));
        else if (layout.equals("none"))
            container.setLayout(null);
        else if (container instanceof JPanel)
            container.setLayout(new BorderLayout());
    }

    private static String place(String place)
    {
        if (place.equals("north"))
            return BorderLayout.NORTH;
        if (place.equals("south"))
            return BorderLayout.SOUTH;
        if (place.equals("east"))
            return BorderLayout.EAST;
        if (place.equals("west"))
            return BorderLayout.WEST;
        return BorderLayout.CENTER;
    }

    private static String text(Skin skin, String key)
    { return key.length() == 0 ? key : skin.findStringTableEntry(key); }

    private static int number(Element e, String attribute, int defaultValue)
    {
        try
        {
            return e.hasAttribute(attribute) ? Integer.parseInt(e.getAttribute(attribute).trim()) : defaultValue;
        }
        catch (NumberFormatException ex)
        {
            return defaultValue;
        }
    }
}
