/*
 * Wraps a skinned dialog window that holds a content panel and, when options are given, a row of
 * buttons with one button per option. The constructor enlarges the requested size by the content
 * insets, creates the dialog through the skin API, then lays out the content panel on grid row 0
 * and the button panel on row 1. Callers put their own components into the panel returned by
 * getContext() before calling show(). Pressing a button stores that button's index as the answer
 * code and hides the dialog, so getAnswerCode() then returns the index, or NO_BUTTON_PRESSED if no
 * button was pressed.
 */
package qnext.external.services.common.gui;

import com.qnext.skin.FrameComponent;
import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.SkinDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentListener;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import qnext.services.api.SkinAPI;

/**
 * Class to show  options in a configurable way
 */
public class OptionDialog
{

    /**
     * Padding around the content panel in the grid, also added to the requested size by
     * addInsetsToSize, so 300x200 becomes 310x213.
     */
    public static final Insets DIALOG_CONTENT_INSETS = new Insets(3, 5, 10, 5);
    /**
     * Not read in this class; DialogUtils.calcContextSize adds it to the width and height it
     * estimates.
     */
    public static final Insets DIALOG_BORDER         = new Insets(4, 5, 4, 5);
    /**
     * Gap between buttons in the flow layout; calcContextSize also adds it once per button when
     * estimating the width.
     */
    public static final int  BUTTONS_HORIZ_GAP       = 15;
    /**
     * Answer code that remains when the dialog is hidden or closed without any button being
     * pressed.
     */
    public static final int  NO_BUTTON_PRESSED       = -1;

    /**
     * Overwritten with the pressed button's index by ButtonActionListener.
     */
    private int              answerCode              = NO_BUTTON_PRESSED;
    /**
     * Fills grid row 0 and takes all extra space; callers add their message components to it
     * through getContext().
     */
    private JPanel           context                 = new JPanel();
    private JPanel           buttonPanel;
    /**
     * Created only for a non-empty options array; index i holds options[i], and that index is also
     * its answer code.
     */
    private InstanceButton[]        optionButtons;
    private FlowLayout       flowLayout              = new FlowLayout();
    private String           message;
    private String[]         options;

    private int              initial;
    private boolean          hasButtonPanel          = true;
    protected SkinAPI        skinAPI;
    private SkinDialog       dialog;
    /**
     * Requested size plus DIALOG_CONTENT_INSETS, as handed to the skin frame factory.
     */
    private Dimension        size;

    public OptionDialog(
        SkinAPI api,
        JFrame parent,
        String title,
        String message,
        String[] options,
        int initial,
        int width,
        int height)
    {
        // Delegates with modal set to true.
        this(api, parent, true, title, message, options, initial, width, height);
    }

    public OptionDialog(
        SkinAPI api,
        JFrame parent,
        boolean modal,
        String title,
        String message,
        String[] options,
        int initial,
        int width,
        int height)
    {
        skinAPI = api;
        size = addInsetsToSize(new Dimension(width, height));
        // The dialog has to exist before initialize runs, because setTitle and jbInit both read
        // it.
        dialog = createDialog(title, modal, size, parent);
        initialize(message, title, options, initial, size.width, size.height);
    }

    private SkinDialog createDialog(
        String title,
        boolean modal,
        Dimension size,
        JFrame parent)
    {
        SkinDialog dialog;

        // With no parent, the factory overload that takes no owner is used.
        if (parent == null)
        {
            dialog = skinAPI.createTemplateSkinFrame(title, modal, size);
        }
        else
        {
            dialog = skinAPI.createTemplateSkinFrame(title, modal, size, parent);
        }
        // show() waits for the answer only on a modal dialog
        dialog.setModal(modal);

        return dialog;
    }

    private Dimension addInsetsToSize(Dimension dim)
    {
        return new Dimension(
            dim.width + DIALOG_CONTENT_INSETS.left + DIALOG_CONTENT_INSETS.right,
            dim.height + DIALOG_CONTENT_INSETS.top + DIALOG_CONTENT_INSETS.bottom);
    }

