/*
 * Wraps the app's HTTP API so that most public methods stand for one server endpoint. Each builds
 * an ApiRequestParams from its arguments and from the stored Account, then sends it through the
 * shared CustomHttpClient with an anonymous SmartApiResponseHandler. That handler's parseResponse
 * turns the JSON body into an ApiQueryResult: the status comes from "error", the text from
 * "message", and a typed value goes in mValue, all handed on with the caller's
 * ApiResponseCallBack. Login, registration and profile handlers also write into the Account from
 * AccountManager and persist it, so they change local state. Device and share calls read the
 * current family id from that Account, so a family must be selected first.
 */
package com.app.cancamera.domain.web;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.cancamera.devprotocol.XhyUDevice;
import com.app.cancamera.domain.AutoGetUrl;
import com.app.cancamera.domain.account.Account;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.account.Icon;
import com.app.cancamera.domain.account.LoginSucessFeature;
import com.app.cancamera.domain.account.OnlinePerson;
import com.app.cancamera.domain.device.CameraPlayAddress;
import com.app.cancamera.domain.device.HomePublicityList;
import com.app.cancamera.domain.device.IPCHelp;
import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.cancamera.domain.device.ShareCamera;
import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.family.Family;
import com.app.cancamera.domain.family.FamilyList;
import com.app.cancamera.domain.message.MessageServerConfig;
import com.app.cancamera.netprotocol.http.ApiQueryResult;
import com.app.cancamera.netprotocol.http.ApiRequestParams;
import com.app.cancamera.netprotocol.http.ApiResponseCallBack;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.account.bean.IPCMessageInfo;
import com.app.cancamera.ui.page.account.bean.LoginInviteEntity;
import com.app.cancamera.ui.page.account.bean.MessageInfo;
import com.app.cancamera.ui.page.account.bean.PushMessage;
import com.app.cancamera.ui.page.personal.bean.WXInfo;
import com.app.cancamera.ui.page.personal.bean.WeChat;
import com.app.cancamera.utils.DeviceUtils;
import com.app.cancamera.utils.LogUtils;
import com.app.cancamera.utils.ToastUtils;
import com.app.core.app.ManagedContext;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartWebServer {

    /**
     * Logging tag built from the class's simple name. Some log calls below use it and others use
     * fixed tags, so filtering on this tag alone shows only part of the traffic.
     */
    public static final String TAG = SmartWebServer.class.getSimpleName().toString();

    /**
     * The single client that every request goes through. sendVoice and uploadIcon change the
     * timeout on its inner client, so that setting applies to any other request running on the
     * same client at the same time.
     */
    private CustomHttpClient mClient;

    /**
     * Only stores the client; no request is made here. Nothing checks the argument, so a null
     * client would fail only when the first request method dereferences it.
     */
    public SmartWebServer(CustomHttpClient client) {
        super();
        mClient = client;
    }

    /**
     * Uploads a voice file for a device as a multipart POST. The metadata (size, name, device id)
     * goes in ApiRequestParams, while the file itself goes in a loopj RequestParams under the key
     * "voice". When the file is missing or empty nothing is sent and the callback is never
     * invoked, so callers should check the file beforehand if they need feedback. The declared
     * FileNotFoundException matches loopj's RequestParams.put for files.
     */
    public void sendVoice(ApiResponseCallBack<JSONObject> callBack, File filename, String device_id)
            throws FileNotFoundException {
        ApiRequestParams params = new ApiRequestParams();
        RequestParams requestParams = new RequestParams();
        File file = filename;
        // Both checks must pass. For example, a 0-byte recording skips the request entirely rather
        // than reporting an error to the callback.
        if (file.exists()) {
            if (file.length() > 0) {
                // The size is sent as a decimal string built by concatenation; for example, a
                // 2048-byte file gives "2048".
                params.add("filesize", "" + file.length());
                params.add("filename", file.getName());
                params.add("device_id", device_id);
                requestParams.put("voice", filename);
                LogUtils.writeLogE("dev_a", "" + file.length());
                LogUtils.writeLogE("dev_a", file.getName());
                // Uploads can take longer than ordinary calls, so the timeout is raised to 60000
                // ms before posting. The matching reset to the short value happens inside
                // parseResponse below.
                mClient.getmClient().setTimeout(60000);
                mClient.post(WebConfig.SERVER_URL_HTTPS,
                        "/v2/ipc/voice/send", params,
                        requestParams,
                        new SmartApiResponseHandler<JSONObject>(callBack) {

                            @Override
                            public ApiQueryResult parseResponse(
                                    Header[] headers, String resp) throws Exception {

                                ApiQueryResult result = new ApiQueryResult();
                                JSONObject jo = new JSONObject(resp);
                                // optInt returns 0 when "error" is absent, so a body without that
                                // key is treated as success by this and every other handler here
                                // that reads it the same way.
                                result.mStatusCode = jo.optInt("error");
                                result.mStatusMessage = jo.optString("message");


                                Log.e("dev_a", result.mStatusCode + "parseResponse=" + resp);

                                // Only a zero status carries the "data" object as the value. On
                                // other statuses mValue is left unset and the server's message
                                // explains the outcome.
                                if (result.mStatusCode == 0) {
                                    JSONObject object = jo.optJSONObject("data");
                                    result.mValue = object;
                                }
                                // Puts the timeout back to 10 seconds (10 * 1000 ms) once the
                                // upload's response has been parsed, so ordinary requests after it
                                // use the short limit again.
                                mClient.getmClient().setTimeout(10 * 1000);
                                return result;
                            }

                        });
            }
        }
    }


    /**
     * Checks an SMS code against a phone number with a GET. The result carries only status and
     * message with no value, so callers decide on success from the status alone.
     */
    public void registerVerifyCode(String verifyCode, String phoneNum, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("code", verifyCode);
        params.add("phone", phoneNum);
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/message/smscode/verify2", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        // Logs the raw body under this class's tag before parsing, so a body that
                        // is not valid JSON still appears in the log before new JSONObject throws.
                        LogUtils.writeLogE(TAG, "registerVerifyCode content ==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Asks the server to send an SMS code to the phone number. The code the user receives is what
     * registerVerifyCode, accountRegister, changePhoneNum and forgetAccountPwd take as their code
     * argument.
     */
    public void registerRequestCode(String phoneNum, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("phone", phoneNum);
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/message/smscode", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "registerRequestCode content ==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }


    /**
     * Registers a new account from a phone number, password and SMS code. The arguments are final
     * because the response handler reads them later, after the request completes, to fill the
     * local Account.
     */
    public void accountRegister(final String phoneNum, final String pwd,
                                final String verifyCode, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("phone", phoneNum);
        params.add("password", pwd);
        params.add("code", verifyCode);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/register", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogE(TAG, "accountRegister content ==" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        // On success the shared Account is overwritten with the registration data
                        // and the session cookie from the response headers, then persisted with
                        // save(). It is not marked as the current account or flagged as logged in
                        // here; accountLogin does that.
                        if (result.mStatusCode == 0) {
                            Account account = AccountManager.get().getAccount();
                            account.setPhoneNum(phoneNum);
                            account.setUserPwd(pwd);
                            account.setCookie(proceeCookie(headers));//保存cookie
                            account.setVerifyCode(verifyCode);
                            account.save();
                        }
                        return result;
                    }

                });
    }

    // Joins the name=value part of every Set-Cookie header into one cookie string
    private String proceeCookie(Header[] headers) {
        // Worked example: the headers "Set-Cookie: sid=abc; Path=/" and "Set-Cookie: lang=en" give
        // "sid=abc;lang=en;". Each value is cut at its first semicolon and re-terminated with one.
        // With no matching header the result is an empty string, which callers store as the
        // cookie.
        StringBuffer cookie = new StringBuffer();
        for (int i = 0; i < headers.length; i++) {
            // The name test uses contains, which is case-sensitive: a header named "set-cookie" in
            // lower case is skipped, while any name that includes "Set-Cookie" is accepted.
            if (headers[i].getName().contains("Set-Cookie")) {
                String cookieStr = headers[i].getValue();
                // A value with no attributes has no semicolon; indexOf then returns -1 and the
                // whole value is kept as it is.
                int end = cookieStr.indexOf(";");
                if (end >= 0) {
                    cookieStr = cookieStr.substring(0, end);
                }
                cookie.append(cookieStr + ";");
            }
        }
        return cookie.toString();
    }

    /**
     * Logs in with a passport (a phone number or account name) and password, sending the device
     * IMEI as device_id. On success the response data fills the shared Account, which is saved,
     * made current and flagged as logged in, and any registered LoginSucessFeature is notified. On
     * failure the status message is rewritten as the branches below describe.
     */
    public void accountLogin(final Context context, final String account, final String pwd,
                             ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("passport", account);
        params.add("password", pwd);
        // DeviceUtils.getDeviceIMEI needs the context passed in, which is also used later in the
        // handler to find the login feature.
        params.add("device_id", DeviceUtils.getDeviceIMEI(context));
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/login", params,
                new SmartApiResponseHandler<String>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "SmartWebServer accountLogin ==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        if (result.mStatusCode == 0) {
                            JSONObject dataJson = jo.optJSONObject("data");
                            Account accountData = AccountManager.get().getAccount();
                            // getString and getBoolean throw JSONException when "passport",
                            // "user_id" or "visitor" is missing, which ends parsing of the whole
                            // response. Only "name" and the icon paths are guarded.
                            accountData.setPhoneNum(dataJson.getString("passport"));
                            accountData.setId(dataJson.getString("user_id"));
                            // The server's "visitor" flag is stored as the account type, so a
                            // guest login and a full login are told apart by this boolean.
                            accountData.setAccountType(dataJson.getBoolean("visitor"));
                            accountData.setLoginType(Account.LOGIN_TYPE_PHONE);
                            // The name is optional in the response. When it is absent the
                            // exception is swallowed and the previous user name on the Account is
                            // kept.
                            try {
                                String name = dataJson.getString("name");
                                accountData.setUserName(name);
                            } catch (Exception e) {

                            }
                            JSONObject image_urls = dataJson.optJSONObject("image_urls");

                            // Each icon size is set in its own try, so a failure in one does not
                            // skip the others. If "image_urls" is missing, optJSONObject returns
                            // null, all three calls throw and are caught, and the old paths stay
                            // in place.
                            Icon[] icons = accountData.getIcons();
                            try {
                                icons[Icon.TYPE_LARGE].setDownPath(image_urls.optString("large"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                icons[Icon.TYPE_MIDDLE].setDownPath(image_urls.optString("medium"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                icons[Icon.TYPE_SMALL].setDownPath(image_urls.optString("small"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            accountData.setIcons(icons);
                            // The password is kept locally so that later calls can reuse it
                            // without asking the user again.
                            accountData.setUserPwd(pwd);
                            // The cookie from this login's Set-Cookie headers replaces the stored
                            // one, so later requests can carry the new session.
                            accountData.setCookie(proceeCookie(headers));//保存cookie
                            accountData.save();
                            // save() persists the account record and saveCurAccount() marks it as
                            // the current one. Both run before the login flag and the feature
                            // callback, so code reacting to those sees the stored data.
                            accountData.saveCurAccount();
                            AccountManager.get().setAccountLoginStatus(true);
                            // The feature is looked up in the ManagedContext for this context. If
                            // no LoginSucessFeature is registered, only a log line is written and
                            // login still counts as successful.
                            if (ManagedContext.of(context).queryFeature(LoginSucessFeature.class) != null) {
                                ManagedContext.of(context).queryFeature(LoginSucessFeature.class).loginSuccess(context);
                            } else {
                                LogUtils.writeLogE(TAG, "loginSuccess null");
                            }

                        } else if (result.mStatusCode == 10) {
                            result.mStatusMessage = String.valueOf(10);
                        } else {
                            // For other failures the message becomes data.count when data exists;
                            // for example {"error":3,"data":{"count":"2"}} gives "2". When data is
                            // absent, optJSONObject returns null, the call throws, and the
                            // server's "message" is used instead. If data exists without "count",
                            // the message is an empty string.
                            JSONObject o = jo.optJSONObject("data");
                            try {
                                result.mStatusMessage = o.optString("count");
                            } catch (Exception e) {
                                result.mStatusMessage = jo.getString("message");
                                e.printStackTrace();
                            }

                        }
                        return result;
                    }

                });
    }

    /**
     * Fetches message-server connection settings with type_id 801 sent as given, and wraps the
     * data object in a MessageServerConfig. getJSONObject throws if a successful response has no
     * "data" object, so parsing fails rather than returning a null value.
     */
    public void messageServerinit(ApiResponseCallBack<MessageServerConfig> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("type_id", "801");
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/mqtt/info", params,
                new SmartApiResponseHandler<MessageServerConfig>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        LogUtils.writeLogE(TAG, "messageServerinit==" + resp);
                        if (result.mStatusCode == 0) {
                            result.mValue = new MessageServerConfig(jo.getJSONObject("data"));
                        }
                        return result;
                    }

                });
    }


    /**
     * Fetches one page of families. The page index and page size are sent as decimal strings, and
     * the returned FamilyList holds that page's families together with its current and total page
     * numbers.
     */
    public void getHomeList(int pager_index, int numPerPager, ApiResponseCallBack<FamilyList> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("page", "" + pager_index);
        params.add("items_per_page", "" + numPerPager);
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/home/List", params,
                new SmartApiResponseHandler<FamilyList>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {

                        LogUtils.writeLogE("dev_a", "getHomeList=" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        FamilyList familyList = new FamilyList();
                        if (result.mStatusCode == 0) {
                            JSONObject object = jo.optJSONObject("data");
                            // The family array sits under data.data, with the paging fields beside
                            // it in the outer data object.
                            JSONArray jsonArray = object.optJSONArray("data");
                            ArrayList<Family> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is parsed by the Family constructor in server
                                // order, so the list keeps the order the server returned.
                                list.add(new Family(jsonArray.optJSONObject(i)));
                            }
                            familyList.setCurPage(object.optInt("current_page"));
                            familyList.setTotalPage(object.optInt("total_page"));
                            familyList.setData(list);
                            result.mValue = familyList;

                            // Worked example: current_page 1 with total_page 3 gives true; page 3
                            // of 3 gives false, so paging stops on the last page. Missing fields
                            // read as 0, which gives false.
                            result.mHasMoreData = (object.optInt("current_page") < object.optInt("total_page"));

                        } else if (result.mStatusCode == 4) {
                            result.mStatusMessage = "4";
                        }
                        return result;
                    }

                });
    }

    /**
     * Creates a family (called a control on the server) with type "2" and the given name. On
     * success the new control_id is returned as the value, and it is what later calls use as the
     * family id.
     */
    public void addFamily(String familyName, ApiResponseCallBack<String> callback) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_name", familyName);
        params.add("type", "2");
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/home/Create", params,
                new SmartApiResponseHandler<String>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogD(TAG, "创建家庭==" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            String control_id = data.optString("control_id");
                            LogUtils.writeLogE("dev_a", "control_id" + control_id);
                            result.mValue = control_id;
                        }
                        return result;
                    }

                });
    }

    /**
     * Creates a room under the given family. The caller supplies the room_id as well, and the
     * value returned is the room_id echoed back in the response data.
     */
    public void createRoomByID(String familyID, String roomId,
                               String roomName, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", familyID);
        params.add("room_id", roomId);
        params.add("name", roomName);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/rooms/Create", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_b", "createRoomByID==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            String room_id = data.optString("room_id");
                            result.mValue = room_id;
                        }
                        return result;
                    }

                });
    }

    /**
     * Sends only the profile fields that are non-empty, so an empty or null string means "leave
     * unchanged". If all three are empty, the update is still posted with no fields.
     */
    public void updateAcconut(String account, String nickName, String sex, ApiResponseCallBack<String> callback) {
        ApiRequestParams params = new ApiRequestParams();
        if (!TextUtils.isEmpty(account)) {
            params.add("name", account);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.add("sex", sex);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.add("nickname", nickName);
        }
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/info/update", params,
                new SmartApiResponseHandler<String>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        // Only the name is mirrored into the local Account; sex and nickname are
                        // stored only on the server. save and saveCurAccount then run even when
                        // nothing local changed.
                        if (result.mStatusCode == 0) {
                            Account accountData = AccountManager.get().getAccount();
                            if (!TextUtils.isEmpty(account)) {
                                accountData.setUserName(account);
                            }
                            accountData.save();
                            accountData.saveCurAccount();
                        }
                        // The server message is returned as the value for every status, not only
                        // on success, so callers can show it directly.
                        result.mValue = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Posts a logout with no parameters; the session is identified by whatever cookie the client
     * sends. Local account state and the login flag are not changed here.
     */
    public void exitLogin(ApiResponseCallBack<Boolean> callback) {
        ApiRequestParams params = new ApiRequestParams();
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/logout", params,
                new SmartApiResponseHandler<Boolean>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogD("dev_c", "content:" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                        }
                        return result;
                    }

                });
    }

    /**
     * Changes the password for the stored account's phone number, checked against the old
     * password. The callback comes first in the parameter list here. The local stored password is
     * not updated by this handler, unlike in forgetAccountPwd.
     */
    public void upDatePsw(ApiResponseCallBack<Boolean> callback, String oldPsw, String newPsw) {
        ApiRequestParams params = new ApiRequestParams();
        // The phone number is read from the stored Account at call time, so this call depends on a
        // prior login or registration having set it.
        params.add("phone", AccountManager.get().getAccount().getPhoneNum());
        params.add("old_password", oldPsw);
        params.add("new_password", newPsw);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/ModifyPassword", params,
                new SmartApiResponseHandler<Boolean>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        Log.e("dev_a", "upDatePsw" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Lists cameras that other users have shared with this account. Each entry is parsed by
     * ShareCamera, and the raw List type lets the handler put a List<ShareCamera> in mValue.
     */
    public void getShareCameraList(ApiResponseCallBack<List> callback) {
        ApiRequestParams params = new ApiRequestParams();
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/list_shared", params,
                new SmartApiResponseHandler<List>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_b", "getShareCameraList==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject json = new JSONObject(resp);

                        result.mStatusCode = json.optInt("error");
                        result.mStatusMessage = json.optString("message");

                        if (result.mStatusCode == 0) {
                            // A successful response carries an array under data. Elements are
                            // parsed in order, so the list keeps the server's order.
                            JSONArray data = json.optJSONArray("data");
                            List<ShareCamera> list = new ArrayList<>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object = data.getJSONObject(i);
                                ShareCamera shareCamera = new ShareCamera(object);
                                list.add(shareCamera);
                            }
                            result.mValue = list;

                        }
                        return result;
                    }

                });
    }

    /**
     * Requests a camera token for the current family and returns data.token as a string. The
     * family id comes from the stored Account, so a family must be selected first.
     */
    public void getCameraToken(ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/token/generate", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "dev_d============getCameraToken" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            String token = data.optString("token");
                            result.mValue = token;
                        }
                        return result;
                    }

                });
    }

    /**
     * Looks up a device that has not yet been added, by the id passed in as mac, and returns its
     * type_id as a string. optString yields an empty string when the field is missing.
     */
    public void getNoAddDeviceInfo(String mac, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("device_id", mac);
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/device/get_not_add", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "getNoAddDeviceInfo==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            String type_id = data.optString("type_id");
                            result.mValue = type_id;
                        }
                        return result;
                    }

                });
    }

    /**
     * Adds one device to a room of the current family, with its name and an empty description. No
     * value is returned. Status 14 gets a fixed local message in place of the server's text, and
     * every other status keeps the server message.
     */
    public void addSingleDevice(String deviceId, String roomId, String name, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("device_id", deviceId);
        params.add("name", name);
        params.add("room_id", roomId);
        params.add("descript", "");
        // Logs the room id before sending, which helps to check which room a device was added to
        // when the response is an error.
        LogUtils.writeLogE(TAG, "dev_d=============room_id:" + roomId);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/device/AddSingle", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "dev_d=============addSingleDevice" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        // The replacement is a fixed user-facing string shown for this status
                        // instead of the message from the server.
                        if (result.mStatusCode == 14) {
                            result.mStatusMessage = "设备已添加，请删除后重新尝试！";
                        } else if (result.mStatusCode == 13) {
                        }
                        return result;
                    }

                });
    }

    /**
     * Accepts a share invitation by its code. Only status and message come back, so callers
     * refresh their device list themselves after a success.
     */
    public void AgreeInvite(String code, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("code", code);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/agree", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "agree" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {

                        }
                        return result;
                    }

                });
    }

    /**
     * Reads a camera's live switch with a GET on the same path that setCameraOnOff posts to. The
     * integer status is returned as a string; for example 1 becomes "1", and a missing field
     * becomes "0".
     */
    public void getCameraOnOff(String deviceId, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("device_id", deviceId);
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/live/switch", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "dev_d============getCameraOnOff" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            result.mValue = String.valueOf(data.optInt("status"));
                        }
                        return result;
                    }

                });
    }

    /**
     * Sets the live switch of a device in the current family. The status string is sent as given,
     * with no check of its value here.
     */
    public void setCameraOnOff(String deviceId, String status, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("device_id", deviceId);
        params.add("status", status);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/live/switch", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "dev_d============setCameraOnOff" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {

                        }
                        return result;
                    }

                });
    }


    /**
     * Requests a live-play address in the m3u8 format named by WebConfig.PLAY_FORMAT_M3U8. For a
     * camera shared by another user, the sharer's user id and family id are added; empty or null
     * values leave those parameters out, so the request then carries only the user's own family
     * id.
     */
    public void getPlayURL(String deviceId, String shareID, String shareFamID, ApiResponseCallBack<CameraPlayAddress> callback) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("device_id", deviceId);
        params.add("ability", WebConfig.PLAY_FORMAT_M3U8);
        if (!TextUtils.isEmpty(shareID)) {
            params.add("sharer_id", shareID);//分享者ID
        }
        if (!TextUtils.isEmpty(shareFamID)) {
            params.add("sharer_control_id", shareFamID);
        }
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/live/generate", params,
                new SmartApiResponseHandler<CameraPlayAddress>(callback) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "dev_b============getPlayURL" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jsonObject = new JSONObject(resp);
                        result.mStatusCode = jsonObject.optInt("error");
                        result.mStatusMessage = jsonObject.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            CameraPlayAddress cameraPlayAddress = new CameraPlayAddress(data);
                            if (cameraPlayAddress != null) {
                                LogUtils.writeLogE(TAG, "dev_d============rtmpUrl:" + cameraPlayAddress.getM3u8());
                            }
                            // The whole CameraPlayAddress is returned; callers read the stream URL
                            // from it, as the log line above does with getM3u8.
                            result.mValue = cameraPlayAddress;
                        }
                        return result;
                    }
                });
    }

    /**
     * Moves the account to a new phone number, checked by an SMS code. On success the local
     * Account's phone number is updated, saved and kept as the current account, so later calls
     * that read the phone from the Account use the new number.
     */
    public void changePhoneNum(String phone, String code, ApiResponseCallBack<String> callback) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("phone", phone);
        params.add("code", code);
        mClient.post(WebConfig.SERVER_URL_HTTPS, "/v2/user/ChangePhone", params,
                new SmartApiResponseHandler<String>(callback) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers, String resp) throws Exception {
                        LogUtils.writeLogD("dev_b", "changePhoneNum=" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject json = new JSONObject(resp);
                        result.mStatusCode = json.optInt("error");
                        if (result.mStatusCode == 0) {
                            Account account = AccountManager.get().getAccount();
                            account.setPhoneNum(phone);
                            account.save();
                            account.saveCurAccount();
                        }
                        result.mStatusMessage = json.optString("message");
                        return result;
                    }
                });
    }

    /**
     * Asks whether a phone number is already registered. The value is data.register, and
     * optBoolean gives false when the field is missing.
     */
    public void checkPhoneNumIsExist(Context context, String phoneName, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("phone", phoneName);
        mClient.get(WebConfig.SERVER_URL_HTTPS, "/v2/user/isregister", params,
                new SmartApiResponseHandler<Boolean>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_b", "ACCOUNT__CHECK_PHONENUM_ISEXIST==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        if (result.mStatusCode == 0) {
                            result.mValue = jo.optJSONObject("data").optBoolean("register");
                        }
                        return result;
                    }
                });
    }


    /**
     * Resets the password from a phone number and SMS code, without the old password. On success
     * the new password is stored in the local Account and saved as current, so later automatic
     * logins use it.
     */
    public void forgetAccountPwd(String phoneNum, String pwd, String verifyCode, ApiResponseCallBack<Boolean> callback) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("phone", phoneNum);
        params.add("new_password", pwd);
        params.add("code", verifyCode);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/ForgotPassword", params,
                new SmartApiResponseHandler<Boolean>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        LogUtils.writeLogE("dev_b", "content=" + resp);
                        if (result.mStatusCode == 0) {
                            Account account = AccountManager.get().getAccount();
                            account.setUserPwd(pwd);
                            account.save();
                            account.saveCurAccount();
                        }
                        return result;
                    }

                });
    }

    /**
     * Lists the devices of the current family, sending ver "1". Each entry becomes an XhyUDevice
     * built together with oldList, which is handed to it along with the JSON. Only devices whose
     * type_id is "501" are returned.
     */
    public void getDevListFromFamily(final List oldList, ApiResponseCallBack<List<UDevice>> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("ver", "1");
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/device/list_in_family", params,
                new SmartApiResponseHandler<List<UDevice>>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "家庭下设备==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONArray data = jo.optJSONArray("data");
                            List<UDevice> list = new ArrayList<UDevice>();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                XhyUDevice d = new XhyUDevice(obj, oldList);
                                // The online value is set only when the key is present, so an
                                // entry without it keeps whatever XhyUDevice set at construction.
                                if (obj.has("online")) {
                                    d.setOnline(obj.optString("online"));
                                }
                                // Worked example: entries whose types are "501", "302" and "501"
                                // produce a list of two devices in that order. The comparison is
                                // written with the literal first, so a null type_id simply fails
                                // the test.
                                if ("501".equals(d.getDevice().getType_id())) {
                                    list.add(d);
                                }
                            }
                            result.mValue = list;
                        } else if (result.mStatusCode == 4) {
                            result.mStatusMessage = "4";
                        }
                        return result;
                    }

                });
    }

    /**
     * Turns privacy mode on for a device in the current family over the period from before to
     * after, with week sent as is_defined. All three strings are passed through unformatted, so
     * the caller must supply them in the server's format.
     */
    public void openCameraPrivacy(String devId, String before, String after, String week, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("device_id", devId);
        params.add("start_time", before);
        params.add("end_time", after);
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("is_defined", week);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/privacy/on", params,
                new SmartApiResponseHandler<Boolean>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        Log.e("dev_b", "openCameraPrivacy" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Invites a phone number by SMS to share the device whose id is passed as channelCode, within
     * the current family. Only status and message come back.
     */
    public void inviteMembersBySms(String memberPhoneNum, String channelCode, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("device_id", channelCode);
        params.add("phone", memberPhoneNum);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/invite/sms", params,
                new SmartApiResponseHandler<Boolean>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogE("dev_a", "content" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Fetches a share link for a device in the current family. The status argument is sent as
     * send_type, and the value returned is data.url.
     */
    public void getIPCCode(String status, String channelCode, ApiResponseCallBack<String> callback) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("send_type", status);
        params.add("device_id", channelCode);
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/ipc_code", params,
                new SmartApiResponseHandler<String>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "getIPCCODE==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            String url = data.optString("url");
                            result.mValue = url;
                        }
                        return result;
                    }

                });
    }

    /**
     * Lists the share invitations sent for a device. Each item keeps the server's status,
     * nickname, creation time, timeout and type, in server order.
     */
    public void getIPCShareHistoryList(String channelCode, ApiResponseCallBack<List<IPCShareInfo>> callback) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("device_id", channelCode);
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/invite/list", params,
                new SmartApiResponseHandler<List<IPCShareInfo>>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "getIPCListHistory==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {
                            List<IPCShareInfo> mList = new ArrayList<>();
                            JSONArray jsonArray = jo.optJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                IPCShareInfo shareInfo = new IPCShareInfo();
                                // optInt and optString fill missing fields with 0 and empty
                                // strings, so a partial item still produces an entry.
                                shareInfo.setStatus(jsonObject.optInt("status"));
                                shareInfo.setCode(jsonObject.optString("code"));
                                shareInfo.setNickName(jsonObject.optString("nickname"));
                                shareInfo.setCreateTime(jsonObject.optString("create_at"));
                                shareInfo.setTimeout(jsonObject.optInt("timeout"));
                                shareInfo.setType(jsonObject.optInt("type"));
                                mList.add(shareInfo);
                            }
                            result.mValue = mList;
                        }
                        return result;
                    }

                });
    }

    /**
     * Lists the users that a device is currently shared with. Unlike the history list, every entry
     * here gets status 2, its nickname comes from "name", and a small avatar URL is added when
     * image_urls exists.
     */
    public void getIPCShareList(String channelCode, ApiResponseCallBack<List<IPCShareInfo>> callback) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("device_id", channelCode);
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/list", params,
                new SmartApiResponseHandler<List<IPCShareInfo>>(callback) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "getIPCList==" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {
                            List<IPCShareInfo> mList = new ArrayList<>();
                            JSONArray jsonArray = jo.optJSONArray("data");

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                IPCShareInfo shareInfo = new IPCShareInfo();
                                shareInfo.setStatus(2);
                                shareInfo.setCode(jsonObject.optString("code"));
                                shareInfo.setNickName(jsonObject.optString("name"));
                                shareInfo.setCreateTime(jsonObject.optString("create_at"));
                                JSONObject image_urls = jsonObject.optJSONObject("image_urls");
                                // The avatar is optional; when image_urls is absent the entry has
                                // no image URL set.
                                if (image_urls != null) {
                                    shareInfo.setImage_url(image_urls.optString("small"));
                                }
                                shareInfo.setType(jsonObject.optInt("type"));
                                mList.add(shareInfo);
                            }
                            result.mValue = mList;
                        }
                        return result;
                    }

                });
    }

    /**
     * Ends an active share identified by its code. Only status and message come back.
     */
    public void cancelIPCShare(String code, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("code", code);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/cancel", params,
                new SmartApiResponseHandler<Boolean>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogE("dev_a", "content" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Cancels a pending invitation by its code, on the invite path rather than the share path used
     * by cancelIPCShare.
     */
    public void cancelIPCShareHistory(String code, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("code", code);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/invite/cancel", params,
                new SmartApiResponseHandler<Boolean>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogE("dev_a", "content" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Deletes one invitation record by its code. clearIPCShareHistory removes all records of a
     * device instead.
     */
    public void deleteIPCShareHistory(String code, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("code", code);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/invite/delete", params,
                new SmartApiResponseHandler<Boolean>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogE("dev_a", "content" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Turns privacy mode off for a device in the current family. No time range is needed here,
     * unlike openCameraPrivacy.
     */
    public void closeCameraPrivacy(String devId, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("device_id", devId);
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/privacy/off", params,
                new SmartApiResponseHandler<Boolean>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        Log.e("dev_b", "closeCameraPrivacy" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Deletes message-box entries. message_ids is sent as a single string, so joining several ids
     * into it is up to the caller.
     */
    public void deleteMessage(String message_ids, String recv_id, String type_id, String date, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("message_ids", message_ids);
        params.add("type_id", type_id);
        params.add("date", date);
        params.add("recv_id", recv_id);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/message_box/delete", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "updateMessage" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {

                        }
                        return result;
                    }

                });
    }


    /**
     * Fetches message-box entries with the given status. Each entry's ids and status are copied
     * first, then its inner "message" object decides whether the entry is kept.
     */
    public void queryMessage(final int status, ApiResponseCallBack<List<PushMessage>> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("status", "" + status);
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/message_box/query", params,
                new SmartApiResponseHandler<List<PushMessage>>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "queryMessage" + resp);
                        List<PushMessage> pushMessages = new ArrayList<>();
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject json = new JSONObject(resp);
                        result.mStatusCode = json.optInt("error");
                        result.mStatusMessage = json.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONArray array = json.optJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                PushMessage pushMessage = new PushMessage();
                                pushMessage.setMessageId(jsonObject.optString("message_id"));
                                pushMessage.setStatus(jsonObject.optInt("status"));
                                pushMessage.setRecUserId(jsonObject.optString("recv_user_id"));
                                pushMessage.setSendUserId(jsonObject.optString("send_user_id"));
                                JSONObject message = jsonObject.optJSONObject("message");
                                // optInt gives 0 when type is missing, which matches no case, so
                                // such an entry is dropped.
                                int mType = message.optInt("type");
                                // Only type 5 messages are turned into list entries
                                switch (mType) {
                                    case MessageInfo.TYPE_IPC_SHARE:
                                        IPCMessageInfo ipcMessageInfo = new IPCMessageInfo();
                                        ipcMessageInfo.setType(MessageInfo.TYPE_IPC_SHARE);
                                        ipcMessageInfo.setContent(message.optString("content"));
                                        ipcMessageInfo.setTime(message.optLong("time"));
                                        ipcMessageInfo.setCode(message.optString("code"));
                                        // The avatar URL is optional; without image_urls the
                                        // message info has no image set.
                                        if (message.optJSONObject("image_urls") != null) {
                                            String small = message.optJSONObject("image_urls").optString("small");
                                            ipcMessageInfo.setImageUrls(small);
                                        }
                                        pushMessage.setMessageInfo(ipcMessageInfo);
                                        pushMessages.add(pushMessage);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // The list keeps the server's order, and it is empty rather than null
                            // when no entry matched.
                            result.mValue = pushMessages;
                        }
                        return result;
                    }

                });
    }

    /**
     * Looks up invitations by a code, which is sent under the key "content". The raw data array is
     * returned without parsing, so callers read its fields themselves.
     */
    public void queryIPCShareStatus(String code, ApiResponseCallBack<JSONArray> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("content", code);
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/invite/query", params,
                new SmartApiResponseHandler<JSONArray>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_c", "content:" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONArray array = jo.optJSONArray("data");
                            result.mValue = array;
                        }

                        return result;
                    }

                });
    }

    /**
     * Clears all invitation records of one device in the current family.
     */
    public void clearIPCShareHistory(String channelCode, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("device_id", channelCode);
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/invite/list/clear", params,
                new SmartApiResponseHandler<Boolean>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogE("dev_a", "content" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        return result;
                    }

                });
    }

    /**
     * Reports that the current user started or stopped watching a device, with the state string
     * sent as given, and returns the current viewers. The raw callback and handler types allow an
     * ArrayList<OnlinePerson> as the value.
     */
    public void updateWatchCameraPerson(String devId, String status, ApiResponseCallBack callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("device_id", devId);
        // The user id comes from the stored Account, so this call depends on a prior login having
        // set it.
        params.add("user_id", AccountManager.get().getAccount().getId());
        params.add("state", status);
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/live/viewer/change", params,
                new SmartApiResponseHandler(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "updateWatchCameraPerson" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject ja = new JSONObject(resp);
                        result.mStatusCode = ja.optInt("error");
                        result.mStatusMessage = ja.optString("message");
                        ArrayList<OnlinePerson> onlinePersons = new ArrayList<>();
                        if (result.mStatusCode == 0) {
                            JSONObject data = ja.optJSONObject("data");
                            // Viewers sit under data.viewer; each is parsed by OnlinePerson in
                            // server order.
                            JSONArray viewer = data.optJSONArray("viewer");
                            for (int i = 0; i < viewer.length(); i++) {
                                OnlinePerson person = new OnlinePerson(viewer.optJSONObject(i));
                                onlinePersons.add(person);
                            }
                            result.mValue = onlinePersons;
                        }
                        return result;
                    }

                });
    }

    /**
     * Updates a device's name, room and description in the current family. image_id is always sent
     * as an empty string.
     */
    public void updateDevice(String devId, String devName, String roomId, String roomDescript, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("device_id", devId);
        params.add("room_id", roomId);
        params.add("name", devName);
        params.add("descript", roomDescript);
        params.add("image_id", "");
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/room/device/update", params,
                new SmartApiResponseHandler<String>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "updatedevice" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {

                        }
                        return result;
                    }

                });
    }

    /**
     * Removes a device from the current family. The gateway id and device type are sent as given.
     */
    public void delelteDevFromFam(String deviceID, String deviceGWID, String device_type, ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("device_id", deviceID);
        params.add("gateway_id", deviceGWID);
        params.add("device_type", device_type);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/room/device/delete", params,
                new SmartApiResponseHandler<Boolean>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogE("dev_a", "delelteDevFromFam" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {

                        }
                        return result;
                    }

                });
    }

    /**
     * Fetches the home-page promotion resources and wraps the data object in a HomePublicityList.
     */
    public void getHomeVideoImage(ApiResponseCallBack<HomePublicityList> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/resource/home_page", params,
                new SmartApiResponseHandler<HomePublicityList>(callBack) {

                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "getHomeVideoImage" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            HomePublicityList homePublicityList = new HomePublicityList(data);
                            result.mValue = homePublicityList;
                        }
                        return result;
                    }

                });
    }

    /**
     * Uploads an image file as a multipart POST under the key "image". imageType decides the extra
     * fields: "2" adds the family, device and room ids, "4" adds only the family id, and other
     * values add none. typeId is added when it is non-empty. Nothing is sent when the file is
     * missing or empty.
     */
    public void uploadIcon(ApiResponseCallBack<JSONObject> callBack, String filePath, String mTypeId, String imageType, String mRoomID, String mDeviceId)
            throws FileNotFoundException {

        // The timeout is raised to 60000 ms before the file is checked, and it is set back to 10
        // seconds in parseResponse after a response arrives.
        mClient.getmClient().setTimeout(60000);
        File file = new File(filePath);
        ApiRequestParams params = new ApiRequestParams();
        RequestParams requestParams = new RequestParams();
        if (file.exists()) {
            if (file.length() > 0) {
                params.add("imageSize", "" + file.length());
                // Worked example: a file "a.jpg" uploaded at time 123 ms is named "123a.jpg", so
                // repeated uploads of one file get distinct names.
                params.add("imageName", System.currentTimeMillis() + file.getName());
                params.add("imageType", imageType);
                // imageType.equals throws a NullPointerException if imageType is null, so callers
                // must always pass a value.
                if (imageType.equals("2") || imageType.equals("4")) {
                    params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
                }
                if (imageType.equals("2")) {
                    params.add("device_id", mDeviceId);
                }
                if (imageType.equals("2")) {
                    params.add("room_id", mRoomID);
                }
                requestParams.put("image", file);
                LogUtils.writeLogE("dev_a", "" + file.length());
                LogUtils.writeLogE("dev_a", file.getName());
                if (!TextUtils.isEmpty(mTypeId)) {
                    params.add("typeId", mTypeId);
                }
                mClient.post(WebConfig.SERVER_URL_HTTPS,
                        "/v2/user/upload/UploadImage", params,
                        requestParams,
                        new SmartApiResponseHandler<JSONObject>(callBack) {

                            @Override
                            public ApiQueryResult parseResponse(
                                    Header[] headers, String resp) throws Exception {
                                LogUtils.writeLogE("dev_c", "content:" + resp);

                                ApiQueryResult result = new ApiQueryResult();
                                JSONObject jo = new JSONObject(resp);
                                result.mStatusCode = jo.optInt("error");
                                result.mStatusMessage = jo.optString("message");


                                Log.e("dev_a", result.mStatusCode + "parseResponse=" + resp);

                                if (result.mStatusCode == 0) {
                                    JSONObject object = jo.optJSONObject("data");
                                    result.mValue = object;
                                }
                                // Puts the shared client's timeout back to 10 seconds once the
                                // upload response has been parsed, as sendVoice does.
                                mClient.getmClient().setTimeout(10 * 1000);
                                return result;
                            }

                        });


            }
        }
    }

    /**
     * Fetches the pending share invitations to show after login. Each entry carries an invitation
     * code and the sharer's phone. A missing data array yields an empty list rather than an error.
     */
    public void queryLoginShareMessage(ApiResponseCallBack<List<LoginInviteEntity>> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/home_page/message/invite", params,
                new SmartApiResponseHandler<List<LoginInviteEntity>>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "queryMessage" + resp);
                        List<LoginInviteEntity> entities = new ArrayList<>();
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject json = new JSONObject(resp);
                        result.mStatusCode = json.optInt("error");
                        result.mStatusMessage = json.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONArray array = json.optJSONArray("data");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    LoginInviteEntity entity = new LoginInviteEntity();
                                    entity.setCode(jsonObject.optString("code"));
                                    entity.setPhone(jsonObject.optString("phone"));
                                    entities.add(entity);
                                }
                            }
                            result.mValue = entities;
                        }
                        return result;
                    }

                });
    }

    /**
     * Calls a full third-party URL through getWeChatToken and maps the token response (access and
     * refresh tokens, openid, scope, unionid, and the lifetime in expires_in) to a WeChat object.
     * The status is set to 0 whatever the body holds.
     */
    public void getToken(String url, ApiResponseCallBack<WeChat> callBack) {
        mClient.getWeChatToken(url, new SmartApiResponseHandler<WeChat>(callBack) {

            @Override
            public ApiQueryResult parseResponse(Header[] headers,
                                                String resp) throws Exception {
                ApiQueryResult result = new ApiQueryResult();
                JSONObject jo = new JSONObject(resp);
                String access_token = jo.optString("access_token");
                String refresh_token = jo.optString("refresh_token");
                String openid = jo.optString("openid");
                String scope = jo.optString("scope");
                String unionid = jo.optString("unionid");
                long expires_in = jo.optLong("expires_in");
                WeChat weChat = new WeChat();
                weChat.setAccess_token(access_token);
                weChat.setRefresh_token(refresh_token);
                weChat.setOpenid(openid);
                weChat.setExpires_in(expires_in);
                weChat.setScope(scope);
                weChat.setUnionid(unionid);
                // Worked example: a body {"errcode":1} still yields status 0, with every string
                // field "" and expires_in 0, because only optional reads are used.
                result.mStatusCode = 0;
                result.mValue = weChat;

                return result;
            }

        });
    }

    /**
     * Validates a token through the given URL. Success is reported only when errcode is 0 and
     * errmsg is exactly "ok", and the value is then "ok". Otherwise the status keeps
     * ApiQueryResult's default.
     */
    public void checkToken(String url, ApiResponseCallBack<String> callBack) {
        mClient.getWeChatToken(url, new SmartApiResponseHandler<String>(callBack) {

            @Override
            public ApiQueryResult parseResponse(Header[] headers,
                                                String resp) throws Exception {
                ApiQueryResult result = new ApiQueryResult();
                JSONObject json = new JSONObject(resp);
                int errcode = json.optInt("errcode");
                String errmsg = json.optString("errmsg");
                if (errcode == 0 && errmsg.equals("ok")) {
                    result.mStatusCode = 0;
                    result.mValue = errmsg;
                }
                return result;
            }

        });

    }

    /**
     * Refreshes tokens from the given URL. The mapping is the same as in getToken but without
     * unionid, and the status is likewise set to 0 whatever the body holds.
     */
    public void updateToken(String url, ApiResponseCallBack<WeChat> callBack) {
        mClient.getWeChatToken(url, new SmartApiResponseHandler<WeChat>(callBack) {

            @Override
            public ApiQueryResult parseResponse(Header[] headers,
                                                String resp) throws Exception {
                ApiQueryResult result = new ApiQueryResult();
                JSONObject json = new JSONObject(resp);
                String access_token = json.optString("access_token");
                String refresh_token = json.optString("refresh_token");
                String openid = json.optString("openid");
                String scope = json.optString("scope");
                long expires_in = json.optLong("expires_in");
                WeChat weChat = new WeChat();
                weChat.setAccess_token(access_token);
                weChat.setRefresh_token(refresh_token);
                weChat.setOpenid(openid);
                weChat.setExpires_in(expires_in);
                weChat.setScope(scope);
                result.mStatusCode = 0;
                result.mValue = weChat;
                return result;
            }

        });
    }

    /**
     * Fetches the user profile from the given URL, returns it as WXInfo, and also writes it into
     * the local Account. The head image URL becomes all three icon paths, the nickname becomes the
     * user name, and the token and openId arguments (not values from the response) are stored with
     * login type WX.
     */
    public void inTokenForInfo(String url, String token, final String openId, ApiResponseCallBack<WXInfo> callBack) {
        mClient.getWeChatToken(url, new SmartApiResponseHandler<WXInfo>(callBack) {

            @Override
            public ApiQueryResult parseResponse(Header[] headers,
                                                String resp) throws Exception {
                LogUtils.writeLogE("dev_c", "ACCOUNT__USER_INFO" + resp);
                ApiQueryResult result = new ApiQueryResult();
                JSONObject jo = new JSONObject(resp);
                String openid = jo.optString("openid");
                String nickname = jo.optString("nickname");
                int sex = jo.optInt("sex");
                String language = jo.optString("language");
                String city = jo.optString("city");
                String province = jo.optString("province");
                String country = jo.optString("country");
                String headimgurl = jo.optString("headimgurl");
                String unionid = jo.optString("unionid");
                WXInfo wxInfo = new WXInfo();
                wxInfo.setOpenid(openid);
                wxInfo.setNickname(nickname);
                wxInfo.setSex(sex);
                wxInfo.setLanguage(language);
                wxInfo.setCity(city);
                wxInfo.setProvince(province);
                wxInfo.setUnionid(unionid);
                wxInfo.setCountry(country);
                wxInfo.setHeadimgurl(headimgurl);
                Account account = AccountManager.get().getAccount();
                Icon[] icons = account.getIcons();

                icons[Icon.TYPE_LARGE].setDownPath(headimgurl);
                icons[Icon.TYPE_MIDDLE].setDownPath(headimgurl);
                icons[Icon.TYPE_SMALL].setDownPath(headimgurl);
                account.setIcons(icons);
                account.setUserName(nickname);

                // wechatLogin, queryWeChatIsExist and wechatLockPhone later read these stored
                // values, so this call must complete before them.
                account.setCurAccessToken(token);
                account.setCurOpenId(openId);
                account.setLoginType(Account.LOGIN_TYPE_WX);
                account.saveCurAccount();
                account.save();
                // The status is set to 0 for any parsable body, so a profile error response still
                // arrives as success with empty fields.
                result.mStatusCode = 0;
                result.mValue = wxInfo;

                return result;
            }

        });
    }

    /**
     * Logs in or registers with the access token and openid stored by inTokenForInfo, plus the
     * device IMEI, phone, password, code and nickname. On success the Account is filled, saved,
     * made current and flagged as logged in. Two further requests then send the account name and
     * the avatar URL back to the server through SmartWebStore.
     */
    public void wechatLogin(final Context context, final String phone, String passport, String code, String nickName, final ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        LogUtils.writeLogE("dev_c", "openId:" + AccountManager.get().getAccount().getCurOpenId() + "--deviId:" + DeviceUtils.getDeviceIMEI(context) + "--name:" + AccountManager.get().getAccount().getUsername());
        params.add("access_token", AccountManager.get().getAccount().getCurAccessToken());
        params.add("openid", AccountManager.get().getAccount().getCurOpenId());
        params.add("device_id", DeviceUtils.getDeviceIMEI(context));
        params.add("phone", phone);
        params.add("password", passport);
        params.add("code", code);
        params.add("nickname", nickName);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/wechat/login", params,
                new SmartApiResponseHandler<Boolean>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogE("dev_c", "ACCOUNT__WX_LOGIN:" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject dataJson = jo.optJSONObject("data");
                            Account accountData = AccountManager.get().getAccount();
                            accountData.setId(dataJson.getString("user_id"));
                            LogUtils.writeLogE("dev_c", "dataJson.getString(\"name\"):" + dataJson.getString("name"));
                            LogUtils.writeLogE("dev_c", "dataJson.getString(\"nickname\"):" + dataJson.getString("nickname"));
                            // The user name comes from "name"; "nickname" is only logged. Each
                            // getString here throws if its key is missing, which ends the parse.
                            accountData.setUserName(dataJson.getString("name"));
                            accountData.setLoginType(Account.LOGIN_TYPE_WX);
                            accountData.setCookie(proceeCookie(headers));//保存cookie
                            accountData.setPhoneNum(dataJson.getString("phone"));
                            Icon[] icons = accountData.getIcons();
                            JSONObject image_urls = dataJson.optJSONObject("image_urls");
                            // Only the small avatar URL is read, and it is copied into all three
                            // sizes. A missing or empty image_urls leaves the old icons in place.
                            if (image_urls != null && image_urls.length() > 0) {
                                String large = image_urls.getString("small");
                                icons[Icon.TYPE_LARGE].setDownPath(large);
                                icons[Icon.TYPE_MIDDLE].setDownPath(large);
                                icons[Icon.TYPE_SMALL].setDownPath(large);
                                accountData.setIcons(icons);
                            }
                            accountData.save();
                            accountData.saveCurAccount();
                            AccountManager.get().setAccountLoginStatus(true);
                            // Sends the name that was just stored. Its result is shown to the user
                            // as a short toast and is not passed to this method's callback.
                            SmartWebStore.get().updateAccountName(AccountManager.get().getAccount().getUsername(), new ApiWebQueryHandler<String>() {
                                @Override
                                public void onWebQueryError(String reason) {
                                    ToastUtils.showShortToast(context, "修改失败：" + reason + "");
                                }

                                @Override
                                public void onWebQueryOk(String aBoolean, boolean hasmore) {
                                    ToastUtils.showShortToast(context, "修改成功");
                                }
                            });
                            // Sends the avatar path and user id now stored on the Account. Both
                            // result handlers have empty bodies, so the outcome of this request is
                            // not reported.
                            SmartWebStore.get().UploadWeiXinPhotoUrl(AccountManager.get().getAccount().getIconDownPath(), AccountManager.get().getAccount().getId(), new ApiWebQueryHandler<Boolean>() {
                                @Override
                                public void onWebQueryOk(Boolean aBoolean, boolean hasmore) {

                                }

                                @Override
                                public void onWebQueryError(String reason) {

                                }
                            });
                        }
                        return result;
                    }

                });
    }

    /**
     * Switches the online-notice setting for a device in the current family. The status string is
     * sent as given.
     */
    public void changeCameraOnlineTips(String device_id, String status, ApiResponseCallBack<String> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("control_id", AccountManager.get().getAccount().getCurFamilyId());
        params.add("device_id", device_id);
        params.add("status", status);
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/privacy/online_notice/update", params,
                new SmartApiResponseHandler<String>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_b", "changeCameraOnlineTips" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject json = new JSONObject(resp);
                        result.mStatusCode = json.optInt("error");
                        result.mStatusMessage = json.optString("message");
                        if (result.mStatusCode == 0) {

                        }
                        return result;
                    }

                });
    }

    /**
     * Asks whether the stored openid is already registered. The value is data.register, and
     * optBoolean gives false when it is missing.
     */
    public void queryWeChatIsExist(ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("openid", AccountManager.get().getAccount().getCurOpenId());
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/wechat/isregister", params,
                new SmartApiResponseHandler<Boolean>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a", "queryWeChatIsExist" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject json = new JSONObject(resp);
                        result.mStatusCode = json.optInt("error");
                        result.mStatusMessage = json.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject data = json.optJSONObject("data");
                            boolean isExist = data.optBoolean("register");
                            result.mValue = isExist;
                        }
                        return result;
                    }

                });
    }

    /**
     * Fetches the help entries for sharing, each parsed by IPCHelp, with no parameters. getIPCHelp
     * requests the same path but reads data as an object holding a url.
     */
    public void queryIPCHelp(ApiResponseCallBack<ArrayList<IPCHelp>> responseCallBack) {
        mClient.get(WebConfig.SERVER_URL_HTTPS, "/v2/ipc/share/help",
                new SmartApiResponseHandler<ArrayList<IPCHelp>>(responseCallBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);

                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");

                        if (result.mStatusCode == 0) {
                            JSONArray jsonArray = jo.optJSONArray("data");
                            ArrayList<IPCHelp> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(new IPCHelp(jsonArray.optJSONObject(i)));
                            }
                            result.mValue = list;

                        }
                        return result;
                    }
                });
    }

    /**
     * Asks the default server (SERVER_DEFAULT_URL_HTTPS, rather than the SERVER_URL_HTTPS used
     * everywhere else) for this device's URL configuration, and wraps the data in an AutoGetUrl.
     */
    public void getRequestURL(Context context, ApiResponseCallBack<AutoGetUrl> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        LogUtils.writeLogE("dev_a--->", "qureyRequestUrl");
        params.add("device_id", DeviceUtils.getDeviceIMEI(context));
        mClient.get(WebConfig.SERVER_DEFAULT_URL_HTTPS,
                "/v2/url/config", params,
                new SmartApiResponseHandler<AutoGetUrl>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_a--->", "qureyRequestUrl" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject json = new JSONObject(resp);
                        result.mStatusCode = json.optInt("error");
                        result.mStatusMessage = json.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject jsonObject = json.optJSONObject("data");
                            AutoGetUrl autoGetUrl = new AutoGetUrl(jsonObject);
                            result.mValue = autoGetUrl;
                        }
                        return result;
                    }

                });
    }

    /**
     * Reloads the logged-in user's profile into the local Account: id, optional name, visitor
     * flag, phone and icon paths, then saves it as current. No parameters are sent, so the session
     * cookie identifies the user.
     */
    public void getAcconutInfo(final Context context, ApiResponseCallBack<String> callBack) {
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/info",
                new SmartApiResponseHandler<String>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        LogUtils.writeLogD("dev_b", "content=" + resp);
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        if (result.mStatusCode == 0) {
                            JSONObject dataJson = jo.optJSONObject("data");
                            Account account = AccountManager.get().getAccount();

                            // user_id, visitor and phone are read with throwing getters, so a
                            // profile missing any of them ends the parse. name and the icons are
                            // guarded.
                            account.setId(dataJson.getString("user_id"));
                            try {
                                String name = dataJson.getString("name");
                                account.setUserName(name);
                            } catch (Exception e) {
                            }
                            account.setAccountType(dataJson.getBoolean("visitor"));
                            try {
                                dataJson.getString("update_at");
                                dataJson.getString("create_at");
                                dataJson.getInt("sex");
                                dataJson.getString("nickname");
                            } catch (Exception e) {

                            }
                            account.setPhoneNum(dataJson.getString("phone"));
                            JSONObject image_urls = dataJson.optJSONObject("image_urls");
                            Icon[] icons = account.getIcons();
                            // As in accountLogin, each size is set in its own try, so a missing
                            // image_urls leaves all three old paths unchanged.
                            try {
                                icons[Icon.TYPE_LARGE].setDownPath(image_urls.optString("large"));
                            } catch (Exception e) {
                            }
                            try {
                                icons[Icon.TYPE_MIDDLE].setDownPath(image_urls.optString("medium"));
                            } catch (Exception e) {
                            }
                            try {
                                icons[Icon.TYPE_SMALL].setDownPath(image_urls.optString("small"));
                            } catch (Exception e) {
                            }

                            account.setIcons(icons);
                            account.saveCurAccount();
                            account.save();
                        }
                        return result;
                    }

                });
    }

    /**
     * Fetches the sharing help page and returns data.url. It uses the same path as queryIPCHelp
     * but expects data to be an object.
     */
    public void getIPCHelp(ApiResponseCallBack<String> callBack) {
        mClient.get(WebConfig.SERVER_URL_HTTPS,
                "/v2/ipc/share/help", new SmartApiResponseHandler<String>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject data = jo.optJSONObject("data");
                            String url = data.optString("url");
                            result.mValue = url;

                        }
                        return result;
                    }

                });
    }

    /**
     * Binds a phone number to the account identified by the stored openid and user id. On success
     * the id, the phone (read from "passport"), the visitor flag, login type WX and the new cookie
     * are stored, and the account is flagged as logged in.
     */
    public void wechatLockPhone(final Context context, String phone, String passport, String code, final ApiResponseCallBack<Boolean> callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("phone", phone);
        params.add("password", passport);
        params.add("code", code);
        params.add("openid", AccountManager.get().getAccount().getCurOpenId());
        params.add("user_id", AccountManager.get().getAccount().getId());
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/wechat/BindPhone", params,
                new SmartApiResponseHandler<Boolean>(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE("dev_c", "content:" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject dataJson = jo.optJSONObject("data");
                            Account accountData = AccountManager.get().getAccount();
                            accountData.setId(dataJson.getString("user_id"));
                            accountData.setPhoneNum(dataJson.getString("passport"));
                            accountData.setAccountType(dataJson.getBoolean("visitor"));
                            accountData.setLoginType(Account.LOGIN_TYPE_WX);
                            accountData.setCookie(proceeCookie(headers));//保存cookie
                            accountData.save();
                            accountData.saveCurAccount();
                            AccountManager.get().setAccountLoginStatus(true);
                        }
                        return result;
                    }

                });
    }

    /**
     * Sends an image URL for the user's avatar. user_id is read from the stored Account. On
     * success the small URL from the response is copied to all three icon sizes, and the login
     * flag is set again.
     */
    public void UploadWeiXinPhotoUrl(String iconDownPath, String id, ApiResponseCallBack callBack) {
        ApiRequestParams params = new ApiRequestParams();
        params.add("image_url", iconDownPath);
        params.add("user_id", AccountManager.get().getAccount().getId());
        mClient.post(WebConfig.SERVER_URL_HTTPS,
                "/v2/user/upload/UploadImageUrl", params,
                new SmartApiResponseHandler(callBack) {
                    @Override
                    public ApiQueryResult parseResponse(Header[] headers,
                                                        String resp) throws Exception {
                        LogUtils.writeLogE(TAG, "UploadWeiXinPhotoUrl" + resp);
                        ApiQueryResult result = new ApiQueryResult();
                        JSONObject jo = new JSONObject(resp);
                        result.mStatusCode = jo.optInt("error");
                        result.mStatusMessage = jo.optString("message");
                        if (result.mStatusCode == 0) {
                            JSONObject dataJson = jo.optJSONObject("data");
                            Account accountData = AccountManager.get().getAccount();

                            Icon[] icons = accountData.getIcons();
                            JSONObject image_urls = dataJson.optJSONObject("image_urls");
                            // A missing or empty image_urls keeps the old icon paths, but the
                            // account is still saved and flagged as logged in.
                            if (image_urls != null && image_urls.length() > 0) {
                                String large = image_urls.getString("small");
                                icons[Icon.TYPE_LARGE].setDownPath(large);
                                icons[Icon.TYPE_MIDDLE].setDownPath(large);
                                icons[Icon.TYPE_SMALL].setDownPath(large);
                                accountData.setIcons(icons);
                            }
                            accountData.save();
                            accountData.saveCurAccount();
                            AccountManager.get().setAccountLoginStatus(true);

                        }
                        return result;
                    }

                });
    }
}
