package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.DuidVersionPair;

/**
 * Told when the version of a DUID and version pair changes.
 */
public interface j {

	void versionChanged(DuidVersionPair pair);
}
