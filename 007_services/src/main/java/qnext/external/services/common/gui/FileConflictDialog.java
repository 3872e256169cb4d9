/*
 * Shows a dialog that asks the user how to handle a file whose name is already taken: overwrite,
 * skip, overwrite all, skip all, cancel, or pick a new name. The constructors call jbInit, which
 * builds a message pane, a pane with two rows of three buttons, and a delay pane, and wires each
 * button to a handler. Each handler sets answerCode and then hides the dialog, and the caller
 * reads the result through getAnswerCode. Callers fill in texts, file name and directory through
 * the setters before show(). When a delay message is set, show() runs a one-second countdown that
 * answers overwrite at zero, and DeactivateHandler stops it once the window loses activation.
 */
package qnext.external.services.common.gui;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

import qnext.external.services.lib.external.util.a.b.MessageHandler;
import qnext.external.services.lib.external.util.FileUtils;
import qnext.services.api.SkinAPI;

/**
 * A file conflict dialog with options to overwrite, skip, rename or cancel.
 */
public class FileConflictDialog extends OptionDialog {
    /**
     * Width and height are passed to the superclass as the starting size; resize() later replaces
     * them. WIDTH also limits how wide the shown file name may be in setFileName.
     */
    private static final int WIDTH = 250;

    private static final int HEIGHT = 340;

    /**
     * Size used for the rename input dialog and its error dialog; the rename text area is 300 -
     * 2*8 - 9 = 275 pixels wide.
     */
    private static final int RENAME_DIALOG_WIDTH = 300;

    private static final int RENAME_DIALOG_HEIGHT = 135;

    /**
     * Horizontal and vertical spacing unit used in every inset here and in the size sums in
     * resize().
     */
    private static final int X_GAP = 8;

    private static final int Y_GAP = 8;

    /**
     * Added to the computed content height in resize() so the window's title bar does not eat into
     * the content.
     */
    private static final int TITLE_BAR_HEIGHT = 42;

    /**
     * Answer codes returned by getAnswerCode. They are not the same as the default-button index
     * taken by the first constructor.
     */
    public final static int ANSWER_OVERWRITE = 0;

    public final static int ANSWER_SKIP = 1;

    public final static int ANSWER_RENAME = 2;

    public final static int ANSWER_OVERWRITE_ALL = 3;

    public final static int ANSWER_SKIP_ALL = 4;

    public final static int ANSWER_CANCEL = 5;

    /**
     * Reset to ANSWER_CANCEL on every show(), so closing the window without pressing a button
     * reads as cancel.
     */
    private int answerCode = ANSWER_CANCEL;

    JPanel btnPane;

    JPanel msgPane;

    JPanel delayPane;

    JPanel contentPane;

    InstanceLabel messageOne;

    InstanceLabel messageTwo;

    InstanceLabel messageThree;

    JTextArea messageFour;

    InstanceTextField messageFileName;

    InstanceLabel delayMessage;

    InstanceLabel fileOneSize;

    InstanceLabel fileOneDate;

    InstanceLabel fileTwoSize;

    InstanceLabel fileTwoDate;

    JLabel oldFileIconLabel;

    JLabel newFileIconLabel;

    InstanceButton btnOverwrite;

    InstanceButton btnOverwriteAll;

    InstanceButton btnSkip;

    InstanceButton btnSkipAll;

    InstanceButton btnCancel;

    InstanceButton btnRename;

    /**
     * Countdown template in which "%time%" is replaced by the seconds left. While it is null,
     * show() starts no timer.
     */
    String delayMessageStr;

    /**
     * Seconds left in the countdown. Each timer tick subtracts one, and the value is not restored
     * between shows.
     */
    private long delayTime;

    /**
     * Holds the full name given to setFileName; only a width-limited copy is shown. After a
     * successful rename it holds directory plus the new name.
     */
    private String fileName;

    /**
     * Prefix joined directly to the typed name in onRename with no separator added, so it has to
     * end with one. It must be set before onRename runs, because its length is read there.
     */
    private String directory;

    private Icon newFileIcon;

    private Font defaultFont;

    /**
     * A new timer is created on each show() that has a delay message. It is stopped at zero or by
     * DeactivateHandler.
     */
    private Timer timer;

    /**
     * Optional handler, called with null on every tick that does not end the countdown.
     */
    private MessageHandler dispatch;

