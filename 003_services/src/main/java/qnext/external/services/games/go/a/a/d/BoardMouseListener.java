/*
 * Turns mouse input on the BoardPanel into Go moves and a context menu. A left click places a
 * stone through the Player, or marks a group during dead-stone determination. A popup trigger over
 * the grid builds a new skinned menu: its first item replays the click, and the others call the
 * frame's GoViewActions. setBoardPanel, setSkinMenu and setSkinLayout must all be called before
 * events arrive, and BoardView.setListener does this. listen is cleared after each placed stone,
 * so one click gives one move until the game turns listening back on.
 */
package qnext.external.services.games.go.a.a.d;

import com.qnext.skin.InstanceMenuItem;
import com.qnext.skin.SkinMenu;
import com.qnext.skin.SkinPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import qnext.external.services.games.go.a.Player;
import qnext.external.services.games.go.a.a.GoViewActions;
import qnext.external.services.games.go.a.a.e.ClientSkin;
import qnext.external.services.games.go.a.c.GoBoard;

public class BoardMouseListener extends MouseAdapter {

    private Player player;
    private boolean listen;
    private boolean deadStoneDeterminationState;
    private BoardPanel panel;
    private SkinMenu skinMenu;
    private ClientSkin layout;

    /**
     * These are reassigned on every popup, so the shared ActionListener always compares the event
     * source against the items of the menu now showing.
     */
    private InstanceMenuItem miFirstItem;
    private InstanceMenuItem miPass;
    private InstanceMenuItem miGiveUp;
    private InstanceMenuItem miStartNewGame;
    private InstanceMenuItem miFinishGame;
    private InstanceMenuItem miToggleSound;

    public BoardMouseListener(Player player) {
        this.player = player;
        this.listen = false;
        this.deadStoneDeterminationState = false;
    }

    public void mouseReleased(MouseEvent event) {
        // Checked on both press and release because platforms differ in which of the two events
        // reports isPopupTrigger.
        if (true == event.isPopupTrigger() && this.isOnBoard(event)) {
            this.invokePopupMenu(event, this.panel);
        }
    }

    public void mousePressed(MouseEvent event) {
        if (true == event.isPopupTrigger() && this.isOnBoard(event)) {
            this.invokePopupMenu(event, this.panel);
        }
    }

    public void mouseClicked(MouseEvent event) {
        // Clicks are ignored unless a move is expected or dead stones are being marked. Only the
        // left button counts.
        if (!this.listen && !this.deadStoneDeterminationState) {
            return;
        }
        if (event.getButton() != MouseEvent.BUTTON1) {
            return;
        }

        int[] coordinates = this.getBoardCoordinates(event);
        if (coordinates == null) {
            return;
        }

        if (this.deadStoneDeterminationState) {
            this.player.markDeadGroup(coordinates[0], coordinates[1]);
        } else {
            // listen is cleared before the stone is sent, so a quick second click cannot place
            // another stone before the game enables input again.
            this.setListen(false);
            this.player.setStone(coordinates[0], coordinates[1]);
        }
    }

