/*
 * Serves user-facing text for the MyPC applet by integer id, and sorts runtime message ids into
 * groups. Fixed English status strings come from an in-class array through getMsgStr. Localized
 * text comes from the ResourceStrings bundle through loadString: ids below the length of
 * resourceIDs index that array for a bundle key, and larger ids are looked up in mapRelation,
 * which init fills. All state is static and shared, so init must run before loadString can return
 * anything but null. isForRedirect and isFatalError sort message ids into two independent
 * groupings, and createImageName builds image paths under the images folder.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet.data;

import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

public class QnextMyPcMessageCatalog
{
    public static final int ID_ERROR_IMPORTANCE_NORMAL=0;
    public static final int ID_ERROR_IMPORTANCE_HIGH  =1;
   
    public static final boolean useExternalMessagehandler=true;
    
    /**
     * Path parts joined by createImageName in this order: the root folder, then an optional
     * subfolder, then the caller's name, then the .gif extension.
     */
    private static final String folderImage           ="images/";
    private static final String folderImageClipboard ="Clipboard/";
    private static final String folderImageLoginPanel="LoginPanel/";
    private static final String extImage              =".gif";
    
    /**
     * Selectors for createImageName. Any value other than CLIPBOARD_FOLDER_IN or LOGIN_FOLDER_IN,
     * including NO_FOLDER_IN, puts the image straight under the root folder.
     */
    public static final int NO_FOLDER_IN       =0;
    public static final int CLIPBOARD_FOLDER_IN=1;
    public static final int LOGIN_FOLDER_IN    =2;
    
    /**
     * Stays null until init loads it, and while it is null loadString returns null for every id.
     */
    private static ResourceBundle resourceStringsBundle=null;

    /**
     * Справочник соответствия ID с ключом в ResourceStrings
     */
    private static Hashtable mapRelation=new Hashtable();

    /**
     * Bundle keys for the low ids. Each entry's position must equal the value of the ID_ constant
     * of the same name (0 to 17), because loadString indexes this array with the id directly.
     * Inserting or reordering an entry shifts every later id onto the wrong key.
     */
    private final static String[] resourceIDs=
    {
            "ID_VIEWER_NAME",
            "ID_BUTTON_DISCONNECT",
            "ID_BUTTON_REFRESH",
        
            "ID_COMBO_HIGH_QUALITY",
            "ID_COMBO_NORMAL_QUALITY",
        
            "ID_BUTTON_CLIPBOARD",
            "ID_COMBO_PREDOMINANT_GRAPHIGS",
            "ID_COMBO_PREDOMINANT_PICTURES",
            "ID_BUTTON_SELCECT_ALL",
        
            "ID_BUTTON_SEND",
            "ID_BUTTON_CLEAR",
            "ID_BUTTON_CLOSE",
        
            "ID_CLIPBOARD_FRAME",
            "ID_NO_MEM_MSG_BOX_STR",
        //LOGIN PART
            "ID_BUTTON_LOGON",
            "ID_BUTTON_QNEXT_COM",
            "ID_LABEL_USERNAME",
            "ID_LABEL_PASSWORD"
    };
