package qnext.external.services.irc.qnext.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import qnext.external.services.irc.qnext.a.a.AliasParser;
import qnext.external.services.irc.qnext.a.a.AliasXmlWriter;

/** Aliases typed one a line go through the aliases file into the client, which expands the commands typed. */
public class AliasTest
{
    @Test
    public void aliasesSavedAndLoadedExpandTypedCommands() throws Exception
    {
        File file = File.createTempFile("aliases", ".xml");
        // The blank line is dropped, and "join /join" expands to its own name.
        AliasXmlWriter.save(new String[] { "j /join", "hi /me waves at %1", "", "join /join" }, file);
        AliasUtility aliases = AliasUtility.getAliasUtility();
        aliases.setAliases(new AliasParser(file).getAliases());

        // Lookup ignores case, so J finds j, and the argument follows the match after a space.
        assertEquals("/join #x", aliases.expand("J", "#x"));
        // With an empty argument, %1 stays as typed.
        assertEquals("/me waves at %1", aliases.expand("hi", ""));
        // not an alias, or one that runs itself: the command stands
        assertNull(aliases.expand("part", "#x"));
        assertNull(aliases.expand("join", "#x"));
        // the aliases go back to the file as they were typed, one "command match" a line
        AliasXmlWriter.save(aliases.getAliases(), file);
        assertEquals("/join", new AliasParser(file).getAliases().get("j"));
        // The list comes back sorted by name, with the blank line gone.
        assertEquals("[hi /me waves at %1, j /join, join /join]", aliases.getAliases().toString());
    }
}
