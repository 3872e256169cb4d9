package qnext.external.services.common.base;

/**
 * Identity of the local user and the remote peer as seen by a client.
 */
public interface a {
    /** returns the user id of the local user.
    */
    public int getUserID();

    //returns the peer id of the remote user
    public int getRemotePeerUserID();


    public Object getExternalData();

}
