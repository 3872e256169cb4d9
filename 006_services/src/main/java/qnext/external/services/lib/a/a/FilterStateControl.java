/*
 * Moves a Filter through its lifecycle states using shared command singletons. A command's execute
 * first looks up CMD_MAP by command and current state: a prerequisite command runs first, the
 * error command marks a forbidden move and leaves the state as it was, and a missing or null entry
 * lets the command proceed. The command then stores its interim state if it has one, calls the
 * matching do method on this control, stores the state that comes back, and notifies the
 * StateListeners registered for that state. doInit registers the Filter and doDestroy destroys it,
 * while doDisconnect chains into destroy through a listener, and destroy drops the listener maps.
 */
package qnext.external.services.lib.a.a;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import qnext.external.services.lib.external.util.e.Destroyable;

/**
 * One control per Filter; the commands are shared singletons, so all per-filter state lives in
 * filterState and the two listener maps.
 */
public class FilterStateControl implements FilterCommandControl, Destroyable
 
{
	
	
	/**
	 * No interim state; success is DESTROYED, reached through doDestroy, which also destroys the
	 * Filter.
	 */
	public static class DestroyCommand extends AbstractCommand
	{
		protected FilterState getContinousState()
		{
			return null;
		};
		
		protected FilterState getAfterSuccessState()
		{
			return FilterState.DESTROYED;
		};

		protected FilterState doExecute( FilterCommandControl target_ )
		{
			return target_.doDestroy();
		}; 
		
		public String toString()
		{
			return "Destroy";
		};
	};
	
	/**
	 * No interim state; success is DISCONNECTED, and doDisconnect also registers the listener that
	 * destroys the filter once that state is entered.
	 */
	public static class DisconnectCommand extends AbstractCommand
	{
		protected FilterState getContinousState()
		{
			return null;
		};
		
		protected FilterState getAfterSuccessState()
		{
			return FilterState.DISCONNECTED;
		};
		
		protected FilterState doExecute( FilterCommandControl target_ )
		{
			return target_.doDisconnect();
		}; 
		
		public String toString()
		{
			return "Disconnect";
		};
	};
	
	/**
	 * No interim state; success is HALTED.
	 */
	public static class HaltCommand extends AbstractCommand
	{
		protected FilterState getContinousState()
		{
			return null;
		};
		
		protected FilterState getAfterSuccessState()
		{
			return FilterState.HALTED;
		};
		
		protected FilterState doExecute( FilterCommandControl target_ )
		{
			return target_.doHalt();
		}; 
		
		public String toString()
		{
			return "Halt";
		};
	}; 
	
	/**
	 * STOPPING is visible through getState while doStop runs; success is STOPPED.
	 */
	public static class StopCommand extends AbstractCommand
	{
		protected FilterState getContinousState()
		{
			return FilterState.STOPPING;
		};
		
		protected FilterState getAfterSuccessState()
		{
			return FilterState.STOPPED;
		};
		
		protected FilterState doExecute( FilterCommandControl target_ )
		{
			return target_.doStop();
		}; 
		
		public String toString()
		{
			return "Stop";
		};
	};  
	
	/**
	 * Goes straight to RUNNING with no interim state.
	 */
	public static class StartCommand extends AbstractCommand
	{
		protected FilterState getContinousState()
		{
			return null;
		};
		
		protected FilterState getAfterSuccessState()
		{
			return FilterState.RUNNING;
		};
		
		protected FilterState doExecute( FilterCommandControl target_ )
		{
			return target_.doStart();
		}; 
		
		public String toString()
		{
			return "Start";
		};
	};
	
	/**
	 * CONNECTING is held while doConnect runs; success is CONNECTED.
	 */
	public static class ConnectCommand extends AbstractCommand
	{
		protected FilterState getContinousState()
		{
			return FilterState.CONNECTING;
		};
		
		protected FilterState getAfterSuccessState()
		{
			return FilterState.CONNECTED;
		};
				 
		protected FilterState doExecute( FilterCommandControl target_ )
		{
			return target_.doConnect();
		}; 
		
		public String toString()
		{
			return "Connect";
		};
	};  
	
	/**
	 * INITIALIZING is held while doInit runs, which registers the Filter; success is INITIALIZED.
	 */
	public static class InitCommand extends AbstractCommand
	{
		
		protected FilterState getContinousState()
		{
			return FilterState.INITIALIZING;
		};
		
		protected FilterState getAfterSuccessState()
		{
			return FilterState.INITIALIZED;
		};
		
		protected FilterState doExecute( FilterCommandControl target_ )
		{
			return target_.doInit(); 
		}; 
		
		public String toString()
		{
			return "Init";
		};
	};
	
	
	/**
	 * Used as the CMD_MAP value for a forbidden command and state pair; AbstractCommand.execute
	 * compares against this instance by identity to refuse the command.
	 */
	public static class ErrorCommand extends AbstractCommand
	{
		protected FilterState getContinousState()
		{
			return null;
		}
		
