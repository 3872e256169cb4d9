/*
 * Command with id 2 that carries one search parameter, written and read as a single modified-UTF
 * string. The static block registers an instance as the factory prototype for id 2 when this class
 * is initialized.
 */
package qnext.external.services.common.data.d;

import java.io.DataOutputStream;
import java.io.IOException;

import java.io.DataInputStream;

public class SearchCommand extends Command {

    private static final Byte COMMAND_ID = new Byte((byte) 2);
    private String searchParam;

    static {
        CommandFactory.getInstance().addPrototype(COMMAND_ID, new SearchCommand());
    }

    public Byte getCommandId() {
        return COMMAND_ID;
    }

    public String getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

    public void toByteStream(DataOutputStream out) throws IOException {
        // writeUTF throws on a null parameter, and on one whose encoded form exceeds 65535 bytes.
        out.writeUTF(searchParam);
    }

    public void fromByteStream(DataInputStream in) throws IOException {
        searchParam = in.readUTF();
    }
}
