/*
 * Client graph for the photo viewer that registers RoiRepresenter as an inner filter class when it
 * is built. When its GUI is initialized it creates a ViewerGui and links it to this graph and its
 * dynamic filter. It then publishes the GUI to both environment sides before calling init.
 */
package qnext.external.services.sphoto.viewer.b;

import qnext.external.services.sphoto.viewer.RoiRepresenter;
import qnext.external.services.sphoto.viewer.gui.ViewerGui;

public class ViewerGraph extends qnext.external.services.common.data.c.ClientGraph {

	private ViewerGui viewerGui;

	public ViewerGraph(Class graphClass) {
		super(graphClass);
		addInnerFilterClass((new RoiRepresenter()).getClass());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see qnext.external.services.common.data.c.ClientGraph#initializeGui()
	 */
	protected void initializeGui() {

		viewerGui = new ViewerGui();
		viewerGui.setGuiBehaviour(1);
		viewerGui.setBuildGraph(this);
		viewerGui.setDynamicFilter(getDynamicFilter());

		getEnvironmentOuterSide().setEnvironmentVariable(viewerGui);
		getEnvironmentInnerSide().setEnvironmentVariable(viewerGui);

		// init runs last, after the GUI is wired to the graph, the filter and both environments.
		viewerGui.init();

	}
}
