/*
 * Builds the JSON text messages the app sends to control or query devices, gateways and cameras.
 * Every builder starts from genBasicMessage, which fills the envelope with the version, the
 * current time, the account and family ids from AccountManager, and the os tag. It then adds a
 * payload holding a command number, a type of 1, and a one-element data array with the device's
 * entry. Generic device functions go through genDevFunMessage, which takes the entry from the
 * device object and uses command 2 for queries and 1 for control. The static stateQuery flag is
 * shared: controlDev reads and flips it, and the learn, stop-learn and TV builders also flip it,
 * so controlDev's next status depends on how many of these ran before it.
 */
package com.app.cancamera.utils;

import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.device.DevFunction;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.ui.page.camera.CameraConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtils {
    /**
     * Mode values accepted by cameraQingXiDu. Each one selects a clarity status from CameraConfig;
     * any other number leaves the status out of the message.
     */
    public static final int MODE_LIUCHANG = 0;
    public static final int MODE_BIAOQING = 1;
    public static final int MODE_GAOQING = 2;


    /**
     * Alternation flag read by controlDev: true sends status 01 and false sends 00. It starts
     * false, and each call to controlDev, learnControlDev, stopLearnControlDev or TVControlDev
     * inverts it, so the first controlDev call in a process sends 00 only if none of the others
     * has run before it.
     */
    static boolean stateQuery = false;

    /**
     * @Description 生成控制具体设备具体功能的报文
     **/
    public static String genDevFunCtrlMessage(UDevice device, DevFunction controlFun) {
        // Control variant: the device builds its own data entry for the function, and the payload
        // command is 1.
        return genDevFunMessage(device, controlFun, false);
    }

    /**
     * Query variant of the same message: the entry comes from the device's state-query builder,
     * and the payload command becomes 2.
     */
    public static String genDevFunStateQueryMessage(UDevice device, DevFunction controlFun) {
        return genDevFunMessage(device, controlFun, true);
    }

    /**
     * Shared builder for both public device-function methods. The device object supplies the
     * complete data entry; this method only wraps it in the envelope and the payload.
     */
    private static String genDevFunMessage(UDevice device, DevFunction controlFun, boolean query) {
        JSONObject deviceContent = null;
        if (query) {
            deviceContent = device.getDevice().genDevFunStateQueryMessage(controlFun);
        } else {
            deviceContent = device.getDevice().genDevFunMessage(controlFun);
        }

        // When the device produces no entry for this function, the method returns an empty string
        // without building an envelope, so callers must check for an empty result before sending.
        if (deviceContent == null) {
            return "";
        }
        JSONObject basicJson = genBasicMessage();
        JSONObject payloadJson = new JSONObject();
        try {
            // Command 2 marks a state query and 1 a control. The type is 1 in every message this
            // class builds.
            if (query) {
                payloadJson.put("command", 2);
            } else {
                payloadJson.put("command", 1);
            }
            payloadJson.put("type", 1);
            JSONArray dataJson = new JSONArray();
            dataJson.put(deviceContent);
            payloadJson.put("data", dataJson);
            basicJson.put("payload", payloadJson);
        } catch (JSONException e) {
            // On failure the exception is only printed, and the envelope is returned with whatever
            // fields were set before the throw.
            e.printStackTrace();
        }

        return basicJson.toString();

    }

    /**
     * Creates a new envelope on every call, so each message carries its own creation time in
     * milliseconds since the epoch. The sender and control ids are read from AccountManager's
     * current account on each call rather than held here.
     */
    private static JSONObject genBasicMessage() {
        JSONObject body = new JSONObject();
        try {
            body.put("ver", 1);
            body.put("time", System.currentTimeMillis());
            body.put("from", AccountManager.get().getAccount().getId());
            body.put("controlid", AccountManager.get().getAccount().getCurFamilyId());
            body.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }


    /**
     * Builds a command 5 message whose only data entry names the given device id. The entry has no
     * type, endpoint or status.
     */
    public static String allowDevJoinGateWay(String deviceid) {
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", deviceid);

            internalJsonObj.put("command", 5);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Control message for one fixed device id, with device type 01 and endpoint 01. The status
     * alternates through stateQuery: when the flag is false this call sends 00 and sets the flag
     * to true, so two calls in a row send 00 and then 01.
     */
    public static String controlDev() {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", "08CBDC08004B1200");
            deviceJsonObj.put("device_type", "01");
            deviceJsonObj.put("endpoint", "01");
            if (stateQuery) {
                deviceJsonObj.put("status", "01");
            } else {
                deviceJsonObj.put("status", "00");
            }
            // The flag is flipped after the status is chosen, so the value sent is the one the
            // flag held before this call.
            stateQuery = !stateQuery;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    /**
     * Command 7 message whose status is 00 followed by the two-digit status argument. For example,
     * status "5" is padded to "05" and sent as "0005", and "12" is sent as "0012". Longer strings
     * are not trimmed.
     */
    public static String learnControlDev(String deviceid, String device_type, String status) {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", deviceid);
            deviceJsonObj.put("device_type", device_type);
            deviceJsonObj.put("endpoint", "01");
            // Only a single character is padded. A null status throws here, and that exception is
            // not caught, because only JSONException is handled.
            if (status.length() == 1) {
                status = "0" + status;
            }
            deviceJsonObj.put("status", "00" + status);
            // Flips the shared flag that controlDev reads. This message's own content does not
            // depend on the flag.
            stateQuery = !stateQuery;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            internalJsonObj.put("command", 7);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Same as learnControlDev, except that the status prefix is 02 instead of 00, so status "3" is
     * sent as "0203".
     */
    public static String stopLearnControlDev(String deviceid, String device_type, String status) {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", deviceid);
            deviceJsonObj.put("device_type", device_type);
            deviceJsonObj.put("endpoint", "01");
            if (status.length() == 1) {
                status = "0" + status;
            }
            deviceJsonObj.put("status", "02" + status);
            stateQuery = !stateQuery;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            internalJsonObj.put("command", 7);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Command 7 message on endpoint 02 whose status is the padded argument with no prefix, so "7"
     * is sent as "07".
     */
    public static String TVControlDev(String deviceid, String device_type, String status) {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", deviceid);
            deviceJsonObj.put("device_type", device_type);
            deviceJsonObj.put("endpoint", "02");
            if (status.length() == 1) {
                status = "0" + status;
            }
            deviceJsonObj.put("status", status);
            stateQuery = !stateQuery;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            internalJsonObj.put("command", 7);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Command 2 query for one fixed device id. The data entry carries only the id.
     */
    public static String getDevInfo() {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", "EB459208004B1200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            internalJsonObj.put("command", 2);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Command 4 message for a fixed id, with the id as its only field.
     */
    public static String getDevInfoAll() {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", "000C5907E125");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            internalJsonObj.put("command", 4);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    /**
     * Command 6 message for the same fixed id that getDevInfoAll uses.
     */
    public static String resetGateway() {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", "000C5907E125");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            internalJsonObj.put("command", 6);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Most camera builders below use device type 33 and command 1, differ mainly in their
     * endpoint, and map the boolean to status 01 for true and 00 for false. This one uses endpoint
     * 01.
     */
    public static String cameraBalance(String devid, boolean switch_) {
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            deviceJsonObj.put("endpoint", "01");
            if (switch_) {
                deviceJsonObj.put("status", "01");
            } else {
                deviceJsonObj.put("status", "00");
            }
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    //摄像头左右

    public static String cameraLeftRight(String devid, boolean switch_) {
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            // The endpoint value comes from CameraConfig, so changing it there changes every
            // left/right message.
            deviceJsonObj.put("endpoint", CameraConfig.CAMERA_LEFTRINGHT_REVERSE_ENDPOINT);
            if (switch_) {
                deviceJsonObj.put("status", "01");
            } else {
                deviceJsonObj.put("status", "00");
            }
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    //摄像上下

    public static String cameraUpDown(String devid, boolean switch_) {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            // Same layout as cameraLeftRight, but with the up/down endpoint from CameraConfig.
            deviceJsonObj.put("endpoint", CameraConfig.CAMERA_UPDOWN_REVERSE_ENDPOINT);
            if (switch_) {
                deviceJsonObj.put("status", "01");
            } else {
                deviceJsonObj.put("status", "00");
            }
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    //摄像头黑白

    public static String cameraBlackWhite(String devid, boolean switch_) {
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            // Endpoint 04 is written directly here rather than taken from CameraConfig.
            deviceJsonObj.put("endpoint", "04");
            if (switch_) {
                deviceJsonObj.put("status", "01");
            } else {
                deviceJsonObj.put("status", "00");
            }
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    //日夜间

    public static String cameraDayNight(String devid, int mode) {

        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            deviceJsonObj.put("endpoint", "05");

            // Modes 0 to 3 map to status 00 to 03. Any other mode adds no status field, and the
            // message is still built and returned without one.
            switch (mode) {
                case 0:
                    deviceJsonObj.put("status", "00");
                    break;
                case 1:
                    deviceJsonObj.put("status", "01");
                    break;
                case 2:
                    deviceJsonObj.put("status", "02");
                    break;
                case 3:
                    deviceJsonObj.put("status", "03");
                    break;
                default:
                    break;
            }

            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    //清晰度

    public static String cameraQingXiDu(String devid, int mode) {
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            deviceJsonObj.put("endpoint", CameraConfig.CAMERA_QINGXIDU_ENDPOINT);

            // Any mode other than the three constants above leaves the status out, as in
            // cameraDayNight.
            switch (mode) {
                case MODE_LIUCHANG:
                    deviceJsonObj.put("status", CameraConfig.CAMERA_CLARITY_LIUCHANG);
                    break;

                case MODE_BIAOQING:
                    deviceJsonObj.put("status", CameraConfig.CAMERA_CLARITY_BIAOQING);
                    break;
                case MODE_GAOQING:
                    deviceJsonObj.put("status", CameraConfig.CAMERA_CLARITY_GAOQING);
                    break;
                default:
                    break;
            }

            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    //查询摄像头信息

    public static String getCameraInfo(String devid) {


        // Query rather than control: it uses command 2, sends no device_type, and puts a fixed
        // status of 00 on the CameraConfig about endpoint.
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("endpoint", CameraConfig.CAMERA_ABOUT_ENDPOINT);
            deviceJsonObj.put("status", "00");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            internalJsonObj.put("command", 2);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    //摄像头指示灯

    public static String cameraTipsLight(String devid, boolean switch_) {
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            deviceJsonObj.put("endpoint", CameraConfig.CAMERA_TIPS_LIGHT_ENDPOINT);
            if (switch_) {
                deviceJsonObj.put("status", "01");
            } else {
                deviceJsonObj.put("status", "00");
            }
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    //清除SD

    public static String removeTFStore(String devid) {
        // One-shot action: the status is always 00, and there is no on/off argument.
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            deviceJsonObj.put("endpoint", CameraConfig.CAMERA_REMOVE_TF_STORE_ENDPOINT);
            deviceJsonObj.put("status", "00");
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    //升级

    public static String upgradeCamera(String devid) {

        // Like removeTFStore, it sends a fixed status of 00, here on the upgrade endpoint.
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            deviceJsonObj.put("endpoint", CameraConfig.CAMERA_UPGRADE_ENDPOINT);
            deviceJsonObj.put("status", "00");
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    //麦克风开关

    public static String cameraMikeSwitch(String devid, boolean switch_) {
        // Maps the boolean to 01 or 00 on the microphone endpoint from CameraConfig.
        JSONObject body = genBasicMessage();
        JSONObject internalJsonObj = new JSONObject();
        JSONObject deviceJsonObj = new JSONObject();
        try {
            deviceJsonObj.put("deviceid", devid);
            deviceJsonObj.put("device_type", "33");
            deviceJsonObj.put("endpoint", CameraConfig.CAMERA_MIKE_SWITCH_ENDPOINT);
            if (switch_) {
                deviceJsonObj.put("status", "01");
            } else {
                deviceJsonObj.put("status", "00");
            }
            internalJsonObj.put("command", 1);
            internalJsonObj.put("type", 1);
            JSONArray array = new JSONArray();
            array.put(deviceJsonObj);
            internalJsonObj.put("data", array);
            body.put("payload", internalJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

}