		protected FilterState getAfterSuccessState()
		{
			return null;
		}

		/**
		 * Overridden so that running it as a prerequisite skips the map lookup and any state
		 * change: it only traces a warning naming the item and its state, and returns that state
		 * unchanged.
		 */
		public FilterState execute( FilterCommandControl target_ )
		{
			return doExecute( target_ );
		};
		
		protected FilterState doExecute( FilterCommandControl target_ )
		{
			qnext.external.services.debug.DebugTrace.traceErr( "FLS", new IllegalStateException( target_.getGraphItem().getDbgName() + ".state=" + target_.getState() ), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING );
			return target_.getState(); 
		};  
	
		public String toString()
		{
			return "ERROR";
		};
	};
	
	/**
	 * Shared by every FilterStateControl; the keys and values of CMD_MAP refer to these exact
	 * objects.
	 */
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
	 * command. Every command and state pair listed below must stay in step with the FilterState values.
	 */
	protected static final HashMap CMD_MAP = new HashMap();
	/**
	 * Each inner map is put into CMD_MAP before it is filled; the same object is filled below, so
	 * lookups see every entry.
	 */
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
		initMap.put( FilterState.UNDEFINED, null );
		initMap.put( FilterState.INITIALIZED, error );
		initMap.put( FilterState.INITIALIZING, error );
		initMap.put( FilterState.CONNECTED, error ); 
		initMap.put( FilterState.CONNECTING, error );
		initMap.put( FilterState.RUNNING, error );
		initMap.put( FilterState.HALTED, error );
		initMap.put( FilterState.STOPPED, error );
		initMap.put( FilterState.STOPPING, error );
		initMap.put( FilterState.DISCONNECTED, error );  
		initMap.put( FilterState.DESTROYED, null );
		
		//-------------------------------------------------------------------------------------
		//CONNECT
		connectMap.put( FilterState.UNDEFINED, init );
		connectMap.put( FilterState.INITIALIZED, null );
		connectMap.put( FilterState.INITIALIZING, error );
		connectMap.put( FilterState.CONNECTED, error );
		connectMap.put( FilterState.CONNECTING, error );
		connectMap.put( FilterState.RUNNING, error );
		connectMap.put( FilterState.HALTED, error );
		connectMap.put( FilterState.STOPPED, error );
		connectMap.put( FilterState.STOPPING, error ); 
		connectMap.put( FilterState.DISCONNECTED, null );
		connectMap.put( FilterState.DESTROYED, error ); 
		 
		//-------------------------------------------------------------------------------------
		//START
		startMap.put( FilterState.UNDEFINED, connect );
		startMap.put( FilterState.INITIALIZED, connect );
		startMap.put( FilterState.INITIALIZING, error );
		startMap.put( FilterState.CONNECTED, null );
		startMap.put( FilterState.CONNECTING, error );
		startMap.put( FilterState.RUNNING, error );
		startMap.put( FilterState.HALTED, null );
		startMap.put( FilterState.STOPPED, null );
		startMap.put( FilterState.STOPPING, error );
		startMap.put( FilterState.DISCONNECTED, error );
		startMap.put( FilterState.DESTROYED, error );
		
		//-------------------------------------------------------------------------------------
		//STOP
		stopMap.put( FilterState.UNDEFINED, error );
		stopMap.put( FilterState.INITIALIZED, error );
		stopMap.put( FilterState.INITIALIZING, error );
		stopMap.put( FilterState.CONNECTED, error );
		stopMap.put( FilterState.CONNECTING, error );
		stopMap.put( FilterState.RUNNING, null );
		stopMap.put( FilterState.HALTED, null ); 
		stopMap.put( FilterState.STOPPED, null );
		stopMap.put( FilterState.STOPPING, null );
		stopMap.put( FilterState.DISCONNECTED, error );
		stopMap.put( FilterState.DESTROYED, error );  
		
		//-------------------------------------------------------------------------------------
		//HALT
		haltMap.put( FilterState.UNDEFINED, error );
		haltMap.put( FilterState.INITIALIZED, error );
		haltMap.put( FilterState.INITIALIZING, error );
		haltMap.put( FilterState.CONNECTED, error );
		haltMap.put( FilterState.CONNECTING, error );
		haltMap.put( FilterState.RUNNING, null );
		haltMap.put( FilterState.HALTED, error );
		haltMap.put( FilterState.STOPPED, null ); 
		haltMap.put( FilterState.STOPPING, error );
		haltMap.put( FilterState.DISCONNECTED, error );
		haltMap.put( FilterState.DESTROYED, error );
		
		
		//-------------------------------------------------------------------------------------
		//DISCONNECT
		disconnectMap.put( FilterState.UNDEFINED, error );
		disconnectMap.put( FilterState.INITIALIZED, error );
		disconnectMap.put( FilterState.INITIALIZING, error );
		disconnectMap.put( FilterState.CONNECTED, null );
		disconnectMap.put( FilterState.CONNECTING, error );
		disconnectMap.put( FilterState.RUNNING, stop );
		disconnectMap.put( FilterState.HALTED, stop );
		disconnectMap.put( FilterState.STOPPED, null );
		disconnectMap.put( FilterState.STOPPING, error );
		disconnectMap.put( FilterState.DISCONNECTED, null );
		disconnectMap.put( FilterState.DESTROYED, error );
		
