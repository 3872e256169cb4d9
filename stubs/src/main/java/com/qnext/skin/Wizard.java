/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package com.qnext.skin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import qnext.services.api.SkinAPI;

/**
 * A wizard dialog: a page built from a skin-view frame, a status line and the Back, Next,
 * Finish and Cancel buttons, which reach the page's processBack, processNext, processFinish and
 * processCancel.
 */
public class Wizard implements ApplicationCallback
{
    public SkinAPI skin;
    private final SkinDialog dialog;
    private final JPanel page = new JPanel(new BorderLayout());
    private final JLabel status = new JLabel(" ");
    private final JButton back = new JButton("< Back"), next = new JButton("Next >"),
                          finish = new JButton("Finish"), cancel = new JButton("Cancel"),
                          help = new JButton("Help");
    private final Map userObjects = new HashMap();
    private WizardPane pane;

    public Wizard(Skin skin, JFrame parent, String title, Dimension size)
    {
        dialog = new SkinDialog(skin, null, parent, null, false, size);
        dialog.setTitle(skin.findStringTableEntry(title));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(help);
        help.setVisible(false);
        buttons.add(back);
        buttons.add(next);
        buttons.add(finish);
        buttons.add(cancel);
        JPanel south = new JPanel(new BorderLayout());
        south.add(status, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        dialog.getSkinContentPane().getContentContainer().add(page, BorderLayout.CENTER);
        dialog.getSkinContentPane().getContentContainer().add(south, BorderLayout.SOUTH);
        back.addActionListener(e -> { if (pane != null) pane.processBack(); });
        next.addActionListener(e -> { if (pane != null) pane.processNext(); });
        finish.addActionListener(e -> { if (pane != null) pane.processFinish(); });
        cancel.addActionListener(e -> { if (pane != null) pane.processCancel(); });
    }

    /** A page's component name as it stands in the wizard. */
    public static String convertComponentForChild(String name)
    { return name; }

    public SkinFrame getSkinFrame()
    { return dialog; }

    /** Shows frame paneId of the skin as the page, served by pane. */
    public void setWizardPane(String paneId, WizardPane pane)
    {
        this.pane = pane;
        SkinWindow window = dialog.getSkinContentPane();
        window.unregisterWithin(page);
        page.removeAll();
        JPanel content = new JPanel();
        SkinParser.build(dialog.getSkin(), paneId, content, window, pane, "");
        page.add(content, BorderLayout.CENTER);
        status.setText(" ");
        page.revalidate();
        page.repaint();
    }

    public void setControlStates(boolean cancelEnabled, boolean backEnabled, boolean nextEnabled, boolean finishEnabled)
    {
        back.setEnabled(backEnabled);
        next.setEnabled(nextEnabled);
        finish.setEnabled(finishEnabled);
        cancel.setEnabled(cancelEnabled);
    }

    public void setControlVisible(boolean cancelVisible, boolean backVisible, boolean nextVisible,
                                  boolean finishVisible, boolean helpVisible)
    {
        back.setVisible(backVisible);
        next.setVisible(nextVisible);
        finish.setVisible(finishVisible);
        cancel.setVisible(cancelVisible);
        help.setVisible(helpVisible);
    }

    public void setError(String text)
    { status.setText(text); }

    public void setStatus(String text)
    { status.setText(text); }

    public Object getUserObject(String key)
    { return userObjects.get(key); }

    public void putUserObject(String key, Object value)
    { userObjects.put(key, value); }

    public void show()
    { dialog.setVisible(true); }

    public void hide()
    { dialog.setVisible(false); }

    public void dispose()
    { dialog.dispose(); }

    public void parseAction(InstanceQuery source, String[] tokens, int count)
    {
        if (pane != null)
            pane.parseAction(source, tokens, count);
    }
}
