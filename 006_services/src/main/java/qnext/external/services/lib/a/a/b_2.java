package qnext.external.services.lib.a.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.lib.external.util.e.a;

public class b_2 implements k, a
 
{
	
	
	public static class DestroyCommand extends AbstractCommand
	{
		protected d getContinousState()
		{
			return null;
		};
		
		protected d getAfterSuccessState()
		{
			return d.DESTROYED;
		};

		protected d doExecute( k target_ )
		{
			return target_.doDestroy();
		}; 
		
		public String toString()
		{
			return "Destroy";
		};
	};
	
	public static class DisconnectCommand extends AbstractCommand
	{
		protected d getContinousState()
		{
			return null;
		};
		
		protected d getAfterSuccessState()
		{
			return d.DISCONNECTED;
		};
		
		protected d doExecute( k target_ )
		{
			return target_.doDisconnect();
		}; 
		
		public String toString()
		{
			return "Disconnect";
		};
	};
	
	public static class HaltCommand extends AbstractCommand
	{
		protected d getContinousState()
		{
			return null;
		};
		
		protected d getAfterSuccessState()
		{
			return d.HALTED;
		};
		
		protected d doExecute( k target_ )
		{
			return target_.doHalt();
		}; 
		
		public String toString()
		{
			return "Halt";
		};
	}; 
	
	public static class StopCommand extends AbstractCommand
	{
		protected d getContinousState()
		{
			return d.STOPPING;
		};
		
		protected d getAfterSuccessState()
		{
			return d.STOPPED;
		};
		
		protected d doExecute( k target_ )
		{
			return target_.doStop();
		}; 
		
		public String toString()
		{
			return "Stop";
		};
	};  
	
	public static class StartCommand extends AbstractCommand
	{
		protected d getContinousState()
		{
			return null;
		};
		
		protected d getAfterSuccessState()
		{
			return d.RUNNING;
		};
		
		protected d doExecute( k target_ )
		{
			return target_.doStart();
		}; 
		
		public String toString()
		{
			return "Start";
		};
	};
	
	public static class ConnectCommand extends AbstractCommand
	{
		protected d getContinousState()
		{
			return d.CONNECTING;
		};
		
		protected d getAfterSuccessState()
		{
			return d.CONNECTED;
		};
				 
		protected d doExecute( k target_ )
		{
			return target_.doConnect();
		}; 
		
		public String toString()
		{
			return "Connect";
		};
	};  
	
	public static class InitCommand extends AbstractCommand
	{
		
		protected d getContinousState()
		{
			return d.INITIALIZING;
		};
		
		protected d getAfterSuccessState()
		{
			return d.INITIALIZED;
		};
		
		protected d doExecute( k target_ )
		{
			return target_.doInit(); 
		}; 
		
		public String toString()
		{
			return "Init";
		};
	};
	
	
	public static class ErrorCommand extends AbstractCommand
	{
		protected d getContinousState()
		{
			return null;
		}
		
		protected d getAfterSuccessState()
		{
			return null;
		}

		/**
		 * This overrides execute so that no prerequisite lookup, state change or listener call
		 * happens; it only logs and reports the state unchanged.
		 */
		public d execute( k target_ )
		{
			return doExecute( target_ );
		};
		
		protected d doExecute( k target_ )
		{
			qnext.external.services.develop.a.a.traceErr( "FLS", new IllegalStateException( target_.getGraphItem().getDbgName() + ".state=" + target_.getState() ), qnext.external.services.develop.a.a.a_2.WARNING );
			return target_.getState(); 
		};  
	
		public String toString()
		{
			return "ERROR";
		};
	};
	
