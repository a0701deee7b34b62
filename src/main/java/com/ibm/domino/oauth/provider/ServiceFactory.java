/*
 * Discovers Service implementations through ExtensionManager under the extension type
 * com.ibm.domino.oauth.service and can configure each one from a properties file named after its
 * class. The result is cached in a static array for all later calls. Only the first call does
 * discovery, so a dataFolder passed on any later call has no effect. Discovery runs inside
 * AccessController.doPrivileged using the thread's context class loader. When FINEST logging is
 * on, every call logs each service's id, title and URLs.
 */
package com.ibm.domino.oauth.provider;

import com.ibm.commons.extension.ExtensionManager;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Factory for Service objects
 */
public class ServiceFactory {
	
	private static final String CLASSNAME = ServiceFactory.class.getName();
	private static final Logger logger = Logger.getLogger(CLASSNAME);
	
	public static final String EXTENSION_SERVICE_TYPE = "com.ibm.domino.oauth.service";
	
	/**
	 * Null until the first getServices call; after that it is never null, and it is an empty array
	 * when discovery threw or returned null.
	 */
	private static Service[] oauthServices;

	public static Service[] getServices() {
		// Passes a null data folder, so if this is the first call the services are cached as
		// discovered, without reading any properties file.
		return ServiceFactory.getServices(null);
	}
	
	/**
	 * Factory for Service objects. The objects are cached after first use.
	 * @param dataFolder The optional data folder to check for a Service configuration file, based on the class name
	 * @return Array of available Services
	 */
	@SuppressWarnings("unchecked")
	public static Service[] getServices(final String dataFolder) {
		
		final String METHODNAME = "getServices";
		logger.entering(CLASSNAME, METHODNAME);
		
		if (oauthServices == null) {
			
			List<Service> oauthServicesList = null;
			try {
				oauthServicesList = AccessController.doPrivileged(new PrivilegedAction<List<Service>>() {
					public List<Service> run() {
						logger.finest("Thread.currentThread().getContextClassLoader(): " + Thread.currentThread().getContextClassLoader().toString());
						List<Service> _oauthServicesList = ExtensionManager.findServices(
								null,
								Thread.currentThread().getContextClassLoader(),
								EXTENSION_SERVICE_TYPE,
								Service.class);
						
						if (_oauthServicesList != null) {
							logger.finest("_oauthServicesList.size(): " + _oauthServicesList.size());
						}
						
					    return _oauthServicesList;
					}

				});				
			} catch (Throwable t) {
				logger.log(Level.SEVERE, t.getLocalizedMessage(), t);
			}
			if (oauthServicesList != null) {
				
				if (dataFolder != null) {
					// Adjust properties on any services found
					logger.finest("Data folder supplied: " + dataFolder);
					for (Service service: oauthServicesList) {
						StringBuilder propFileSb = new StringBuilder();
						propFileSb.append(dataFolder).append(File.separatorChar).append("properties")
							.append(File.separatorChar).append(service.getClass().getName())
							.append(".properties");						
						try {
							// Passing true for both flags clears the service's existing URLs and
							// lets the file's entries win. A service whose file cannot be read is
							// logged and still kept in the result.
							service.configureFromProps(propFileSb.toString(), true, true);
						} catch (ServiceException e) {
							logger.log(Level.SEVERE, e.getMessage(), e.getCause());
						}
					}
				}
			
				oauthServices = oauthServicesList.toArray(new Service[oauthServicesList.size()]);
			} else {
				oauthServices = new Service[0];
			}
		}
		
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("Total number of contributed OAuth services is: " + oauthServices.length);
			for (Service service : oauthServices) {
				logger.warning("No URLs configured for this service, skipping");
				
				StringBuilder serviceSb = new StringBuilder();
				serviceSb.append("Service id: ").append(service.getId()).append(", title: ").append(service.getTitle());
				logger.finest(serviceSb.toString());
				
				Map<String, String[]> urls = service.getUrls();
				
				if (urls != null) {
					Set<String> keySet = urls.keySet();
					for (String key : keySet) {
						StringBuilder urlSb = new StringBuilder();
						urlSb.append("URL: ").append(key).append(", Permissions: ").append(Arrays.toString(urls.get(key)));
						logger.finest(urlSb.toString());
					}
				} else {
					logger.finest("No URLs configured for this service, skipping");
				}
			}
		}
		
		logger.exiting(CLASSNAME, METHODNAME);
		// The same cached array instance is returned on every call, so callers share it.
		return oauthServices;
		
	}
}
