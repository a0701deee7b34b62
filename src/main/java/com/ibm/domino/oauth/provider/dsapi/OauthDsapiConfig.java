/*
 * Loads OAuth client records from the OauthProvider_Client view of WebSecurityStore.nsf into a
 * list and a map keyed by document universal ID. initialize sets up the Notes thread, opens a
 * session, copies each document's items into a record and recycles each document as it goes. In a
 * finally block it recycles the session and ends the thread. terminate empties both collections.
 */
package com.ibm.domino.oauth.provider.dsapi;

import java.util.ArrayList;
import java.util.HashMap;

public class OauthDsapiConfig {
	
	protected class OauthDsapiConfigRecord {
		String userID;
		String appName;
		String appID;
		String description;
		String clientSecret;
		String clientType;
		String callBackUrl;
		
	}
	
	/**
	 * Records appear in view order; appIDMap uses the document universal ID as appID, so each
	 * document has exactly one key.
	 */
	ArrayList<OauthDsapiConfigRecord> configList;
	HashMap<String, OauthDsapiConfigRecord> appIDMap;
	
	void initialize() throws lotus.domino.NotesException {
		lotus.domino.Session session = null;
		lotus.domino.Database database = null;
		lotus.domino.View configView = null;

		// Paired with stermThread in the finally block, so the thread is ended even when reading
		// the view throws.
		lotus.notes.NotesThread.sinitThread();
		
		// Both collections are replaced on every initialize, so a second call reloads rather than
		// appends.
		configList = new ArrayList<OauthDsapiConfigRecord>();
		appIDMap = new HashMap<String, OauthDsapiConfigRecord>();
		
		try {
			session = lotus.domino.NotesFactory.createSession();
			database = session.getDatabase(null, "WebSecurityStore.nsf");
			configView = database.getView("OauthProvider_Client");
		
			lotus.domino.Document doc = configView.getFirstDocument();
			while (doc != null) {
				OauthDsapiConfigRecord configRec = new OauthDsapiConfigRecord();

				configRec.userID = doc.getItemValueString("UserId");
				configRec.appName = doc.getItemValueString("AppName");
				configRec.appID = doc.getUniversalID();
				configRec.description = doc.getItemValueString("Description");
				configRec.clientType = doc.getItemValueString("ClientType");
				configRec.clientSecret = doc.getItemValueString("ClientSecret");
				configRec.callBackUrl = doc.getItemValueString("CallBackUrl");
				
				configList.add(configRec);
				appIDMap.put(configRec.appID, configRec);

				// The next document is fetched before the current one is recycled, because
				// getNextDocument takes the current document as its position.
				lotus.domino.Document nextDoc = configView.getNextDocument(doc);
				doc.recycle();
				doc = nextDoc;
			}
			
			configView.recycle();
			database.recycle();
		} finally {
			try {
				if (session != null) {
					session.recycle();
				}
			} catch (lotus.domino.NotesException e) {
				e.printStackTrace();
			}
			lotus.notes.NotesThread.stermThread();
		}
		
	}
	
	void terminate() {
		configList.clear();
		appIDMap.clear();
	}
	
}
