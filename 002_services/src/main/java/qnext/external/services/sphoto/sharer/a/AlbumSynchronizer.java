/*
 * Prunes cached content after an album tree is replaced. Image sub trees from the old tree whose
 * Duid is missing from the new tree go to removeSubTree, and then every album of the old tree is
 * passed to removeAsset. Both steps use the removal methods of the CachedTreeRemover parent.
 */
package qnext.external.services.sphoto.sharer.a;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

/**
    The AlbumSynchronizer does remove sub trees that are not
    available anymore in the new album tree.
*/
public class AlbumSynchronizer 
    extends qnext.external.services.common.b.CachedTreeRemover
{
    public AlbumSynchronizer( final qnext.external.services.common.b.AssetCache parent )
    {
        super( parent );
    }

    /**
     * Prints three lines for an AlbumTreeItem: its kind, its name and its Duid; any other object
     * prints nothing. AlbumBase is tested before ImageBase, so an item of both kinds is reported
     * as an album.
     */
    private static final void printAlbumItemInfo
        ( PrintStream ps, final Object treeNode )
    {
        if ( treeNode instanceof qnext.external.services.sphoto.common.c.b.AlbumTreeItem)
        {
            qnext.external.services.sphoto.common.c.b.AlbumTreeItem albumItem =
                (qnext.external.services.sphoto.common.c.b.AlbumTreeItem) treeNode;
            String name = albumItem.getName();
            qnext.external.services.common.data.Duid duid =
                albumItem.getDuid();
            String typeName;
            if ( albumItem instanceof qnext.external.services.sphoto.common.c.b.AlbumBase)
            {
                typeName = "album type";
            }
            else if ( albumItem instanceof qnext.external.services.sphoto.common.c.b.ImageBase)
            {
                typeName = "image type";
            }
            else
            {
                typeName = "unknown type";
            }
            ps.println(typeName);
            ps.print("name = ");
            ps.println(name);
            ps.print("DUID = ");
            ps.println(duid);
        }
    }

	/**
	 * Lookup in the new tree is by Duid in the map from getMapOfTuid, so a surviving image is
	 * found whatever its position; an old image with Duid d is kept only when the new map holds a
	 * non-null value for d.
	 */
	public void synchronize
        (
            qnext.external.services.sphoto.common.c.b.AlbumTreeItemList oldTree,
            qnext.external.services.sphoto.common.c.b.AlbumTreeItemList newTree
        )
	{
        qnext.external.services.common.data.Tuid tuidNode = 
            qnext.external.services.sphoto.common.c.a.ImageNode.TUID;

        Map newSubTreeList = 
            newTree.getMapOfTuid( tuidNode );
        Iterator oldSubTree = 
            oldTree.getListOfTuid( tuidNode ).iterator();
        while( true == oldSubTree.hasNext() )
        {
            // Items in the old image list must be sharer Image objects; anything else throws
            // ClassCastException.
            qnext.external.services.sphoto.sharer.data.a.Image node =
                (qnext.external.services.sphoto.sharer.data.a.Image) oldSubTree.next();
            boolean isFound = 
                null != newSubTreeList.get( node.getDuid() );
            if ( false == isFound )
            {
                removeSubTree( node.getTypeDataPair() );
            }
        }

        tuidNode = 
            qnext.external.services.sphoto.common.c.a.AlbumNode.TUID;
        // Every old album Duid is passed to removeAsset, with no check against the new tree.
        Iterator removedAssets = 
            oldTree.getListOfTuid( tuidNode ).iterator();
        while( true == removedAssets.hasNext() )
        {
            qnext.external.services.sphoto.sharer.data.a.Album assetNode =
                (qnext.external.services.sphoto.sharer.data.a.Album) removedAssets.next();
            qnext.external.services.common.data.Duid duid = 
                assetNode.getDuid();
            removeAsset( duid );
        }
    }
}
