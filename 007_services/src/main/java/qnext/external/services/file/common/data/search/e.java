/*
 * Validates a file system search criterion at construction with a new FSSearchValidator, so
 * construction throws InvalidSearchCriterionException unless the property, operation and value
 * type are all accepted.
 */
package qnext.external.services.file.common.data.search;

import qnext.external.services.file.common.data.search.lib.BaseSearchCriterion;
import qnext.external.services.file.common.data.search.lib.InvalidSearchCriterionException;

/**
 * A criterion of a file system search, checked by FSSearchValidator when it is made.
 */
public class e extends BaseSearchCriterion {

    public e(String property, String operation, Object value) throws InvalidSearchCriterionException {
        super(property, operation, value);
        FSSearchValidator validator = new FSSearchValidator();
        // The null check comes before the type check, so isValidPropertyValueType is never called
        // with a null value.
        if (false == validator.isValidPropertyOperation(property, operation)
            || null == value || false == validator.isValidPropertyValueType(property, value)) {
            throw new InvalidSearchCriterionException("Invalid search criterion: " + property + " " + operation + " " + value);
        }
    }
}
