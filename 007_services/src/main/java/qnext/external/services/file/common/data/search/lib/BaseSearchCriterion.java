package qnext.external.services.file.common.data.search.lib;

import java.io.Serializable;

/**
 * One condition of a search: a property of the resources, an operation on it and the value that
 * the operation compares with. A BaseSearchFilter holds the criteria of a search.
 */
public abstract class BaseSearchCriterion implements Serializable {

    private final String property;
    private final String operation;
    /**
     * The value is held as Object, so serializing a criterion only succeeds when the value itself
     * is serializable.
     */
    private final Object value;

    /**
     * Stores the arguments as given, with no checks. Subclasses validate after this call, as e
     * does.
     */
    protected BaseSearchCriterion(String property, String operation, Object value) {
        this.property = property;
        this.operation = operation;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getOperation() {
        return operation;
    }

    public Object getValue() {
        return value;
    }
}
