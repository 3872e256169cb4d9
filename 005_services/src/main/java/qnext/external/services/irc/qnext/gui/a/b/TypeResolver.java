/*
 * Maps a matched string to a type name, or to null.
 */
package qnext.external.services.irc.qnext.gui.a.b;

public interface TypeResolver
{
    public String getType(String match);
}
