package qnext.external.services.common.gui.skin;

/**
 * Holds the root token. Its comment requires it to stay lower case.
 */
public interface RootToken {

    /** the root level token that identifies the level ; MUST BE LOWER CASE */
    final static String ROOT_TOKEN = "application";
    
}// end interface
