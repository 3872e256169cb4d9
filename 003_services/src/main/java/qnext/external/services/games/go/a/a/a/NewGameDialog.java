/*
 * Builds the skinned new-game dialog and ties its four combos to the shared Go configuration.
 * initGui creates the skin, wires in a NewGameFrameActionHandler that reports back to this dialog,
 * and picks up the board size, komi, handicap and rule set combos. initLogic then fills those
 * combos from the Profile tables and the rule set names, selects the values held in config, and
 * keeps the handicap list in step with the board size. performSave writes the selections back into
 * config and passes it to the ConfigurationSaver given at construction.
 */
package qnext.external.services.games.go.a.a.a;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import qnext.external.services.games.go.a.a.e.NewGameSkin;
import qnext.external.services.games.go.a.a.e.NewGameFrameActionHandler;
import qnext.external.services.games.go.b.a.GoConfigDialog;
import qnext.external.services.games.go.common.a.ConfigurationSaver;
import qnext.external.services.games.go.common.config.Profile;
import qnext.services.api.SkinAPI;

/**
 * This class holds the user input dialog for new game.
 * From this dialog one can set the Board Size, Komi, Handicap and RuleSet.
 */
public class NewGameDialog extends GoConfigDialog implements NewGameDialogSaveable
{
    /**
     * Relays skin actions to this dialog, which initGui registers as its GuiListener.
     */
    private NewGameFrameActionHandler newGameDialogCallback;

    /**
     * Receives the updated configuration each time performSave runs.
     */
    private ConfigurationSaver listener;
    protected NewGameSkin skinLayout;

    /**
     * Constructor
     * @param listener receives the saved configuration
     */
    public NewGameDialog(JFrame frame, SkinAPI api, ConfigurationSaver listener) {
        super(frame, api);
        this.listener = listener;
    }

    protected void initGui() {
        try {


            // The skin's parameters get the API and frame before createSkinDialog, which builds
            // the layout from them.
            skinLayout = new NewGameSkin();
            skinLayout.getSkinGuiParams().setSkinAPI(this.skinAPI);
            skinLayout.getSkinGuiParams().setFrame(frame);

            skinGuiParams = skinLayout.getSkinGuiParams();
            // The handler is registered as the application callback before the dialog is built, so
            // skin actions reach this dialog through it.
            newGameDialogCallback = new NewGameFrameActionHandler();
            newGameDialogCallback.setGuiListener(this);
            skinGuiParams.setApplicationCallback(newGameDialogCallback);


            // Must run after the parameters and callback are set, and before the combos are read
            // from the layout below.
            skinLayout.createSkinDialog();

            //Get the layout components to local references
            boardSizeCombo = skinLayout.getBoardSizeCombo();
            komiCombo = skinLayout.getKomiCombo();
            handicapCombo = skinLayout.getHandicapCombo();
            ruleSetCombo = skinLayout.getRuleSetCombo();

        } catch (Exception e) {
            // A failure anywhere in building the skin is printed, not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * Fills the combos from the profile, selects the configured values
     * and registers the listeners.
     */
    protected void initLogic() {
        // Uses the combos picked up in initGui and the inherited config, so initGui has to have
        // run first; any exception is printed, not rethrown.
        try {

            //Board size
            for(int i = 0; i < Profile.BOARD_SIZE.length; i++)
            {
                // Each board size is shown as its value twice joined by x, so a size of n reads
                // nxn.
                boardSizeCombo.addItem("" + Profile.BOARD_SIZE[i] +
                        "x" + Profile.BOARD_SIZE[i]);
            }

            for(int i = 0; i < Profile.BOARD_SIZE.length; i++)
            {
                // Selection matches by exact value; if the configured size is not in the table, no
                // index is set here.
                if(config.getBoardSize() == Profile.BOARD_SIZE[i])
                {
                    boardSizeCombo.setSelectedIndex(i);
                }
            }

            //Komi
            for(int i = 0; i < Profile.KOMI.length; i++)
            {
                komiCombo.addItem("" + Profile.KOMI[i]);
            }

            for(int i = 0; i < Profile.KOMI.length; i++)
            {
                // Exact comparison as well, so a komi that is not in the table selects nothing
                // here.
                if(config.getKomi() == Profile.KOMI[i])
                {
                    komiCombo.setSelectedIndex(i);
                }
            }

            //Handicap
            int handicap_limit = (boardSizeCombo.getSelectedIndex() == 0)?
                    4 :
                    Profile.HANDICAP.length;

            // Only the first four handicap entries are offered while the first board size is
            // selected, every entry otherwise; with index 0 the items are HANDICAP[0] to
            // HANDICAP[3].
            for(int j = 0; j < handicap_limit; j++)
            {
                handicapCombo.addItem("" + Profile.HANDICAP[j]);
            }

            // A configured handicap outside 0 to 9 leaves the selection as it is; inside that
            // range it is matched only among the offered entries, so a value beyond the first four
            // is not selected on the first board size.
            if(config.getHandicap() >= 0 && config.getHandicap() <= 9)
            {
                for(int j = 0; j < handicap_limit; j++)
                {
                    if(config.getHandicap() == Profile.HANDICAP[j])
                    {
                        handicapCombo.setSelectedIndex(j);
                    }
                }
            }

            //Rule System
            for(int j = 0; j < RULE_SET.length; j++)
            {
                ruleSetCombo.addItem(RULE_SET[j]);
            }

            // Rule set code 1 maps to the first name and 2 to the second; any other code leaves
            // the rule set combo as it is.
            if(config.getRuleSet() == 1)
            {
                ruleSetCombo.setSelectedIndex(0);
            }

            if(config.getRuleSet() == 2)
            {
                ruleSetCombo.setSelectedIndex(1);
            }

            //Control Actions
            boardSizeCombo.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Recomputes the same limit for the newly chosen board size, then grows or
                        // shrinks the handicap list to match.
                        int handicap_limit = (boardSizeCombo.getSelectedIndex() == 0)?
                                4 :
                                Profile.HANDICAP.length;
                        int sel = handicapCombo.getSelectedIndex();
                        if (handicap_limit > handicapCombo.getItemCount()) {
                            // Growing: entries from the current count up to the limit are appended
                            // and the earlier selection is put back, so 4 items become
                            // HANDICAP.length items with the same choice.
                            for (int i = handicapCombo.getItemCount(); i < handicap_limit; i++)
                                handicapCombo.addItem("" + Profile.HANDICAP[i]);
                            handicapCombo.setSelectedIndex(sel);
                        } else if (handicap_limit < handicapCombo.getItemCount()) {
                            // Shrinking: items are removed from the end down to index limit, so
                            // the list goes back to 4 items; the earlier selection is restored
                            // only if it is still in range.
                            for (int i = handicapCombo.getItemCount() - 1; i > handicap_limit - 1; i--) {
                                handicapCombo.removeItemAt(i);
                            }
                            if (sel < handicap_limit)
                            {
                                handicapCombo.setSelectedIndex(sel);
                            }
                        }
                    }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void performSave()
    {
        // Copies the four current selections into config through the inherited getters before the
        // listener gets it, so the listener sees the new values.
        config.setBoardSize(getBoardSize());
        config.setKomi(getKomi());
        config.setHandicap(getHandicap());
        config.setRuleSet(getRuleSet());
        listener.saveConfiguration(config);
    }

}
