package qnext.external.services.common.gui;

import com.qnext.skin.FrameComponent;
import com.qnext.skin.FrameLabel;
import com.qnext.skin.InstanceLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import qnext.external.services.common.gui.skin.SkinLocale;
import qnext.external.services.lib.external.util.MathUtil;
import qnext.services.api.SkinAPI;

public class DialogUtils
{
    /**
     * Extra pixels added to the computed width, and to the height when the message has more than
     * one line.
     */
    private static final Dimension SIZE_CORRECTION = new Dimension(10, 10);

    /**
     * Room in the title bar beyond the title text, so the title is not cut off.
     */
    private static final int TITLE_WIDTH_INCREMENT = 140;
    public static final int BUTTON_WIDTH_INCREMENT = 35;
    /**
     * Height reserved for the button row, both in calcContextSize and when sizing the message
     * label in showDialog.
     */
    private static final int BUTTON_PANEL_HEIGHT = 45;

    /**
     * Shows a message in a dialog box with OK and CANCEL buttons
     * @param api - skin api
     * @param parent - parent frame of dialog
     * @param title - title of dialog
     * @param message - component to display above the text field
     * @param text - initial text of the text field
     * @param width - width of the dialog
     * @param height - height of the dialog 
     * @return text  - text entered. Text entered if user clicks OK. If user clicks cancel null is returned
     */
    public static String showInputDialog(SkinAPI api,
            JFrame parent, String title, Object message, String text,
            int width, int height)
    {
        // Option 0 is OK and option 1 is Cancel. The text is returned only when the answer code is
        // 0, so this order must stay.
        String[] options = { SkinLocale.getStringResource(api, SkinLocale.IDS_OK),
                             SkinLocale.getStringResource(api, SkinLocale.IDS_CANCEL) };
        // The message is null here because the message component and the text field are added to
        // the context afterwards.
        OptionDialog dlg = new OptionDialog(api, parent, title, null, options, 0,
                                                       width, height);
        String result = null;
        JPanel mainPanel = new JPanel();
        mainPanel.setOpaque(false);

        GridBagLayout gridbag = new GridBagLayout();
        mainPanel.setLayout( gridbag );
        GridBagConstraints constraints = new GridBagConstraints();

        //initialize constraints
        constraints.anchor      = GridBagConstraints.CENTER;
        constraints.fill        = GridBagConstraints.BOTH;
        constraints.gridheight  = 1;
        constraints.gridwidth   = 1;
        constraints.gridx       = 0;
        constraints.gridy       = 0;
        constraints.insets      = new Insets(0, 0,0, 0);
        constraints.ipadx       = 0;
        constraints.ipady       = 0;
        constraints.weightx     = 1;
        constraints.weighty     = 1;

        //add displayed component
        if (message instanceof Component)
        {
            Component component = (Component)message;
            mainPanel.add(component);
            gridbag.setConstraints(component, constraints);
        }

        //add text field
        JTextField textField = api.getUtility().createTemplateTextField();
        textField.setText(text);
        // The text field takes row 1 with weighty 0. If message is not a Component, row 0 stays
        // empty and the text field alone fills the panel.
        constraints.insets      = new Insets(0, 10,0, 10);
        constraints.fill        = GridBagConstraints.HORIZONTAL;
        constraints.gridy       = 1;
        constraints.weighty     = 0;
        mainPanel.add(textField);
        gridbag.setConstraints(textField, constraints);

        //add panel to dialog
        dlg.getContext().add(mainPanel);

        // Selecting the text before showing lets typing replace the initial text.
        textField.selectAll();

        dlg.show();

        // Any answer other than 0, including closing the dialog without a button, returns null.
        if (dlg.getAnswerCode() == 0)
            result = textField.getText();

        dlg.dispose();
        dlg = null;
        mainPanel = null;
        gridbag = null;

        return result;
    }

    /**
     * Shows option modal dialog
     * @param api - external skin utility
     * @param parent - parent frame of the dialog
     * @param title - title of the dialog
     * @param messageObject - message object
     * @param options - options to choose from
     * @param initial - index of initial option
     * @param width - width of the dialog
     * @param height - height of the dialog

     * @return - option
     */
    public static int showOptionDialog( SkinAPI api,
                                        Frame parent,
                                        String title,
                                        Object messageObject,
                                        String[] options,
                                        int initial,
                                        int width,
                                        int height)
    {
        return showDialog(api, parent, null, true, title, messageObject, options, initial, width, height);
    }

    /**
     * Shows option modal dialog
     * @param api - skin api
     * @param parent - parent frame of the dialog
     * @param title - title of the dialog
     * @param message - message object
     * @param options - options to choose from
     * @param initial - index of initial option

     * @return - option
     */
    public static int showOptionDialog( SkinAPI api,
                                        Frame parent,
                                        String title,
                                        String message,
                                        String[] options,
                                        int initial)
    {
        // The size is derived from the title, message and button texts, because this overload gets
        // no width or height.
        Dimension size = calcContextSize(api, title, message, options);

        return showDialog(api, parent, null, true, title, message, options, initial, size.width, size.height);
    }

