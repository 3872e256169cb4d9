package qnext.external.services.file.common.data.search.lib;

/**
 * Thrown when a search criterion names a property, operation or value type that its validator
 * does not accept.
 */
public class InvalidSearchCriterionException extends Exception {

    /**
     * This is a checked exception, so code that constructs e must catch or declare it.
     */
    public InvalidSearchCriterionException(String message) {
        super(message);
    }
}
