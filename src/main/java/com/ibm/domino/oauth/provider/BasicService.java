/*
 * Holds a service's id, title and a map from URL to permission array, filled either by the
 * four-argument constructor or by reading a properties file. configureFromProps loads the file,
 * optionally clears the map, then walks every key. Keys id and title set those fields. Keys
 * starting with url_permissions carry values of the form URL!!perm1,perm2 that become map entries.
 */
package com.ibm.domino.oauth.provider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

public class BasicService implements Service {

	private static final String CLASSNAME = BasicService.class.getName();
	private static final Logger logger = Logger.getLogger(BasicService.CLASSNAME);
	
	private String id;
	private String title;
	/**
	 * Keys are URLs and values their permissions; a value is null when the property had no "!!"
	 * separator.
	 */
	private Map<String, String[]> urls;

	private static final String PROP_ID = "id";
	private static final String PROP_TITLE = "title";
	private static final String PROP_URL_PERMS = "url_permissions";
	private static final String SEP_URL_PERMS = "!!";
	
	/**
	 * Leaves id, title and urls null; configureFromProps creates urls only when the file holds at
	 * least one property, so getUrls can still return null after an empty file.
	 */
	public BasicService() {
		
	}
	
	public BasicService(String inId, String inTitle, String inUrl, String[] inPermissions) {
		
		this.id = inId;
		this.title = inTitle;
		this.urls = new HashMap<String, String[]>();
		this.urls.put(inUrl, inPermissions);
	}
	
	@Override
	public String getId() {
		return this.id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return this.title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public Map<String, String[]> getUrls() {
		return this.urls;
	}

	@Override
	public void configureFromProps(String inPropFilePath, boolean isOverwriteExisting, boolean isClearExistingKey) throws ServiceException {
		
		logger.finest("Configuring service from properties file: " + inPropFilePath);
		
		Properties propFile = new Properties();
		
		try {
			try (FileInputStream fis = new FileInputStream(inPropFilePath)) {
				propFile.load(fis);
			}
			logger.finest("Properties: " + propFile.toString());
			
			// Clearing happens before any key is read, so with isClearExistingKey the file's URL
			// entries replace the old ones instead of merging with them.
			if (this.urls != null && isClearExistingKey) {
				this.urls.clear();
			}
			if (this.urls == null && propFile.size() > 0) {
				this.urls = new HashMap<String, String[]>();
			}
			
			Set<Object> keySet = propFile.keySet();
			
			// Properties iterates in hash order, not file order, so if two url_permissions keys
			// name the same URL, which one is applied last is not fixed by their position in the
			// file.
			for (Object key : keySet) {
				String keyStr = (String)key;
				String propStr = (String)propFile.get(key);
				
				logger.finest("keyStr: " + keyStr);
				logger.finest("propStr: " + propStr);
				
				// id and title keys match in any case, but the url_permissions prefix is
				// case-sensitive, so a key such as URL_PERMISSIONS1 is ignored.
				if (keyStr.equalsIgnoreCase(PROP_ID) && propStr != null) {
					this.setId(propStr);
				} else if (keyStr.equalsIgnoreCase(PROP_TITLE) && propStr != null) {
					this.setTitle(propStr);
				} else if (keyStr.startsWith(PROP_URL_PERMS) && propStr != null) {
					// The lookup uses the same split as the parse below, so "/api/x!!read" is
					// checked as "/api/x"; an existing entry is kept unless isOverwriteExisting is
					// true.
					if (this.urls.get(propStr.split(SEP_URL_PERMS, 2)[0]) != null && !isOverwriteExisting) {
						continue;
					} else {
						String urlPlusPerms = propStr;
						String url = urlPlusPerms;
						String[] permsArr = null;
						if (urlPlusPerms != null) {
							// Example: "/api/mail!!read, write" gives url "/api/mail" and, after
							// trimming, permissions ["read", "write"]; a value without "!!" is
							// used whole as the URL with null permissions.
							int x = urlPlusPerms.indexOf(SEP_URL_PERMS);
							if (x != -1) {
								url = urlPlusPerms.substring(0, x);
								String perms = urlPlusPerms.substring(x + SEP_URL_PERMS.length());
								permsArr = perms.split(",");
								for (int permIdx=0;permIdx<permsArr.length;permIdx++) {
									permsArr[permIdx] = permsArr[permIdx].trim();
								}
							}
							this.urls.put(url, permsArr);
						}
					}
				}
			}
		} catch (FileNotFoundException e) {
			// Both a missing file and a read failure reach the caller as ServiceException, with
			// the original exception as the cause.
			throw new ServiceException(e.getMessage(), e);
		} catch (IOException e) {
			throw new ServiceException(e.getMessage(), e);
		}
	}
}
