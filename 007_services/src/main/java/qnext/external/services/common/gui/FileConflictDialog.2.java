/*
 * A modal dialog that asks what to do about a file that already exists, recording one of six
 * answer codes that the caller reads with getAnswerCode once the dialog has closed. The caller
 * sets the message text, the directory, the proposed file name and an optional extension before
 * calling show(). show() resets the answer to cancel, and each button handler then stores its code
 * and hides the dialog. The rename button runs a nested prompt loop instead of closing at once: it
 * checks the typed name, probes the directory for it, and stores the chosen absolute path in
 * fileName before reporting ANSWER_RENAME.
 */
package qnext.external.services.common.gui;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import qnext.external.services.lib.external.util.FileUtils;
import qnext.services.api.SkinAPI;

/**
 * Dialog asking the user what to do when a file already exists:
 * overwrite, skip, rename or cancel.
 */
public class FileConflictDialog extends d 
{

    ///////////////////////////////////////////////////////////////////////////
    /// static data
    
    private static final int WIDTH = 340;
    
    /**
     * Size passed to the superclass constructor together with WIDTH for the main dialog.
     */
    private static final int HEIGHT = 160;
    
    /**
     * Width of the rename prompt and of the "already exists" popup shown from onRename.
     */
    private static final int RENAME_DIALOG_WIDTH = 300;
    
    /**
     * Height of the rename prompt; the "already exists" popup uses this minus 55, so 135 - 55 =
     * 80.
     */
    private static final int RENAME_DIALOG_HEIGHT = 135;
    
    /**
     * Left inset of the icon column, shared by the main layout and both rename layouts.
     */
    private static final int X_GAP = 8;
    
    /**
     * Answer codes 0 to 5 are the only values answerCode takes, and getAnswerCode returns them
     * unchanged.
     */
    public static final int ANSWER_OVERWRITE = 0;
    
    public static final int ANSWER_SKIP = 1;
    
    public static final int ANSWER_RENAME = 2;
    
    public static final int ANSWER_OVERWRITE_ALL = 3;
    
    public static final int ANSWER_SKIP_ALL = 4;
    
    public static final int ANSWER_CANCEL = 5;
    
    ///////////////////////////////////////////////////////////////////////////
    /// instance data
    
    private int answerCode = ANSWER_CANCEL;
    
    /**
     * Two-by-three grid that holds the six buttons.
     */
    private JPanel btnPane;
    
    /**
     * Grid-bag panel with the icon in column 0 and the two message lines stacked in column 1.
     */
    private JPanel msgPane;
    
    private JPanel contentPane;
    
    private JTextArea messageOne;
    
    private InstanceLabel messageTwo;
    
    private InstanceButton btnOverwrite;
    
    private InstanceButton btnOverwriteAll;
    
    private InstanceButton btnSkip;
    
    private InstanceButton btnSkipAll;
    
    private InstanceButton btnCancel;
    
    private InstanceButton btnRename;
    
    /**
     * File name to use or change when overwriting or 
     * renaming existing one.
     */
    private String fileName;
    
    /**
     * Directory where existing file is located. Needed to save 
     * new file when appropriate. 
     */
    private String directory;
    
    /**
     * Icon of the message.  
     */
    private ImageIcon lblIcon;
    
    /** Text font of the controls. */
    private Font defaultFont;
    
    /** Applied file extension (files we going to write). */
    private String fileExtension;
    
    ///////////////////////////////////////////////////////////////////////////
    /// ctor(s)
    
    public FileConflictDialog(SkinAPI skinAPI, JFrame parent, String title) throws HeadlessException
    {
        // Both constructors build the whole component tree before returning, so the setters and
        // enableRenameBtn can be called right after construction.
        super(skinAPI, parent, true, title, null, null, 0, WIDTH, HEIGHT);
        jbInit();
    }
    
