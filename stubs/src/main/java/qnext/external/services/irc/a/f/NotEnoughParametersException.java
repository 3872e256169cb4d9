/* Stand-in for the IRC engine library that the IRC client embeds and no registry serves: a small working replacement, written from the callers in this project, that speaks IRC over a socket. */
package qnext.external.services.irc.a.f;

/** A command was given fewer parameters than it needs; the message is the command. */
public class NotEnoughParametersException extends Exception
{
    public NotEnoughParametersException(String command)
    {
        super(command);
    }
}
