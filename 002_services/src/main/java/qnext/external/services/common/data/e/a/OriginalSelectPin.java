package qnext.external.services.common.data.e.a;

import qnext.external.services.common.data.interf.f;

/**
 * This interface responsible for selecting the original node. 
 */
public interface OriginalSelectPin extends f {
	
	/* Defines the state of the consumer */
	
	class State{};
	
	/**
	 * this can be tell pump to start the consumer
	 */
	
	public static State START = new State();
	/**
	 * this can be tell pause to stop the consumer
	 */
	public static State PAUSE = new State();
	
	/**
	 * this can be call stop to stop the consumer need 
	 * to use start to start.
	 */
	public static State STOP = new State();
	
	
    /**
     * This method is supposed to process the select operation of an 
     * original node.  
     * 
     * @param sample sample with representation object.
     */
	
    public void selectOriginal(qnext.external.services.lib.a.a.a.a sample);
}
