package qnext.external.services.games.go.common;

import java.awt.Dimension;

import qnext.external.services.common.ServiceBase;

/***
 * 
 * Klasa wykorzystywana do przechowywania stałych globalnych dla Gry GO
 * 
 */

public class GoConstants extends ServiceBase {

    /**
     * Minimalny rozmiar okna aplikacji
     */
    public static final Dimension SERVICE_MIN_DIMENSIONS = new Dimension(500, 380);

    /**
     * Private so the only instance comes from getConstants, keeping one shared constants object.
     */
    private GoConstants(){

    }


    /**
     * Synchronized so two threads calling at once cannot each create an instance; returned as the
     * base type ServiceBase.
     */
    public static synchronized ServiceBase getConstants() {
        if (null == goConstants)
            goConstants = new GoConstants();
        return goConstants;
    }

    /**
     * Instancja singletona
     */
    private static GoConstants goConstants;

    /**
     * Service identifier string; callers comparing against it depend on this exact value.
     */
    public String getServiceIdentification() {
        return "PLGO";
    }

    public String getNameService() {
        return "go";
    }

    public String getServiceDir() {
        return "games/";   
    }

    public String getDisplayName() {
        return "Qnext Go";
    }

    public String getResourcesPrefix() {
        return "Go";
    }


}
