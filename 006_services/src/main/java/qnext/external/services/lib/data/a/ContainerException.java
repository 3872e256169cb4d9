package qnext.external.services.lib.data.a;

import java.io.File;

import qnext.external.services.lib.b.BidirectionalEnumeration;
import qnext.external.services.lib.external.util.path.TagPath;

/**
 * The <code>ContainerException</code> class defines
 * possible exceptions of the resources container processing.
 */
public class ContainerException extends Exception {

  // Operation successful.
  public static final int CONT_SUCCESS                  = 0;

  // Unknown error.
  public static final int CONT_ERR_UNKNOWN              = -1;

  // Invalid tree path for container.
  public static final int CONT_ERR_INVALID_PATH         = -2;

  // The data of the container node is not filled yet.
  public static final int CONT_ERR_NOT_FILL             = -3;

  // The requested resource cannot be obtained or created.
  public static final int CONT_ERR_INVALID_RESOURCE     = -4;

  // Translation the path from the level to another level failed.
  public static final int CONT_ERR_CANNOT_TRANSLATE     = -5;
  

  // The limit value of the error codes.
  private static final int CONT_ERR_MAX = CONT_ERR_CANNOT_TRANSLATE;


  // The list of error messages.
  private static final String[] LIST_ERROR_MSG =
  {
    "Success",                   // 0
    "Unknown",                   // 1
    "Invalid path",              // 2
    "Data is not filled yet",    // 3 
    "Invalid resource",          // 4
    "Cannot translate path",     // 5
  };

  
  /**
   * Format the exception message.
   */
  private final static String formatMsg(int code, String param) {
    // Valid codes run from 0 down to -5; other values fall through to the generic message.
    if( (CONT_SUCCESS  >= code ) &&
        (CONT_ERR_MAX  <= code ) ) {
      StringBuffer b = new StringBuffer();
      // Codes are non-positive, so negating gives the array index: -2 selects "Invalid path".
      b.append("Error: ").append(LIST_ERROR_MSG[-code]);
      b.append(" on: ").append(param);
      return b.toString();
    }
    return "Unknown id";
  }
  
  
  // The current error code.
  private int error;
  
  
  /**
   * Constructor.
   */
  private ContainerException(int code, String param) {
    // The message is built from the code before it is stored, so an unknown code still keeps its
    // raw value in error.
    super(formatMsg(code, param));
    error = code;
  }

  
  /**
   * Constructor.
   */
  public ContainerException(int code, BidirectionalEnumeration param) {
    this(code, String.valueOf(param));
  }
  

  /**
   * Constructor.
   */
  public ContainerException(int code, TagPath param) {
    this(code, String.valueOf(param));
  }


  /**
   * Constructor.
   */
  public ContainerException(int code, File param) {
    this(code, String.valueOf(param));
  }


  /**
   * Return the current error code.
   *
   * @return The current error code.
   */
  public int getError() {
    return error;
  }
}