    private void initialize(
            String message,
            String title,
            String[] options,
            int initial,
            int width,
            int height)
    {
        setTitle(title);

        // A null or empty options array leaves the button panel out of the layout entirely.
        if (options != null && options.length > 0)
        {
            hasButtonPanel = true;
        }
        else
        {
            hasButtonPanel = false;
        }

        this.message = message;
        this.options = options;
        this.initial = initial;

        // Any exception during layout is printed and swallowed, so construction still completes,
        // possibly without buttons.
        try
        {
            jbInit();

            if (options != null)
            {
                // Requests focus again on the initial button once layout is done; an initial
                // outside 0..options.length-1 gives no button focus or default status.
                for (int i = 0; i < options.length; i++)
                {
                    if (initial == i)
                    {
                        optionButtons[i].requestFocus();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        Container container = dialog.getSkinContentPane()
            .getContentContainer();

        context.setOpaque(false);
        context.setEnabled(false);

        // DialogUtils always passes a null message, so in that path the context starts empty and
        // callers fill it.
        if (message != null)
        {
            InstanceLabel label = skinAPI.getUtility().createTemplateLabel();
            label.setText(message);

            context.add(label);
        }

        // Replaces the skin container's layout so that only the context and button panel are
        // arranged in it.
        GridBagLayout gridBag = new GridBagLayout();
        container.setLayout(gridBag);

        GridBagConstraints c = new GridBagConstraints();

        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.gridheight = 1;
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = DIALOG_CONTENT_INSETS;
        c.ipadx = 0;
        c.ipady = 0;
        c.weightx = 1;
        c.weighty = 1;

        container.add(context);
        // GridBagLayout stores a copy of the constraints, so changing c afterwards for the button
        // row does not move the context.
        gridBag.setConstraints(context, c);

        if (hasButtonPanel)
        {
            buttonPanel = new JPanel();
            buttonPanel.setMinimumSize(new Dimension(60, 35));
            buttonPanel.setOpaque(false);
            buttonPanel.setLayout(flowLayout);
            flowLayout.setHgap(BUTTONS_HORIZ_GAP);
            flowLayout.setVgap(2);

            if (options != null && options.length > 0)
            {
                optionButtons = new InstanceButton[options.length];

                for (int i = 0; i < options.length; i++)
                {
                    optionButtons[i] = skinAPI.getUtility().createTemplateButton();
                    optionButtons[i].setText(options[i]);
                    addButtonAction(i);
                    buttonPanel.add(optionButtons[i], null);
                    optionButtons[i].setFocusable(true);

                    // The initial option becomes the root pane's default button, so Enter presses
                    // it.
                    if (initial == i)
                    {
                        getRootPane().setDefaultButton(optionButtons[i]);
                        optionButtons[i].setDefault(true);
                        optionButtons[i].requestFocus();
                    }
                }
            }
            // The second row is stretched only horizontally and has weighty 0, so extra height
            // goes to the context; it has no top inset, leaving the context's bottom inset as the
            // gap.
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 0;
            c.gridy = 1;
            c.insets = new Insets(
                0,
                DIALOG_CONTENT_INSETS.left,
                DIALOG_CONTENT_INSETS.bottom,
                DIALOG_CONTENT_INSETS.right);
            c.weightx = 1;
            c.weighty = 0;
            container.add(buttonPanel);
            gridBag.setConstraints(buttonPanel, c);
        }
    }

    private void addButtonAction(int index)
    {
        // Guards against calls made before the buttons array exists.
        if (optionButtons != null)
        {
            optionButtons[index].addActionListener(
                new ButtonActionListener(index));
        }
    }

    public void setTitle(String text)
    {
        dialog.setTitle(text);
    }

    public JPanel getContext()
    {
        return context;
    }

    /**
     * Holds the pressed index only after a button was pressed; read it after show() returns for a
     * modal dialog.
     */
    public int getAnswerCode()
    {
        return answerCode;
    }

    public void dispose()
    {
        dialog.dispose();
    }

    public void pack()
    {
        dialog.pack();
    }

    public void show()
    {
        dialog.setVisible(true);
    }

    public void hide()
    {
        dialog.setVisible(false);
    }

    public SkinDialog getSkinDialog()
    {
        return dialog;
    }

    public Dimension getSize()
    {
        return dialog.getSize();
    }

    public void setSize(int width, int height)
    {
        dialog.setSize(width, height);
    }

    public void setVisible(boolean visible)
    {
        dialog.setVisible(visible);
    }

    public boolean isVisible()
    {
        return dialog.isVisible();
    }

    public void setLocation(int x, int y)
    {
        dialog.setLocation(x, y);
    }

    public JRootPane getRootPane()
    {
        return dialog.getSkinContentPane().getRootPane();
    }

    public void setDefaultCloseOperation(int operation)
    {
        dialog.setDefaultCloseOperation(operation);
    }

    public void addWindowListener(WindowListener l)
    {
        dialog.addWindowListener(l);
    }

    public void removeWindowListener(WindowListener l)
    {
        dialog.removeWindowListener(l);
    }

    public void addComponentListener(ComponentListener l)
    {
        dialog.addComponentListener(l);
    }

    public void removeComponentListener(ComponentListener l)
    {
        dialog.removeComponentListener(l);
    }

    /**
     * Adds a listener that runs alongside the built-in one; a bad index or a dialog without
     * buttons raises an exception that is printed and ignored.
     */
    public void addAcitonListener(int index, ActionListener listener)
    {
        try
        {
            optionButtons[index].addActionListener(listener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setImage(ImageIcon image)
    {
    }

    /**
     * Removes the first title-bar skin button whose template and tag both equal Title.Close,
     * ignoring case; the loop stops right after removal, so shifting component indices do no harm.
     */
    public static final void removeCloseButton(SkinDialog skinDialog)
    {
        Container titleContainer = skinDialog.getSkinContentPane().
            getTitleContainer();
        int count = titleContainer.getComponentCount();

        for (int i = 0; i < count; i++)
        {
            Component component = titleContainer.getComponent(i);

            if (component instanceof InstanceButton)
            {
                InstanceButton instanceButton = (InstanceButton) component;
                FrameComponent frameComponent =
                    instanceButton.getFrameComponent();

                if (frameComponent.getTemplate().equalsIgnoreCase("Title.Close") &&
                    frameComponent.getTag().equalsIgnoreCase("Title.Close"))
                {
                    titleContainer.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * One listener per button, created in jbInit and holding that button's index.
     */
    public class ButtonActionListener implements ActionListener
    {

        private int index;

        public ButtonActionListener(int index)
        {
            this.index = index;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The answer is set before hiding, so code that resumes once the dialog hides already
            // sees the index.
            OptionDialog.this.answerCode = this.index;
            OptionDialog.this.hide();
        }
    }
}
