/*
 * Shows a skinned chess settings dialog. It loads the current settings string into text fields and
 * two checkboxes, and passes the result back to the caller's ActionListener. ChessSettings parses
 * the incoming string, and the OK and Cancel mouse handlers either save and send the new string or
 * restore the last accepted one. The checkbox handlers only flip the timedGame and timedMoves
 * flags and then call refreshControls, which keeps the controls' enabled state consistent. The
 * flags and field text reach ChessSettings only when saveSettings runs from OK.
 */
package qnext.external.services.chess;

import com.qnext.skin.ApplicationCallback;
import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinDialog;
import com.qnext.skin.SkinFrameAdapter;
import com.qnext.skin.SkinParser;
import com.qnext.skin.StatusControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.JFrame;

import qnext.services.api.SkinAPI;

public class ChessPropertyDialog implements ApplicationCallback {
  /**
   * Upper cap used by saveSettings; 300 still fits the three-digit game-time slot that
   * ChessSettings.toString writes.
   */
  protected static final int MAX_GAME_TIME = 300;
  protected static final int MAX_TIME_MOVES = 99; // the settings keep it in two digits
  protected static final java.lang.String PACKAGE_PATH = "qnext/external/services/chess";
  public ChessSettings settings = null;
  private InstanceTextField gameTimeField = null;
  private InstanceTextField timeMovesField = null;
  private InstanceCheckBox timedMovesBox = null;
  private InstanceCheckBox timedGameBox = null;
  private InstanceButton okButton = null;
  private InstanceLabel infoLabel = null;
  private InstanceButton cancelButton = null;
  /**
   * Last accepted settings text: it starts as the constructor argument, OK replaces it with the
   * saved string, and Cancel reloads ChessSettings from it.
   */
  public String settingsString = null;
  public Skin skin = null;
  /**
   * Pending checkbox state, changed by the toggle methods and copied into settings as 1 or 0 only
   * by saveSettings.
   */
  public boolean timedGame = false;
  public boolean timedMoves = false;
  protected SkinDialog dialog = null;
  private StatusControl statusControl = null;

  SkinAPI skinApi = null;
  protected JFrame parentFrame = null;
  ActionListener listener;
  /**
   * Set from isReg at construction and cleared by the window-hide listener added in
   * initComponents.
   */
  boolean dialogOpen;
  protected static final java.awt.event.ActionEvent NO_EVENT = null;
  public boolean modal;