	private static final AbstractCommand init = new InitCommand();   
	private static final AbstractCommand connect = new ConnectCommand();
	private static final AbstractCommand start = new StartCommand();
	private static final AbstractCommand stop = new StopCommand();
	private static final AbstractCommand halt = new HaltCommand();
	private static final AbstractCommand disconnect = new DisconnectCommand();
	private static final AbstractCommand destroy = new DestroyCommand(); 
	private static final AbstractCommand error = new ErrorCommand();
	
	
	/**
	 * Outer key is the command, inner key is the current state, and the value is the prerequisite
	 * command. Every command and state pair listed below must stay in step with the d values.
	 */
	protected static final HashMap CMD_MAP = new HashMap();
	static
	{
		//-------------------------------------------------------------------------------------
		//Init
		HashMap initMap = new HashMap();
		CMD_MAP.put( init, initMap );
		
		//-------------------------------------------------------------------------------------
		//connect
		HashMap connectMap = new HashMap();
		CMD_MAP.put( connect, connectMap );
		
		//-------------------------------------------------------------------------------------
		//Start
		HashMap startMap = new HashMap();
		CMD_MAP.put( start, startMap );
		
		//-------------------------------------------------------------------------------------
		//Stop
		HashMap stopMap = new HashMap();
		CMD_MAP.put( stop, stopMap );
		
		//-------------------------------------------------------------------------------------
		//halt
		HashMap haltMap = new HashMap();
		CMD_MAP.put( halt, haltMap );
		
		//-------------------------------------------------------------------------------------
		//disconnect
		HashMap disconnectMap = new HashMap();
		CMD_MAP.put( disconnect, disconnectMap );
		
		//-------------------------------------------------------------------------------------
		//destroy
		HashMap destroyMap = new HashMap();
		CMD_MAP.put( destroy, destroyMap );
		
		//-------------------------------------------------------------------------------------
		//ERROR
		HashMap errorMap = new HashMap();
		CMD_MAP.put( error, errorMap );
		
		//-------------------------------------------------------------------------------------
		//INIT
		initMap.put( d.UNDEFINED, null );
		initMap.put( d.INITIALIZED, error );
		initMap.put( d.INITIALIZING, error );
		initMap.put( d.CONNECTED, error ); 
		initMap.put( d.CONNECTING, error );
		initMap.put( d.RUNNING, error );
		initMap.put( d.HALTED, error );
		initMap.put( d.STOPPED, error );
		initMap.put( d.STOPPING, error );
		initMap.put( d.DISCONNECTED, error );  
		initMap.put( d.DESTROYED, null );
		
		//-------------------------------------------------------------------------------------
		//CONNECT
		connectMap.put( d.UNDEFINED, init );
		connectMap.put( d.INITIALIZED, null );
		connectMap.put( d.INITIALIZING, error );
		connectMap.put( d.CONNECTED, error );
		connectMap.put( d.CONNECTING, error );
		connectMap.put( d.RUNNING, error );
		connectMap.put( d.HALTED, error );
		connectMap.put( d.STOPPED, error );
		connectMap.put( d.STOPPING, error ); 
		connectMap.put( d.DISCONNECTED, null );
		connectMap.put( d.DESTROYED, error ); 
		 
		//-------------------------------------------------------------------------------------
		//START
		startMap.put( d.UNDEFINED, connect );
		startMap.put( d.INITIALIZED, connect );
		startMap.put( d.INITIALIZING, error );
		startMap.put( d.CONNECTED, null );
		startMap.put( d.CONNECTING, error );
		startMap.put( d.RUNNING, error );
		startMap.put( d.HALTED, null );
		startMap.put( d.STOPPED, null );
		startMap.put( d.STOPPING, error );
		startMap.put( d.DISCONNECTED, error );
		startMap.put( d.DESTROYED, error );
		
		//-------------------------------------------------------------------------------------
		//STOP
		stopMap.put( d.UNDEFINED, error );
		stopMap.put( d.INITIALIZED, error );
		stopMap.put( d.INITIALIZING, error );
		stopMap.put( d.CONNECTED, error );
		stopMap.put( d.CONNECTING, error );
		stopMap.put( d.RUNNING, null );
		stopMap.put( d.HALTED, null ); 
		stopMap.put( d.STOPPED, null );
		stopMap.put( d.STOPPING, null );
		stopMap.put( d.DISCONNECTED, error );
		stopMap.put( d.DESTROYED, error );  
		
		//-------------------------------------------------------------------------------------
		//HALT
		haltMap.put( d.UNDEFINED, error );
		haltMap.put( d.INITIALIZED, error );
		haltMap.put( d.INITIALIZING, error );
		haltMap.put( d.CONNECTED, error );
		haltMap.put( d.CONNECTING, error );
		haltMap.put( d.RUNNING, null );
		haltMap.put( d.HALTED, error );
		haltMap.put( d.STOPPED, null ); 
		haltMap.put( d.STOPPING, error );
		haltMap.put( d.DISCONNECTED, error );
		haltMap.put( d.DESTROYED, error );
		
		
		//-------------------------------------------------------------------------------------
		//DISCONNECT
		disconnectMap.put( d.UNDEFINED, error );
		disconnectMap.put( d.INITIALIZED, error );
		disconnectMap.put( d.INITIALIZING, error );
		disconnectMap.put( d.CONNECTED, null );
		disconnectMap.put( d.CONNECTING, error );
		// A running or halted item is stopped before it is disconnected.
		disconnectMap.put( d.RUNNING, stop );
		disconnectMap.put( d.HALTED, stop );
		disconnectMap.put( d.STOPPED, null );
		disconnectMap.put( d.STOPPING, error );
		disconnectMap.put( d.DISCONNECTED, null );
		disconnectMap.put( d.DESTROYED, error );
		
		//-------------------------------------------------------------------------------------
		//DESTROY
		destroyMap.put( d.UNDEFINED, error );
		destroyMap.put( d.INITIALIZED, null );
		destroyMap.put( d.INITIALIZING, error );
		// Destroy from any connected or running state first disconnects, which also goes through
		// stop where the disconnect map requires it.
		destroyMap.put( d.CONNECTED, disconnect );
		destroyMap.put( d.CONNECTING, error );
		destroyMap.put( d.RUNNING, disconnect );
		destroyMap.put( d.HALTED, disconnect );
		destroyMap.put( d.STOPPED, disconnect );
		destroyMap.put( d.STOPPING, error );
		destroyMap.put( d.DISCONNECTED, null );
		destroyMap.put( d.DESTROYED, null );
	}
	
	
	public Filter getGraphItem()
	{
		return graphItem;
	}

