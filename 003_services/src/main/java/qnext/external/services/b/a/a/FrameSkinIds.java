package qnext.external.services.b.a.a;

import qnext.external.services.common.gui.skin.SkinIds;

/**
 * Base of the skin ids of one frame: each subclass gives the prefix of its frame's component ids.
 */
public abstract class FrameSkinIds extends SkinIds {
	/**
	 * Each subclass returns the prefix that starts all of its frame's ids.
	 */
	protected abstract String getPreffixId();
}