    /**
     * Index of the button given the default and the focus in jbInit. Only the first constructor
     * sets it; otherwise it stays 0, which selects Overwrite.
     */
    private int defaultButton;

    /**
     * When not null, onRename passes each accepted name through FileUtils.ensureExtensionOf with
     * this extension.
     */
    private String fileExtension;

    /**
     * This method is a constructor for this class.
     * @param frame a frame
     * @param theTitle a title
     * @param oldFileIcon an old file icon
     * @param newFileIcon a new file icon
     * @param defaultIndex an int
     * @exception HeadlessException if headless environment
     */
    public FileConflictDialog(SkinAPI theSkin, JFrame frame,
            String theTitle, Icon oldFileIcon, Icon newFileIcon, int defaultIndex)
            throws HeadlessException {
        // defaultButton has to be assigned before jbInit, because jbInit's switch reads it to pick
        // the default button.
        super(theSkin, frame, true, theTitle, null, null, defaultIndex, WIDTH, HEIGHT);
        defaultButton = defaultIndex;
        jbInit(oldFileIcon, newFileIcon);
    }

    /**
     * This method is a constructor for this class.
     * @param frame a skin dialog
     * @param theTitle a title
     * @param oldFileIcon an old file icon
     * @param newFileIcon a new file icon
     * @exception HeadlessException if headless environment
     */
    public FileConflictDialog(SkinAPI theSkin, SkinDialog frame, String theTitle, Icon oldFileIcon,
            Icon newFileIcon) throws HeadlessException {
        // defaultButton is left at 0 here, so Overwrite becomes the default button.
        super(theSkin, frame.getFrame(), true, theTitle, null, null, 0, WIDTH, HEIGHT);
        jbInit(oldFileIcon, newFileIcon);
    }

    /** A dialog without file icons, owned by frame. */
    public FileConflictDialog(SkinAPI theSkin, JFrame frame, String theTitle) throws HeadlessException {
        // Passes null icons, so both icon labels are created without an icon.
        this(theSkin, frame, theTitle, null, null, 0);
    }

    /** A dialog without file icons, owned by the frame of a skin dialog. */
    public FileConflictDialog(SkinAPI theSkin, SkinDialog frame, String theTitle) throws HeadlessException {
        this(theSkin, frame, theTitle, null, null);
    }