    public FileConflictDialog(SkinAPI skinAPI, final SkinDialog parent, String title) throws HeadlessException
    {
        // The dialog is parented to the frame of the given SkinDialog, so parent must not be null.
        super(skinAPI, parent.getFrame(), true, title, null, null, 0, WIDTH, HEIGHT);
        jbInit();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /// initialization
    
    private void jbInit()
    {
        // Component declarations
        lblIcon = new ImageIcon();   
        // lblIcon starts out with no image, and onRename shares the same ImageIcon instance with
        // the rename prompt and the error popup.
        JLabel iconLbl = new JLabel(lblIcon);
        
        // A text area rather than a label is used so that long messages wrap at word boundaries
        // over three rows.
        messageOne = new JTextArea();
        messageOne.setRows(3);
        messageOne.setOpaque(false);
        // Turning editing off stops user input, and the disabled text colour is set to black so
        // the text does not look greyed out.
        messageOne.setEnabled(false);
        messageOne.setDisabledTextColor(Color.black);
        messageOne.setEditable(false);
        messageOne.setLineWrap(true);
        messageOne.setWrapStyleWord(true);
        
        SkinUtility utility = skinAPI.getUtility();
        // messageTwo comes from the skin utility like the buttons, so it gets the skin's look.
        messageTwo = utility.createTemplateLabel();
        messageTwo.setMinimumSize(new Dimension(messageOne.getWidth(), 20));
        
        btnOverwrite = utility.createTemplateButton();
        btnOverwriteAll = utility.createTemplateButton();
        btnSkip = utility.createTemplateButton();
        btnSkipAll = utility.createTemplateButton();
        btnCancel = utility.createTemplateButton();
        btnRename = utility.createTemplateButton();
        
        // The skin's button font becomes the font for every text component here and in the rename
        // popups, so all the text matches.
        defaultFont = btnOverwrite.getFont();
        
        messageOne.setFont(defaultFont);
        messageTwo.setFont(defaultFont);
        
        // Each caption is the value that the resource helper returns for its IDS_ key through
        // skinAPI.
        btnOverwrite.setText(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                qnext.external.services.common.gui.skin.f.IDS_BTN_OVERWRITE));        
        btnOverwriteAll.setText(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                qnext.external.services.common.gui.skin.f.IDS_BTN_OVERWRITE_ALL));        
        btnSkip.setText(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                qnext.external.services.common.gui.skin.f.IDS_BTN_SKIP));        
        btnSkipAll.setText(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                qnext.external.services.common.gui.skin.f.IDS_BTN_SKIP_ALL));        
        btnCancel.setText(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                qnext.external.services.common.gui.skin.f.IDS_CANCEL));    
        btnRename.setText(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                qnext.external.services.common.gui.skin.f.IDS_BTN_RENAME));    
        
        // instance initialization
        msgPane = new JPanel();
        msgPane.setOpaque(false);
        GridBagLayout gridBag = new GridBagLayout();
        msgPane.setLayout(gridBag);
        GridBagConstraints gbc = new GridBagConstraints();
        // gbc default values.
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill   = GridBagConstraints.NONE;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx  = 0;
        gbc.gridy  = 0;
        gbc.insets = new Insets(0,X_GAP,0,10);
        gbc.ipadx  = 0;
        gbc.ipady  = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        // GridBagLayout.setConstraints stores a copy of gbc, so changing gbc afterwards for the
        // next component does not alter the constraints already given to the icon.
        msgPane.add(iconLbl);
        gridBag.setConstraints(iconLbl,gbc);
        // The message column stretches sideways (weightx 1) and leaves a 10-pixel gap below each
        // line, while the icon column keeps its natural size.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.insets = new Insets(0,0,10,0);
        msgPane.add(messageOne);
        gridBag.setConstraints(messageOne,gbc);
        // Only the row changes, so messageTwo takes the column, fill and insets of messageOne on
        // the next row down.
        gbc.gridy = 1;
        msgPane.add(messageTwo);
        gridBag.setConstraints(messageTwo,gbc);
        
        contentPane = new JPanel();
        contentPane.setOpaque(false);
        btnPane = new JPanel();
        btnPane.setOpaque(false);
        // GridLayout fills row by row, so the top row reads Overwrite, Skip, Rename and the bottom
        // row reads Overwrite All, Skip All, Cancel, with 10-pixel gaps.
        GridLayout gridTwo = new GridLayout(2,3,10,10);
        btnPane.setLayout(gridTwo);
        btnPane.add(btnOverwrite);
        btnPane.add(btnSkip);
        btnPane.add(btnRename);
        btnPane.add(btnOverwriteAll);
        btnPane.add(btnSkipAll);
        btnPane.add(btnCancel);
        
        BorderLayout borderLayout = new BorderLayout();
        contentPane.setLayout(borderLayout);
        contentPane.add(msgPane,BorderLayout.NORTH);
        contentPane.add(btnPane,BorderLayout.CENTER);
        // Messages sit at the top (NORTH) and the buttons take the rest of the space (CENTER).
        getContext().add(contentPane);
        
        
        // A single listener serves all six buttons and picks the handler by comparing the event
        // source with each field by identity.
        ActionListener btnsActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e) 
            {
            	// Focus goes back to Skip whenever any button is pressed, whichever button it was.
            	btnSkip.requestFocus();
                if (btnSkip == e.getSource()) 
                {
                    onSkip();
                }
                else if (btnSkipAll == e.getSource()) 
                {
                    onSkipAll();
                }
                else if (btnOverwrite == e.getSource()) 
                {
                    onOverwrite();
                }
                else if (btnOverwriteAll == e.getSource()) 
                {
                    onOverwriteAll();
                }
                else if (btnCancel == e.getSource()) 
                {
                    onCancel();
                }
                else if (btnRename == e.getSource()) 
                {
                    onRename();
                }
            }
        };
        
        this.btnSkip.addActionListener(btnsActionListener);
        this.btnSkipAll.addActionListener(btnsActionListener);
        this.btnOverwrite.addActionListener(btnsActionListener);        
        this.btnOverwriteAll.addActionListener(btnsActionListener);
        this.btnCancel.addActionListener(btnsActionListener);
        this.btnRename.addActionListener(btnsActionListener);
        
        this.btnSkip.setFocusable(true);
        this.btnSkipAll.setFocusable(true);
        this.btnOverwrite.setFocusable(true);
        this.btnOverwriteAll.setFocusable(true);
        this.btnCancel.setFocusable(true);
        this.btnRename.setFocusable(true);
        btnSkip.requestFocus();
        
        // Escape calls the same path as the Cancel button.
        getSkinDialog().addKeyListener(new KeyAdapter() {
            public void keyPressed(final KeyEvent e)  
            {
                switch (e.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    FileConflictDialog.this.onCancel();
                break;                
                }
            }
        });
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /// public interface
    
    public void show()
    {
        // Resetting first means that if the dialog is reused, or is hidden without a button
        // handler running, it reports cancel and not the previous answer.
        this.answerCode = ANSWER_CANCEL;
        // With a modal dialog this call blocks until one of the handlers calls hide().
        super.show();
    }
    
    /**
     * This may be called from any thread: on the event dispatch thread the state changes at once,
     * and otherwise invokeAndWait blocks the caller until Swing has applied it.
     */
    public void enableRenameBtn(final boolean enable)
    {
        if (btnRename == null)         
            return;
        if (SwingUtilities.isEventDispatchThread()) 
            btnRename.setEnabled(enable);
        else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        btnRename.setEnabled(enable);
                    }
                });
            } 
            catch (InterruptedException e) {
                // An interruption or an exception inside the runnable is printed and not rethrown,
                // so the button may keep its old state with no signal to the caller.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Each of these handlers records its answer and then hides the dialog, which lets a blocked
     * show() return to the caller.
     */
    public void onOverwrite() 
    {
        this.answerCode = ANSWER_OVERWRITE;
        hide();
    }
    
    public void onOverwriteAll() 
    {
        this.answerCode = ANSWER_OVERWRITE_ALL;
        hide();
    }
    
    public void onSkip() 
    {
        this.answerCode = ANSWER_SKIP;
        hide();
    }
    
    public void onSkipAll() 
    {
        this.answerCode = ANSWER_SKIP_ALL;
        hide();
    }

    /**
     * Set possible file extension if any. It is very helpful
     * for prevention of errors while checking input from the user.
     * @param defaultExtension string contains extension.
     * Extension may contains '.' ('txt' equivalent to '.txt').
     */
    public void setDefaultExtension(final String defaultExtension)
    {
        // The value is stored as given, with or without a leading dot; onRename adds the dot when
        // it compares.
        this.fileExtension = defaultExtension;
    }
    
    /**
     * Requires directory to be set, since its length is read here. Closing the prompt without
     * input returns with the dialog still open and the answer unchanged.
     */
    public void onRename() 
    {
        // The prompt body is built once and reused on every pass of the retry loop below.
        JPanel iconPane = new JPanel();
        iconPane.setOpaque(false);
        final JLabel iconLabel = new JLabel(lblIcon);
    
        JTextArea locationLbl = new JTextArea();
        locationLbl.setOpaque(false);
        locationLbl.setEnabled(false);
        locationLbl.setFont(defaultFont);
        locationLbl.setBorder(null);
        locationLbl.setDisabledTextColor(Color.black);
        locationLbl.setEditable(false);
        locationLbl.setPreferredSize(new Dimension(275,65));
        locationLbl.setFont(defaultFont);
        // Long directories are shortened for display: a 100-character path shows its first 70
        // characters followed by "...", 73 in all.
        int maxLocSymbols = 70;
        String loc = directory.length() > maxLocSymbols
                        ? new StringBuffer().append(directory.substring(0, maxLocSymbols)).append("...").toString()
                        : directory;
        // The text reads: current location, then a blank line, then the prompt asking for a file
        // name.
        locationLbl.setText(new StringBuffer()                            
                            .append(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                                    qnext.external.services.common.gui.skin.f.IDS_MSG_CURRENT_LOCATION))
                            .append(" : ").append(loc).append("\n \n")
                            .append(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                                    qnext.external.services.common.gui.skin.f.IDS_MSG_CHOOSE_FILE_NAME))
                            .append(":")
                            .toString());
        locationLbl.setLineWrap(true);
        locationLbl.setWrapStyleWord(true);
        
        // The same prompt string serves as the title or message argument of the input call, next
        // to the panel that repeats it.
        String message = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                qnext.external.services.common.gui.skin.f.IDS_MSG_CHOOSE_FILE_NAME);
    
        GridBagLayout gridBag = new GridBagLayout();
        iconPane.setLayout(gridBag);
        // gridBagConstraint
        GridBagConstraints gbc = new GridBagConstraints();
        // gbc default values.
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill   = GridBagConstraints.NONE;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx  = 0;
        gbc.gridy  = 0;
        gbc.insets = new Insets(0,X_GAP,0,10);
        gbc.ipadx  = 0;
        gbc.ipady  = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        iconPane.add(iconLabel);
        gridBag.setConstraints(iconLabel,gbc);
        // The text column fills both ways, while the icon column keeps its natural size as in the
        // main dialog.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 1;
        gbc.insets = new Insets(0,0,0,0);
        gbc.weightx = 1;        
        iconPane.add(locationLbl);
        gridBag.setConstraints(locationLbl,gbc);

        // loop if need.
        boolean goAhead = true;
        // Each invalid, clashing or failed name makes the loop prompt again; it stops only on a
        // null input, a usable name, or a cancel or skip result from the write-error dialog.
        while (goAhead) {
            // The current fileName is passed in as the starting text, so the first prompt offers
            // the existing name for editing.
            String userInput = e.showInputDialog(skinAPI, null, message, 
                            iconPane,fileName,RENAME_DIALOG_WIDTH,RENAME_DIALOG_HEIGHT);            
            // A null result ends the rename attempt with no answer recorded and the dialog still
            // shown, so the user can pick another button.
            if (null == userInput) {
                return;
            }
            userInput = userInput.trim();
            // Input that is empty after trimming is invalid.
            boolean validInput = 0 != userInput.length();
            // check if input equal defaultExtension.
            if (null != fileExtension && validInput) {
                boolean isEqual = false;
                String fileExt;
                // The extension is given a leading dot for the comparison: "txt" becomes ".txt"
                // and ".txt" stays as it is.
                if (!fileExtension.startsWith(".")) {
                    fileExt = new StringBuffer().append(".").append(fileExtension).toString();
                } else {
                    fileExt = fileExtension;
                }
                // A name that is only the extension, such as ".TXT" when the extension is "txt",
                // matches case-insensitively and is rejected as having no base name.
                isEqual = userInput.equalsIgnoreCase(fileExt);
                validInput = !isEqual;
            }

            // Both kinds of invalid input (empty, or only the extension) show the same "must type
            // a file name" message before the user is prompted again.
            if (!validInput) {
                e.showMessageDialog(skinAPI, null,
                            qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                                    qnext.external.services.common.gui.skin.f.IDS_MSG_INVALID_FILE_NAME),
                            qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                                    qnext.external.services.common.gui.skin.f.IDS_MSG_YOU_MUST_TYPE_FILE_NAME));
                continue;
            }       
            // check for at least one unallowed symbol.
            boolean unallowedSymbols = !((userInput.indexOf('/') == -1)  &&                    
                    (userInput.indexOf('\\') == -1) &&
                    (userInput.indexOf(':') == -1)  &&
                    (userInput.indexOf('*') == -1)  &&
                    (userInput.indexOf('?') == -1)  &&
                    (userInput.indexOf('"') == -1)  &&
                    (userInput.indexOf('<') == -1)  &&
                    (userInput.indexOf('>') == -1));
            // A name holding any of / \ : * ? " < > is refused and the user is prompted again,
            // before anything touches the disk.
            if (unallowedSymbols) {
                f.showUnallowedSymbols(skinAPI, null);
                continue;
            }
            // check for file extension
            if (null != fileExtension) {
                // When an extension is set, the typed name is replaced by the value that
                // e_2.ensureExtensionOf returns for it, and that value is what gets probed and
                // stored.
                userInput = e_2.ensureExtensionOf(userInput, fileExtension);
            }
            // check for file exisance and allow opportunity to try again.
            File checkFile = new File(directory, userInput);
            // createNewFile returns true only when no file of that name existed and it made one,
            // so it serves as both the existence check and a write-permission check.
            try {
                if (checkFile.createNewFile()) {
                    goAhead = false;
                    // The probe file is removed at once so that the caller finds the path free;
                    // clearing goAhead and continuing leaves the loop.
                    checkFile.delete();
                    // fileName now holds an absolute path, not the bare name that was typed or
                    // passed to setFileName.
                    this.fileName = checkFile.getAbsolutePath();
                    continue;
                }
                // file exist -- show error popup.
                JPanel iconPaneErr = new JPanel();
                iconPaneErr.setOpaque(false);
                final JLabel iconLabelErr = new JLabel(lblIcon);
                iconLabelErr.setFont(defaultFont);

                JTextArea messageOneErr = new JTextArea();
                messageOneErr.setOpaque(false);
                messageOneErr.setEnabled(false);
                messageOneErr.setBorder(null);
                messageOneErr.setDisabledTextColor(Color.black);
                messageOneErr.setEditable(false);

                String existErrMessage = qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                        qnext.external.services.common.gui.skin.f.IDS_MSG_ALREADY_EXIST);
                // The "%item%" placeholder in the resource text is replaced with the clashing
                // file's name, without its directory.
                String processedErrMessage = qnext.external.services.lib.external.util.c.StringUtils.replaceAll(existErrMessage,
                               "%item%", checkFile.getName());
                messageOneErr.setText(new StringBuffer().append(processedErrMessage)
                    .append("\n")
                    .append(qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                            qnext.external.services.common.gui.skin.f.IDS_MSG_CHOOSE_ANOTHER_NAME)).toString());
                messageOneErr.setFont(defaultFont);
                messageOneErr.setLineWrap(true);
                messageOneErr.setWrapStyleWord(true);
                // The fixed preferred size lets the text wrap inside the 300-by-80 popup passed
                // below.
                messageOneErr.setPreferredSize(new Dimension(260, 135));

                GridBagLayout gridBagErr = new GridBagLayout();
                iconPaneErr.setLayout(gridBagErr);

                GridBagConstraints gbcErr = new GridBagConstraints();
                gbcErr.anchor = GridBagConstraints.NORTH;
                gbcErr.fill = GridBagConstraints.NONE;
                gbcErr.gridheight = 1;
                gbcErr.gridwidth = 1;
                gbcErr.gridx = 0;
                gbcErr.gridy = 0;
                gbcErr.insets = new Insets(0, X_GAP, 0, 10);
                gbcErr.ipadx = 0;
                gbcErr.ipady = 0;
                gbcErr.weightx = 0;
                gbcErr.weighty = 0;
                iconPaneErr.add(iconLabelErr);
                gridBagErr.setConstraints(iconLabelErr, gbcErr);
                gbcErr.fill = GridBagConstraints.HORIZONTAL;
                gbcErr.gridx = 1;
                gbcErr.insets = new Insets(0, 0, 0, 0);
                gbcErr.weightx = 1;
                iconPaneErr.add(messageOneErr);
                gridBagErr.setConstraints(messageOneErr, gbcErr);
                e.showMessageDialog(skinAPI, null, qnext.external.services.common.gui.skin.f.getStringResource(skinAPI,
                        qnext.external.services.common.gui.skin.f.IDS_MSG_INVALID_FILE_NAME), iconPaneErr,
                        RENAME_DIALOG_WIDTH, RENAME_DIALOG_HEIGHT - 55);
            } catch (IOException ioe) {
                // A failed create is logged, and the user chooses through the write-error dialog
                // how to go on.
                qnext.external.services.debug.DebugTrace.traceErr(ioe, qnext.external.services.debug.DebugTrace.TraceLevel.ERROR);
                f errorDlg = new f(this.skinAPI);
                // The path shown is the directory string followed directly by the checked name.
                StringBuffer filePath = new StringBuffer().append(this.directory);
                filePath.append(userInput);
                // Any result other than 1 or 2 falls through, and the loop prompts for a name
                // again.
                int resultCode = errorDlg.showDiskWriteErrorDialog(getSkinDialog().getFrame(),
                                filePath.toString());
                // 2 cancels the whole operation, 1 skips this file
                if (2 == resultCode) {
                    this.onCancel();
                    return;
                } else if (1 == resultCode) {
                    this.onSkip();
                    return;
                }
            }
                        
        }
        // Reached only after the loop has ended with a free name stored in fileName.
        this.answerCode = ANSWER_RENAME;
        hide();
    }
        
    
    public void onCancel()
    {
        this.answerCode = ANSWER_CANCEL;
        hide();
    }
    
    /**
     * Meaningful after the modal show() returns; it is ANSWER_CANCEL if no handler ran.
     */
    public int getAnswerCode()
    {
        return this.answerCode;
    }  
    
    /**
     * Text for the three-row wrapped area at the top of the message column.
     */
    public void setMessageOne(final String msgText)
    {
        messageOne.setText(msgText);
    }
    
    public void setMessageTwo(final String msgText)
    {
        messageTwo.setText(msgText);
    }
    
    /**
     * Returns whatever setFileName stored, or the absolute path chosen by a successful rename.
     */
    public String getFileName()
    {
        return fileName;
    }
    
    public void setFileName(final String fileName)
    {
        this.fileName = fileName;
    }
    
    public String getDirectory()
    {
        return this.directory;
    }
    
    /**
     * Must be set before Rename is pressed, because onRename reads this string and uses it as the
     * parent for new File.
     */
    public void setDirectory(final String directory)
    {
        this.directory = directory;
    }
}
