/*
 * Holds compile-time debug switches arranged as a three-level tree: DEBUG_ALL feeds each area flag
 * (exceptions, server, client, config), and each area flag feeds its component flags through ||,
 * so turning on a parent turns on everything beneath it. Each trailing || false is the slot for
 * enabling one flag alone. Because every flag is a constant expression, Java inlines it into the
 * classes that read it, so changing one requires recompiling those classes. instance builds a
 * short label from an object's identity for log output.
 */
package qnext.external.services.games.go.common;

/***
 * Definiuje stale sluzace do debugowania
 */
public class Debug {
  /**
   * Master switch; setting it to true makes every other flag in this class true.
   */
  public static final boolean DEBUG_ALL=false;
  
  /**
   * Area flag with no children; it depends only on DEBUG_ALL.
   */
  public static final boolean DEBUG_EXCEPTIONS=DEBUG_ALL|| false;
  
  /**
   * Area switch for the server side; each of the five DEBUG_SERVER_* flags below ORs it in.
   */
  public static final boolean DEBUG_SERVER=DEBUG_ALL|| false;
    public static final boolean DEBUG_SERVER_OBSERVERS_HANDLER=DEBUG_SERVER || false;
    public static final boolean DEBUG_SERVER_MOVES_HISTORY=DEBUG_SERVER || false;
    public static final boolean DEBUG_SERVER_PLAYER_HANDLER=DEBUG_SERVER || false;
    public static final boolean DEBUG_SERVER_CLIENT_HANDLER=DEBUG_SERVER || false;
    public static final boolean DEBUG_SERVER_CLIENT=DEBUG_SERVER || false;
  
  /**
   * Area switch for the client side; each DEBUG_CLIENT_* flag below ORs it in, so setting it
   * enables all of them at once.
   */
  public static final boolean DEBUG_CLIENT=DEBUG_ALL|| false;
    public static final boolean DEBUG_CLIENT_GOLOGIC_LOGIC_DEBUG=DEBUG_CLIENT|| false;  
    public static final boolean DEBUG_CLIENT_GOLOGIC_TIME_DEBUG=DEBUG_CLIENT|| false;  
    public static final boolean DEBUG_CLIENT_GOLOGIC_KO_DEBUG=DEBUG_CLIENT|| false;  
    public static final boolean DEBUG_CLIENT_GOLOGIC_INIT_DEBUG=DEBUG_CLIENT|| false;  
    public static final boolean DEBUG_CLIENT_GOLOGIC_TERITORY_COUNTER =DEBUG_CLIENT|| false ;  
    public static final boolean DEBUG_CLIENT_PLAYER=DEBUG_CLIENT|| false;  
    public static final boolean DEBUG_CLIENT_BOARD_UI=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_BOARD=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_BOARD_PANEL=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_BOARD_COORD_PANEL=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_BOARD_MOUSE_LISTENER=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_NOTIFICATION_VIEW=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_NOTIFICATION_RESIZE_LISTENER=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_NOTIFICATION_THREAD=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_NOTIFICATION_MESSAGE_QUEUE=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_OBSERVERS_LIST=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_SOUND_MANAGER=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_GUI=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_GUI_CALLBACK=DEBUG_CLIENT|| false;
    public static final boolean DEBUG_CLIENT_SKIN_LAYOUT=DEBUG_CLIENT|| false;
    
  /**
   * Area switch for configuration code; it drives the five DEBUG_CONFIG_* flags that follow.
   */
  public static final boolean DEBUG_CONFIG=DEBUG_ALL|| false;
    public static final boolean DEBUG_CONFIG_GUI=DEBUG_CONFIG|| false;
    public static final boolean DEBUG_CONFIG_CALLBACK=DEBUG_CONFIG|| false;
    public static final boolean DEBUG_CONFIG_PARSER=DEBUG_CONFIG|| false;
    public static final boolean DEBUG_CONFIG_WIZARD_PANE=DEBUG_CONFIG|| false;
    public static final boolean DEBUG_CONFIG_WIZARD_GUI=DEBUG_CONFIG|| false;
    
    // ogolna metoda diagnostyki, efektem jej wykorzystania jest zwrocenie nazwy instancji obiektu
    public static String instance(Object object,String comment){
      String helpStr =  object.toString();
      // Keeps only the text after the last '@'. For a default Object.toString such as "Board@1a2b"
      // with comment "init", the result is "== init 1a2b". If toString contains no '@',
      // lastIndexOf gives -1 and the substring starts at 0, keeping the whole string. A null
      // object throws NullPointerException on the toString call.
      String identity = helpStr.substring(helpStr.lastIndexOf((int) '@')+1,helpStr.length());
      identity = "== " + comment + " " + identity;
      return identity;
    }
}