		//-------------------------------------------------------------------------------------
		//DESTROY
		destroyMap.put( FilterState.UNDEFINED, error );
		destroyMap.put( FilterState.INITIALIZED, null );
		destroyMap.put( FilterState.INITIALIZING, error );
		destroyMap.put( FilterState.CONNECTED, disconnect );
		destroyMap.put( FilterState.CONNECTING, error );
		destroyMap.put( FilterState.RUNNING, disconnect );
		destroyMap.put( FilterState.HALTED, disconnect );
		destroyMap.put( FilterState.STOPPED, disconnect );
		destroyMap.put( FilterState.STOPPING, error );
		destroyMap.put( FilterState.DISCONNECTED, null );
		destroyMap.put( FilterState.DESTROYED, null );
	}
	
	
	public Filter getGraphItem()
	{
		return graphItem;
	}

	private final Filter graphItem;
	/**
	 * Starts as UNDEFINED and is written only by AbstractCommand.execute, which reaches this
	 * private field from the nested class.
	 */
	private FilterState filterState = FilterState.UNDEFINED;
	
	public FilterStateControl( Filter graphItem_ )
	{
		graphItem = graphItem_;  
	};
	  
	public final FilterState getState()
	{
		return filterState; 
	}; 
	 
	//---------------------------------------------------------------------------------------
	//
	//	Synchronized methods
	//
	//---------------------------------------------------------------------------------------
	public synchronized FilterState doInit()
	{
		// Called through InitCommand; the Filter is registered each time this runs, while this
		// control's monitor is held.
		graphItem.register();
		return FilterState.INITIALIZED;
	};
	
	/**
	 * These return fixed states that equal each command's success state, so the mismatch warning
	 * in execute does not fire for them.
	 */
	public synchronized FilterState doConnect()
	{
		return FilterState.CONNECTED;
	};
	
	public synchronized FilterState doStart()
	{
		return FilterState.RUNNING;
	};
	
	public synchronized FilterState doStop()
	{
		return FilterState.STOPPED;  
	};
	
	public synchronized FilterState doHalt()
	{
		return FilterState.HALTED;
	};
	
	public synchronized FilterState doDisconnect()
	{
		// Each disconnect adds a listener that destroys the item once it reaches DISCONNECTED; a
		// destroyed item cannot be connected again.
		StateListener stateListener = new StateListener(){  public void whentInto(){ getDestroy().execute( FilterStateControl.this ); } };
		
		addInStateListener( FilterState.DISCONNECTED, stateListener );
		
		// When execute stores this state it notifies the DISCONNECTED listeners, whose destroy run
		// sets DESTROYED before execute reads the state back, so the disconnect command returns
		// DESTROYED.
		return FilterState.DISCONNECTED;
	};
	
	public final synchronized FilterState doDestroy()
	{
		graphItem.destroy();
		return FilterState.DESTROYED;
	}; 
	
	
	//---------------------------------------------------------------------------------------
	//
	//	a implementation
	//
	//---------------------------------------------------------------------------------------
	public void destroy()
	{
		// Releases both listener maps; a later addInStateListener creates them again because it
		// checks listeners for null.
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy( listeners );
		qnext.external.services.lib.external.util.e.MemoryUtils.destroy( listenerToList );
		listeners = null;
		listenerToList = null;
	};
	
	public abstract static class AbstractCommand implements FilterCommand
	{
		protected abstract  FilterState getContinousState();
		protected abstract  FilterState getAfterSuccessState();
		protected abstract  FilterState doExecute( FilterCommandControl target_ );
		
		/**
		 * Runs the prerequisite found for the current state, if there is one; an exception from it
		 * is printed and swallowed, so the calling command still goes on.
		 */
		private void preCommand(FilterCommandControl target_)
		{
			
			// The key is the command instance itself, so only the eight static singletons of this class
			// find an entry; a fresh instance of any command class is reported as unsupported.
			Object cmdMap = CMD_MAP.get( this );
			
			if( null != cmdMap )
			{
				Object preCmd = ((HashMap)cmdMap).get( target_.getState() );
				
				if( null != preCmd )
				{
					FilterCommand cmd = (FilterCommand)preCmd;
					
					try
					{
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
					// The exception is thrown and caught here only to print its stack trace; the
					// command still carries on, and execute then treats the missing map as no
					// restriction.
					throw new IllegalAccessException( "Unsupported command " + this );
				}
				catch(IllegalAccessException e_)
				{
					e_.printStackTrace();
				}
			}
		};
		
		public FilterState execute( FilterCommandControl target_ )
		{
			// Commands are stateless singletons that write straight into the target's filterState,
			// so any FilterCommandControl passed here must be a FilterStateControl, or this cast throws ClassCastException.
			FilterStateControl target = (FilterStateControl)target_  ;  
			// The state is read before prerequisites run, so the checks below use the state the
			// caller started from: start from UNDEFINED is judged against UNDEFINED even though
			// connect has already moved the filter to CONNECTED.
			FilterState oldFilterState = target_.getState();
			
			preCommand( target_ );
			
			Object cmdMap = CMD_MAP.get( this );
			// A forbidden pair returns here with the old state; preCommand has already run the
			// error command, which traced the warning.
			if( null != cmdMap && error == ((HashMap)cmdMap).get( oldFilterState ) )
			{
				return oldFilterState;
			}
			
			FilterState successSate = getAfterSuccessState();
			FilterState continousState = getContinousState();
			
			// Already in the success state, so nothing runs and no listener is told; stop while
			// STOPPED returns STOPPED.
			if( successSate == oldFilterState ) 
			{
				return successSate;
			}
			 
			if( null != continousState )
			{
				// Makes the interim state visible through getState while doExecute runs; commands
				// without one leave the old state in place.
				target.filterState = continousState; 
			}
			 
			FilterState stateAfter = doExecute( target_ );
			
			target.filterState = stateAfter;
			
			// A different result is stored anyway and only traced as a warning.
			if( successSate != stateAfter )
			{
				qnext.external.services.debug.DebugTrace.traceErr( "FLS", new IllegalStateException( target_.getGraphItem().getDbgName() + ".stateAfter=" + stateAfter + " != successSate=" + successSate ), qnext.external.services.debug.DebugTrace.TraceLevel.WARNING );
			}
			
			// Listeners run only when the state differs from the starting state, and only after
			// the new state is stored.
			if( oldFilterState != stateAfter )
			{
				target.talkToAfterListeners( stateAfter );
			}
			
			// The state is read back instead of returning stateAfter because a listener may have
			// run another command, as when disconnect ends in DESTROYED.
			return target_.getState();  
		}; 
	 
	};
	
	//++ GET READY TO RUN
	public FilterCommand getInit(){ return init; };
	public FilterCommand getConnect() { return connect; };
	public final FilterCommand getStart() { return start; };
	public final FilterCommand getStop() { return stop; };
	public final FilterCommand getHalt() { return halt; };
	public final FilterCommand getDisconnect() { return disconnect; };
	public final FilterCommand getDestroy() { return destroy; };
	
	//++ GRAPY STATE MNGMT

	public interface StateListener
	{  
		/**
		 * Called after the control has stored the state this listener was registered for.
		 */
		void whentInto(); 
	};
	/**
	 * Maps each state to the list of listeners registered for it.
	 */
	private HashMap listeners;
	/**
	 * Maps each listener to the list it was last added to, so removal finds that list without a
	 * scan.
	 */
	private HashMap listenerToList;

	/**
	 * The maps are created on the first add. Adding the same listener twice to one state puts it
	 * in the list twice; adding it to a second state points listenerToList at the second list
	 * only.
	 */
	public final void addInStateListener( FilterState state_, StateListener listener_ )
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
	
	/**
	 * Returns false and prints a stack trace when the listener is unknown or the maps are gone;
	 * when its list becomes empty, the state's entry is dropped from listeners by scanning for
	 * that exact list.
	 */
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
				
				if( true == (done = listenerList.remove( listener_ )) )
				{
					listenerToList.remove( listener_ );
					
					if( 0 == listenerList.size() )
					{
						boolean tailFound = false;
						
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
							// The trace is only printed; the removal still counts as done.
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
		
		if( false == done )
		{
			new IllegalArgumentException( "It has not been added listener " + listener_ ).printStackTrace();
		}
		
		return done;
	};
		
	/**
	 * Notifies the listeners for the state just entered, in the order they were added; nothing
	 * happens when the maps or that state's list do not exist.
	 */
	protected void talkToAfterListeners( FilterState stateAfter_ )
	{
		if( null != listeners )
		{
			Object listenerList = listeners.get( stateAfter_ );
			
			if( null != listenerList )
			{
				for( Iterator i=((LinkedList)listenerList).iterator(); true == i.hasNext(); )
				{
					//Notify every listener registered for this state
					((StateListener)i.next()).whentInto();
				}
			}
		}
	};

};
