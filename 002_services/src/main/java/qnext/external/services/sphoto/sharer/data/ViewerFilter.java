package qnext.external.services.sphoto.sharer.data;

import qnext.external.services.lib.a.a.k;
import qnext.external.services.lib.a.a.l;

public class ViewerFilter extends l {
	private qnext.external.services.sphoto.viewer.gui.d viewerGui;
	
	protected k createFilterCommandControl() {
		return new ViewerConnectCommand(this);
	}

	// Internal command class for the filter
	//////////////////////////////
	protected class ViewerConnectCommand extends l.a {

		public ViewerConnectCommand(qnext.external.services.lib.a.a.f aTaskable) {
			super(aTaskable);
		}

		public qnext.external.services.lib.a.a.d doConnect() {
			qnext.external.services.lib.a.a.d hookupState = super.doConnect();
			// The viewer GUI is built only on a CONNECTED state, and the state is returned
			// unchanged either way.
			if (qnext.external.services.lib.a.a.d.CONNECTED == hookupState) {
				viewerGui = new qnext.external.services.sphoto.viewer.gui.d();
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
