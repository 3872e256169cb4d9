/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The running skin: the frames and strings that the services' skin views brought, templates,
 * images (all blank here), colours and the menu builder.
 */
public class Skin
{
    public SkinMenu skinMenu = new SkinMenu(this);
    public SkinUtility utility = new SkinUtility(this);

    /** Frame id to its element in a skin view, and to the parser that read it. */
    final Map frames = new HashMap();
    final Map frameParsers = new HashMap();
    final Map strings = new HashMap();
    private final Map properties = new HashMap();
    private final ApplicationBridge bridge = new ApplicationBridge();

    public Skin()
    {
    }

    public FrameBorder findBorder(String name)
    { return new FrameBorder(); }

    /** A blank placeholder: the host's skin images are not here. */
    public static ImageIcon findImage(String key)
    { return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), key); }

    public static ImageIcon findImage(String key, boolean shared)
    { return findImage(key); }

    /** The text of key from a service's skin view, else the key itself. */
    public String findStringTableEntry(String key)
    {
        synchronized (strings)
        {
            String value = (String)strings.get(key);
            return value != null ? value : key;
        }
    }

    public ComponentTemplate findTemplate(String name)
    {
        String kind = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (kind.equals("table"))
            return new ComponentTable();
        if (kind.equals("list"))
            return new ComponentList();
        if (kind.startsWith("text"))
            return new ComponentTextEdit();
        if (kind.startsWith("combo"))
            return new ComponentComboBox();
        if (kind.startsWith("tab"))
            return new ComponentTab();
        return new ComponentTemplate();
    }

    public ApplicationBridge getBridge()
    { return bridge; }

    public Color getFocusColor()
    { return UIManager.getColor("Button.focus"); }

    public String getProperty(String key)
    { return (String)properties.get(key); }

    public void putProperty(String key, String value)
    { properties.put(key, value); }

    public Color resolveColor(String key, Color defaultColor)
    {
        String value = (String)properties.get(key);
        try
        {
            return value == null ? defaultColor : Color.decode(value);
        }
        catch (NumberFormatException e)
        {
            return defaultColor;
        }
    }

    public int resolveInteger(String key, int defaultValue)
    {
        String value = (String)properties.get(key);
        try
        {
            return value == null ? defaultValue : Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    public String resolveString(String key, String defaultValue)
    {
        String value = (String)properties.get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * Runs a state action "[FRAMEID.]STATE=value" on frame: each &lt;state name="STATE"
     * component="name" property="enabled|visible|selected"/&gt; of the frames built into it sets
     * that property of its components to the value.
     */
    public void performStateAction(SkinFrame frame, String action)
    {
        int eq = action.indexOf('=');
        String state = eq < 0 ? action : action.substring(0, eq);
        String text = eq < 0 ? "true" : action.substring(eq + 1).trim();
        SkinWindow window = frame.getSkinContentPane();
        for (Iterator it = window.frameIds().iterator(); it.hasNext(); )
        {
            String frameId = (String)it.next();
            Element frameElement = (Element)frames.get(frameId);
            if (frameElement == null)
                continue;
            NodeList states = frameElement.getElementsByTagName("state");
            for (int i = 0; i < states.getLength(); i++)
            {
                Element s = (Element)states.item(i);
                String name = s.getAttribute("name");
                if (!state.equals(name) && !state.equals(frameId + "." + name))
                    continue;
                // a state with values holds for those values (e.g. value="1 N"), else for "true"
                boolean value = s.hasAttribute("value") ? java.util.Arrays.asList(s.getAttribute("value").split(" ")).contains(text)
                                                         : Boolean.valueOf(text).booleanValue();
                String prefix = frameId + "." + s.getAttribute("component");
                for (Iterator c = window.componentsNamed(prefix).iterator(); c.hasNext(); )
                {
                    Component component = ((InstanceQuery)c.next()).getBaseComponent();
                    String property = s.getAttribute("property");
                    if (property.equals("visible"))
                        component.setVisible(value);
                    else if (property.equals("selected") && component instanceof AbstractButton)
                        ((AbstractButton)component).setSelected(value);
                    else
                        component.setEnabled(value);
                }
            }
        }
    }
}
