/*
 * Client side of a two-player Go service, turning broadcast messages into moves on a local board.
 * initializeClient restores a Profile from the descriptor's data and builds the GoView. parseData
 * moves every incoming object onto the event dispatch thread and dispatches each Message by its
 * first content element to otherPlayer, a NetworkPlayer bound to the broadcast node, or to player.
 * player is assigned only in the INIT branch, and otherPlayer only there for observers or saved
 * games, so INIT has to precede move and game-flow commands. initProfile keeps the profile loaded
 * at start, which resign and INIT restore.
 */
package qnext.external.services.games.go;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import qnext.client.user.PeerServiceDescriptor;
import qnext.external.services.games.go.a.a.GoView;
import qnext.external.services.games.go.a.GamePlayer;
import qnext.external.services.games.go.a.LocalPlayer;
import qnext.external.services.games.go.a.NetworkPlayer;
import qnext.external.services.games.go.a.Player;
import qnext.external.services.games.go.common.GoConstants;
import qnext.external.services.games.go.common.config.Profile;
import qnext.external.services.games.go.common.data.Message;
import qnext.services.DefaultClient;
import qnext.services.api.BroadcastNode;
import qnext.external.services.games.go.common.Commands;

public class GoClient
extends DefaultClient
{
    private static final boolean IS_DEBUG = false;

    public static final boolean LOCAL_USAGE = IS_DEBUG;
    private NetworkPlayer otherPlayer;
    private GamePlayer player;
    private GoView goGui;
    private qnext.external.services.games.go.a.a.f.ObserversView observersView;
    private Profile currentProfile;
    private Profile initProfile;
    private qnext.external.services.games.go.common.config.ProfileSerializer parser;

    public GoClient()
    {

    }

    public String getName()
    {
        return GoConstants.getConstants().getDisplayName();
    }

    public String getIdentification()
    {
        return GoConstants.getConstants().getClientIdentification();
    }


    public String getVersion()
    {
        return GoConstants.getConstants().getClientVersion();
    }


    public Dimension getMinimumSize()
    {
        return GoConstants.SERVICE_MIN_DIMENSIONS;
    }

    /**
     * Stored by initializeClient and handed as the socket to each NetworkPlayer created in INIT.
     */
    private BroadcastNode broadcastNode;

    /**
     * A non-empty data string is parsed into the Profile; no data or a null load result falls back
     * to a default Profile. initProfile then refers to the same object as currentProfile. Any
     * exception is printed, the fields not yet assigned stay unset, and the method still returns
     * true.
     */
    public boolean initializeClient(BroadcastNode broadcastNode, JPanel panel, PeerServiceDescriptor desc)
    {
        super.initializeClient(broadcastNode, panel, desc);
        this.broadcastNode = broadcastNode;
        parser = new qnext.external.services.games.go.common.config.ProfileSerializer();
        Profile profile = null;
        try
        {
            if(desc.getData() != null && desc.getData().length() > 0)
                profile = parser.load(desc.getData());
            if(profile != null)
            {
                if(profile instanceof Profile)
                    currentProfile = profile;
                else
                    currentProfile = new Profile();
            } else
            {
                currentProfile = new Profile();
            }
            initProfile = currentProfile;
            // observersView is taken from this view and is what the OBSERVERS command refills.
            goGui = new GoView(panel, api.skin, GoView.CLNT_BEHAVIOUR, currentProfile);
            observersView = goGui.getObserversView();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Always returns true. When called off the event dispatch thread, it queues a re-run of itself
     * there and returns at once, so the handling below touches Swing views only on that thread and
     * runs after this call has returned.
     */
    public boolean parseData(final BroadcastNode node, final Object dataObject)
    {
        if(false == SwingUtilities.isEventDispatchThread())
        {
            try
            {
                // re-run on the event dispatch thread
                SwingUtilities.invokeLater(new Runnable() {

                    public void run()
                    {
                        try
                        {
                            parseData(node, dataObject);
                        }
                        catch(Exception excp)
                        {
                            excp.printStackTrace();
                        }
                    }
                });
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            return true;
        }
        try
        {
            if(dataObject instanceof Message)
            {
                Message message = (Message)dataObject;
                String command = message.getContentAt(0);
                // Contents 1 and 2 are the decimal row and column; a non-numeric value throws and
                // is printed by the outer catch.
                if(command.equals(Commands.COORDINATES))
                {
                    int row = Integer.parseInt(message.getContentAt(1));
                    int column = Integer.parseInt(message.getContentAt(2));
                    otherPlayer.setStone(row, column);
                    return true;
                }
                if(command.equals(Commands.PASS))
                {
                    otherPlayer.pass();
                    return true;
                }
                if(command.equals(Commands.GIVE_UP))
                {
                    // Content 1 is passed to resign, and the local player's profile returns to the
                    // one loaded at start.
                    otherPlayer.resign(message.getContentAt(1));
                    player.setProfile(initProfile);
                    return true;
                }
                if(command.equals(Commands.ACCEPT_NEW_GAME))
                {
                    otherPlayer.acceptStartNewGame();
                    // Once a new game is accepted, the profile the local player now holds becomes
                    // currentProfile.
                    currentProfile = player.getProfile();
                    return true;
                }
                if(command.equals(Commands.DECLINE_NEW_GAME))
                {
                    otherPlayer.declineStartNewGame();
                    return true;
                }
                if(command.equals(Commands.FINISH_GAME))
                {
                    otherPlayer.finishGame();
                    return true;
                }
                if(command.equals(Commands.DECLINE_FINISH_GAME))
                {
                    otherPlayer.declineFinishGame();
                    return true;
                }
                if(command.equals(Commands.ACCEPT_FINISH_GAME))
                {
                    otherPlayer.acceptFinishGame();
                    return true;
                }
                if(command.equals(Commands.COORDINATES_DEAD))
                {
                    int row = Integer.parseInt(message.getContentAt(1));
                    int column = Integer.parseInt(message.getContentAt(2));
                    otherPlayer.markDeadGroup(row, column);
                    return true;
                }
                // Either colour leaving detaches the opponent from the local player.
                if(command.equals(Commands.BLACK_LEAVE))
                {
                    player.removeOtherPlayer();
                    return true;
                }
                if(command.equals(Commands.WHITE_LEAVE))
                {
                    player.removeOtherPlayer();
                    return true;
                }

                    // The observer list is rebuilt from scratch from every content element after
                    // the command.
                    if(command.equals(Commands.OBSERVERS))
                    {
                        observersView.clearObserversList();
                        for(int i = 1; i < message.getMessagesNumber(); i++)
                            observersView.addObserver(message.getContentAt(i));
    
                        return true;
                    }
                // Replays a batch of moves. GIVE_UP, COORDINATES_DEAD and COORDINATES each consume
                // the next element as their argument by advancing i, and other entries are
                // skipped. toggleSound is called once before and once after the loop, so when the
                // loop completes, whatever it toggles is back in its starting state.
                if(command.equals(Commands.MADE_MOVES))
                {
                    long startTime = System.currentTimeMillis();
                    Object move = null;
                    goGui.getNotificationView().toggleSound();
                    for(int i = 1; i < message.getMessagesNumber(); i++)
                    {
                        String command1 = message.getContentAt(i);
                        if(command1.equals(Commands.GIVE_UP))
                        {
                            otherPlayer.resign(message.getContentAt(++i));
                            continue;
                        }
                        if(command1.equals(Commands.PASS))
                        {
                            otherPlayer.pass();
                            continue;
                        }
                        if(command1.equals(Commands.ACCEPT_FINISH_GAME))
                        {
                            otherPlayer.acceptFinishGame();
                            continue;
                        }
                        if(command1.equals(Commands.COORDINATES_DEAD))
                        {
                            String coord = message.getContentAt(++i);
                            // Coordinates are four digits, row then column: "0312" means row 3,
                            // column 12. Other lengths are ignored.
                            if(coord.length() == 4)
                            {
                                String str = "" + coord.charAt(0) + coord.charAt(1);
                                String str1 = "" + coord.charAt(2) + coord.charAt(3);
                                int row = Integer.parseInt(str);
                                int col = Integer.parseInt(str1);
                                otherPlayer.markDeadGroup(row, col);
                            }
                            continue;
                        }
                        if(command1.equals(Commands.COORDINATES))
                        {
                            String coord = message.getContentAt(++i);
                            if(coord.length() == 4)
                            {
                                String str = "" + coord.charAt(0) + coord.charAt(1);
                                String str1 = "" + coord.charAt(2) + coord.charAt(3);
                                int row = Integer.parseInt(str);
                                int col = Integer.parseInt(str1);
                                // Only the coordinate that is the message's last element gets
                                // true. For [MADE_MOVES, COORDINATES, "0304", COORDINATES, "1516"]
                                // the count is 5, so the stone at index 2 gets false and the one
                                // at index 4 gets true.
                                if(message.getMessagesNumber() - 1 == i)
                                    otherPlayer.setStone(row, col, true);
                                else
                                    otherPlayer.setStone(row, col, false);
                            }
                        }
                    }
                    goGui.getNotificationView().toggleSound();
                    return true;
                }
                if(command.equals(Commands.INIT))
                {
                    int status = Integer.parseInt(message.getContentAt(1));
                    // An observer status builds a LocalPlayer with both names from slots 2 and 3.
                    // Any other status replaces an earlier LocalPlayer with a fresh GamePlayer, or creates one on first use.
                    if(status == Player.OBSERVER)
                    {
                        player = new LocalPlayer(currentProfile, goGui.getBoardView(), goGui.getNotificationView(), goGui.getHistoryTableView());
                        player.setStatus(status);
                        otherPlayer = new NetworkPlayer();
                        otherPlayer.setStatus(status);
                        otherPlayer.setOtherPlayer(player);
                        otherPlayer.setSocket(broadcastNode);
                        ((LocalPlayer)player).setBlackPlayerName(message.getContentAt(2));
                        ((LocalPlayer)player).setWhitePlayerName(message.getContentAt(3));
                        player.setProfile(initProfile);
                        player.setOtherPlayer(otherPlayer);
                        return true;
                    }
                    // A GamePlayer is built only when there is none or the current one is a
                    // LocalPlayer. An existing GamePlayer is kept, and only its status and name
                    // are updated.
                    if(player == null || (player instanceof LocalPlayer))
                    {
                        player = new GamePlayer(currentProfile, goGui.getBoardView(), goGui.getNotificationView(), goGui.getHistoryTableView());
                        goGui.setPlayer(player);
                    }
                    player.setStatus(status);
                    player.setName(api.getClientName());
                    // Only the exact text "true" marks a saved game, in which case content 3 gives
                    // the opponent's name.
                    boolean isSavedGame = message.getContentAt(2).equals("true") ? true : false;
                    if(isSavedGame)
                    {
                        // In a saved game the opponent takes the other status: black becomes
                        // white, anything else becomes black.
                        int otherPlayersStatus = player.getStatus() != Player.BLACK ? Player.BLACK : Player.WHITE;
                        otherPlayer = new NetworkPlayer();
                        otherPlayer.setStatus(otherPlayersStatus);
                        otherPlayer.setOtherPlayer(player);
                        otherPlayer.setName(message.getContentAt(3));
                        otherPlayer.setSocket(broadcastNode);
                        player.setProfile(initProfile);
                        player.setOtherPlayer(otherPlayer);
                    }
                    return true;
                }
                
            } else
            if(dataObject instanceof Profile)
            {
                // A Profile object starts a new game through otherPlayer; any other object type is
                // ignored.
                otherPlayer.startNewGame((Profile)dataObject);
                return true;
            }
            return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Any exception from tearing down the view is printed rather than passed on.
     */
    public void closeClient()
    {
    	try
    	{
	        goGui.destroy();
    	}
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }

}
