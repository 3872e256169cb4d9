package qnext.external.services.jukebox.common.f.a;

import qnext.external.services.common.data.treemodel.g;
import qnext.external.services.common.data.treemodel.m;

/**
 * Loads the jukebox node classes so that their node types get registered.
 */
public class ChunkNodeRegistry
	extends 
		g
{
	
	static
	{
		// Creating these instances loads the classes, whose static
		// initializers register the node types.
		new Category(
			new m(
				null, 
				null, 
				null, 
				null));

		new Media(
			new m(
				null, 
				null, 
				null, 
				null));
		
		new Chunk(
			new m(
				null, 
				null, 
				null, 
				null));

		new ChunkContainer(
			new m(
				null, 
				null, 
				null, 
				null));
		
		new qnext.external.services.jukebox.common.f.b.a();
	}
}
