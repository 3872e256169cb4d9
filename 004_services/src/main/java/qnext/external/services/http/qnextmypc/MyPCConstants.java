/*
 * Supplies the My PC service's fixed identity to ServiceBase (its service name, identification
 * string and resources prefix), plus the wizard's default, minimum and maximum sizes.
 */
package qnext.external.services.http.qnextmypc;

import java.awt.Dimension;

import qnext.external.services.common.ServiceBase;

public class MyPCConstants extends ServiceBase {
    
    public static final Dimension WIZARD_SIZE = new Dimension(460, 380);
    public static final Dimension WIZARD_SIZE_MIN= new Dimension(440, 250);
    public static final Dimension WIZARD_SIZE_MAX = new Dimension(460, 600);
    
    private static MyPCConstants constants;

    private MyPCConstants () {
        
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ServiceBase getConstants() {
        if (null == constants) {
            constants = new MyPCConstants();
        }
        return constants;
    }
    
    public String getNameService() {
        return "http/qnextmypc";
    }
    
    public String getServiceIdentification() {
        return "PLHTTPMYPC";
    }

    public String getResourcesPrefix() {
        return "MyPC";
    }

}
