/*
 * Drives one Go table's on-screen status: player names, status label, turn arrows, play buttons, a
 * scrolling notification field and the accept/decline dialogs for new-game and finish-game
 * requests. The constructor takes every widget from a ClientSkin and then styles them by mode.
 * Game events (onPass, onResign, onAcceptRestart and the rest) update labels, switch buttons and
 * push messages into a per-instance queue, which a NotificationMessagesManager reads; a new
 * manager is made whenever none is alive. Shown option dialogs go into optionDialogTracker, and
 * destroyDialogs hides them all, so any request still unanswered is declined. setMetrics and
 * setSkinAPI must be called before text setters, strings or dialogs are used, since metrics and
 * skinAPI start null.
 */
package qnext.external.services.games.go.a.a.b;

import com.qnext.skin.InstanceImage;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.InstanceToggleIcon;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseMotionListener;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;

import qnext.external.services.common.gui.DialogUtils;
import qnext.external.services.common.gui.OptionDialog;
import qnext.external.services.games.go.a.Player;
import qnext.external.services.games.go.a.a.GoView;
import qnext.external.services.games.go.a.a.a.NewGameDialog;
import qnext.external.services.games.go.a.a.e.ClientSkin;
import qnext.external.services.games.go.common.a.ConfigurationSaver;
import qnext.external.services.games.go.common.a.GoStrings;
import qnext.external.services.games.go.common.config.Profile;
import qnext.services.api.SkinAPI;

public class NotificationView
{
    private static final boolean isDebug = false;
    /**
     * Display time given to every game-event notification; it is in the same unit as the 10 that
     * onAcceptRestart passes for its near-instant clearing message.
     */
    private static final int NOTIFICATION_MESSAGES_DISPLAY_TIME = 5000;
    
    /**
     * Measures text against label widths for truncation; it stays null until setMetrics, so the
     * name and status setters need that call first.
     */
    private FontMetrics metrics;
    private GoSounds soundManager;
    private InstanceLabel whiteNameLabel, blackNameLabel,
                          statusLabel, komiLabel, ruleSetLabel;
    private AbstractButton passButton, giveUpButton, startNewGameButton, 
                           doneButton;
    private InstanceToggleIcon soundToggle;
    private InstanceImage arrowB, arrowW;
    private Font font;
    /**
     * Point size for the notification field, fixed at 18.0 by setNotificationFontSize and applied
     * in configure.
     */
    private double notificationFontSize;
    /**
     * Needed by getString, by the dialogs and by showConfigurationDialog; it stays null until
     * setSkinAPI is called.
     */
    private SkinAPI skinAPI;
    private InstanceTextField notificationField;
    /**
     * One per instance, so each table's message thread reads only the messages of its own table.
     */
    NotificationMessagesQueue queue = new NotificationMessagesQueue();
    /**
     * Reads queue and writes notificationField and statusLabel; setNotificationFieldText replaces
     * it only when it is null or no longer alive.
     */
    private NotificationMessagesManager messageThread;
    /**
     * Holds the dialogs shown through DialogUtils; the request dialogs take its last element right
     * after showing as the dialog just opened, and destroyDialogs empties it.
     */
    private LinkedList optionDialogTracker;
    /**
     * Set only by showConfigurationDialog; destroyDialogs hides it but keeps the reference.
     */
    private NewGameDialog startNewGameDialog;

    public NotificationView(
            ClientSkin components, int mode)
    {
        super();
        
        setBlackNameLabel(components.getBlackPlayerNameLabel());
        setGiveUpButton(components.getGiveUpButton());
        setNotificationField(components.getNotificationField());
        setPassButton(components.getPassButton());
        setStartNewGameButton(components.getStartNewGameButton());
        setDoneButton(components.getDoneButton());
        setSoundToggle(components.getSoundToggle());
        setStatusLabel(components.getStatusLabel());
        setWhiteNameLabel(components.getWhitePlayerNameLabel());
        setArrowB(components.getArrowB());
        setArrowW(components.getArrowW());
        // The font size and font must both be set before configure, which derives the notification
        // font from them.
        setNotificationFontSize();
        setFont(components.getDefaultFont());
        setRulesetLabel(components.getRulesetLabel());
        setKomiLabel(components.getKomiLabel());
        soundManager = new GoSounds();
        optionDialogTracker = new LinkedList();
        // Runs last because it touches the sound toggle, notification field and arrows that the
        // setters above have just filled.
        configure(mode);
    }

