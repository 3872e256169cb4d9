/*
 * Callback that is told when a duid's version changes, with the change given as a duid/version
 * pair.
 */
package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.DuidVersionPair;

public interface VersionListener
{
    public abstract void versionChanged(DuidVersionPair duidVersionPair);
}
