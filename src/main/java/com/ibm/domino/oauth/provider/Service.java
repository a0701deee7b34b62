package com.ibm.domino.oauth.provider;

import java.util.Map;

/**
 * Interface defining an OAuth Service, which is essentially a set of URLs that an access token may access,
 * together with the permissions associated with each URL.
 */
public interface Service {
	
	/**
	 * Returns the unique ID of the service
	 * @return The service ID
	 */
	public String getId();
	
	/**
	 * Returns a human-readable title of the service
	 * @return The service title
	 */
	public String getTitle();
	
	/**
	 * Returns a Map of URLs that constitute the service and the permissions associated with them
	 * @return Map of URLs and permissions
	 */
	public Map<String, String[]> getUrls();
	
	/**
	 * Configures a Service object from props file.
	 * 
	 * @param inPropFilePath Path to props file.
	 * @param isOverwriteExisting Set to true to overwrite existing entries.
	 * @param isClearExistingKey Set to true to clear any existing entries.
	 * @throws ServiceException If the props file cannot be read.
	 */
	public void configureFromProps(String inPropFilePath, boolean isOverwriteExisting, boolean isClearExistingKey) throws ServiceException;
	
	
}
