/*
 * Adds a chess settings page to a creation wizard, using the same ten-character ChessSettings
 * string as the property dialog. initialize reads the string from the CreateWizard data, registers
 * this page and fills the fields and checkboxes from it. The checkbox handlers flip the timedGame
 * and timedMoves flags and call refreshControls. Both Next and Back first save the controls and
 * write the rebuilt string back into the wizard data, so edits carry over whichever way the user
 * moves.
 */
package qnext.external.services.chess;

import com.qnext.skin.InstanceCheckBox;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Wizard;
import com.qnext.skin.WizardPane;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import qnext.wizard.newzone.CreateWizard;

public class ChessWizardPane extends WizardPane {
  protected static final int MAX_GAME_TIME = 300;
  protected static final int MAX_TIME_MOVES = 99; // the settings keep it in two digits
  /**
   * Built in initialize, so saveSettings and the other control methods need initialize to run
   * first.
   */
  private ChessSettings settings = null;
  private InstanceTextField gameTimeField = null;
  private InstanceTextField timeMovesField = null;
  private InstanceCheckBox timedMovesBox = null;
  private InstanceCheckBox timedGameBox = null;
  public boolean timedGame = false;
  public boolean timedMoves = false;
  public int pageIndex;
  private Wizard wizard;
  private CreateWizard createWizard;

  public ChessWizardPane(Wizard wizard, CreateWizard createWizard)
  {
    super(wizard);

    this.wizard = wizard;
    this.createWizard = createWizard;
  }

  /**
   * Must run before refreshControls, the toggles or saveSettings, because it creates the settings
   * and looks up every control they use.
   */
  public void initialize()
  {
    String sdata = this.createWizard.getData();
    this.settings = new ChessSettings(sdata);

    WeakReference localCopy = new WeakReference(this.settings);

    // Registers this pane under the PLCHESSCLNT_WIZARD name and then sets the wizard's four
    // control states.
    this.wizard.setWizardPane("PLCHESSCLNT_WIZARD", this);
    this.wizard.setControlStates(true, true, true, false);
    // Wizard.convertComponentForChild converts each PLCHESSCLNT_WIZARD name before the lookup in
    // the wizard frame's content pane.
    this.timedMovesBox = ((InstanceCheckBox)this.wizard.getSkinFrame().getSkinContentPane().findComponent(Wizard.convertComponentForChild("PLCHESSCLNT_WIZARD.TimedMoves.enabled"), InstanceCheckBox.class));

    this.timedGameBox = ((InstanceCheckBox)this.wizard.getSkinFrame().getSkinContentPane().findComponent(Wizard.convertComponentForChild("PLCHESSCLNT_WIZARD.TimedGame.enabled"), InstanceCheckBox.class));

    this.gameTimeField = ((InstanceTextField)this.wizard.getSkinFrame().getSkinContentPane().findComponent(Wizard.convertComponentForChild("PLCHESSCLNT_WIZARD.TextGameTime"), InstanceTextField.class));

    this.timeMovesField = ((InstanceTextField)this.wizard.getSkinFrame().getSkinContentPane().findComponent(Wizard.convertComponentForChild("PLCHESSCLNT_WIZARD.TextTimeMoves"), InstanceTextField.class));

    // The getters parse the wizard data string, so a string of the wrong length shows the defaults
    // 10 and 5.
    this.gameTimeField.setText(Integer.toString(this.settings.getGameTime()));
    this.timeMovesField.setText(Integer.toString(this.settings.getMovesTime()));

    this.timedGame = this.settings.isTimedGame();
    this.timedMoves = this.settings.isTimedMoves();

    refreshControls();

    this.timedGameBox.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e) {
        ChessWizardPane.this.toggleTimedGame();
      }
    });
    this.timedMovesBox.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e) {
        ChessWizardPane.this.toggleTimedMoves();
      }
    });
  }

  public void refreshControls()
  {
    // Same rules as the dialog: the moves checkbox and the game-time field follow timedGame, and
    // the moves field needs both flags.
    this.timedGameBox.setSelected(this.timedGame);
    this.timedMovesBox.setSelected(this.timedMoves);

    this.timedMovesBox.setEnabled(this.timedGame);
    this.gameTimeField.setEnabled(this.timedGame);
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
    // Leaves timedMoves untouched, so re-enabling the timed game restores the previous moves
    // choice.
    this.timedGame = !this.timedGame;

    refreshControls();
  }

  /**
   * toString is built from the fields that saveSettings just set, so the wizard data gets the
   * edited values before moving on.
   */
  public void processNext()
  {
    saveSettings();
    this.createWizard.setData(this.settings.toString());
    this.createWizard.performNext();
  }

  /**
   * Saving on Back as well keeps the user's edits in the wizard data when they return to this
   * page.
   */
  public void processBack()
  {
    saveSettings();
    this.createWizard.setData(this.settings.toString());
    this.createWizard.performBack();
  }

  public void parseAction(InstanceQuery query, String[] signals, int pos)
  {
    // Reports only when pos is above 2 and the third signal equals "chess", ignoring case; all
    // other signals do nothing.
    if (pos > 2)
      if (signals[2].equalsIgnoreCase("chess"))
        System.err.println("Custom handler via skin signal: chess");
  }

  /**
   * Same rules as the dialog: base 10, game time capped at 300 and moves time at 99, both raised to 0
   * when negative, and unparsable text falls back to the value from the settings string.
   */
  public void saveSettings()
  {
    String gameTime = this.gameTimeField.getText();
    String timeMovesTime = this.timeMovesField.getText();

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
      // The fallback value comes from the data string given to initialize, because the getters
      // never read the fields that the setters change.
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

    // The pending flags become the 1 and 0 digits that toString writes at positions 3 and 4.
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
