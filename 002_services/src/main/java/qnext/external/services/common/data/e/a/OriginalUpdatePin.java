package qnext.external.services.common.data.e.a;

import qnext.external.services.common.data.interf.w;

/**
 * This interface responsible for receiving the update 
 * of an original node.
 */
public interface OriginalUpdatePin extends w {
    /**
     * This method is supposed to process the update operation of an 
     * original node.
     * @param sample sample with representation object.
     */
    public void updateOriginal(qnext.external.services.lib.a.a.a.a sample);
    

}