	private final Filter graphItem;
	private d filterState = d.UNDEFINED;
	
	public b_2( Filter graphItem_ )
	{
		graphItem = graphItem_;  
	};
	  
	public final d getState()
	{
		return filterState; 
	}; 
	 
	//---------------------------------------------------------------------------------------
	//
	//	Synchronized methods
	//
	//---------------------------------------------------------------------------------------
	public synchronized d doInit()
	{
		// The result of register is ignored, so an item without a build graph still reports
		// INITIALIZED.
		graphItem.register();
		return d.INITIALIZED;
	};
	
	public synchronized d doConnect()
	{
		return d.CONNECTED;
	};
	
	public synchronized d doStart()
	{
		return d.RUNNING;
	};
	
	public synchronized d doStop()
	{
		return d.STOPPED;  
	};
	
	public synchronized d doHalt()
	{
		return d.HALTED;
	};
	
	public synchronized d doDisconnect()
	{
		// Each disconnect adds another listener that destroys the item once it reaches
		// DISCONNECTED. The listener is never removed, so reconnecting and disconnecting again
		// leaves extra listeners that all run.
		StateListener stateListener = new StateListener(){  public void whentInto(){ doDestroy(); } };
		
		addInStateListener( d.DISCONNECTED, stateListener );
		
		return d.DISCONNECTED;
	};
	
	public final synchronized d doDestroy()
	{
		graphItem.destroy();
		return d.DESTROYED;
	}; 
	
	
	//---------------------------------------------------------------------------------------
	//
	//	a implementation
	//
	//---------------------------------------------------------------------------------------
	public void destroy()
	{
		// Clears both listener maps; a listener added later recreates them lazily.
		qnext.external.services.lib.external.util.e.b.destroy( listeners );
		qnext.external.services.lib.external.util.e.b.destroy( listenerToList );
		listeners = null;
		listenerToList = null;
	};
	
	public abstract static class AbstractCommand implements a_2
	{
		protected abstract  d getContinousState();
		protected abstract  d getAfterSuccessState();
		protected abstract  d doExecute( k target_ );
		
		private void preCommand(k target_)
		{
			
			// The key is the command instance itself, so only the eight static singletons of b_2
			// find an entry; a fresh instance of any command class is reported as unsupported.
			Object cmdMap = CMD_MAP.get( this );
			
			if( null != cmdMap )
			{
				// The inner map gives the command that must run before this one for the current
				// state: null means none, error means the transition is not allowed. A state
				// missing from the inner map also gives null, so it runs with no prerequisite.
				Object preCmd = ((HashMap)cmdMap).get( target_.getState() );
				
				if( null != preCmd )
				{
					a_2 cmd = (a_2)preCmd;
					
					try
					{
						// Prerequisites recurse through their own maps, for example Destroy from
						// RUNNING runs Disconnect, which runs Stop first. Exceptions are only
						// printed, so the main command still runs afterwards.
						cmd.execute( target_ );
					}
					catch(Exception e_)
					{
						e_.printStackTrace();
					}
				}
				
			}
			else
			{
				try
				{
					throw new IllegalAccessException( "Unsupported command " + this );
				}
				catch(IllegalAccessException e_)
				{
					e_.printStackTrace();
				}
			}
		};
		
