/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
package qnext.standin;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.qnext.skin.Wizard;

import qnext.services.DefaultConfiguration;

/**
 * The start: does the host's part for one service. It starts the service's server with the
 * settings its configuration saved last, and lets each user named (Alice and Bob by default)
 * join as a peer, each in a window of its own. A peer's Zone menu opens the configuration (its
 * preview, properties and wizard page) or leaves the zone; its Live menu holds the service's
 * live-zone extension, where it has one.
 *
 * Usage: Start service [user ...]; the services: chat, checkers, chess, go, irc, jukebox, files,
 * photos, and the web application mypc (served by HttpHost). The setting standin.home names the
 * folder of the users' files.
 */
public class Start
{
    public static void main(String[] args) throws Exception
    {
        if (args.length == 0)
        {
            System.err.println("usage: Start service [user ...]");
            System.exit(2);
        }
        String service = args[0];
        if (Services.get(service).server == null)
        {
            new HttpHost(service).show();
            return;
        }
        String[] users = args.length > 1 ? java.util.Arrays.copyOfRange(args, 1, args.length) : new String[] { "Alice", "Bob" };
        Zone zone = new Zone(service, Zone.stored(service, "data"), Zone.stored(service, "serverdata"));
        int x = 20;
        for (int i = 0; i < users.length; i++)
        {
            Peer peer = zone.join(users[i]);
            x += show(zone, peer, x);
        }
    }

    /** Shows peer's zone window at x with its menus; returns its width. */
    static int show(final Zone zone, final Peer peer, final int x) throws Exception
    {
        final int[] width = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = new JMenuBar();
            JMenu zoneMenu = new JMenu("Zone");
            JMenuItem configure = new JMenuItem("Configuration...");
            configure.addActionListener(e -> configure(zone, peer));
            zoneMenu.add(configure);
            JMenuItem leave = new JMenuItem("Leave");
            leave.addActionListener(e -> peer.window.dispose());
            zoneMenu.add(leave);
            bar.add(zoneMenu);
            if (zone.getService().live != null)
            {
                JMenu liveMenu = new JMenu("Live");
                try
                {
                    LiveZone live = new LiveZone(peer, zone.getService().live);
                    live.start(liveMenu);
                    JMenuItem showLive = new JMenuItem("Show live zone");
                    showLive.addActionListener(e -> live.window.setVisible(true));
                    liveMenu.add(showLive);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                bar.add(liveMenu);
            }
            peer.window.setJMenuBar(bar);
            peer.window.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    new Thread(() -> {
                        try { zone.leave(peer); } catch (Exception ex) { ex.printStackTrace(); }
                        if (zone.getPeers().isEmpty())
                            System.exit(0);
                    }).start();
                }});
            peer.window.pack();
            peer.window.setLocation(x, 40);
            peer.window.setVisible(true);
            width[0] = peer.window.getWidth() + 10;
        });
        return width[0];
    }

    /** Opens the configuration window of the zone for peer. */
    static void configure(final Zone zone, final Peer peer)
    {
        final HostWindow window = new HostWindow(peer.user + " - " + zone.name + " configuration");
        new Thread(() -> {
            try
            {
                final DefaultConfiguration configuration = zone.openConfiguration(window, peer.user);
                SwingUtilities.invokeLater(() -> {
                    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                    JButton properties = new JButton("Properties...");
                    properties.setEnabled(configuration.hasProperties());
                    properties.addActionListener(e -> configuration.showProperties(window));
                    JButton wizard = new JButton("Wizard...");
                    wizard.addActionListener(e -> {
                        Wizard w = new Wizard(zone.skin, window, "New zone", new Dimension(460, 360));
                        w.skin = configuration.api.skin;
                        if (configuration.showWizardConfiguration(w, new NewZone(zone, w)))
                            w.show();
                        else
                            JOptionPane.showMessageDialog(window, "This service has no wizard page.");
                    });
                    JButton save = new JButton("Save");
                    save.addActionListener(e -> configuration.saveConfiguration());
                    JButton close = new JButton("Close");
                    close.addActionListener(e -> {
                        configuration.closeConfiguration();
                        window.dispose();
                    });
                    buttons.add(properties);
                    buttons.add(wizard);
                    buttons.add(save);
                    buttons.add(close);
                    window.getSkinContentPane().add(buttons, BorderLayout.SOUTH);
                    window.pack();
                    window.setLocationRelativeTo(peer.window);
                    window.setVisible(true);
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }).start();
    }
}
