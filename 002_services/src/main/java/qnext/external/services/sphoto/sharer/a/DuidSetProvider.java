/*
 * Wraps a HashSet of Duid values behind contains and add, and disposes and drops the set on
 * destroy; the provider interface declares one method that returns such a set.
 */
package qnext.external.services.sphoto.sharer.a;

import java.util.HashSet;

interface DuidSetProvider {
  public static class DuidSet implements qnext.external.services.lib.e.a.f.Destroyable {
    private HashSet duids = new HashSet();

    public boolean contains(qnext.external.services.common.data.Duid duid) {
      return duids.contains(duid);
    }
    public boolean add(qnext.external.services.common.data.Duid duid) {
      return duids.add(duid);
    }
    public void destroy(){
      qnext.external.services.lib.e.a.f.Disposer.destroy(duids);
      duids = null;
    }
  }

  public DuidSet getDuidSet();
}
