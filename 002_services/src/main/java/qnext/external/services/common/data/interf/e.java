/*
 * Runs doUpdateProperty on the Swing event thread: when called from any other thread,
 * updateProperty queues it with invokeLater and returns at once.
 */
package qnext.external.services.common.data.interf;

public abstract class e implements r {
	
	public abstract void doUpdateProperty(Object sourceImage);
	
	public final void updateProperty(final Object sourceImage) {
		
		
		if(false == javax.swing.SwingUtilities.isEventDispatchThread()) {
			

			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doUpdateProperty(sourceImage);
				}
			});
			
			return;
		}
		
		doUpdateProperty(sourceImage);
	}
	
}
