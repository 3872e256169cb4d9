/*
 * Loads ImageIcons by name relative to the class given to the constructor, through ResourceAPI's
 * static getImageIcon.
 */
package qnext.external.services.common.gui;

import javax.swing.ImageIcon;

import qnext.services.api.ResourceAPI;

/**
 * loads icons for a resource Class
 *
 */
public class ResourceIconLoader {
	
	private ResourceAPI api;
	private Class resourceClass;
	private String servicePath;
	
	public ResourceIconLoader(ResourceAPI api, Class iconClass) {
		this.api = api;
		this.resourceClass = iconClass;
	}
	
	public ImageIcon loadIcon(String iconName) {
		return ResourceAPI.getImageIcon(resourceClass, iconName);
	}
	
}