    /**
     * Shows option dialog
     * @param api - skin api
     * @param parent - parent frame of the dialog
     * @param parentList - list to which new dialog has to be added
     * @param modal - true to make dialog modal and false otherwise
     * @param title - title of the dialog
     * @param message - message object
     * @param options - options to choose from
     * @param initial - index of initial option

     * @return - option
     */
    public static int showOptionDialog( SkinAPI api,
                                        Frame parent,
                                        LinkedList parentList,
                                        boolean modal,
                                        String title,
                                        String message,
                                        String[] options,
                                        int initial)
    {
        Dimension size = calcContextSize(api, title, message, options);
        return showDialog(api, parent, parentList, modal, title, message, options, initial, size.width, size.height);
    }

    /**
     * Shows message dialog with button  "OK"
     * @param api - skin api
     * @param parent - parent frame of the dialog
     * @param title - title of the dialog
     * @param messageObject - message object
     * @param width - width of the dialog
     * @param height - height of the dialog
     */
    public static void showMessageDialog( SkinAPI api,
                                          Frame parent,
                                          String title,
                                          Object messageObject,
                                          int width,
                                          int height)
    {
        String[] options = {SkinLocale.getStringResource(api, SkinLocale.IDS_OK)};

        showDialog(api, parent, null, true, title, messageObject, options, 0, width, height);
    }

    /**
     * Shows message dialog with button  "OK"
     * @param api - skin api
     * @param parent - parent frame of the dialog
     * @param title - title of the dialog
     * @param message - message to shpw
     */
    public static void showMessageDialog( SkinAPI api, Frame parent, String title, String message)
    {
        String[] options = {SkinLocale.getStringResource(api, SkinLocale.IDS_OK)};
        // No button texts are passed, so the width of the single OK button is not counted. The
        // title or message has to be wide enough for it.
        Dimension size = calcContextSize(api, title, message, null);

        showDialog(api, parent, null, true, title, message, options, 0, size.width, size.height);
    }

    /**
     * Shows message dialog with button  "OK"
     * @param api - skin api
     * @param parent - parent frame of the dialog
     * @param parentList - list to which new dialog has to be added
     * @param modal - true to make dialog modal and false otherwise
     * @param title - title of the dialog
     * @param message - message to shpw
     */
    public static void showMessageDialog(
            SkinAPI api,
            Frame parent,
            LinkedList parentList,
            boolean modal,
            String title,
            String message)
    {
        String[] options = {SkinLocale.getStringResource(api, SkinLocale.IDS_OK)};
        Dimension size = calcContextSize(api, title, message, null);

        showDialog(api, parent, parentList, modal, title, message, options, 0, size.width, size.height);
    }

    /**
     * Shows message dialog with button  "OK"
     * @param api - skin api
     * @param parent - parent frame of the dialog
     * @param parentList - list to which new dialog has to be added
     * @param modal - true to make dialog modal and false otherwise
     * @param title - title of the dialog
     * @param message - message to shpw
     * @param buttonText - text of the single button
     */
    public static void showMessageDialog( SkinAPI api,
                                          Frame parent,
                                          LinkedList parentList,
                                          boolean modal,
                                          String title,
                                          String message,
                                          String buttonText)
    {
        String[] options = {buttonText};
        Dimension size = calcContextSize(api, title, message, null);

        showDialog(api, parent, parentList, modal, title, message, options, 0, size.width, size.height);
    }

    /**
     * Calculates the size of the dialog contexts
     * @param api - skin api
     * @param title - title of the dialog
     * @param message - message to display
     * @param buttons  - button texts (order)
     * @return Dimension
     */
    public static Dimension calcContextSize( SkinAPI api,
                                             String title,
                                             String message,
                                             String[] buttons)
    {
        JComponent label = api.getUtility().createTemplateLabel();
        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());

        //Compute the mininum width of the dialog.
        //The width is the TITLE_WIDTH_INCREMENT plus the text of the title
        int titleWidth = 0;

        if (title != null)
        {
            titleWidth = fontMetrics.stringWidth(title) + TITLE_WIDTH_INCREMENT;
        }

        //Compute the mininum width of the button panel.
        //The width is the sum of all the bottons text + an increment for the buttons itselt
        //and an increment to take into consideration the space between the buttons
        int buttonsWidth = 0;

        // Each button adds its text width, BUTTON_WIDTH_INCREMENT and the flow gap. Two buttons
        // with 20-pixel text give 2*(35+20+15) = 140.
        if (buttons != null && buttons.length > 0)
        {
            for (int i = 0; i < buttons.length; i++)
            {
                buttonsWidth += BUTTON_WIDTH_INCREMENT + fontMetrics.stringWidth(buttons[i]) +
                    OptionDialog.BUTTONS_HORIZ_GAP;
            }
        }

