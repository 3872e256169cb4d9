package qnext.external.services.sphoto.sharer.data;

import qnext.external.services.lib.a.a.FilterCommandControl;
import qnext.external.services.lib.a.a.BuildGraph;

public class ViewerFilter extends BuildGraph {
	private qnext.external.services.sphoto.viewer.gui.ViewerGui viewerGui;
	
	protected FilterCommandControl createFilterCommandControl() {
		return new ViewerConnectCommand(this);
	}

	// Internal command class for the filter
	//////////////////////////////
	protected class ViewerConnectCommand extends BuildGraph.ConnectControl {

		public ViewerConnectCommand(qnext.external.services.lib.a.a.Filter aTaskable) {
			super(aTaskable);
		}

		public qnext.external.services.lib.a.a.FilterState doConnect() {
			qnext.external.services.lib.a.a.FilterState hookupState = super.doConnect();
			// The viewer GUI is built only on a CONNECTED state, and the state is returned
			// unchanged either way.
			if (qnext.external.services.lib.a.a.FilterState.CONNECTED == hookupState) {
				viewerGui = new qnext.external.services.sphoto.viewer.gui.ViewerGui();
				viewerGui.setGuiBehaviour(4);
                viewerGui.setBuildGraph(ViewerFilter.this);
				
				// The viewer's GUI has to be created at the same side,
				// where it is linked to (in this case: right here)!
				ViewerFilter.this.getEnvironmentInnerSide().setEnvironmentVariable(viewerGui);
				
				viewerGui.init();
			}
			return hookupState;
		}
	}

}