    /**
     * Returns whether the pointer is in the accepted middle part of its cell. Outside dead-stone
     * mode, the outer fifth on each side of the cell is refused.
     */
    private boolean isInRange(MouseEvent event) {
        double componentWidth = this.panel.getComponentWidth();
        // Reduces the position to its offset inside its cell. Adding one cell width before the
        // modulo keeps the result non-negative for points up to one cell left of or above the
        // grid.
        int x = (int)((event.getX() - 18 - this.panel.getOffseX() + componentWidth) % componentWidth);
        int y = (int)((event.getY() - 18 - this.panel.getOffseY() + componentWidth) % componentWidth);

        // With a 40-pixel cell the limits are 40/5 = 8 and 4*40/5 = 32, so offsets 9 to 31 on both
        // axes are accepted. In dead-stone mode any offset is accepted.
        if (!this.deadStoneDeterminationState && (x <= (int)componentWidth / 5 || x >= 4 * (int)componentWidth / 5 || y <= (int)componentWidth / 5 || y >= 4 * (int)componentWidth / 5)) {
            return false;
        }
        return true;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setDeadStoneDeterminationState(boolean deadStoneDeterminationState) {
        this.deadStoneDeterminationState = deadStoneDeterminationState;
    }

    public void setBoardPanel(BoardPanel panel) {
        this.panel = panel;
    }

    /**
     * invokes the popup menu with the game actions
     * @param event
     * @param component
     */
    private void invokePopupMenu(MouseEvent event, JComponent component) {
        // A fresh popup is built on each trigger, so its items and their enabled states always
        // reflect the current game state.
        SkinPopupMenu popupMenu = new SkinPopupMenu();
        this.skinMenu.initializePopup(popupMenu);
        this.addPopupMenuItems(popupMenu, event);
        popupMenu.show(component, event.getX(), event.getY());
    }

    private void addPopupMenuItems(JComponent popupMenu, final MouseEvent mouseEvent) {
        int[] coordinates;
        boolean isPointMarked = false;
        qnext.external.services.games.go.a.a.e.ClientSkinIds skinIDs = (qnext.external.services.games.go.a.a.e.ClientSkinIds)this.layout.getSkinIDs();
        /* listener for all popup menu items */
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                Object source = event.getSource();

                if (source == miFirstItem) {
                    // Rebuilds a left-button click at the popup's original position and passes it
                    // through mouseClicked, so choosing the menu item goes through the same checks
                    // as a real click.
                    MouseEvent mouseEventCopy = new MouseEvent(panel, mouseEvent.getID(), mouseEvent.getWhen(), InputEvent.BUTTON1_MASK, mouseEvent.getX(), mouseEvent.getY(), mouseEvent.getClickCount(), false, MouseEvent.BUTTON1);
                    mouseClicked(mouseEventCopy);
                } else if (source == miPass) {
                    ((GoViewActions)layout.getGuiListener()).performPass();
                } else if (source == miGiveUp) {
                    ((GoViewActions)layout.getGuiListener()).performResign();
                } else if (source == miStartNewGame) {
                    ((GoViewActions)layout.getGuiListener()).performStartNewGame();
                } else if (source == miFinishGame) {
                    ((GoViewActions)layout.getGuiListener()).performFinishGame();
                } else if (source == miToggleSound) {
                    // doClick on the real toggle keeps the button's selected state and its own
                    // listeners in step with the menu.
                    panel.getSoundToggle().doClick();
                }
            }
        };

        if (!this.deadStoneDeterminationState) {
            this.miFirstItem = this.skinMenu.constructMenuItem(skinIDs.MI_SET_STONE, null, listener, popupMenu, 0);
        } else {
            coordinates = this.getBoardCoordinates(mouseEvent);
            if (null != coordinates) {
                // An empty point falls through on purpose: it gives the mark-dead item but
                // disabled. Live stones get mark dead, dead stones get mark alive.
                switch(this.panel.getPointAt(coordinates[0], coordinates[1])) {
                case GoBoard.EMPTY:
                    isPointMarked = true;
                case GoBoard.WHITE_STONE:
                    this.miFirstItem = this.skinMenu.constructMenuItem(skinIDs.MI_MARK_DEAD, null, listener, popupMenu, 0);
                    break;
                case GoBoard.BLACK_STONE:
                    this.miFirstItem = this.skinMenu.constructMenuItem(skinIDs.MI_MARK_DEAD, null, listener, popupMenu, 0);
                    break;
                case GoBoard.WHITE_STONE_DEAD:
                    this.miFirstItem = this.skinMenu.constructMenuItem(skinIDs.MI_MARK_ALIVE, null, listener, popupMenu, 0);
                    break;
                case GoBoard.BLACK_STONE_DEAD:
                    this.miFirstItem = this.skinMenu.constructMenuItem(skinIDs.MI_MARK_ALIVE, null, listener, popupMenu, 0);
                    break;
                }
            }
        }
        this.miPass = this.skinMenu.constructMenuItem(skinIDs.MI_PASS, null, listener, popupMenu, 0);
        this.miGiveUp = this.skinMenu.constructMenuItem(skinIDs.MI_GIVE_UP, null, listener, popupMenu, 0);
        this.skinMenu.addSeparator(popupMenu);
        this.miStartNewGame = this.skinMenu.constructMenuItem(skinIDs.MI_START_NEW_GAME, null, listener, popupMenu, 0);
        this.miFinishGame = this.skinMenu.constructMenuItem(skinIDs.MI_FINISH_GAME, null, listener, popupMenu, 0);
        this.skinMenu.addSeparator(popupMenu);
        this.miToggleSound = this.skinMenu.constructMenuItem(skinIDs.MI_TOGGLE_SOUND, null, listener, popupMenu, 0);