  /**
   * Builds the settings from settingsStr, creates the skin controls and shows the dialog at once;
   * modal is stored but never read here.
   */
  public ChessPropertyDialog(ActionListener listener, SkinAPI skinApi, java.lang.String settingsStr, boolean isReg, JFrame parent, boolean modal) {
    this.skin = skinApi.getSkin();
    this.skinApi = skinApi;
    this.parentFrame = parent;
    this.listener = listener;
    this.dialogOpen = isReg;
    this.modal = modal;
    this.settingsString = settingsStr;
    this.settings = new ChessSettings(settingsStr);
    WeakReference localCopy = new WeakReference(this.settings);
    localCopy = new WeakReference(this);
    // An exception from initComponents is printed and swallowed, which can leave dialog null;
    // show, hide and dispose all check for that.
    try {
      initComponents();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    show();
  }

  public void show() {
    if (this.dialog != null)
      this.dialog.show();
  }

  public void hide() {
    if (this.dialog != null)
      this.dialog.hide();
  }

  public void dispose() {
    if (this.dialog != null)
      this.dialog.dispose();
  }

  public void parseAction(InstanceQuery query, java.lang.String[] signals, int pos)
  {
  }

  private void initComponents() throws Exception
  {
    SkinParser parser = null;

    // The skin extension is loaded only when no CHESS_PROPERTY frame exists yet, so a later dialog
    // reuses the frame already defined.
    if (!this.skinApi.getUtility().frameExists("CHESS_PROPERTY")) {
      parser = this.skinApi.loadSkinExtension(this, "qnext/external/services/chess/property.xml", "qnext/external/services/chess");

      // Without a parser the method returns before dialog is created, so the dialog stays null and
      // nothing is shown.
      if (parser == null) {
        return;
      }

      WeakReference local = new WeakReference(parser);
    }

    this.dialog = new SkinDialog(this.skin, this, this.parentFrame, "CHESS_PROPERTY", "Default.Title", false, null);

    WeakReference localCopy = new WeakReference(this.dialog);

    this.dialog.setResizable(false);
    // Each control is looked up by its skin name under CHESS_PROPERTY and cast to the expected
    // class.
    this.timedMovesBox = ((InstanceCheckBox)this.dialog.getSkinContentPane().findComponent("CHESS_PROPERTY.TimedMoves.enabled", InstanceCheckBox.class));

    this.timedGameBox = ((InstanceCheckBox)this.dialog.getSkinContentPane().findComponent("CHESS_PROPERTY.TimedGame.enabled", InstanceCheckBox.class));

    this.gameTimeField = ((InstanceTextField)this.dialog.getSkinContentPane().findComponent("CHESS_PROPERTY.TextGameTime", InstanceTextField.class));

    this.timeMovesField = ((InstanceTextField)this.dialog.getSkinContentPane().findComponent("CHESS_PROPERTY.TextTimeMoves", InstanceTextField.class));

    this.okButton = ((InstanceButton)this.dialog.getSkinContentPane().findComponent("CHESS_PROPERTY.Button.Ok", InstanceButton.class));

    this.cancelButton = ((InstanceButton)this.dialog.getSkinContentPane().findComponent("CHESS_PROPERTY.Button.Cancel", InstanceButton.class));

    // The getters parse slices of the settings string, so the default "1001101005" fills in 10 and
    // 5.
    this.gameTimeField.setText(Integer.toString(this.settings.getGameTime()));
    this.timeMovesField.setText(Integer.toString(this.settings.getMovesTime()));

    this.timedGame = this.settings.isTimedGame();
    this.timedMoves = this.settings.isTimedMoves();

    refreshControls();

    // OK saves the fields into settings, builds the new string, keeps it as the accepted text,
    // notifies the listener and hides the dialog, in that order.
    this.okButton.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        ChessPropertyDialog.this.saveSettings();
        java.lang.String settingsText = ChessPropertyDialog.this.settings.toString();

        ChessPropertyDialog.this.settingsString = settingsText;
        // The id 1001 equals ActionEvent.ACTION_PERFORMED, and the command string carries the new
        // settings text.
        ChessPropertyDialog.this.listener.actionPerformed(new ActionEvent(this, 1001, settingsText));

        ChessPropertyDialog.this.closeDialog();
      }
    });
    this.cancelButton.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e) {
        // An empty command string tells the listener that nothing was accepted; the controls are
        // then rebuilt from the last accepted string.
        ChessPropertyDialog.this.listener.actionPerformed(new ActionEvent(this, 1001, ""));

        // Reparsing the accepted string undoes any checkbox changes made since the last OK, and
        // also undoes any setter values left by an earlier save.
        ChessPropertyDialog.this.settings.loadSettings(ChessPropertyDialog.this.settingsString);

        ChessPropertyDialog.this.gameTimeField.setText(Integer.toString(ChessPropertyDialog.this.settings.getGameTime()));
        ChessPropertyDialog.this.timeMovesField.setText(Integer.toString(ChessPropertyDialog.this.settings.getMovesTime()));

        ChessPropertyDialog.this.timedGame = ChessPropertyDialog.this.settings.isTimedGame();
        ChessPropertyDialog.this.timedMoves = ChessPropertyDialog.this.settings.isTimedMoves();

        ChessPropertyDialog.this.refreshControls();

        ChessPropertyDialog.this.closeDialog();
      }
    });
    this.timedGameBox.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e) {
        ChessPropertyDialog.this.toggleTimedGame();
      }
    });
    this.timedMovesBox.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e) {
        ChessPropertyDialog.this.toggleTimedMoves();
      }
    });
    // Hiding the window by any route, including OK and Cancel through closeDialog, clears
    // dialogOpen.
    this.dialog.addSkinFrameListener(new SkinFrameAdapter() {
      public void windowHide() { ChessPropertyDialog.this.dialogOpen = false; }
    });
  }

  /**
   * Syncs the controls with the two flags: the moves checkbox and the game-time field follow
   * timedGame, and the moves field needs both flags.
   */
  public void refreshControls()
  {
    this.timedGameBox.setSelected(this.timedGame);
    this.timedMovesBox.setSelected(this.timedMoves);

    this.timedMovesBox.setEnabled(this.timedGame);
    this.gameTimeField.setEnabled(this.timedGame);
    // Example: with timedGame false and timedMoves true, the moves box stays checked but disabled
    // and both text fields are disabled.
    this.timeMovesField.setEnabled((this.timedMoves) && (this.timedGame));
  }

  public void toggleTimedMoves()
  {
    // Per-move timing can only change while the game is timed.
    if (!this.timedGame) {
      return;
    }
    this.timedMoves = !this.timedMoves;

    refreshControls();
  }

  public void toggleTimedGame()
  {
    // timedMoves is left as it is, so turning the timed game back on brings back the earlier moves
    // choice.
    this.timedGame = !this.timedGame;

    refreshControls();
  }

  public void handleEvent(ActionEvent e)
  {
  }

  public void closeDialog()
  {
    // Only hides the dialog; dispose is a separate call, so the frame and its listeners stay in
    // place for the next show.
    hide();
  }

  /**
   * Copies the fields and flags into settings. Text parses as base 10. Game times above 300 and
   * moves times above 99 are capped and written back, so "450" becomes 300. A negative time is
   * raised to 0 and written back, as the settings keep it in three or two digits.
   */
  public void saveSettings() {
    // Both texts are read before either one is parsed, so rewriting one field cannot affect how
    // the other is read.
    java.lang.String gameTime = this.gameTimeField.getText();
    java.lang.String timeMovesTime = this.timeMovesField.getText();

    int value = 0;
    try
    {
      value = Integer.parseInt(gameTime, 10);

      if (value > MAX_GAME_TIME || value < 0) {
        value = value < 0 ? 0 : MAX_GAME_TIME;
        this.gameTimeField.setText(Integer.toString(value));
      }

      this.settings.setGameTime(value);
    } catch (NumberFormatException e) {
      // Unparsable text such as "abc" resets the field to the game time parsed from the settings
      // string and leaves the stored value unchanged.
      this.gameTimeField.setText(Integer.toString(this.settings.getGameTime()));
    }

    try
    {
      value = Integer.parseInt(timeMovesTime, 10);

      if (value > MAX_TIME_MOVES || value < 0) {
        value = value < 0 ? 0 : MAX_TIME_MOVES;
        this.timeMovesField.setText(Integer.toString(value));
      }

      this.settings.setMovesTime(value);
    } catch (NumberFormatException e) {
      this.timeMovesField.setText(Integer.toString(this.settings.getMovesTime()));
    }

    // The boolean flags are stored as the digits 1 and 0 that toString writes into the string.
    if (this.timedGame) {
      this.settings.setTimedGame(1);
    }
    else
    {
      this.settings.setTimedGame(0);
    }

    if (this.timedMoves) {
      this.settings.setTimedMoves(1);
    }
    else
    {
      this.settings.setTimedMoves(0);
    }
  }
}
