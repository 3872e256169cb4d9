/*
 * Request side of the data exchange; k's inDataProtocolRequest implements it.
 */
package qnext.external.services.common.data.interf;

public interface c {

    public void getDataAs(qnext.external.services.common.data.a.k data);

}
