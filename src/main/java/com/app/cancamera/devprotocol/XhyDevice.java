/*
 * Builds a device from one JSON record: identity fields and image links are copied, then the
 * function description is turned into an array of functions, each with its query id and its list
 * of states.
 */
package com.app.cancamera.devprotocol;

import com.app.cancamera.domain.device.DevFunction;
import com.app.cancamera.domain.device.DevState;
import com.app.cancamera.domain.device.Device;

import org.json.JSONArray;
import org.json.JSONObject;

public class XhyDevice extends Device {
	public XhyDevice(JSONObject jobj) throws Exception {
		setMac(jobj.optString("device_id"));
		setName(jobj.optString("name"));
		setType_id(jobj.optString("type_id"));
		
		JSONObject imgUrls = jobj.optJSONObject("image_urls");
		if (imgUrls != null) {
			// Slot order is small, large, medium, whatever order the JSON keys appear in.
			String[] urls = new String[3];
			urls[0] = imgUrls.optString("small");
			urls[1] = imgUrls.optString("large");
			urls[2] = imgUrls.optString("medium");
			setImage_urls(urls);
		}
		
		// getJSONObject throws when this key is absent, so the whole constructor fails; endpoints
		// below are optional.
		JSONObject descript = jobj.getJSONObject("function_descript");
		setCmdType(descript.optString("device_type"));
		if (descript.has("endpoints")) {
			JSONArray endpoints = descript.getJSONArray("endpoints");
			DevFunction[] functions = new DevFunction[endpoints.length()];
			for (int i = 0; i < endpoints.length(); i++) {
				JSONObject endpointJson = endpoints.getJSONObject(i);
				DevFunction fun = new DevFunction(endpointJson.optString("endpoint"), endpointJson.optString("name"));
				// Every endpoint must carry a fun array, or getJSONArray throws.
				JSONArray jstates = endpointJson.getJSONArray("fun");
				DevState[] states = new DevState[jstates.length()];
				for (int j = 0; j < jstates.length(); j++) {
					JSONObject js = jstates.getJSONObject(j);
					states[j] = new DevState(js.optString("status"), js.optString("name"));
				}
				fun.setQueryId(endpointJson.optString("query"));
				fun.setStates(states);
				functions[i] = fun;
			}
			setFunctions(functions);
		}
		
		setGateway(jobj.optString("gateway"));
	}
}
