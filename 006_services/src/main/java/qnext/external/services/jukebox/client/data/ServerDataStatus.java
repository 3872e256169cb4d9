package qnext.external.services.jukebox.client.data;

/**
 * Represents is the data from server updated or not.
 */
public class ServerDataStatus {

    /** The only one instance of this object. Showing the status of no data from servre */
    public static final ServerDataStatus NO_SERVER_DATA = new ServerDataStatus("No server data for long time (30 sec)");
    
    /** The name of the status */
    private String       name;
    
    /**
     * The only instance is the NO_SERVER_DATA constant above.
     */
    private ServerDataStatus(String name)
    {
            this.name = name;
    }

    public String toString()
    {
            return name;
    }

}
