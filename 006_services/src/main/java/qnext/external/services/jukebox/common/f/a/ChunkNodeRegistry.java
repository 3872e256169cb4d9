package qnext.external.services.jukebox.common.f.a;

import qnext.external.services.common.data.treemodel.TreeModelFactory;
import qnext.external.services.common.data.treemodel.NodeDescriptor;

/**
 * Loads the jukebox node classes so that their node types get registered.
 */
public class ChunkNodeRegistry
	extends 
		TreeModelFactory
{
	
	/**
	 * Runs once, when ChunkNodeRegistry is first initialized. A node class already loaded
	 * elsewhere is only constructed again here.
	 */
	static
	{
		// Creating these instances loads the classes, whose static
		// initializers register the node types.
		new Category(
			new NodeDescriptor(
				null, 
				null, 
				null, 
				null));

		new Media(
			new NodeDescriptor(
				null, 
				null, 
				null, 
				null));
		
		new Chunk(
			new NodeDescriptor(
				null, 
				null, 
				null, 
				null));

		new ChunkContainer(
			new NodeDescriptor(
				null, 
				null, 
				null, 
				null));
		
		// NodeViewer is constructed in the same block, so it is initialized along with the node
		// classes.
		new qnext.external.services.jukebox.common.f.b.NodeViewer();
	}
}
