/*
 * Filter that, once started, takes its node set from the environment and exposes it through an
 * in-representative that forwards subscription updates and answers cache lookups. The command
 * control's start path builds the data tree before the inherited start runs, so the node set
 * exists from then on. Until start has run, nodeSet is null and the representative's methods,
 * which all read it, depend on it. Destroy tears down the representative only on the first call.
 */
package qnext.external.services.common.data.a;

import java.io.IOException;

import qnext.external.services.common.a_2;
import qnext.external.services.common.data.e_2;
import qnext.external.services.lib.a.a.b_2;

public class DataTreeFilter extends qnext.external.services.lib.a.a.h implements a_2
{

  /**
   * Stays 0 until the first destroy call sets it to 1; a later call sees 1 and returns early.
   */
  private int destroyState=0; //initialized

  /**
   * Class key used by initDataTree to look up the node set among the environment variables.
   */
  private static final Class nodeSetClass = new c().getClass();
  private c nodeSet;

  public c getNodeSet()
  { return nodeSet;
  }

  /**
   * Delegates every call to the current nodeSet, so it is only usable after initDataTree has
   * assigned it.
   */
  private qnext.external.services.common.data.e.a.d inRepresentative=
      new qnext.external.services.common.data.e.a.d()
      { public void updateSubscription(e_2 subscription)
        { nodeSet.updateSubscription(subscription);
        }

        public boolean isCached(qnext.external.services.common.data.j duid)
        { qnext.external.services.common.b.e cache= nodeSet.getCache();
          if(null==cache) return false;
          return cache.assetExists(duid);
        }

        // Parent-aware check that casts the cache to the b.g type for the two-argument lookup;
        // either checked exception is printed and reported as not cached (false).
        public boolean isCached(qnext.external.services.common.data.j duid, qnext.external.services.common.data.j parentDuid)
        { qnext.external.services.common.b.g cache= (qnext.external.services.common.b.g)nodeSet.getCache();
          if(null==cache) return false;
          boolean resolved=false;
          try
          { resolved= cache.assetExists(duid, parentDuid);
          } catch (IOException e)
            { e.printStackTrace();
            } catch (qnext.external.services.lib.f.b.b e)
              { e.printStackTrace();
              }
          return resolved;
        }

      };

  public qnext.external.services.common.data.e.a.d getInRepresentative()
  { return inRepresentative;
  }

  /**
   * Fetches the node set from the environment and, when it is also an e.f, creates its root; runs
   * from doStart before the inherited start.
   */
  private void initDataTree() throws qnext.external.services.common.data.d.b
  { nodeSet=
        (c)getExtEnvironment().getEnvironmentVariableOfClass(nodeSetClass);
    if(true==nodeSet instanceof qnext.external.services.common.data.e.f)
    { nodeSet.createRoot();
    }
  }

  /**
   * On start, any exception from building the tree or from the inherited start is printed rather
   * than thrown, and the control's current state is returned instead of the started one.
   */
  protected qnext.external.services.lib.a.a.k createFilterCommandControl()
  { return new b_2(this)
    { public qnext.external.services.lib.a.a.d doStart()
      { qnext.external.services.lib.a.a.d state=null;
        try
        { initDataTree();
          state=super.doStart();
        }
        catch(Exception e)
        { e.printStackTrace();
          state=getState();
        }
        return state;
      }
    };
  }

  public void destroy()
  { if(destroyState==0)
    { synchronized(this)
      { if(destroyState==0) destroyState= 1;
      }
    }
    else
      if(destroyState==1) return;
    // Reached only on the first call: the inherited teardown runs, then the representative is
    // destroyed, passed wrapped in a one-element array.
    super.destroy();
    qnext.external.services.lib.e.a.f.b.destroy((Object)new Object[]{inRepresentative});
    // Cleared so getInRepresentative returns null after destroy.
    inRepresentative=null;
  }

}
