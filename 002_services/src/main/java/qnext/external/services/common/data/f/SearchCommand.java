package qnext.external.services.common.data.f;

import java.io.DataOutputStream;
import java.io.IOException;

import qnext.external.services.lib.f.a.f;

/**
 * This class responsible for the search command.
 * Every time when to be searched something this command is to be called.
 */

public class SearchCommand extends Command 
{
  /**
   * Id 2 is the factory key and must differ from every other command id; DownloadCommand uses 1.
   */
  private static final Byte COMMAND_ID = new Byte((byte) 2);

  static {
    CommandFactory factory = CommandFactory.getInstance();
    factory.addPrototype(COMMAND_ID, new SearchCommand());
  }
  
  private String searchParam;
  
  public Byte getCommandId() {
    return COMMAND_ID;
  }
  
  public String getSearchParam() {
    return searchParam;
  }

  public void setSearchParam(String param) {
    searchParam = param;
  }

  /**
   * writeUTF throws on a null searchParam, so set it before sending. fromByteStream must read the
   * same single field.
   */
  public void toByteStream(DataOutputStream outputStream) throws IOException {
    outputStream.writeUTF(searchParam);
  }

  public void fromByteStream(f inputStream) throws IOException {
    searchParam = inputStream.readUTF();
  }

}
