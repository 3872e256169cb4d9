/*
 * Command with id 1 that carries one destination path string; its static block registers a
 * prototype with CommandFactory when the class is initialized, so id 1 resolves only after that
 * has happened.
 */
package qnext.external.services.common.data.f;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.lib.f.a.f;

/**
 * This class responsible for the download command.
 * This command is to be one in the remote client.
 */
public class DownloadCommand extends Command 
{
  private static final Byte COMMAND_ID = new Byte((byte) 1);

  static {
    CommandFactory factory = CommandFactory.getInstance();
    factory.addPrototype(COMMAND_ID, new DownloadCommand());
  }
  
  private String destPath;
  
  public Byte getCommandId() {
    return COMMAND_ID;
  }
  
  public String getDestPath() {
    return destPath;
  }

  public void setDestPath(String param) {
    destPath = param;
  }

  /**
   * The wire form is just destPath in modified UTF-8, so fromByteStream must read exactly one UTF
   * string in the same position.
   */
  public void toByteStream(DataOutputStream outputStream) throws IOException {
    outputStream.writeUTF(destPath);
  }

  public void fromByteStream(f inputStream) throws IOException {
    destPath= inputStream.readUTF();
  }
}
