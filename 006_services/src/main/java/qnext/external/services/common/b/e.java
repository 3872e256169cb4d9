package qnext.external.services.common.b;

/**
 * The asset cache of a service: stores items by id through the host's cache manager.
 */
public interface e
{
    boolean assetExists(f itemId);

    boolean getAsset(c item);

    boolean putAsset(j item);

    void removeAsset(f itemId);
}