        //dialog cannot be larger then half of the screen size
        int maxDialogWidth = (int)Toolkit.getDefaultToolkit().getScreenSize()
            .getWidth() / 2;
        int maxLines = 0;
        StringTokenizer tokens = new StringTokenizer(message, "\n", false);
        int maxMessageWidth = 0;

        while (tokens.hasMoreTokens())
        {
            int curMessageWidth = fontMetrics.stringWidth(tokens.nextToken());

            if (curMessageWidth > maxMessageWidth)
            {
                maxMessageWidth = curMessageWidth;
            }

            // A line wider than the cap counts as extra wrapped lines. On a 1280-pixel screen the
            // cap is 640, so a 1500-pixel line counts as 1 + 1500/640 = 3 lines.
            maxLines = maxLines + 1 + curMessageWidth / maxDialogWidth;
        }

        int maxHeight = fontMetrics.getHeight();
        // The cap applies only to the content width. The border and correction are added after it,
        // so the result can exceed half the screen by 20 pixels.
        int width = Math.min( maxDialogWidth,
            Math.max(maxMessageWidth, Math.max(buttonsWidth, titleWidth))) + OptionDialog.DIALOG_BORDER.left +
            OptionDialog.DIALOG_BORDER.right + SIZE_CORRECTION.width;
        int height = maxLines * maxHeight + BUTTON_PANEL_HEIGHT +
            OptionDialog.DIALOG_BORDER.top + OptionDialog.DIALOG_BORDER.bottom;

        // The correction is added only for messages of more than one line, wrapped lines included.
        if (maxLines > 1)
        {
            height += SIZE_CORRECTION.height;
        }

        return new Dimension(width, height);
    }

    /**
     * Show option dialog
     * @param api - skin api
     * @param parent - parent window of the dialog
     * @param parentList - list to which new dialog has to be added
     * @param modal - true to make dialog modal and false otherwise
     * @param title - title of the dialog
     * @param message - message to shpw
     * @param options  - button texts (order)
     * @param initial - index of initial option
     * @param width - width of the dialog
     * @param height - height  of the dialog
     */
    private static int showDialog(SkinAPI api,
                                 Window parent,
                                 LinkedList parentList,
                                 boolean modal,
                                 String title,
                                 Object messageObject,
                                 String[] options,
                                 int initial,
                                 int width, int height)
    {
        Component component = null;
        OptionDialog dlg = null;

        // OptionDialog accepts only a JFrame owner, so any other Window parent produces a dialog
        // without an owner.
        if (parent instanceof JFrame)
        {
             dlg = new OptionDialog(api, (JFrame)parent, modal, title, null, options, initial,
                 width, height);
        }
        else
        {
            dlg = new OptionDialog(api, (JFrame) null, modal, title, null, options, initial,
                width, height);
        }

        // The dialog is added before it is shown, so for a modal dialog it is already in the
        // caller's list while the dialog blocks.
        if (null != parentList)
        {
            parentList.add(dlg);
        }

        if (messageObject instanceof String)
        {
            String message = (String)messageObject;
            InstanceLabel label = api.getUtility().createTemplateLabel();
            // The label is sized from the dialog size minus 20 pixels of width and the button row
            // height.
            int labelWidth = MathUtil.withinLimits(1, width, width - 20);
            int labelHeight = MathUtil.withinLimits(1, height, height - BUTTON_PANEL_HEIGHT);
            label.setPreferredSize(new Dimension(labelWidth, labelHeight));
            label.setText(message);
            label.setForeground(Color.BLACK);
            label.setOpaque(false);
            label.setEnabled(false);
            label.setBorder(null);

            FrameComponent frameComponent = label.getFrameComponent();

            // The cast through Object is needed for the instanceof check between these skin types
            // to compile.
            if (null != frameComponent && (Object) frameComponent instanceof FrameLabel)
            {
                ((FrameLabel) (Object) frameComponent).setJustification(2);
            }

            component = label;
        }
        else if (messageObject instanceof Component)
        {
            component = (Component)messageObject;
        }
        else
        {
            // Only String and Component messages are supported. A null messageObject is neither,
            // so this branch is reached and the getClass call throws NullPointerException rather
            // than this exception.
            throw new java.lang.UnsupportedOperationException("Message object cannot be from class: "
                + messageObject.getClass().getName());
        }

        // The BorderLayout.CENTER constraint is passed to the context panel, whose layout is left
        // at the JPanel default here.
        dlg.getContext().add(component, BorderLayout.CENTER);
        dlg.show();

        int result = dlg.getAnswerCode();

        // Only a modal dialog is disposed here. A non-modal one stays open and is left to whoever
        // holds it, for example through parentList, and its result is the answer code read right
        // after show().
        if (modal)
        {
            dlg.dispose();
            dlg = null;
            component = null;
        }

        return result;
    }
}