    private void setKomiLabel(InstanceLabel instanceLabel)
    {
        komiLabel = instanceLabel;
    }

    private void setRulesetLabel(InstanceLabel instanceLabel)
    {
        ruleSetLabel = instanceLabel;
    }

    /**
     * The client mode enables the sound toggle and the configuration mode hides both turn arrows;
     * every other mode only restyles the notification field.
     */
    private void configure(int gameMode)
    {
        if(gameMode == GoView.CLNT_BEHAVIOUR) 
        {
            soundToggle.setEnabled(true);
        }

        // A skin with no notification field skips all styling here; font and size only apply when
        // a default font exists.
        if(null != notificationField)
        {
            if(null != font)
            {
                // deriveFont keeps the skin font's family and style and changes only the size,
                // here to 18.
                notificationField.setFont(font.deriveFont(
                        (float)(notificationFontSize)));
            }
            /* Remove all mouseMotionListeners of the notification field */
            MouseMotionListener[] listeners = 
                notificationField.getMouseMotionListeners();
            for(int i=0; i<listeners.length; i++)
            {
                notificationField.removeMouseMotionListener(listeners[i]);            
            }
            // Left-aligned, read-only and borderless, so the field reads as a display line rather
            // than an input.
            notificationField.setHorizontalAlignment(SwingConstants.LEFT);
            notificationField.setEditable(false);
            notificationField.setBorder(null);
        }
        
        if(gameMode == GoView.CNFG_BEHAVIOUR)
        {
            removeArrow();
        }
    }

    public void playSound(int soundType)
    {
        soundManager.play(soundType);
    }

    public void setToolTipTextOnSoundToggle(String string)
    {
        soundToggle.setToolTipText(string);            
    }

