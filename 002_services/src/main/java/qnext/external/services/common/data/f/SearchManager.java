/*
 * Handles search commands by keeping one result node per manager: each new search drops the
 * previous result node from the node set, creates a fresh sender node for the search's data pair,
 * and asks the outgoing data protocol for that pair's data. The node set is looked up from the
 * environment only in doInit, so init must run before any search, and destroy clears it again.
 */
package qnext.external.services.common.data.f;

import qnext.external.services.common.data.a.k;
import qnext.external.services.lib.a.a.b_2;

public class SearchManager extends qnext.external.services.lib.a.a.h
{
  private qnext.external.services.common.data.interf.c outDataProtocolRequest;

  public void setOutDataProtocolRequest(
    qnext.external.services.common.data.interf.c outDataProtocolRequest)
  {
    this.outDataProtocolRequest = outDataProtocolRequest;
  }

  private qnext.external.services.common.data.g.g sendNodeSet;
  private qnext.external.services.common.data.a.e searchResults;
  
  /**
   * Class object taken from a throwaway instance; it is the key for the environment lookup in
   * doInit.
   */
  private static final Class nodeSetClass
    = new qnext.external.services.common.data.a.c().getClass();

  protected class FilterControl extends b_2 {
      public FilterControl(qnext.external.services.lib.a.a.f parent) {
        super(parent);
      }
      
      public qnext.external.services.lib.a.a.d doInit()
      {
        qnext.external.services.lib.a.a.g extEnv = SearchManager.this.getExtEnvironment();
        sendNodeSet = (qnext.external.services.common.data.g.g)
          extEnv.getEnvironmentVariableOfClass(nodeSetClass);
        return super.doInit();
      }
    }
    
    public void processSearchCommand(k dataPair, 
        SearchCommand searchCommand) 
    {
      // Only the latest search's node is kept; the first search has nothing to remove.
      if(null != searchResults) {
        //..first we release old search results;
        sendNodeSet.removeNode(searchResults.getDuid());
      }
    
      try {
        //..creates the result node and requests its data.
        searchResults = (qnext.external.services.common.data.a.e)
            sendNodeSet.createNodeAs(dataPair,qnext.external.services.common.data.j.UNDEFINED,
            qnext.external.services.common.data.a.b.SENDER);
        outDataProtocolRequest.getDataAs(dataPair);
      } 
      catch (qnext.external.services.common.data.d.b e) 
      {
        // A failure to create the node is printed and swallowed, so getDataAs is skipped for that
        // search.
        e.printStackTrace();
      }

    }


	protected qnext.external.services.lib.a.a.k createFilterCommandControl() 
	{
      return new FilterControl(this);
    }
	
	private int destroyState =0;
	
	public void destroy(){
		if(destroyState == 0){
		synchronized(this){
			if(destroyState == 0){
				destroyState = 1; 
			}
		}
		}else if (destroyState == 1) {
			return; 
		}
		super.destroy();
		sendNodeSet = null;
	}

}
