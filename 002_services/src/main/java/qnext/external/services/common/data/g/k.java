/*
 * A filter unit that relays traffic between its pins and a private h manager, but only while its
 * filter command control reports RUNNING; in any other state each relaying method returns without
 * acting. Subscribes and data requests reach the manager with a highest-priority command,
 * unsubscribes with a lowest-priority one. Version changes leave through outPin as notifications
 * that wrap a cloned pair. Response data goes to the out data-protocol response. Starting the
 * control wires the manager to an environment variable and to this unit, and destroy tears down at
 * most once.
 */
package qnext.external.services.common.data.g;

import qnext.external.services.common.data.c_2;
import qnext.external.services.common.data.interf.n;

public class k extends qnext.external.services.common.data.b_2 implements qnext.external.services.common.data.interf.j,qnext.external.services.common.data.interf.g{
										
		/**
		 * Final and created with the unit, so the relayed calls, the doStart wiring and destroy
		 * all use this one instance.
		 */
		private final qnext.external.services.common.data.g.h manager
		    = new qnext.external.services.common.data.g.h();

		public qnext.external.services.common.data.g.h getManager() {
			return manager;
		}											


		/**
		 * Instantiates g with a null argument only to take its Class, which doStart uses as the
		 * key to fetch the environment variable it passes to setNodeSet.
		 */
		private static final Class sendNodeSetClass
			= ((new qnext.external .services.common .data .g.g(null)) .getClass());



		protected n inPin = new n() {
			public void updateSubscription(byte type, qnext.external.services.common.data.c_2 pair) {
				
								// Events that arrive while the filter is not RUNNING are dropped,
								// not passed to the manager.
								qnext.external.services.lib.a.a.d state = getFilterCommandControl().getState();
								final boolean isFilterStateRunning 
									= (qnext.external.services.lib.a.a.d.RUNNING == state);

								if (false == isFilterStateRunning) return;
								
				
				switch (type) {
					case SUBSCRIBED_STATE:
						// For example, type 1 reaches the manager with HIGHEST_PRIORITY and type 2
						// with LOWEST_PRIORITY.
						qnext.external.services.lib.a.a.b.c command 
							= new qnext.external .services.lib .a.a.b.c(qnext.external.services.lib.a.a.b.e.HIGHEST_PRIORITY);
						getManager().updateSubscription(pair,command);
						break;
					case UNSUBSCRIBED_STATE:
						command 
							= new qnext.external .services.lib .a.a.b.c(qnext.external.services.lib.a.a.b.e.LOWEST_PRIORITY);
						getManager().updateSubscription(pair,command);
						break;
					// Any other byte, including UNDEFINED_STATE (0), only prints a stack trace,
					// and the manager is not called.
					default:
						try {
							throw new IllegalStateException("Illegal packet type");
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}	
				}
				
			}
		};




		/**
		 * Data-request input pin: each request is checked against the RUNNING state and then
		 * handed to the manager with a highest-priority command.
		 */
		private qnext.external.services.common.data.interf.c inDataProtocolRequest = new qnext.external.services.common.data.interf.c() {

      public void getDataAs(qnext.external.services.common.data.a.k data){
        qnext.external.services.lib.a.a.d state = getFilterCommandControl().getState();
        final boolean isFilterStateRunning 
          = (qnext.external.services.lib.a.a.d.RUNNING 
              == state);

        if (false == isFilterStateRunning) return;
        
        qnext.external.services.lib.a.a.b.c command 
          = new qnext.external .services.lib .a.a.b.c(
                qnext.external.services.lib.a.a.b.e.HIGHEST_PRIORITY);
        
        getManager().getDataAs(data,command);
      }
      
		};

  public qnext.external.services.common.data.interf.c getInDataProtocolRequest() {
    return inDataProtocolRequest;
  }

  public void setOutDataProtocolResponse(qnext.external.services.common.data.interf.b outDataProtocolResponse) {
    this.outDataProtocolResponse = outDataProtocolResponse;
  }

