/*
 * Pairs the Duid of a subtree root with an array of h property lists; both references are stored
 * and returned as given, with no copying.
 */
package qnext.external.services.common.data;

import qnext.external.services.common.data.e.h;

public class SubTreeProperties
{
    private Duid subTreeRootDuid;
    private h[] propertyListArray;

    public SubTreeProperties (Duid subTreeRootDuid, h[] propertyListArray)
    {
        this.propertyListArray = propertyListArray;
        this.subTreeRootDuid = subTreeRootDuid;
    }

    public h[] getPropertyList ()
    {
        return propertyListArray;
   }

    public Duid getSubTreeRootDuid ()
    {
        return subTreeRootDuid;
    }
}
