package qnext.external.services.file.client.logic;

/**
 * Resolves non local tag names to local tag paths.
 */
public interface TagRegistry
{
    /**
     * Add the given local tag path under the associated non local tag name.
     */
    public void addTagName(String nonLocalTagName, qnext.external.services.lib.external.util.path.FilePath localTagPath);

    /**
     * Remove the given non local tag name.
     */
    public void removeTagName(String nonLocalTagName);
}
