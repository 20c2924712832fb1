/*
 * Reads the upgrade and api addresses from a JSON object; a key that is missing or empty leaves
 * the matching field as the empty string.
 */
package com.app.cancamera.domain;

import android.text.TextUtils;

import org.json.JSONObject;

public class AutoGetUrl {
	
	String upgradeUrl="";
	String apiUrl="";
	
	public AutoGetUrl(JSONObject json){
		String upgrade=json.optString("upgrade");
		String api=json.optString("api");
		if(!TextUtils.isEmpty(upgrade))
			upgradeUrl = upgrade;
		if(!TextUtils.isEmpty(api))
			apiUrl = api;
	}
	
	public String getApiUrl(){
		return apiUrl;
	}
	public String getUpgradeUrl(){
		return upgradeUrl;
	}


}
