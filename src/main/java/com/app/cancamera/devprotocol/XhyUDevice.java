/*
 * Wraps a parsed device with its gateway and room data. The room name also becomes the wrapper's
 * own name, and the room id and name together form its site label. The second constructor also
 * copies the online flag from the first entry in the given list whose device has the same mac.
 */
package com.app.cancamera.devprotocol;

import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.site.SiteLabel;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class XhyUDevice extends UDevice {
	public XhyUDevice(JSONObject jobj) throws Exception {
		setDescript(jobj.optString("descript"));
		setParentDevId(jobj.optString("gateway_id"));
		setParentDevName(jobj.optString("gateway_name"));
		setDevice(new XhyDevice(jobj));
		
		String locationId = jobj.optString("room_id");
		String locationLabel = jobj.optString("room_name");
		SiteLabel siteLabel = new SiteLabel(locationId, locationLabel);
		setSiteLabel(siteLabel);
		setName(locationLabel);
	}
	
	public XhyUDevice(JSONObject jobj, List devList) throws Exception {
		setDescript(jobj.optString("descript"));
		setParentDevId(jobj.optString("gateway_id"));
		setParentDevName(jobj.optString("gateway_name"));
		setDevice(new XhyDevice(jobj));
		
		String locationId = jobj.optString("room_id");
		String locationLabel = jobj.optString("room_name");
		SiteLabel siteLabel = new SiteLabel(locationId, locationLabel);
		setSiteLabel(siteLabel);
		setName(locationLabel);
		
		//设置在线状态
		if (devList == null || devList.size() <= 0) {
			return;
		}
		// With a null or empty list the online flag keeps its default. Entries that are not
		// UDevice are skipped, and the loop stops at the first match.
		Iterator iterator = devList.iterator();
		Object obj = null;
		while (iterator.hasNext()) {
			obj = iterator.next();
			if (obj instanceof UDevice &&((UDevice) obj).getDevice().getMac().equals(getDevice().getMac())) {
				setOnline(((UDevice) obj).getIsOnline());
				break;
			}
		}	
	}
}
