/*
 * Abstract controller for a skinned layout. It takes the skin API from the layout when constructed
 * and later receives the layout's component table through initialize, which subclasses override.
 */
package qnext.external.services.jukebox.configurator.a;

import java.util.Hashtable;

import qnext.external.services.common.gui.skin.GuiListener;
import qnext.external.services.common.gui.skin.SkinIdentifiedLayout;
import qnext.services.api.SkinAPI;

public abstract class GuiControl implements GuiListener {

	protected SkinAPI skinAPI;

	/**
	 * Starts false and stays false unless a subclass's initialize sets it.
	 */
	protected boolean isInitializedSuccessfully;

	public SkinIdentifiedLayout skinLayout;

	protected GuiControl(SkinIdentifiedLayout skinLayout) {
		isInitializedSuccessfully = false;
		skinAPI = skinLayout.getSkinApi();
		this.skinLayout = skinLayout;
	}

	public void initialize(Hashtable components) {

	}

	public boolean isInitializedSuccessfully() {
		return isInitializedSuccessfully;
	}
}
