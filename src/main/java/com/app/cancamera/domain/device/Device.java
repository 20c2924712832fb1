/*
 * Represents one device, with its identity fields and an array of DevFunction entries. Those
 * entries drive function-state updates and the JSON control or status-query messages.
 * genDevFunMessage builds a message from the device's mac and cmdType plus a function's id and its
 * active state or query id. The class is Parcelable for a subset of its fields: devType and
 * functions are not written, so they are null after unparcelling.
 */
package com.app.cancamera.domain.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.app.cancamera.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Device implements Parcelable {
    private String sn;//设备编号
    private String mac;//设备MAC地址
    private String type_id;
    private String name;//设备的自定义名称
    private String description;//设备描述
    private String model;//设备型号
    private String cmdType;//设备命令类型
    private String[] image_urls;//设备图标的URL地址
    private String gateway;//网关编号
    private DevType devType;
    /**
     * Must be set before setFunctionState, isActived or deActive is called, because those loop
     * over it directly.
     */
    private DevFunction[] functions;

    String letterName;//名字的首字母
    String createTime = "";

    public Device() {
    }

    public String[] getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(String[] image_urls) {
        this.image_urls = image_urls;
    }

    public DevType getDevType() {
        return devType;
    }

    public void setDevType(DevType devType) {
        this.devType = devType;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getGateway() {
        return gateway;
    }


    public String getLetterName() {
        return letterName;
    }

    public void setLetterName(String letterName) {
        this.letterName = letterName;
    }

    public DevFunction[] getFunctions() {
        return functions;
    }

    public void setFunctionState(String funId, String stateId) {
        // Every function whose id matches, ignoring case, is updated, not just the first one.
        for (DevFunction each : functions) {
            if (each.getId().equalsIgnoreCase(funId)) {
                each.setActiveState(stateId);
                LogUtils.writeLogE("wuyh", "setActiveState funId=" + funId + ",stateId=" + stateId);
            }
        }
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public void setFunctions(DevFunction[] services) {
        this.functions = services;
    }

    public JSONObject genDevFunMessage(DevFunction function) {
        return genDevFunMessage(function, false);
    }

    public JSONObject genDevFunStateQueryMessage(DevFunction function) {
        return genDevFunMessage(function, true);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // letterName is recomputed on each name change, so it always follows the current name.
        setLetterName(getLetter(name));
    }

    /**
     * Every path here returns "#", whatever the name.
     */
    public String getLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        } else {
            char c = name.charAt(0);
            if (Character.isDigit(c)) {
                return "#";
            }
        }
        return "#";
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getCmdType() {
        return cmdType;
    }

    public boolean isActived() {
        // True as soon as any function reports an active "01" state.
        boolean isActived = false;
        for (DevFunction function : functions) {
            if (function.isActived()) {
                isActived = true;
                break;
            }
        }
        return isActived;
    }

    public void deActive() {
        for (DevFunction function : functions) {
            if (function.isActived()) {
                function.deActive();
            }
        }
    }


    /**
     * A state query for a function with an empty query id returns null, so callers must check for
     * it. Otherwise the result looks like
     * {"deviceid":mac,"device_type":cmdType,"endpoint":functionId,"status":...}.
     */
    private JSONObject genDevFunMessage(DevFunction function, boolean isStateQuery) {
        JSONObject json = null;
        if (!isStateQuery || (isStateQuery && !TextUtils.isEmpty(function.getQueryId()))) {
            json = new JSONObject();
            try {
                json.put("deviceid", getMac());
                json.put("device_type", cmdType);
                json.put("endpoint", function.getId());

                if (isStateQuery) {
                    json.put("status", function.getQueryId());
                } else {
                    DevState state = function.getActiveState();
                    // With no active state, status is sent as an empty string.
                    json.put("status", state == null ? "" : state.getId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**********************************************************************************************************************************************************/
    /********************************************************* 序列化/反序列化代码 ****************************************************************************/
    /**********************************************************************************************************************************************************/

    protected Device(Parcel in) {
        // The read order must match writeToParcel exactly, field for field. Reordering either side
        // mixes up the values.
        sn = in.readString();
        mac = in.readString();
        type_id = in.readString();
        name = in.readString();
        image_urls = in.createStringArray();
        model = in.readString();
        description = in.readString();
        cmdType = in.readString();
        gateway = in.readString();
        letterName = in.readString();
        createTime = in.readString();
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // devType and functions are not written, so a device rebuilt from the parcel has null for
        // both.
        dest.writeString(sn);
        dest.writeString(mac);
        dest.writeString(type_id);
        dest.writeString(name);
        dest.writeStringArray(image_urls);
        dest.writeString(model);
        dest.writeString(description);
        dest.writeString(cmdType);
        dest.writeString(gateway);
        dest.writeString(letterName);
        dest.writeString(createTime);
    }
}