// const strings id
    public static final int STR_MSG_SERVER_NAME            =0;
    /**
     * Indices into strArrayMsg. Each value must match the position of its English text there,
     * because getMsgStr reads the array by this index.
     */
    public static final int STR_MSG_SERVER_DESKTOP_SIZE    =1;
    public static final int STR_MSG_THREAD_FINISHED        =2;
    public static final int STR_MSG_DISCONNECTED           =3;
    public static final int STR_MSG_CONNECT_CLOSE          =4;
    public static final int STR_MSG_PROTO_VER              =5;
    public static final int STR_MSG_NO_ENCRYPT_MODE        =6;
    public static final int STR_MSG_CLIENT_SERVER_ENCRYPTION=7;
    public static final int STR_MSG_SERVER_CLIENT_ENCRYPTION=8;
    /**
     * Fixed English status texts that are not localized. Several end with a space so the caller
     * can append a value, e.g. the protocol version after the text at index 5.
     */
    private static final String[] strArrayMsg=
    {
        "Qnext Server Name is ",
        "Qnext Server Desktop Size is ",
        "Qnext Viewer Thread Finished",
        "Disconnected",
        "Client Socket is Closed",
        "Qnext MyPC Server Protocol Version: ",
		"Start in Not-Encryption Mode",
		"Enable Encyption Mode: [CLIENT-SERVER].",
		"Enable Encyption Mode: [SERVER-CLIENT]."
     };
         
 // const id
    public static final int ID_VIEWER_NAME                  =0;
    /**
     * These values are positions in resourceIDs, so they stay below its length and loadString
     * routes them through the array rather than the map.
     */
    public static final int ID_BUTTON_DISCONNECT            =1;
    public static final int ID_BUTTON_REFRESH               =2;
        
    public static final int ID_COMBO_HIGH_QUALITY           =3;
    public static final int ID_COMBO_NORMAL_QUALITY         =4;
        
    public static final int ID_BUTTON_CLIPBOARD             =5;
    public static final int ID_COMBO_PREDOMINANT_GRAPHIGS   =6;
    public static final int ID_COMBO_PREDOMINANT_PICTURES   =7;
    public static final int ID_BUTTON_SELCECT_ALL           =8;
        
    public static final int ID_BUTTON_SEND                  =9;
    public static final int ID_BUTTON_CLEAR                 =10;
    public static final int ID_BUTTON_CLOSE                 =11;
        
    public static final int ID_CLIPBOARD_FRAME              =12;
    public static final int ID_NO_MEM_MSG_BOX_STR           =13;
    //LOGIN PART
    public static final int ID_BUTTON_LOGON                 =14;
    public static final int ID_BUTTON_QNEXT_COM             =15;
    public static final int ID_LABEL_USERNAME               =16;
    public static final int ID_LABEL_PASSWORD               =17;
             

    
    //Идентификаторы
    
    //Вспомогательные сообщения 
    public static final int  ID_WLS_S_OK                  =1;
    
    //Сообщения об ошибках генерируемые сервером       
    public static final int ID_WLS_S_MSG_DISCONNECT_OLD          =1001;
    /**
     * Runtime ids are grouped by numeric range: 1001-1009, 2001-2006, 3001-3002, 10001-10003,
     * 20001-20002, 30001-30013 and 100001-100002. All of these exceed the resourceIDs length, so
     * loadString finds their keys in mapRelation.
     */
    public static final int ID_WLS_S_MSG_DESKTOP_CHANGED         =1002;
    public static final int ID_WLS_S_MSG_SCREEN_SERVER_ON        =1003;
    public static final int ID_WLS_S_MSG_SCREEN_FORMAT_CHANGED   =1004;
    public static final int ID_WLS_S_MSG_SERVER_OFF              =1005;
    public static final int ID_WLS_S_MSG_SERVER_IS_LOCKED        =1006;   
    public static final int ID_WLS_S_IERR_ACCESS_DENIED          =1007;
    public static final int ID_WLS_S_ERR_BAD_USER_OR_PASS        =1008;
    public static final int ID_WLS_S_MSG_CONNCETION_RESET        =1009;

    //Ошибки серверов
    public static final int ID_WLS_S_ERR_FILEDTO_CLOSE_DS_ON_SRC        =2001;
    public static final int ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SRC     =2002;
    public static final int ID_WLS_S_ERR_FILED_TO_CLOSE_DS_ON_SCC       =2003;
    public static final int ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SCC     =2004;
    public static final int ID_WLS_S_ERR_NO_CACHE_SPACE_IN_SERVER       =2005;
    public static final int ID_WLS_S_ERR_DESCKTOP_INIT_FAILURE          =2006;
    
    //Внутренние ошибки сервера
    public static final int ID_WLS_S_IERR_AUTH_FAILED    =3001;
    public static final int ID_WLS_S_IERR_UNKNOWN        =3002;
    
    // ошибки на стороне клиента
    //Вспомогательные сообщения
    public static final int ID_WLS_C_MSG_CLIENT_CLOSE_CONNECTION =10001;
    public static final int ID_WLS_C_MSG_CLIENT_WAIT_ACCEPT      =10002;
    public static final int ID_WLS_C_MSG_CLIENT_REDIRECT         =10003;

    
    /**
     * Both client error ids are redirectable. They are absent from the list in isFatalError, so
     * both also count as fatal.
     */
    public static final int ID_WLS_C_ERR_NO_ROUTE_SERVER       =20001;
    public static final int ID_WLS_C_ERR_OUT_OF_MEM            =20002;
    
    //Внутренние ошибки клиента
    public static final int ID_WLS_C_IERR_UNKNOWN_SERVER_NAME    =30001 ;
    public static final int ID_WLS_C_IERR_SERVER_CLOSE_CONNECT   =30002 ;   
    public static final int ID_WLS_C_IERR_NETWORK_MAIN           =30003 ;
    public static final int ID_WLS_C_IERR_MAIN                   =30004 ;
    public static final int ID_WLS_C_IERR_AUTH_UNKNOWN           =30005 ;
    public static final int ID_WLS_C_IERR_APPLET_PARAM_NO        =30006 ;
    public static final int ID_WLS_C_IERR_UNKNOWN_PROTO_MSG      =30007 ;
    public static final int ID_WLS_C_IERR_NO_HANDLE_PROTO_MSG    =30008 ;
    public static final int ID_WLS_C_IERR_UNKNOWN_ENCODING       =30009 ;
    public static final int ID_WLS_C_IERR_INTERRUPTED_DECODING   =30010 ;
    public static final int ID_WLS_C_IERR_INCORRECT_PROTO_PARAM  =30011 ;
    public static final int ID_WLS_C_IERR_NO_SUPPORT_ENCRYPT     =30012; 
    public static final int ID_WLS_C_IERR_HTTP_PROXY_REPORT      =30013;
    // ID сообщений во время работы javascript
    public static final int ID_WLS_JS_MSG_SERVER_NO_STARTED   =100001;
    /**
     * ID_WLS_JS_MSG_ACC_NOT_FOUND is both redirectable and non-fatal. Neither JavaScript id is
     * registered in init, so loadString returns null for both.
     */
    public static final int ID_WLS_JS_MSG_ACC_NOT_FOUND       =100002;
    
    // Функция доступа к нужному формату сообщения

    public static String getMsgStr(int id)
    {
        // Both bounds are checked, so any id outside 0..8 (for example 9 or -1) yields null
        // instead of an exception.
        if((id>=0)&&(id<strArrayMsg.length))
            return (strArrayMsg[id]);
        else
            return(null);
    }
    
    // Проверка на то, что ошибка является фатальной и данные соединения 
    // могут перенаправлены.
    public static boolean isForRedirect(int id)
    {
        // Ids not listed here fall through to false. For example, 1008 (bad user or password)
        // returns false, while 1005 (server off) returns true.
        switch(id)
        {
         case ID_WLS_S_MSG_SERVER_OFF:
	     case ID_WLS_S_IERR_ACCESS_DENIED:
	     case ID_WLS_S_MSG_CONNCETION_RESET:
         case ID_WLS_S_ERR_FILEDTO_CLOSE_DS_ON_SRC:
         case ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SRC:
         case ID_WLS_S_ERR_FILED_TO_CLOSE_DS_ON_SCC:
         case ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SCC:
         case ID_WLS_S_ERR_NO_CACHE_SPACE_IN_SERVER:
         case ID_WLS_S_ERR_DESCKTOP_INIT_FAILURE:
         case ID_WLS_S_IERR_AUTH_FAILED:
         case ID_WLS_S_IERR_UNKNOWN:
         case ID_WLS_C_MSG_CLIENT_REDIRECT:
         case ID_WLS_C_ERR_NO_ROUTE_SERVER:
         case ID_WLS_C_ERR_OUT_OF_MEM:
         case ID_WLS_C_IERR_UNKNOWN_SERVER_NAME:
         case ID_WLS_C_IERR_NETWORK_MAIN:
         case ID_WLS_C_IERR_MAIN:
         case ID_WLS_C_IERR_AUTH_UNKNOWN:
         case ID_WLS_C_IERR_APPLET_PARAM_NO:
         case ID_WLS_JS_MSG_ACC_NOT_FOUND:
            return true;
        }
        return false;
    }


    //Функция извлечения зарезервированной строки из ResourceStrings
    public static String loadString(int id)
    {
        String Result=null;
        if(resourceStringsBundle!=null)
        {
            Result=null;
            String s=null;
            // Ids from 0 to 17 pick their key by position, and ids of 18 and above go to the map.
            // For example, 3 gives the key ID_COMBO_HIGH_QUALITY, while 1008 is looked up as
            // Integer 1008 and gives ID_WLS_S_ERR_BAD_USER_OR_PASS.
            if(id<resourceIDs.length)
            {
                s=resourceIDs[id];
            }
            else
            {
                // An id that init never registered, such as ID_WLS_C_MSG_CLIENT_REDIRECT, finds no
                // key here, so the method returns null.
                s=(String)mapRelation.get(new Integer(id));
            }
            if(s!=null)
            {
                // ResourceBundle.getString throws MissingResourceException when the bundle chain
                // lacks the key, so every key stored for lookup must exist in the ResourceStrings
                // bundle.
                Result=resourceStringsBundle.getString(s);
            }
        }
        return Result;        
    }
    
    // Определим тип ошибки для сообщения
    public static boolean isFatalError(int id)
    {
        // Fatal is the default: any id not named below, including unknown ones, counts as fatal.
        // For example, 1008 is fatal while 1002 is not.
        boolean isFatal = true;
        switch ( id )
        {
            // These groups overlap with isForRedirect. Ids such as ID_WLS_S_MSG_SERVER_OFF and
            // ID_WLS_C_IERR_NETWORK_MAIN are both redirectable and non-fatal, so callers must test
            // each property separately.
            case ID_WLS_S_MSG_DESKTOP_CHANGED:
            case ID_WLS_S_MSG_SCREEN_SERVER_ON:
            case ID_WLS_S_MSG_SCREEN_FORMAT_CHANGED:
            case ID_WLS_S_MSG_SERVER_OFF:
            case ID_WLS_S_MSG_SERVER_IS_LOCKED:
            case ID_WLS_S_MSG_CONNCETION_RESET:
            case ID_WLS_C_MSG_CLIENT_CLOSE_CONNECTION:
            case ID_WLS_C_MSG_CLIENT_WAIT_ACCEPT:
            
            case ID_WLS_C_IERR_UNKNOWN_SERVER_NAME:
            case ID_WLS_C_IERR_NETWORK_MAIN:
            case ID_WLS_C_IERR_MAIN:
            case ID_WLS_C_IERR_AUTH_UNKNOWN:
            case ID_WLS_C_IERR_APPLET_PARAM_NO:
            case ID_WLS_C_IERR_UNKNOWN_PROTO_MSG:
            case ID_WLS_C_IERR_NO_HANDLE_PROTO_MSG:
            case ID_WLS_C_IERR_UNKNOWN_ENCODING:
            
            case ID_WLS_JS_MSG_ACC_NOT_FOUND:
                isFatal=false;
        }
        return isFatal;
    }
    
    // Формирует имя картинки
    public static String createImageName( int idFolder, String nameImage )
    {
        // Worked example: createImageName(LOGIN_FOLDER_IN, "logo") gives
        // images/LoginPanel/logo.gif, and createImageName(NO_FOLDER_IN, "logo") gives
        // images/logo.gif.
        StringBuffer buf=new StringBuffer(folderImage);
        if ( idFolder == CLIPBOARD_FOLDER_IN)
            buf.append( folderImageClipboard );
        else if (( idFolder == LOGIN_FOLDER_IN))
            buf.append( folderImageLoginPanel );
              
        // nameImage must be given without an extension, since .gif is appended after it. A null
        // name is appended as the text null.
        buf.append( nameImage );
        buf.append( extImage );
        return buf.toString();
    }
        
        
    
    // Класс ресурсных строк, загружаемый в init
    private static Class resourceStringsClass=null;
    
    // Поиск класса 
    private static Class classForName(String s)
    {
        Class c;
        try
        {
            c=Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            // Wraps the checked ClassNotFoundException in an unchecked Error. This lets init
            // declare no throws clause, yet init still stops if the ResourceStrings class cannot
            // be found.
            throw new NoClassDefFoundError(e.getMessage());
        }
        return c;
    }
    
    
    /**
     * Records which bundle key belongs to a runtime id. Hashtable.put replaces any existing entry,
     * so registering the same id again keeps a single mapping, the last one.
     */
    private static final void addNewId(int id,String key)
    {
        mapRelation.put(new Integer(id),key);
    }
    
    
    /**
     * Loads the class and the bundle for the given language and country, then registers the
     * runtime ids whose text lives in the bundle. A second call replaces the bundle, which
     * switches loadString to the new locale, and overwrites the same map entries.
     */
    public static final void init(String lang,String cntry)
    {

        // The class is loaded first, so if ResourceStrings is absent, init ends with
        // NoClassDefFoundError before the bundle field changes.
        resourceStringsClass=classForName("qnext.external.services.http.qnextmypc.wwwroot.applet.data.ResourceStrings");
        // getBundle falls back to less specific and default-locale bundles, and throws
        // MissingResourceException if none exists. In that case the bundle field stays unchanged,
        // and on a first call the map stays empty because registration comes after this line.
        resourceStringsBundle=ResourceBundle.getBundle("qnext.external.services.http.qnextmypc.wwwroot.applet.data.ResourceStrings",new Locale(lang,cntry));

        // Заносим сообщения времяни работы
        // Вспомогательные(не ошибки серверов)
        addNewId(ID_WLS_S_MSG_DISCONNECT_OLD,"ID_WLS_S_MSG_DISCONNECT_OLD");
        addNewId(ID_WLS_S_MSG_DESKTOP_CHANGED,"ID_WLS_S_MSG_DESKTOP_CHANGED");
        addNewId(ID_WLS_S_MSG_SCREEN_SERVER_ON,"ID_WLS_S_MSG_SCREEN_SERVER_ON");
        addNewId(ID_WLS_S_MSG_SCREEN_FORMAT_CHANGED,"ID_WLS_S_MSG_SCREEN_FORMAT_CHANGED");
           // Сообщения об ошибках генерируемые сервером
        addNewId(ID_WLS_S_MSG_SERVER_OFF,"ID_WLS_S_MSG_SERVER_OFF");
        addNewId(ID_WLS_S_MSG_SERVER_IS_LOCKED,"ID_WLS_S_MSG_SERVER_IS_LOCKED");
        addNewId(ID_WLS_S_IERR_ACCESS_DENIED,"ID_WLS_S_IERR_ACCESS_DENIED");
        addNewId(ID_WLS_S_ERR_BAD_USER_OR_PASS,"ID_WLS_S_ERR_BAD_USER_OR_PASS");

        addNewId(ID_WLS_S_MSG_CONNCETION_RESET,"ID_WLS_S_MSG_CONNCETION_RESET");
           //Ошибки серверов
        addNewId(ID_WLS_S_ERR_FILEDTO_CLOSE_DS_ON_SRC,"ID_WLS_S_ERR_FILEDTO_CLOSE_DS_ON_SRC");
        addNewId(ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SRC,"ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SRC");
        addNewId(ID_WLS_S_ERR_FILED_TO_CLOSE_DS_ON_SCC,"ID_WLS_S_ERR_FILED_TO_CLOSE_DS_ON_SCC");  
        addNewId(ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SCC,"ID_WLS_S_ERR_FILED_TO_RESTART_DS_ON_SCC");
        addNewId(ID_WLS_S_ERR_NO_CACHE_SPACE_IN_SERVER,"ID_WLS_S_ERR_NO_CACHE_SPACE_IN_SERVER");
        addNewId(ID_WLS_S_ERR_DESCKTOP_INIT_FAILURE,"ID_WLS_S_ERR_DESCKTOP_INIT_FAILURE");
           // Внутренние ошибки сервера
        addNewId(ID_WLS_S_IERR_AUTH_FAILED,"ID_WLS_S_IERR_AUTH_FAILED");
        addNewId(ID_WLS_S_IERR_UNKNOWN,"ID_WLS_S_IERR_UNKNOWN");
        // Ошибки клиента 
        // ошибки на стороне клиента
        // Вспомогательные сообщения
        addNewId(ID_WLS_C_MSG_CLIENT_CLOSE_CONNECTION,"ID_WLS_C_MSG_CLIENT_CLOSE_CONNECTION");
        addNewId(ID_WLS_C_MSG_CLIENT_WAIT_ACCEPT,"ID_WLS_C_MSG_CLIENT_WAIT_ACCEPT");
           // Сообщения с указанием ошибки
        addNewId(ID_WLS_C_ERR_NO_ROUTE_SERVER,"ID_WLS_C_ERR_NO_ROUTE_SERVER");
        addNewId(ID_WLS_C_ERR_OUT_OF_MEM,"ID_WLS_C_ERR_OUT_OF_MEM");
           //Внутренние ошибки клиента 
        addNewId(ID_WLS_C_IERR_UNKNOWN_SERVER_NAME,"ID_WLS_C_IERR_UNKNOWN_SERVER_NAME");
        addNewId(ID_WLS_C_IERR_NETWORK_MAIN,"ID_WLS_C_IERR_NETWORK_MAIN");
        addNewId(ID_WLS_C_IERR_MAIN,"ID_WLS_C_IERR_MAIN");
        addNewId(ID_WLS_C_IERR_AUTH_UNKNOWN,"ID_WLS_C_IERR_AUTH_UNKNOWN");
        addNewId(ID_WLS_C_IERR_APPLET_PARAM_NO,"ID_WLS_C_IERR_APPLET_PARAM_NO");
        addNewId(ID_WLS_C_IERR_UNKNOWN_PROTO_MSG,"ID_WLS_C_IERR_UNKNOWN_PROTO_MSG");
        addNewId(ID_WLS_C_IERR_NO_HANDLE_PROTO_MSG,"ID_WLS_C_IERR_NO_HANDLE_PROTO_MSG");
        addNewId(ID_WLS_C_IERR_UNKNOWN_ENCODING,"ID_WLS_C_IERR_UNKNOWN_ENCODING");
        addNewId(ID_WLS_C_IERR_INTERRUPTED_DECODING,"ID_WLS_C_IERR_INTERRUPTED_DECODING");
        addNewId(ID_WLS_C_IERR_INCORRECT_PROTO_PARAM,"ID_WLS_C_IERR_INCORRECT_PROTO_PARAM");
        addNewId(ID_WLS_C_IERR_NO_SUPPORT_ENCRYPT,"ID_WLS_C_IERR_NO_SUPPORT_ENCRYPT ");
        // The map values are the constant names themselves, so each string passed here must match
        // a key in the ResourceStrings bundle character for character.
        addNewId(ID_WLS_C_IERR_HTTP_PROXY_REPORT,"ID_WLS_C_IERR_HTTP_PROXY_REPORT");
         
    }
    
}