    public void showNewGameDialog(
            String message, final Profile profile, 
            final Player player)
    {
        // Clearing first means the tracker holds only this dialog, and any open request dialog is
        // hidden and so declined.
        destroyDialogs();
        
        // Appended to the caller's prefix. Board size 19 gives a "19x19" line; rule set 1 adds the
        // Japanese text, 2 the Chinese text, and any other value leaves that line empty.
        message += getString(
                GoStrings.IDS_GO_CLIENT_WANTS_NEW_GAME)
                + "\n" + "\n" + getString(
                        GoStrings.IDS_GO_CLIENT_BOARD_SIZE) + 
                profile.getBoardSize() + "x" + profile.getBoardSize() + "\n" + 
                (
                profile.getRuleSet() == 1 ? getString(
                            GoStrings.
                            IDS_GO_CLIENT_RULE_SET_JAPANESE)                         
                : profile.getRuleSet() == 2 ? getString(
                            GoStrings.
                            IDS_GO_CLIENT_RULE_SET_CHINESE)                         
                : "")
                + "\n" + getString(
                        GoStrings.IDS_GO_CLIENT_KOMI) + 
                profile.getKomi() + "\n" + getString(
                        GoStrings.IDS_GO_CLIENT_HANDICAP) + 
                profile.getHandicap();

        String caption = getString(
                GoStrings.IDS_GO_CLIENT_MESSAGE);
        String[] dialogOptions = new String[] {
                getString(
                        GoStrings.IDS_OK),
                getString(
                        GoStrings.
                        IDS_CANCEL)};
        
        // Stays disabled while the request is open; onDeclineStartNewGame and onAcceptRestart
        // re-enable it.
        setEnabledStartNewGameButton(false);
        
        DialogUtils.showOptionDialog(skinAPI, 
                skinAPI.getFrame(1), optionDialogTracker, 
                    false, caption, message, dialogOptions, 0);

        ActionListener callBackActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                player.acceptStartNewGame();
            }
        };
        
        ActionListener callBackActionListener2 = new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                player.declineStartNewGame();
            }
        };
        
        // Taken as the dialog that showOptionDialog just added; destroyDialogs above left the
        // tracker empty before the call.
        final OptionDialog last = (OptionDialog) 
            optionDialogTracker.getLast();
        
        // Button index 0 is OK and accepts, index 1 is Cancel and declines, in the order of
        // dialogOptions.
        last.addAcitonListener(0, callBackActionListener);
        last.addAcitonListener(1, callBackActionListener2);
        
        // Closing the dialog without an answer declines the request
        last.addComponentListener(new ComponentAdapter()
        {
            public void componentHidden(ComponentEvent e)
            {
                // When no option was picked, hiding counts as a decline. Hiding also happens
                // through destroyDialogs, which therefore declines any request
                // still open.
                if(OptionDialog.NO_BUTTON_PRESSED == last.getAnswerCode())
                {
                    player.declineStartNewGame();
                }
            }
        });
        
    }
    
    /**
     * Set the text of the whiteNameLabel.
     * @param whiteName can be empty string or nonempty string.
     */
    public void setWhitePlayerName(String whiteName)
    {
        // Shortens by two characters while the text is too wide and longer than two, then drops
        // three more and appends "...". For example, "Alexander" in a label about six characters
        // wide goes 9, 7, 5, then down to "Al...". A label of width 0 turns any nonempty name into
        // "...".
        if(metrics.stringWidth(whiteName) > whiteNameLabel.getWidth())
        {
            try
            {
                while(whiteName.length() > 2 && metrics.stringWidth(whiteName) > whiteNameLabel.getWidth())
                {
                    whiteName = whiteName.substring(0, whiteName.length() - 2);
                }
                whiteName = whiteName.substring(0, Math.max(0, whiteName.length() - 3));
                whiteName = whiteName.concat("...");
            }
            catch(NullPointerException npe)
            {
            }
        }

        whiteNameLabel.setText(whiteName);
    }

    /**
     * Set the text of the blackNameLabel.
     * @param blackName can be empty string or nonempty string.
     */
    public void setBlackPlayerName(String blackName)
    {
        // Same truncation as setWhitePlayerName, measured against blackNameLabel's width.
        if(metrics.stringWidth(blackName) > blackNameLabel.getWidth())
        {
            try
            {
                while(blackName.length() > 2 && metrics.stringWidth(blackName) > blackNameLabel.getWidth())
                {
                    blackName = blackName.substring(0, blackName.length() - 2);
                }
                blackName = blackName.substring(0, Math.max(0, blackName.length() - 3));
                blackName = blackName.concat("...");
            }
            catch(NullPointerException npe)
            {
            }
        }
        blackNameLabel.setText(blackName);
    }

    /**
     * Set the text of the statusLabel.
     * @param statusText can be empty string or nonempty string.
     */
    public void setStatusLabelText(String statusText)
    {
        // Same truncation as setWhitePlayerName, measured against statusLabel's width; onPass,
        // setPlayerOnTurn and onIllegalMove all pass through here.
        if(metrics.stringWidth(statusText) > statusLabel.getWidth())
        {
            try
            {
                while(statusText.length() > 2 && metrics.stringWidth(statusText) > statusLabel.getWidth())
                {
                    statusText = statusText.substring(0, statusText.length() - 2);
                }
                statusText = statusText.substring(0, Math.max(0, statusText.length() - 3));
                statusText = statusText.concat("...");
            }
            catch(NullPointerException npe)
            {
            }
        }
        statusLabel.setText(statusText);
    }

    /**
     * Replace the text of notificationField with a new message text.
     * The statusLabel is synchronized with it.
     * If a message thread is not active it is created by this operation.
     * @param s can be empty string or nonempty string.
     */
    public void setNotificationFieldText(
            String s, boolean rewriteStatusLabel, int displayTime)
    {
        // The status label shows the text at once, while the notification field shows it only when
        // the manager reaches it in the queue.
        setStatusLabelText(s);
        queue.push(new NotificationMessage(s, displayTime, rewriteStatusLabel));
        
        // A running manager keeps reading the same queue, so a new one is built only when the last
        // has ended or none exists yet.
        if(null == messageThread || !messageThread.isAlive())
        {
            messageThread = new NotificationMessagesManager(queue, notificationField, statusLabel);
        }
    }

    public void setEnabledPassButton(boolean enablePassButton)
    {
        passButton.setEnabled(enablePassButton);
    }

    public void setEnabledGiveUpButton(boolean enableGiveUpButton)
    {
        giveUpButton.setEnabled(enableGiveUpButton);
    }

    public void setEnabledStartNewGameButton(boolean enableStartNewGameButton)    
    {
        startNewGameButton.setEnabled(enableStartNewGameButton);
    }
    
    public void setEnabledFinishGameButton(boolean enableDoneButton)    
    {
        doneButton.setEnabled(enableDoneButton);
    }
    
    /**
     * Switches the turn between the two arrows; when neither is visible, as after removeArrow,
     * black's arrow is shown.
     */
    public void moveArrow()
    {
        if (arrowB.isVisible())
        {
            arrowB.setVisible(false);
            arrowW.setVisible(true);
        }
        else
        {
            arrowW.setVisible(false);
            arrowB.setVisible(true);
        }
    }
    
    /**
     * Black's arrow is the starting turn marker.
     */
    public void resetArrow()
    {
        arrowW.setVisible(false);
        arrowB.setVisible(true);
    }
    
    public void removeArrow()
    {
        arrowB.setVisible(false);
        arrowW.setVisible(false);
    }
    
    public void onPass(final String color)
    {
        setStatusLabelText(
            color + 
            getString(
            GoStrings.IDS_GO_CLIENT_HAS_PASSED));
        
        // hand the turn arrow to the other player
        moveArrow();
        // Pass stays off until another caller enables it again.
        setEnabledPassButton(false);
    }
    
    public void onAcceptFinishGame(final String score)
    {
        // Hides any open request dialog, which declines it, before the result is shown.
        destroyDialogs();
        setEnabledPassButton(false);
        setEnabledGiveUpButton(false);
        setEnabledFinishGameButton(false);
        removeArrow();
        // A null score means a tie, which plays no sound; otherwise the score text is shown as the
        // winner and the win sound plays.
        if(null != score)
        {
            setNotificationFieldText(
                score + 
                    getString(
                    GoStrings.IDS_GO_CLIENT_HAS_WON),
                false, NOTIFICATION_MESSAGES_DISPLAY_TIME);
            playSound(GoSounds.WIN_SOUND);
        }            
        else
        {
            setNotificationFieldText(
                getString(
                GoStrings.IDS_GO_CLIENT_TIE_GAME),
                false, NOTIFICATION_MESSAGES_DISPLAY_TIME);
        }
    }
    
    public void onResign(final String whiteScore, final String blackScore)
    {
        setEnabledPassButton(false);
        setEnabledGiveUpButton(false);
        // Both messages go into the queue in this order: first blackScore's text as the resigner,
        // then whiteScore's text as the winner.
        setNotificationFieldText(
                blackScore + 
                getString(
                GoStrings.IDS_GO_CLIENT_HAS_RESIGNED),
                false, NOTIFICATION_MESSAGES_DISPLAY_TIME); 
        setNotificationFieldText(
                whiteScore + 
                getString(
                GoStrings.IDS_GO_CLIENT_HAS_WON),
                false, NOTIFICATION_MESSAGES_DISPLAY_TIME);
        removeArrow();
    }

    private void setBlackNameLabel(InstanceLabel instanceLabel)
    {
        blackNameLabel = instanceLabel;
    }

    private void setGiveUpButton(AbstractButton instanceButton)
    {
        giveUpButton = instanceButton;
    }
    
    private void setNotificationField(InstanceTextField instanceTextField)
    {
        notificationField = instanceTextField;
    }

    private void setPassButton(AbstractButton instanceButton)
    {
        passButton = instanceButton;
    }

    private void setStartNewGameButton(AbstractButton instanceButton)
    {
        startNewGameButton = instanceButton;
    }

    private void setDoneButton(AbstractButton instanceButton)
    {
        doneButton = instanceButton;
    }

    /**
     * Must be called before setWhitePlayerName, setBlackPlayerName or setStatusLabelText, since
     * each measures text through this object.
     */
    public void setMetrics(FontMetrics fontMetrics)
    {
        this.metrics = fontMetrics;
    }

    private void setSoundToggle(InstanceToggleIcon instanceToggleIcon)
    {
        soundToggle = instanceToggleIcon;
    }

    private void setStatusLabel(InstanceLabel instanceLabel)
    {
        statusLabel = instanceLabel;
    }

    private void setWhiteNameLabel(InstanceLabel instanceLabel)
    {
        whiteNameLabel = instanceLabel;
    }

    private void setArrowB(InstanceImage instanceImage)
    {
        arrowB = instanceImage;
    }

    private void setArrowW(InstanceImage instanceImage)
    {
        arrowW = instanceImage;
    }
    
    private void setFont(Font font)
    {
        this.font = font;
    }
    
    private void setNotificationFontSize()
    {
        // Fixed at 18 points; configure reads it when the notification field is styled.
        this.notificationFontSize = 18.0;
    }

    /**
     * Must be set before getString, the dialogs or showConfigurationDialog are used.
     */
    public void setSkinAPI(SkinAPI skinAPI)
    {
        this.skinAPI = skinAPI;
    }

    public void onDeclineStartNewGame(final String score)
    {
        setNotificationFieldText(
                score + 
                getString(
                GoStrings.IDS_GO_CLIENT_REFUSED_START_NEW),
                false, NOTIFICATION_MESSAGES_DISPLAY_TIME);
        // Re-enables the button that showNewGameDialog disabled.
        setEnabledStartNewGameButton(true);
    }

    /**
     * The empty message shown for 10 ms clears the field quickly and, because rewriteStatusLabel
     * is true, also resets the status label. An observer's mode reports a started game and leaves
     * the buttons untouched. Other modes announce the new game and re-enable Start New Game and
     * Give Up.
     */
    public void onAcceptRestart(int gameMode, boolean isBlack)
    {
        setNotificationFieldText("", true, 10);
        if(gameMode != Player.OBSERVER)
        {
            setNotificationFieldText(
                getString(
                GoStrings.IDS_GO_CLIENT_START_NEW),
                false, NOTIFICATION_MESSAGES_DISPLAY_TIME);
            setEnabledStartNewGameButton(true);
            setEnabledGiveUpButton(true);
        }
        else
        {
            setNotificationFieldText(
                getString(
                GoStrings.IDS_GO_CLIENT_NEW_GAME_STARTED),
                false, NOTIFICATION_MESSAGES_DISPLAY_TIME);
        }
        // Put back on black, then moved once for a black player, so in that case the arrow ends on
        // white.
        resetArrow();
        if(isBlack)
        {
            moveArrow();
        }
    }

    /**
     * Black's side sets the white name and white's side the black name; any other value only
     * disables Pass.
     */
    public void onOtherPlayerJoined(String name, int color)
    {
        if(color == Player.BLACK)
        {
            setWhitePlayerName(name);
        } else if(color == Player.WHITE)
        {
            setBlackPlayerName(name);
        }
        setEnabledPassButton(false);
    }

    /**
     * An observer's reason skips the waiting-for-opponent message. In every case play controls
     * are disabled and open dialogs are closed, and closing them declines pending requests.
     */
    public void onOtherPlayerLeave(String name, int reason)
    {
        // rewriteStatusLabel is true here, so the departure message is also marked to rewrite the
        // status label when the field shows it.
        setNotificationFieldText(
                name + 
                getString(
                GoStrings.IDS_GO_CLIENT_LEFT_GAME),
                true, NOTIFICATION_MESSAGES_DISPLAY_TIME);
        if(reason != Player.OBSERVER)
        {
            onWaitingForOpponent();
        }
        removeArrow();
        setEnabledStartNewGameButton(false);
        setEnabledPassButton(false);
        setEnabledGiveUpButton(false);
        // Runs last; hiding the dialogs declines any request the leaving player had left open.
        destroyDialogs();
    }

    public void onWaitingForOpponent()
    {
        setNotificationFieldText(
                getString(
                GoStrings.IDS_GO_CLIENT_WAIT_OPONENT),
                false, NOTIFICATION_MESSAGES_DISPLAY_TIME);
    }

    public void setPlayerOnTurn(String str)
    {
        setStatusLabelText(
                str + 
                getString(
                GoStrings.IDS_GO_CLIENT_TURN));
    }

    public void toggleSound()
    {
        soundManager.toggleSound();
    }

    public void onIllegalMove()
    {
        // The sound plays before the status text changes; the text goes through the status label
        // only, not the notification queue.
        playSound(GoSounds.ILLEGAL_MOVE_SOUND);
        setStatusLabelText(
                getString(
                GoStrings.IDS_GO_CLIENT_ILLEGAL_MOVE));
    }

    public void showDoublePassDialog()
    {
        destroyDialogs();
        // Uses a null parent and a single OK button, so it offers no accept or decline callbacks.
        DialogUtils.showMessageDialog(
                skinAPI, null, optionDialogTracker, false, 
                    getString(
                    GoStrings.IDS_GO_CLIENT_MESSAGE),
                        getString(
                        GoStrings.
                        IDS_GO_CLIENT_DOUBLE_PASS_DIALOG_TEXT), 
                            getString(
                            GoStrings.IDS_OK));
    }

    public void showFinishGameDialog(final Player player)
    {
        // As with new-game requests, clearing first leaves the tracker holding only this dialog
        // for getLast below.
        destroyDialogs();
        String message = getString(
                GoStrings.IDS_GO_CLIENT_PRESSED_DONE);
        String caption = getString(
                GoStrings.IDS_GO_CLIENT_MESSAGE);
        String[] dialogOptions = new String[] {
                getString(
                        GoStrings.IDS_OK),
                getString(
                        GoStrings.IDS_CANCEL)};

        // Unlike showNewGameDialog it passes a null parent frame and leaves the Start New Game
        // button untouched.
        DialogUtils.showOptionDialog(skinAPI, 
                null, optionDialogTracker, false, caption, message, 
                    dialogOptions, 0);

        ActionListener callBackActionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                player.acceptFinishGame();
            }
        };

        ActionListener callBackActionListener2 = new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                player.declineFinishGame();
            }
        };
        
        final OptionDialog last = (OptionDialog) 
            optionDialogTracker.getLast();
        
        // OK accepts the finish request and Cancel declines it, matching the order of
        // dialogOptions.
        last.addAcitonListener(0, callBackActionListener);
        last.addAcitonListener(1, callBackActionListener2);
        
        // Closing the dialog without an answer declines the request
        last.addComponentListener(new ComponentAdapter()
        {
            public void componentHidden(ComponentEvent e)
            {
                // Fires on any hide, including the one done by destroyDialogs, so an unanswered
                // finish request counts as declined.
                if(OptionDialog.NO_BUTTON_PRESSED == last.getAnswerCode())
                {
                    player.declineFinishGame();
                }
            }
        });
    }

    public void onDeclineFinishGame(final String score)
    {
        destroyDialogs();
        setNotificationFieldText(
                score + 
                    getString(
                    GoStrings.IDS_GO_CLIENT_DECLINE_DONE),
                        false, NOTIFICATION_MESSAGES_DISPLAY_TIME);
        // Re-enables the Done button so the player can ask to finish again.
        setEnabledFinishGameButton(true);
    }

    public void setRuleSet(int ruleSet)
    {
        // Only 1 (Japanese) and 2 (Chinese) change the label; any other value leaves its old text
        // in place.
        switch (ruleSet)
        {
            case 1: 
                ruleSetLabel.setText(
                        getString(
                        GoStrings.
                        IDS_GO_CLIENT_RULE_SET_JAPANESE));
                break;
            case 2: 
                ruleSetLabel.setText(
                        getString(
                        GoStrings.
                        IDS_GO_CLIENT_RULE_SET_CHINESE));
                break;
        }
    }

    public void setKomi(double komi)
    {
        // The komi is appended in Java's double format, so 6.5 shows as "6.5" and 0 as "0.0".
        komiLabel.setText(
                getString(
                GoStrings.IDS_GO_CLIENT_KOMI)
                + komi);            
    }
    
    public void destroy()
    {
        // Closing the dialogs here also declines any request still waiting for an answer.
        destroyDialogs();
    }
    
    public void destroyDialogs()
    {
        // Only visible OptionDialog entries are hidden; entries of other types stay as they are
        // until the clear below.
        for(int i=0; i<optionDialogTracker.size(); i++)
        {
            Object component = optionDialogTracker.get(i);
            if(component instanceof OptionDialog)
            {
                OptionDialog optionDialog =
                    (OptionDialog) component;
                
                if(optionDialog.isVisible())
                {
                    // Hiding fires the componentHidden listeners set up by the request dialogs,
                    // which decline unanswered requests.
                    optionDialog.setVisible(false);
                }
            }
        }
        
        // Emptying the list makes the next getLast return the dialog shown after this call.
        optionDialogTracker.clear();

        // The configuration dialog is tracked apart from the list and is only hidden here, never
        // released.
        if(null != startNewGameDialog && startNewGameDialog.isVisible())
        {
            startNewGameDialog.setVisible(false);
        }
    }
    
    public void printOptionDialogsNumber()
    {
        // Prints the number of tracked entries, visible or not.
        System.out.println(
                "NotificationView::Current visible dialogs: " + 
                optionDialogTracker.size());
    }

    public void showConfigurationDialog(
            ConfigurationSaver configuration, Profile profile)
    {
        // Each call builds a fresh dialog over skinAPI frame 1 and replaces the previous
        // reference, so destroyDialogs only hides the latest one.
        startNewGameDialog = 
            new NewGameDialog(
                skinAPI.getFrame(1), 
                    skinAPI, configuration);
        startNewGameDialog.initialize(profile);
    }

    public String getString(Integer key)
    {
        // Resolves the resource through GoStrings using this view's skinAPI, so it depends on
        // setSkinAPI having been called.
        return GoStrings.getStringResource(skinAPI, key);
    }

}