		public d execute( k target_ )
		{
			// Commands are stateless singletons that write straight into the target's filterState,
			// so any k passed here must be a b_2, or this cast throws ClassCastException.
			b_2 target = (b_2)target_  ;  
			d oldFilterState = target_.getState();
			
			// The prerequisite command runs first and may move the target along, for example from
			// UNDEFINED through Init to INITIALIZED before Connect, yet the early-return test
			// below still compares against the state read before it ran.
			preCommand( target_ );
			
			d successSate = getAfterSuccessState();
			d continousState = getContinousState();
			
			// Repeating a command whose success state is already current does nothing and fires no
			// listeners.
			if( successSate == oldFilterState ) 
			{
				return successSate;
			}
			 
			// Only Init, Connect and Stop expose an in-between state while doExecute runs; the
			// others jump straight to their result.
			if( null != continousState )
			{
				target.filterState = continousState; 
			}
			 
			d stateAfter = doExecute( target_ );
			
			// Whatever doExecute returns is stored even when it differs from the expected success
			// state; a mismatch is only traced as a warning.
			target.filterState = stateAfter;
			
			if( successSate != stateAfter )
			{
				qnext.external.services.develop.a.a.traceErr( "FLS", new IllegalStateException( target_.getGraphItem().getDbgName() + ".stateAfter=" + stateAfter + " != successSate=" + successSate ), qnext.external.services.develop.a.a.a_2.WARNING );
			}
			
			// Listeners for the new state fire only on a real change, so a command that returns
			// the state it started in notifies no one.
			if( oldFilterState != stateAfter )
			{
				target.talkToAfterListeners( stateAfter );
			}
			
			return target_.getState();  
		}; 
	 
	};
	
	//++ GET READY TO RUN
	public a_2 getInit(){ return init; };
	public a_2 getConnect() { return connect; };
	public final a_2 getStart() { return start; };
	public final a_2 getStop() { return stop; };
	public final a_2 getHalt() { return halt; };
	public final a_2 getDisconnect() { return disconnect; };
	public final a_2 getDestroy() { return destroy; };
	
	//++ GRAPY STATE MNGMT

	public interface StateListener
	{  
		void whentInto(); 
	};
	private HashMap listeners;
	private HashMap listenerToList;

	/**
	 * The same listener object may be added more than once. listenerToList keeps only the most
	 * recent list for it, so a removal takes it out of that list alone.
	 */
	public final void addInStateListener( d state_, StateListener listener_ )
	{
		if( null == listener_ )
		{
			throw new IllegalArgumentException( "listener could not be null" );
		}
		
		if( null == listeners )
		{
			listeners = new HashMap();
			listenerToList = new HashMap();
		}
		
		LinkedList listenerList = null;
		
		if( false == listeners.containsKey( state_ ) )
		{
			listenerList = new LinkedList();
			listeners.put( state_, listenerList );
		}
		else
		{
			listenerList = (LinkedList)listeners.get( state_ );
		}
		
		listenerList.add( listener_ );
		listenerToList.put( listener_, listenerList );
	};
	
	public final boolean removeInStateListener( StateListener listener_ )
	{
		if( null == listener_ )
		{
			throw new IllegalArgumentException( "listener could not be null" );
		}
		
		boolean done = false;
		
		if( null == listeners )
		{
			done = false;
		}
		else
		{
			if( true == listenerToList.containsKey( listener_ ) )
			{
				LinkedList listenerList = (LinkedList) listenerToList.get( listener_ );
				
				// LinkedList.remove drops only the first occurrence, so a listener added twice to
				// one state is still registered once after this.
				if( true == (done = listenerList.remove( listener_ )) )
				{
					listenerToList.remove( listener_ );
					
					if( 0 == listenerList.size() )
					{
						boolean tailFound = false;
						
						// The list is matched by identity to find which state owns it, because the
						// reverse map does not record the state.
						for( Iterator i=listeners.keySet().iterator(); false == tailFound && true == i.hasNext();  )
						{
							Object key = i.next();
							
							// Find the state owning the now empty list and drop its entry
							if( listeners.get(key) == listenerList )
							{
								listeners.remove( key );
								tailFound = true;
							}
						}
						
						if( false == tailFound )
						{
							new Exception( "listenerToList contains a list that is not added in listeners" ).printStackTrace();
						}
					}
				}
			}
			else
			{
				done = false;
			}
		}
		
		// A failed removal is printed, not thrown, so callers must check the returned boolean.
		if( false == done )
		{
			new IllegalArgumentException( "It has not been added listener " + listener_ ).printStackTrace();
		}
		
		return done;
	};
		
	protected void talkToAfterListeners( d stateAfter_ )
	{
		if( null != listeners )
		{
			Object listenerList = listeners.get( stateAfter_ );
			
			if( null != listenerList )
			{
				// Listeners run on the calling thread while this list is being iterated; a
				// listener that adds or removes listeners for the same state causes
				// ConcurrentModificationException.
				for( Iterator i=((LinkedList)listenerList).iterator(); true == i.hasNext(); )
				{
					//Notify every listener registered for this state
					((StateListener)i.next()).whentInto();
				}
			}
		}
	};

};
