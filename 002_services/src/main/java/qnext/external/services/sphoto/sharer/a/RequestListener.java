/*
 * Callbacks for when the requested list or the to-be-requested list becomes empty.
 */
package qnext.external.services.sphoto.sharer.a;

interface RequestListener {
  public void requestedListEmpty();
  public void toBeRequestedListEmpty();
}
