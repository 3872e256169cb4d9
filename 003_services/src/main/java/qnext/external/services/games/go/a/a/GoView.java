/*
 * Builds the Go client panel from a skin layout and owns its sub-views: the board, notification
 * area, move-history table and observers list, which other code fetches through the getters. A
 * ClientFrameActionHandler is registered as the skin's application callback with this view as its
 * listener. The GoViewActions methods turn user actions into calls on the Player given by
 * setPlayer or on the notification view.
 */
package qnext.external.services.games.go.a.a;

import javax.swing.JPanel;

import qnext.external.services.common.gui.skin.AbstractSkinGui;
import qnext.external.services.common.gui.skin.GrayPanel;
import qnext.external.services.common.gui.skin.SkinDescriptor;
import qnext.external.services.games.go.a.a.b.GoSounds;
import qnext.external.services.games.go.a.a.b.NotificationView;
import qnext.external.services.games.go.a.a.c.HistoryTableView;
import qnext.external.services.games.go.a.a.e.ClientSkin;
import qnext.external.services.games.go.a.a.e.ClientFrameActionHandler;
import qnext.external.services.games.go.a.Player;
import qnext.external.services.games.go.common.a.GoStrings;
import qnext.external.services.games.go.common.config.Profile;
import qnext.services.api.SkinAPI;

public class GoView extends AbstractSkinGui implements GoViewActions {

    /**
     * Passed to every sub-view. In the constructor, only CNFG_BEHAVIOUR changes anything here: it
     * wraps the content pane in a gray panel.
     */
    public static final int CLNT_BEHAVIOUR = 10;

    public static final int CNFG_BEHAVIOUR = 11;

    private ClientSkin skinLayout;

    private SkinAPI skinAPI;

    private NotificationView notView;

    private qnext.external.services.games.go.a.a.d.BoardView board;

    private HistoryTableView historyTableView;

    private qnext.external.services.games.go.a.a.f.ObserversView observersView;

    private ClientFrameActionHandler goCallback;

    private Player player;

    private static final boolean IS_DEBUG = false;

    /**
     * Skin params, content pane and callback must be set before the child template is created and
     * its loader added. The sub-views are built afterwards from the same layout. An exception is
     * printed, and every field not yet assigned stays null.
     */
    public GoView(JPanel contentPane, SkinAPI skinAPI, int clientBehaviour, Profile profile) {
        try {
            this.skinAPI = skinAPI;
            skinLayout = new ClientSkin();
            skinLayout.setInterfaceMode(SkinDescriptor.CHILD_INTERFACE_MODE);
            skinGuiParams = skinLayout.getSkinGuiParams();
            skinGuiParams.setSkinAPI(skinAPI);

            if (clientBehaviour == CNFG_BEHAVIOUR) {
                GrayPanel glass = GrayPanel.createGrayPanel(contentPane, skinAPI, skinLayout
                        .getSkinFrame());
                skinGuiParams.setContentPane(glass);
            } else {
                skinGuiParams.setContentPane(contentPane);
            }
            goCallback = new ClientFrameActionHandler();
            skinGuiParams.setApplicationCallback(goCallback);
            goCallback.setGuiListener(this);
            getSkinLayout().createChildTemplate();
            skinLayout.getSkinFrame().getSkinContentPane().addLoader(
                    skinLayout.getFrameID(),
                    skinLayout.getSkinParser());

            board = new qnext.external.services.games.go.a.a.d.BoardView(skinLayout, this, clientBehaviour,
                    profile);
            board.setBlackPointsLabelText(getStringResource(GoStrings.IDS_GO_CLIENT_POINTS));
            board.setWhitePointsLabelText(getStringResource(GoStrings.IDS_GO_CLIENT_POINTS));
            notView = new NotificationView(skinLayout, clientBehaviour);
            // Font metrics come from the content pane set above, using the skin's default font.
            notView.setMetrics(getContentPane().getFontMetrics(skinLayout.getDefaultFont()));
            notView.setSkinAPI(skinAPI);
            notView.setRuleSet(profile.getRuleSet());
            notView.setKomi(profile.getKomi());
            historyTableView = new HistoryTableView(skinLayout, clientBehaviour);
            historyTableView.setSkinAPI(skinAPI);
            observersView = new qnext.external.services.games.go.a.a.f.ObserversView(skinLayout, clientBehaviour);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public qnext.external.services.games.go.a.a.f.ObserversView getObserversView() {
        return observersView;
    }

    public qnext.external.services.games.go.a.a.d.BoardView getBoardView() {
        return board;
    }

    public NotificationView getNotificationView() {
        return notView;
    }

    public HistoryTableView getHistoryTableView() {
        return historyTableView;
    }

    public String getStringResource(Integer id) {
        return GoStrings.getStringResource(skinAPI, id);
    }

    /**
     * Until a player is set, pass, resign and new-game actions do nothing.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public void updateSize() {

    }

    //
    // Actions
    //

    public void performPass() {
        if (null != player) {
            player.pass();
        }
    }

    public void performResign() {
        if (null != player) {
            player.resign(player.getName());
        }
    }

    public void performToggleSound() {
        if (null != notView) {
            notView.toggleSound();
        }
    }

    public void performStartNewGame() {
        if (null != player) {
            // The argument is null because startNewGame builds its proposal from the player's own
            // profile and colour.
            player.startNewGame(null);
        }
    }

    public void performClick() {
        if (null != notView) {
            notView.playSound(GoSounds.BUTTON_CLICK_SOUND);
        }
    }

    public void performFinishGame() {
        player.finishGame();
    }

    public void performSaveConfiguration() {
        player.saveConfiguration(null);
    }

    /**
     * Releases the skin base first, then the sub-views, and drops the callback reference.
     */
    public void destroy() {
        super.destroy();
        notView.destroy();
        observersView.destroy();
        historyTableView.destroy();
        goCallback = null;
    }
}
