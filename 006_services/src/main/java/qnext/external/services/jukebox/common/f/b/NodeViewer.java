/*
 * Supplies read-only display properties for the two chunk node types. The static initializer
 * registers one instance of this viewer for each node class. view only remembers the node it is
 * given, and getProperty then reads from that node, so view must run first. setProperty ignores
 * its input.
 */
package qnext.external.services.jukebox.common.f.b;

import javax.swing.JPanel;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.PropertyHolder;
import qnext.external.services.common.data.treemodel.DataNode;
import qnext.external.services.common.data.treemodel.NodeDescriptor;
import qnext.external.services.jukebox.common.f.a.ChunkContainer;
import qnext.services.api.SkinAPI;

public class NodeViewer implements qnext.external.services.common.data.f.DataView, PropertyHolder {

	/**
	 * The class object comes from a throwaway instance built with an all-null descriptor, so
	 * loading this viewer class constructs one ChunkContainer and one Chunk.
	 */
	private static final Class chunkContainerClass = (new ChunkContainer(new NodeDescriptor(null, null, null, null))).getClass();

	private static final Class chunkClass = (new qnext.external.services.jukebox.common.f.a.Chunk(new NodeDescriptor(null, null, null, null))).getClass();

	static {
		qnext.external.services.common.data.f.NodeViewer.registerNodeViewer(chunkClass, new NodeViewer());
		qnext.external.services.common.data.f.NodeViewer.registerNodeViewer(chunkContainerClass, new NodeViewer());
	}

	/**
	 * Set by view and read by getProperty. While it is still null, neither instanceof test passes
	 * and getProperty returns an empty Property.
	 */
	private DataNode node;

	public void view(SkinAPI skinAPI, DataNode treeNode, JPanel panel) {
		node = treeNode;
	}

	public Property getProperty() {
		Property property = new Property();
		if (node instanceof ChunkContainer) {
            property.update("QualityLevel", ((ChunkContainer) node).getQualityLevel().getDescription());
		}
		if (node instanceof qnext.external.services.jukebox.common.f.a.Chunk) {
			qnext.external.services.jukebox.common.f.a.Chunk ch = (qnext.external.services.jukebox.common.f.a.Chunk) node;
            property.update("EstEndTime", ch.getEstimatedEndTime());
			property.update("RealEndTime", ch.getRealEndTime());
		}
		return property;
	}

	public void setProperty(Property value) {
	}
}
