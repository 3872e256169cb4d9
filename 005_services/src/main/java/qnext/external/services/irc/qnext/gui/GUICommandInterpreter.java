/*
 * Handles four client-side commands before the base interpreter sees them. "color", "bold" and
 * "underline" change the display of the GUI for the source, and "options" opens the options
 * dialog. Any other command is first expanded as an alias and sent; if no alias matches, it goes
 * to the superclass. A NotEnoughParametersException raised while handling a command is reported
 * back to the source as text.
 */
package qnext.external.services.irc.qnext.gui;

import javax.swing.SwingUtilities;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.irc.a.Source;

// Secondary extension to handle qnext.external.services.irc stuff
public class GUICommandInterpreter extends qnext.external.services.irc.a.f.Interpretor
{
    private IrcWindow ircInterface;
    public GUICommandInterpreter(GUIConfiguration configuration, IrcWindow ircInterface)
    {
        super (configuration.getIRCConfiguration());
        this.ircInterface = ircInterface;
    }

    protected void handleCommand(Source source,
                                 String command, String[] params, String[] restOfParams)
    {
        try {
            // new commands
            if (command.equals("color")) {
                // A missing parameter is raised as NotEnoughParametersException, which is caught
                // at the end of this method and reported to the source.
                test(command, params, 1);
                SourceGUI gui = ircInterface.findGUISource(source);
                if (gui != null) {
                    // The argument is "fg,bg": "4,1" gives foreground 4 and background 1, while
                    // "4" leaves bg empty, so its parse fails and only the foreground changes.
                    String fg = params[1];
                    String bg = "";
                    int comma = fg.indexOf(",");
                    if (comma >= 0) {
                        bg = fg.substring(comma + 1);
                        fg = fg.substring(0, comma);
                    }
                    try {
                        gui.setForeground(Integer.parseInt(fg));
                    }
                    catch (Exception e) {
                    } // ignore
                    try {
                        gui.setBackground(Integer.parseInt(bg));
                    }
                    catch (Exception e) {
                    } // ignore
                }
            }
            else if (command.equals("bold")) {
                test(command, params, 1);
                SourceGUI gui = ircInterface.findGUISource(source);
                if (gui != null) {
                    // Only "1" and "0" are acted on; any other value leaves the bold setting
                    // unchanged.
                    if (params[1].equals("1")) {
                        gui.setBold(true);
                    }
                    else if (params[1].equals("0")) {
                        gui.setBold(false);
                    }
                }
            }
            else if (command.equals("underline")) {
                test(command, params, 1);
                SourceGUI gui = ircInterface.findGUISource(source);
                if (gui != null) {
                    if (params[1].equals("1")) {
                        gui.setUnderline(true);
                    }
                    else if (params[1].equals("0")) {
                        gui.setUnderline(false);
                    }
                }
            }
            else if (command.equals("options")) {
                try {
                    // The options dialog is opened on the Swing event thread.
                    SwingUtilities.invokeLater(
                                           new Runnable() {
                        public void run()
                        {
                            ircInterface.performShowOptions();
                        }
                    });
                }
                catch (Exception e) {
                    DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
                }
            }

            else {
                // The alias gets the text from restOfParams[1], or "" when there is none; a null
                // result means no alias matched.
                String alias = qnext.external.services.irc.qnext.b.AliasUtility.getAliasUtility().expand(
                    command, restOfParams.length > 1 ? restOfParams[1] : "");
                if (null != alias) {
                    sendString(source, alias);
                }
                else {
                    super.handleCommand(source, command, params, restOfParams);
                }
            }
        }
        catch (qnext.external.services.irc.a.f.NotEnoughParametersException e) {
            // The exception message is wrapped in text message 3 and shown on the source.
            source.report(getText(3,
                                  e.getMessage()));
        }
    }
}