    /**
     * Builds the panes, labels and buttons of this dialog.
     * @param oldFileIcon an old file icon
     * @param newFileIcon a new file icon
     */
    private void jbInit(Icon oldFileIcon, Icon newFileIcon) {
        // The panes are made non-opaque so the skin's background shows through them.
        contentPane = new JPanel();
        contentPane.setOpaque(false);
        btnPane = new JPanel();
        btnPane.setOpaque(false);
        msgPane = new JPanel();
        msgPane.setOpaque(false);
        delayPane = new JPanel();
        delayPane.setOpaque(false);
        SkinUtility u = skinAPI.getUtility();
        messageOne = u.createTemplateLabel();
        // A read-only text field with no border and no opaque background, so it looks like the
        // other labels while still holding the file name text.
        messageFileName = u.createTemplateTextField();
        messageFileName.setMinimumSize(new Dimension(messageOne.getWidth(), 20));
        messageFileName.setBorder(new EmptyBorder(0, 0, 0, 0));
        messageFileName.setEditable(false);
        messageFileName.setOpaque(false);
        messageTwo = u.createTemplateLabel();
        messageTwo.setMinimumSize(new Dimension(messageOne.getWidth(), 20));
        messageThree = u.createTemplateLabel();
        messageThree.setMinimumSize(new Dimension(messageOne.getWidth(), 20));
        delayMessage = u.createTemplateLabel();
        delayMessage.setMinimumSize(new Dimension(messageOne.getWidth(), 20));
        // The area is disabled and its disabled text colour set to black, so it takes no input and
        // still reads as normal text. It wraps at word boundaries.
        messageFour = new JTextArea();
        messageFour.setOpaque(false);
        messageFour.setEnabled(false);
        messageFour.setDisabledTextColor(Color.black);
        messageFour.setEditable(false);
        messageFour.setLineWrap(true);
        messageFour.setWrapStyleWord(true);
        fileOneSize = u.createTemplateLabel();
        fileOneSize.setMinimumSize(new Dimension(fileOneSize.getWidth(), 20));
        fileOneDate = u.createTemplateLabel();
        fileOneDate.setMinimumSize(new Dimension(fileOneSize.getWidth(), 20));
        fileTwoSize = u.createTemplateLabel();
        fileTwoSize.setMinimumSize(new Dimension(fileTwoSize.getWidth(), 20));
        fileTwoDate = u.createTemplateLabel();
        fileTwoDate.setMinimumSize(new Dimension(fileTwoSize.getWidth(), 20));
        // Rows 0 to 2 span both columns for messageOne, the file name and messageTwo. Rows 3-4 and
        // 6-7 put an icon spanning two rows in column 0, with size and date in column 1. Row 5
        // holds messageThree and row 8 holds messageFour.
        GridBagLayout gbl = new GridBagLayout();
        msgPane.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, X_GAP, 0, X_GAP);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        msgPane.add(messageOne);
        // GridBagLayout.setConstraints stores a copy of gbc, so changing gbc afterwards for the
        // next component does not affect the one already placed.
        gbl.setConstraints(messageOne, gbc);
        // The 2*Y_GAP = 16 pixel bottom inset separates the file name from the text below it.
        gbc.insets = new Insets(0, X_GAP, 2 * Y_GAP, X_GAP);
        gbc.gridy = 1;
        msgPane.add(messageFileName);
        gbl.setConstraints(messageFileName, gbc);
        gbc.insets = new Insets(0, X_GAP, 0, X_GAP);
        gbc.gridy = 2;
        msgPane.add(messageTwo);
        gbl.setConstraints(messageTwo, gbc);
        gbc.gridwidth = 1;
        gbc.gridheight = 2;
        gbc.gridy = 3;
        gbc.weightx = 0;
        this.newFileIcon = newFileIcon;
        // The icon is placed with weightx 0 and its text column with weightx 1, so any extra width
        // goes to the size and date labels.
        oldFileIconLabel = new JLabel(oldFileIcon);
        msgPane.add(oldFileIconLabel);
        gbl.setConstraints(oldFileIconLabel, gbc);
        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.weightx = 1;
        msgPane.add(fileOneSize);
        gbl.setConstraints(fileOneSize, gbc);
        gbc.gridheight = 1;
        gbc.gridy = 4;
        msgPane.add(fileOneDate);
        gbl.setConstraints(fileOneDate, gbc);
        gbc.insets = new Insets(Y_GAP, X_GAP, 0, X_GAP);
        gbc.gridheight = 1;
        gbc.gridwidth = 2;
        gbc.gridx = 0;
        gbc.gridy = 5;
        msgPane.add(messageThree);
        gbl.setConstraints(messageThree, gbc);
        gbc.insets = new Insets(0, X_GAP, 0, X_GAP);
        gbc.gridwidth = 1;
        gbc.gridheight = 2;
        gbc.gridy = 6;
        gbc.weightx = 0;
        newFileIconLabel = new JLabel(newFileIcon);
        msgPane.add(newFileIconLabel);
        gbl.setConstraints(newFileIconLabel, gbc);
        gbc.gridheight = 1;
        gbc.gridx = 1;
        gbc.weightx = 1;
        msgPane.add(fileTwoSize);
        gbl.setConstraints(fileTwoSize, gbc);
        gbc.gridheight = 1;
        gbc.gridy = 7;
        msgPane.add(fileTwoDate);
        gbl.setConstraints(fileTwoDate, gbc);
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.gridwidth = 2;
        gbc.insets = new Insets(Y_GAP, X_GAP, 0, X_GAP);
        msgPane.add(messageFour);
        gbl.setConstraints(messageFour, gbc);
        // Button captions come from SkinLocale string resources. The overwrite buttons use the
        // update captions.
        btnOverwrite = u.createTemplateButton();
        btnOverwrite
                .setText(qnext.external.services.common.gui.skin.SkinLocale
                        .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_BTN_UPDATE));
        btnOverwriteAll = u.createTemplateButton();
        btnOverwriteAll
                .setText(qnext.external.services.common.gui.skin.SkinLocale
                        .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_BTN_UPDATE_ALL));
        btnSkip = u.createTemplateButton();
        btnSkip
                .setText(qnext.external.services.common.gui.skin.SkinLocale
                        .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_BTN_SKIP));
        btnSkipAll = u.createTemplateButton();
        btnSkipAll
                .setText(qnext.external.services.common.gui.skin.SkinLocale
                        .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_BTN_SKIP_ALL));
        btnCancel = u.createTemplateButton();
        btnCancel
                .setText(qnext.external.services.common.gui.skin.SkinLocale
                        .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_CANCEL));
        btnRename = u.createTemplateButton();
        btnRename.setText(qnext.external.services.common.gui.skin.SkinLocale
                .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_BTN_RENAME));
        // Every label, the text area and the file name field take the buttons' font, so all the
        // dialog's text matches.
        defaultFont = btnOverwrite.getFont();
        messageOne.setFont(defaultFont);
        messageTwo.setFont(defaultFont);
        messageThree.setFont(defaultFont);
        messageFour.setFont(defaultFont);
        delayMessage.setFont(defaultFont);
        fileOneSize.setFont(defaultFont);
        fileOneDate.setFont(defaultFont);
        fileTwoSize.setFont(defaultFont);
        fileTwoDate.setFont(defaultFont);
        messageFileName.setFont(defaultFont);
        GridBagLayout gbl1 = new GridBagLayout();
        btnPane.setLayout(gbl1);
        GridBagConstraints gbc1 = new GridBagConstraints();
        // The first row gets a 16 pixel top gap and each row a 4 pixel bottom gap (Y_GAP / 2).
        // Only the third column gets a right inset, so the buttons are spaced X_GAP apart with one
        // trailing gap.
        gbc1.insets = new Insets(2 * Y_GAP, X_GAP, (int) ((double) Y_GAP / 2), 0);
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        btnPane.add(btnOverwrite);
        gbl1.setConstraints(btnOverwrite, gbc1);
        gbc1.gridx = 1;
        btnPane.add(btnSkip);
        gbl1.setConstraints(btnSkip, gbc1);
        gbc1.insets = new Insets(2 * Y_GAP, X_GAP, (int) ((double) Y_GAP / 2), X_GAP);
        gbc1.gridx = 2;
        // The rename button is added hidden but still takes a grid cell. resize() still counts its
        // preferred width in the first row.
        btnRename.setVisible(false);
        btnPane.add(btnRename);
        gbl1.setConstraints(btnRename, gbc1);
        gbc1.insets = new Insets(0, X_GAP, (int) ((double) Y_GAP / 2), 0);
        gbc1.gridx = 0;
        gbc1.gridy = 1;
        btnPane.add(btnOverwriteAll);
        gbl1.setConstraints(btnOverwriteAll, gbc1);
        gbc1.gridx = 1;
        btnPane.add(btnSkipAll);
        gbl1.setConstraints(btnSkipAll, gbc1);
        gbc1.insets = new Insets(0, X_GAP, (int) ((double) Y_GAP / 2), X_GAP);
        gbc1.gridx = 2;
        btnPane.add(btnCancel);
        gbl1.setConstraints(btnCancel, gbc1);
        // The delay pane holds only the countdown label, centred with default constraints.
        GridBagLayout gbl2 = new GridBagLayout();
        delayPane.setLayout(gbl2);
        delayPane.add(delayMessage);
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbl2.setConstraints(delayMessage, gbc2);
        // Messages go at the top, buttons in the centre, countdown at the bottom, with an X_GAP
        // border on the left and right.
        BorderLayout bl = new BorderLayout();
        contentPane.setLayout(bl);
        contentPane.add(msgPane, BorderLayout.NORTH);
        contentPane.add(btnPane, BorderLayout.CENTER);
        contentPane.add(delayPane, BorderLayout.SOUTH);
        contentPane.setBorder(new EmptyBorder(0, X_GAP, 0, X_GAP));
        getContext().add(contentPane);
        // Each handler sets answerCode and hides the dialog. onRename is public but has no
        // listener attached in this method.
        btnSkip.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSkip();
            }
        });
        btnSkipAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onSkipAll();
            }
        });
        btnOverwrite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOverwrite();
            }
        });
        btnOverwriteAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOverwriteAll();
            }
        });
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        // Registered on the skin dialog's window so that losing activation stops a running
        // countdown.
        getSkinDialog().addWindowListener(new DeactivateHandler(this));
        // the default index counts the buttons in display order, not the ANSWER_ codes
        switch (defaultButton) {
        // Index 0 gives Overwrite, 1 Overwrite All, 2 Skip, 3 Skip All and 4 Cancel; any other
        // value falls back to Overwrite.
        case 0:
            setDefaultButton(btnOverwrite);
            break;
        case 1:
            setDefaultButton(btnOverwriteAll);
            break;
        case 2:
            setDefaultButton(btnSkip);
            break;
        case 3:
            setDefaultButton(btnSkipAll);
            break;
        case 4:
            setDefaultButton(btnCancel);
            break;
        default:
            setDefaultButton(btnOverwrite);
        }
    }

    /**
     * Makes the given button the default one and gives it the focus.
     * @param button an instance button
     */
    private void setDefaultButton(InstanceButton button) {
        // Setting the root pane's default button makes Enter activate it; requesting focus puts
        // the keyboard on it too.
        getRootPane().setDefaultButton(button);
        button.setDefault(true);
        button.requestFocus();
    }

    /**
     * Shows the dialog and, when a delay message was set, starts the countdown; when it runs out
     * the answer is overwrite. Without one (as the older piece of this class was shown) the dialog
     * waits for the user.
     */
    public void show() {
        // Reset here so a previous answer is not returned if the window is closed without pressing
        // a button.
        answerCode = ANSWER_CANCEL;
        if (null == delayMessageStr) {
            super.show();
            return;
        }
        // Fills in the full count before the first tick, so the text shows the start value for the
        // first second.
        updateDelayMessage();
        // Ticks every 1000 ms. With delayTime 3 the text shows 3, then 2, then 1, and the third
        // tick reaches 0 and answers overwrite. A start value of 0 or less ends on the first tick.
        timer = new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // answerCode is set before hide() so the caller sees overwrite once the dialog
                // closes; the timer is then stopped so it fires no further ticks.
                delayTime--;
                if (0 >= delayTime) {
                    answerCode = ANSWER_OVERWRITE;
                    hide();
                    timer.stop();
                } else {
                    // The dispatch handler is skipped while no dispatcher has been set.
                    if (null != dispatch) {
                        dispatch.dispatch(null);
                    }
                    updateDelayMessage();
                }
            }
        });
        // The timer is started before super.show() so that it is already running while the dialog
        // is displayed.
        timer.start();
        super.show();
    }

    /**
     * Puts the remaining time into the delay message.
     */
    private void updateDelayMessage() {
        // The template is copied and "%time%" replaced with the count. For example, "in %time% s"
        // with delayTime 5 shows "in 5 s". It is only called after show() has checked that the
        // template is not null.
        String delayMsg = qnext.external.services.lib.external.util.c.StringUtils.replaceAll(
                new String(delayMessageStr), "%time%", (new Long(delayTime)).toString());
        delayMessage.setText(delayMsg);
    }

    /**
     * Enables or disables the rename button on the event dispatch thread.
     * @param enable enable rename button
     */
    public void enableRenameBtn(final boolean enable) {
        // Swing components are changed on the event dispatch thread. From any other thread,
        // invokeAndWait blocks the caller until the change is made.
        if (btnRename != null) {
            if (SwingUtilities.isEventDispatchThread()) {
                btnRename.setEnabled(enable);
            } else {
                try {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            btnRename.setEnabled(enable);
                        }
                    });
                } catch (InterruptedException ex) {
                    // An interrupt or an exception inside the runnable is only printed, so the
                    // enabled state may be left unchanged.
                    ex.printStackTrace();
                } catch (InvocationTargetException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void onOverwrite() {
        // Same pattern in each handler: record the answer, then hide.
        answerCode = ANSWER_OVERWRITE;
        hide();
    }

    public void onOverwriteAll() {
        answerCode = ANSWER_OVERWRITE_ALL;
        hide();
    }

    public void onSkip() {
        answerCode = ANSWER_SKIP;
        hide();
    }

    public void onSkipAll() {
        answerCode = ANSWER_SKIP_ALL;
        hide();
    }

    /**
     * Sets the extension that a renamed file is given.
     * @param theDefaultExtension a default extension
     */
    public void setDefaultExtension(String theDefaultExtension) {
        fileExtension = theDefaultExtension;
    }

    /**
     * Asks for a new file name until a free, valid one is given; the answer is then rename.
     */
    public void onRename() {
        // Builds one panel with the new-file icon and a text area showing the current location and
        // a prompt. The panel is reused by every input dialog in the loop below.
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        JLabel icon1 = new JLabel(newFileIcon);
        JTextArea textarea = new JTextArea();
        textarea.setOpaque(false);
        textarea.setEnabled(false);
        textarea.setFont(defaultFont);
        textarea.setBorder(null);
        textarea.setDisabledTextColor(Color.black);
        textarea.setEditable(false);
        textarea.setPreferredSize(new Dimension(RENAME_DIALOG_WIDTH - 2 * X_GAP - 9, 65));
        textarea.setFont(defaultFont);
        // The directory is cut to 70 characters for display: a 90-character path shows its first
        // 70 characters followed by "...".
        int maxFileLength = 70;
        String path = ((directory.length() > maxFileLength) ? directory.substring(
                0, maxFileLength)
                + "..."
                : directory);
        String text = qnext.external.services.common.gui.skin.SkinLocale
                .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_CURRENT_LOCATION)
                + " "
                + ":"
                + " "
                + path
                + "\n \n"
                + qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI,
                        qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_CHOOSE_FILE_NAME)
                + ":";
        textarea.setText(text);
        textarea.setLineWrap(true);
        textarea.setWrapStyleWord(true);
        // The same prompt string serves as the input dialog's message and as the last line of the
        // panel text.
        String message = qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI,
                qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_CHOOSE_FILE_NAME);
        GridBagLayout gbl = new GridBagLayout();
        panel.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, X_GAP, 0, X_GAP + 2);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        panel.add(icon1);
        gbl.setConstraints(icon1, gbc);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 1;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.weightx = 1;
        panel.add(textarea);
        gbl.setConstraints(textarea, gbc);
        // The loop continues while this flag is true; it becomes false only when a probe file was
        // created under the new name.
        boolean fileNameIsCorrect = true;
        while (fileNameIsCorrect) {
            String result = DialogUtils.showInputDialog(skinAPI, null,
                    message, panel, fileName, RENAME_DIALOG_WIDTH, RENAME_DIALOG_HEIGHT);
            // If the input dialog returns null, the method returns early; the answer is unchanged
            // and the conflict dialog stays open. Each later prompt is pre-filled with fileName.
            if (null == result) {
                return;
            } else if (0 == result.length()) {
                DialogUtils.showMessageDialog(skinAPI, null,
                        qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI,
                                qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_INVALID_FILE_NAME),
                        qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI,
                                qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_YOU_MUST_TYPE_FILE_NAME));
            } else if (-1 == result.indexOf('/') && -1 == result.indexOf('\\') && -1 == result.indexOf(':') && -1 == result.indexOf('*')
                    && -1 == result.indexOf('?') && -1 == result.indexOf('\"') && -1 == result.indexOf('<') && -1 == result.indexOf('>')) {
                // Reached only when the name contains none of / \ : * ? " < > — all other
                // non-empty names get the unallowed-symbols message and the loop asks again.
                if (null != fileExtension) {
                    result = FileUtils.ensureExtensionOf(result, fileExtension);
                }

                // directory and the name are joined as plain strings, so "dir/" plus "a.txt" gives
                // "dir/a.txt".
                File file = new File(directory + result);
                try {
                    // createNewFile returns true only when no file of that name existed and one
                    // was made. The probe file is deleted at once, and the full path becomes
                    // fileName.
                    if (file.createNewFile()) {
                        fileNameIsCorrect = false;
                        file.delete();
                        fileName = directory + result;
                    } else {
                        // The name is taken: an error built from IDS_MSG_ALREADY_EXIST, with
                        // "%item%" replaced by the file's name and IDS_MSG_CHOOSE_ANOTHER_NAME
                        // appended, is shown next to the new-file icon. The loop then asks again.
                        JPanel panel2 = new JPanel();
                        panel2.setOpaque(false);
                        JLabel icon = new JLabel(newFileIcon);
                        icon.setFont(defaultFont);
                        JTextArea errorText = new JTextArea();
                        errorText.setOpaque(false);
                        errorText.setEnabled(false);
                        errorText.setBorder(null);
                        errorText.setDisabledTextColor(Color.black);
                        errorText.setEditable(false);
                        String error = qnext.external.services.lib.external.util.c.StringUtils.replaceAll(qnext.external.services.common.gui.skin.SkinLocale
                                        .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_ALREADY_EXIST),
                                        "%item%",
                                        file.getName());
                        error = error
                                + qnext.external.services.common.gui.skin.SkinLocale.getStringResource(skinAPI,
                                        qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_CHOOSE_ANOTHER_NAME);
                        errorText.setText(error);
                        errorText.setFont(defaultFont);
                        errorText.setLineWrap(true);
                        errorText.setWrapStyleWord(true);
                        errorText.setPreferredSize(new Dimension(260, RENAME_DIALOG_HEIGHT));
                        GridBagLayout gbl2 = new GridBagLayout();
                        panel2.setLayout(gbl2);
                        GridBagConstraints gbc2 = new GridBagConstraints();
                        gbc2.anchor = GridBagConstraints.NORTH;
                        gbc2.fill = GridBagConstraints.NONE;
                        gbc2.gridheight = 1;
                        gbc2.gridwidth = 1;
                        gbc2.gridx = 0;
                        gbc2.gridy = 0;
                        gbc2.insets = new Insets(0, X_GAP, 0, X_GAP + 2);
                        gbc2.ipadx = 0;
                        gbc2.ipady = 0;
                        gbc2.weightx = 0;
                        gbc2.weighty = 0;
                        panel2.add(icon);
                        gbl2.setConstraints(icon, gbc2);
                        gbc2.fill = GridBagConstraints.HORIZONTAL;
                        gbc2.gridx = 1;
                        gbc2.insets = new Insets(0, 0, 0, 0);
                        gbc2.weightx = 1;
                        panel2.add(errorText);
                        gbl2.setConstraints(errorText, gbc2);
                        // the name is taken; let the user enter another one
                        DialogUtils.showMessageDialog(skinAPI, null, qnext.external.services.common.gui.skin.SkinLocale
                                        .getStringResource(skinAPI, qnext.external.services.common.gui.skin.SkinLocale.IDS_MSG_INVALID_FILE_NAME),
                                panel2, RENAME_DIALOG_WIDTH, 90);
                    }
                } catch (IOException ex) {
                    // An IOException from the probe is reported with the same unallowed-symbols
                    // message as a bad character, and the loop repeats.
                    CommonDialogs.showUnallowedSymbols(skinAPI, null);
                }
            } else {
                CommonDialogs.showUnallowedSymbols(skinAPI, null);
            }
        }
        // Reached only after a free name was found, so ANSWER_RENAME always comes with an updated
        // fileName.
        answerCode = ANSWER_RENAME;
        hide();
    }

    public void onCancel() {
        answerCode = ANSWER_CANCEL;
        hide();
    }

    /**
     * getter for answerCode member
     * @return int value from ANSWER_[ ... ]
     */
    public int getAnswerCode() {
        // ANSWER_CANCEL if the dialog was closed without any button or countdown setting another
        // code.
        return answerCode;
    }

    /**
     * setter - first message
     * @param newMessage New String
     */
    public void setMessageOne(String newMessage) {
        messageOne.setText(newMessage);
    }

    /**
     * setter - second message
     * @param newMessage New String
     */
    public void setMessageTwo(String newMessage) {
        messageTwo.setText(newMessage);
    }

    /**
     * setter - third message
     * @param newMessage New String
     */
    public void setMessageThree(String newMessage) {
        messageThree.setText(newMessage);
    }

    /**
     * setter - fourth message
     * @param newMessage New String
     */
    public void setMessageFour(String newMessage) {
        messageFour.setText(newMessage);
    }

    /**
     * setter - message of delay countdown
     * @param newMessage New String
     */
    public void setDelayMessage(String newMessage) {
        // A non-null template enables the countdown in the next show(). Until the first update,
        // the raw text with "%time%" still in it is shown.
        delayMessageStr = newMessage;
        delayMessage.setText(newMessage);
    }

    /**
     * setter - the countdown length in seconds
     * @param newSeconds long
     */
    public void setDelayTime(long newSeconds) {
        // Read once at each tick; setting it while the dialog is up changes the count from the
        // next tick.
        this.delayTime = newSeconds;
    }

    /**
     * setter - first file size
     * @param newSize New String
     */
    public void setFileOneSize(String newSize) {
        fileOneSize.setText(newSize);
    }

    /**
     * setter - first file date
     * @param newDate New String
     */
    public void setFileOneDate(String newDate) {
        fileOneDate.setText(newDate);
    }

    /**
     * setter - second file size
     * @param newSize New String
     */
    public void setFileTwoSize(String newSize) {
        fileTwoSize.setText(newSize);
    }

    /**
     * setter - second file date
     * @param newDate New String
     */
    public void setFileTwoDate(String newDate) {
        fileTwoDate.setText(newDate);
    }

    /**
     * Returns the fileName.
     * @return String
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the fileName.
     * @param fileName The fileName to set
     */
    public void setFileName(String fileName) {
        // Only the displayed copy is cut to fit 250 - 2*8 - 16 = 218 pixels in the field's font.
        // The stored field keeps the full name.
        String fileName1 = qnext.external.services.lib.external.util.c.StringUtils.ensureLimitedWidth(fileName,
                messageFileName.getFontMetrics(messageFileName.getFont()),
                WIDTH - 2 * X_GAP - 16);
        messageFileName.setText(fileName1);
        this.fileName = fileName;
    }

    /**
     * Returns the directory.
     * @return String
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Sets the directory.
     * @param directory The directory to set
     */
    public void setDirectory(String directory) {
        // Used by onRename both for the location text and as the prefix for the new file path.
        this.directory = directory;
    }

    /**
     * Sizes the dialog to fit its buttons, messages and icons.
     */
    public void resize() {
        // Each sum covers one button row: the first includes the hidden rename button and the
        // second the cancel button. The wider row plus 7*X_GAP = 56 pixels is the starting width.
        // For example, rows of 220 and 230 give 286.
        int w = (int) (btnOverwrite.getPreferredSize().getWidth()
                + btnSkip.getPreferredSize().getWidth() + btnRename.getPreferredSize().getWidth());
        int w2 = (int) (btnOverwriteAll.getPreferredSize().getWidth()
                + btnSkipAll.getPreferredSize().getWidth() + btnCancel.getPreferredSize().getWidth());
        int newWidth = Math.max(w, w2) + 7 * X_GAP;
        JComponent tempLabel = skinAPI.getUtility().createTemplateLabel();
        FontMetrics metrics = tempLabel.getFontMetrics(tempLabel.getFont());
        // The width is widened, where needed, to fit each single-line message plus 4*X_GAP = 32
        // pixels. The widths are measured with a fresh template label's font metrics, not the
        // button font set on the labels.
        newWidth = Math.max(newWidth, metrics.stringWidth(messageOne.getText()) + 4 * X_GAP);
        newWidth = Math.max(newWidth, metrics.stringWidth(messageTwo.getText()) + 4 * X_GAP);
        newWidth = Math.max(newWidth, metrics.stringWidth(messageThree.getText()) + 4 * X_GAP);
        newWidth = Math.max(newWidth, metrics.stringWidth(delayMessage.getText()) + 4 * X_GAP);
        // pack() lays out the components before their preferred heights are read below; setSize at
        // the end then replaces the packed size.
        pack();
        // Height adds the wrapped fourth message, five text lines, 8*Y_GAP = 64, two button
        // heights and the title bar allowance.
        int newHeight = (int) messageFour.getPreferredSize().getHeight()
                + (5 * metrics.getHeight()) + 8 * Y_GAP
                + (int) (2 * btnOverwrite.getPreferredSize().getHeight()) + TITLE_BAR_HEIGHT;
        // Each file row block gets the larger of the icon's height and two text lines. With
        // 15-pixel lines, a 32-pixel icon adds 32, while a 20-pixel icon adds 30.
        if (newFileIconLabel.getPreferredSize().getHeight() > (double) 2 * metrics
                .getHeight()) {
            newHeight += (int) newFileIconLabel.getPreferredSize().getHeight();
        } else {
            newHeight += 2 * metrics.getHeight();
        }
        if (oldFileIconLabel.getPreferredSize().getHeight() > (double) 2 * metrics
                .getHeight()) {
            newHeight += (int) oldFileIconLabel.getPreferredSize().getHeight();
        } else {
            newHeight += 2 * metrics.getHeight();
        }
        setSize(newWidth, newHeight);
    }

    /**
     * The handler set here is called with null on every countdown tick that does not end the
     * countdown.
     */
    public void setDispatcher(MessageHandler d) {
        this.dispatch = d;
    }

    /**
     * Stops the countdown when the dialog loses focus.
     */
    static class DeactivateHandler extends WindowAdapter {
        /**
         * Kept so the listener can reach the owning dialog's timer.
         */
        private final FileConflictDialog owner;

        DeactivateHandler(FileConflictDialog owner) {
            this.owner = owner;
        }

        public void windowDeactivated(WindowEvent e) {
            // The check guards against a deactivation before any countdown started or after it
            // ended. Once stopped, the timer is not restarted until the next show(), so no
            // automatic overwrite happens and the user must answer.
            if ((null != owner.timer) && owner.timer.isRunning()) {
                owner.timer.stop();
            }
        }
    }
}