        if (!this.deadStoneDeterminationState) {
            // Set stone is enabled only while a move is expected and the pointer is in the
            // accepted middle of a cell.
            this.miFirstItem.setEnabled(this.listen && this.isInRange(mouseEvent));
        } else {
            this.miFirstItem.setEnabled(!isPointMarked);
        }

        this.miPass.setEnabled(this.panel.isPassButtonEnabled());
        this.miGiveUp.setEnabled(this.panel.isGiveUpButtonEnabled());
        this.miStartNewGame.setEnabled(this.panel.isStartNewGameButtonEnabled());
        this.miFinishGame.setEnabled(this.panel.isFinishGameButtonEnabled());
        // The menu item shows the opposite of the sound toggle's selected state.
        this.miToggleSound.setState(!this.panel.getSoundToggle().isSelected());
    }

    public void setSkinMenu(SkinMenu skinMenu) {
        this.skinMenu = skinMenu;
    }

    public void setSkinLayout(ClientSkin layout) {
        this.layout = layout;
    }

    /**
     * Strict bounds of the grid. For example, with offset 10, a 40-pixel cell and a 9x9 board, x
     * must lie between 28 and 388, both excluded.
     */
    public boolean isOnBoard(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        return x > 18 + this.panel.getOffseX() && x < this.panel.getComponentWidth() * this.panel.getBoardSize() + this.panel.getOffseX() + 18 && y > 18 + this.panel.getOffseY() && y < this.panel.getComponentWidth() * this.panel.getBoardSize() + 18 + this.panel.getOffseY();
    }

    /**
     * get board coordinates for a point where a mouse event has occured 
     * @param event
     * @return
     */
    private int[] getBoardCoordinates(MouseEvent event) {
        int[] coordinates = new int[2];
        int x = event.getX();
        int y = event.getY();
        double componentWidth = this.panel.getComponentWidth();
        // Returns null outside the grid, or when the click misses the accepted middle of
        // a cell.
        if (x >= this.panel.getOffseX() + 18 && y >= this.panel.getOffseY() + 18) {
            // Worked example: with offset 10 and a 40-pixel cell, x = 130 gives (130 - 18 - 10) /
            // 40 = 2.55, which truncates to column 2. isInRange sees (142 % 40) = 22, which is
            // inside the accepted range.
            coordinates[0] = (int)((x - 18 - this.panel.getOffseX()) / componentWidth);
            coordinates[1] = (int)((y - 18 - this.panel.getOffseY()) / componentWidth);
            // Also refuses indices beyond the board, which the division alone does not prevent.
            if (!this.isInRange(event) || coordinates[0] >= this.panel.getBoardSize() || coordinates[1] >= this.panel.getBoardSize()) {
                coordinates = null;
            }
        } else {
            coordinates = null;
        }
        return coordinates;
    }
}