  /**
   * Target of setDataAs and setDuidsNotExist while RUNNING; it is assigned through
   * setOutDataProtocolResponse.
   */
  private qnext.external.services.common.data.interf.b outDataProtocolResponse;

  private qnext.external.services.common.data.interf.b getOutDataProtocolResponse() {
    return outDataProtocolResponse;
  }

  public n getInPin() {
  	return inPin;
  }
    
    
    
	/**
	 * Receives the notifications built in versionChanged; it is set through setOutPin.
	 */
	protected qnext.external.services.common.data.interf.l outPin;

	public void setOutPin(qnext.external.services.common.data.interf.l outPin) {
		this.outPin = outPin;
	}
	
	public void versionChanged(c_2 pair) {
		
			try {

          qnext.external.services.lib.a.a.d state = getFilterCommandControl().getState();
          final boolean isFilterStateRunning 
          		= (qnext.external.services.lib.a.a.d.RUNNING 
          				== state);

          if (false == isFilterStateRunning) return;
          
						// The notification wraps a clone of the pair rather than the caller's
						// object; a CloneNotSupportedException prints a stack trace and sends
						// nothing.
						c_2 copy = (c_2)(pair.clone());
						qnext.external.services.common.data.b.g notification = new qnext.external.services.common.data.b.g(copy);
						outPin.receiveNotify(notification);
			}
			catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
			}
	
	}


  /**
   * Response path: when RUNNING, returned data goes straight to the out data-protocol response.
   */
  public void setDataAs(qnext.external.services.common.data.a.h[] datas) {

        qnext.external.services.lib.a.a.d state = getFilterCommandControl().getState();
        final boolean isFilterStateRunning 
          = (qnext.external.services.lib.a.a.d.RUNNING 
              == state);

        if (false == isFilterStateRunning) return;
        
    getOutDataProtocolResponse().setDataAs(datas);
  }

  public void setDuidsNotExist(qnext.external.services.common.data.j[] duids) {

        qnext.external.services.lib.a.a.d state = getFilterCommandControl().getState();
        final boolean isFilterStateRunning 
          = (qnext.external.services.lib.a.a.d.RUNNING 
              == state);

        if (false == isFilterStateRunning) return;
        
    getOutDataProtocolResponse().setDuidsNotExist(duids);
  }

  
	/**
	 * Supplies the command control, whose doStart wires the manager before delegating to the
	 * inherited start.
	 */
	protected qnext.external.services.lib.a.a.k createFilterCommandControl() {
		return
			new qnext.external.services.lib.a.a.b_2(this) {
	
				public qnext.external.services.lib.a.a.d doStart() {
						
						// Fetches the variable keyed by sendNodeSetClass and casts it to g; any
						// other type stored there throws ClassCastException.
						qnext.external.services.common.data.g.g 
							environmentVariableOfClass 
								= (qnext.external .services .common .data .g.g) k.this
								  .getExtEnvironment().getEnvironmentVariableOfClass(sendNodeSetClass);
						
						// Completion of updates in the variable is reported to the manager's
						// updateFinishedObserver.
						environmentVariableOfClass
							.setUpdateFinishedObserver(manager.updateFinishedObserver);
							
						manager.setVersionListener(k.this);
						
						manager.setNodeSet(environmentVariableOfClass);
						
						manager.setUnit(k.this);
						
						// All wiring above happens before the inherited start, whose result is
						// returned unchanged.
						return super.doStart();
				}
			};
	}
	
	
  /**
   * 0 means not destroyed and 1 means destroying; no other value is ever assigned.
   */
  private int destroyState = 0; // not destroyed

  public void destroy() {
    // The unlocked check is repeated under the lock, so only one caller moves the state from 0 to
    // 1 and goes on to tear down.
    if (destroyState == 0) {
      synchronized (this) {
        if (destroyState == 0) {
          destroyState = 1; // destroying
        } else {
          return;
        }
      }
    } else if (destroyState == 1) { //destroying is already executed
      return;
    }
    // Teardown order: the inherited destroy runs first, then the manager's.
    super.destroy();
    getManager().destroy();
  }

}
