/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/** The per-instance data of a skinned component: its tag, text, bounds and properties. */
public class FrameComponent
{
    private String tag, template, text, parent;
    private boolean skinBounded;
    private final ComponentBounds bounds = new ComponentBounds();
    private final Map properties = new HashMap();

    public String getTag()
    { return tag; }

    public void setTag(String tag)
    { this.tag = tag; }

    public String getTemplate()
    { return template; }

    void setTemplate(String template)
    { this.template = template; }

    public String getText()
    { return text; }

    public void setText(String text)
    { this.text = text; }

    public void setParent(String parent)
    { this.parent = parent; }

    public ComponentBounds getBounds()
    { return bounds; }

    public String getProperty(String key)
    { return (String)properties.get(key); }

    public void putProperty(String key, String value)
    { properties.put(key, value); }

    /** With true the component takes its bounds from its skin strings, relative to its parent. */
    public void setSkinBounded(boolean skinBounded)
    { this.skinBounded = skinBounded; }

    boolean isSkinBounded()
    { return skinBounded; }

    /** Gives the instance the template's font. */
    public void realizeComponent(Skin skin, InstanceQuery instance, ComponentTemplate componentTemplate)
    {
        if (componentTemplate != null && instance.getBaseComponent().getFont() == null)
            instance.getBaseComponent().setFont(componentTemplate.getAttributes().getFont());
    }

    /** Adds the instance to parent; a skin-bounded one follows the parent's size. */
    public void realizeParent(JComponent parentComponent, InstanceQuery instance)
    {
        final JComponent child = instance.getBaseComponent();
        parentComponent.add(child);
        if (skinBounded)
        {
            parentComponent.setLayout(null);
            parentComponent.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    applyBounds(child);
                }});
            applyBounds(child);
        }
    }

    /** Sets the component's bounds from the skin strings when it is skin bounded. */
    void applyBounds(Component component)
    {
        Container p = component.getParent();
        if (!skinBounded || p == null)
            return;
        int w = p.getWidth(), h = p.getHeight();
        component.setBounds(eval(bounds.getX(), w, h), eval(bounds.getY(), w, h),
                            eval(bounds.getWidth(), w, h), eval(bounds.getHeight(), w, h));
        // its own children are laid out again in the new size
        component.validate();
    }

    /** Sums the terms of a bounds string: numbers, Parent.Width and Parent.Height, with + and -. */
    static int eval(String expression, int parentWidth, int parentHeight)
    {
        int sum = 0, sign = 1;
        String term = "";
        String s = (expression == null ? "0" : expression.replace(" ", "")) + "+";
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if ((c == '+' || c == '-') && term.length() > 0)
            {
                int value = 0;
                if (term.equalsIgnoreCase("Parent.Width"))
                    value = parentWidth;
                else if (term.equalsIgnoreCase("Parent.Height"))
                    value = parentHeight;
                else
                    try { value = Integer.parseInt(term); } catch (NumberFormatException e) { }
                sum += sign * value;
                sign = c == '-' ? -1 : 1;
                term = "";
            }
            else if (c == '-')
                sign = -sign;
            else if (c != '+')
                term += c;
        }
        return sum;
    }
}
