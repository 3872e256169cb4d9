/*
 * Plain get/set contract for holding a single Property object.
 */
package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.Property;

public interface PropertyHolder {
    Property getProperty();

    void setProperty(Property property);
}
