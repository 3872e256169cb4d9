package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.Property;

/**
 * Gets and sets a single h_2 property.
 */
public interface d {
	public Property getProperty();
	public void setProperty(Property property);
	
}
