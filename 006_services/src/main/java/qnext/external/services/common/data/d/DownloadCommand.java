/*
 * Command with id 1 that carries one destination path, written and read as a single modified-UTF
 * string. The static block registers an instance as the factory prototype for id 1 when the class
 * is initialized.
 */
package qnext.external.services.common.data.d;

import java.io.DataOutputStream;
import java.io.IOException;

import java.io.DataInputStream;

public class DownloadCommand extends Command {

    private static final Byte COMMAND_ID = new Byte((byte) 1);
    private String destPath;

    static {
        CommandFactory.getInstance().addPrototype(COMMAND_ID, new DownloadCommand());
    }

    public Byte getCommandId() {
        return COMMAND_ID;
    }

    public String getDestPath() {
        return destPath;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void toByteStream(DataOutputStream out) throws IOException {
        // writeUTF throws on a null path, so setDestPath must run before the command is
        // serialized.
        out.writeUTF(destPath);
    }

    public void fromByteStream(DataInputStream in) throws IOException {
        destPath = in.readUTF();
    }
}
