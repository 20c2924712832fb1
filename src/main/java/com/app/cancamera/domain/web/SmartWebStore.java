/*
 * Gives the UI one entry point for the camera app's server calls. startup must run before get,
 * because get returns whatever startup last stored and null before that. Every method uses one
 * shared CustomHttpClient, so signing and cookies apply to every call. Most methods wrap the
 * caller's handler in an ApiResponseCallBack and pass it to a new SmartWebServer built on that
 * client. The device list is the exception and goes through DeviceStoreCache instead.
 */
package com.app.cancamera.domain.web;

import android.content.Context;

import com.app.cancamera.domain.AutoGetUrl;
import com.app.cancamera.domain.account.AccountManager;
import com.app.cancamera.domain.device.CameraPlayAddress;
import com.app.cancamera.domain.device.HomePublicityList;
import com.app.cancamera.domain.device.IPCHelp;
import com.app.cancamera.domain.device.IPCShareInfo;
import com.app.cancamera.domain.family.FamilyList;
import com.app.cancamera.domain.message.MessageServerConfig;
import com.app.cancamera.domain.web.impl.DeviceStoreCache;
import com.app.cancamera.netprotocol.http.ApiResponseCallBack;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;
import com.app.cancamera.ui.page.account.bean.LoginInviteEntity;
import com.app.cancamera.ui.page.account.bean.PushMessage;
import com.app.cancamera.ui.page.personal.bean.WXInfo;
import com.app.cancamera.ui.page.personal.bean.WeChat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartWebStore {
	/**
	 * Written only by startup; a second startup replaces the instance together with its client and
	 * cache.
	 */
	private static SmartWebStore mSingleton;
	/**
	 * Pointed at WebConfig.SERVER_URL_HTTPS; every request from this store passes through its
	 * opaqueRequestParams signing and its cookie store.
	 */
	private CustomHttpClient mClient;
	/**
	 * Built on the same client, so cached device-list requests share its cookies and signing.
	 */
	private DeviceStoreCache deviceStoreCache;
	/**
	 * Used by the methods that take no context of their own: wechatLogin, getRequestURL and
	 * wechatLockPhone.
	 */
	private Context mContext;

	public SmartWebStore(Context context) {
		// The client must exist before the cache, because the cache is built on it.
		mClient = new CustomHttpClient(context,
				WebConfig.SERVER_URL_HTTPS);
		deviceStoreCache = new DeviceStoreCache(context, mClient);
		mContext = context;
	}

	public void removeCookie() {
		// Clears cookies on the shared client, so every later request from this store goes out
		// without them.
		if (mClient != null)
			mClient.removeCookie();
	}

	public void cleanCache() {
		// Clears only the device cache; cookies on the client stay as they are.
		deviceStoreCache.cleanCache();
	}

	public static SmartWebStore get() {
		// Never creates an instance; callers that run before startup get null.
		return mSingleton;
	}

	public static void startup(Context context) {
		// The context is kept in mContext for as long as this instance lives, so a long-lived
		// context fits here.
		mSingleton = new SmartWebStore(context);
	}

	/**
	 * 摄像头发送语音
	 * 
	 * @param voice
	 *            amr文件
	 * @param deviceId
	 *            摄像头ID
	 * @throws FileNotFoundException
	 */
	public void sendVoice(ApiWebQueryHandler<JSONObject> handler, File voice,
			String deviceId) throws FileNotFoundException {
		// No SmartWebServer is kept between calls; a new one is made for each request over the
		// shared mClient, and the FileNotFoundException it may throw passes straight to the
		// caller.
		SmartWebServer webStore = new SmartWebServer(mClient);
		webStore.sendVoice(new ApiResponseCallBack(handler), voice, deviceId);
	}

	/**
	 * 查手机是否可注册,并获取验证码
	 * 
	 * @param phoneNum
	 *            注册手机号码
	 * @param handler
	 *            回调函数
	 */
	public void registerRequestCode(String phoneNum,
			ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The phone number is passed on unchanged; any format checking is left to SmartWebServer
		// or the server.
		webStore.registerRequestCode(phoneNum, new ApiResponseCallBack(handler));
	}

	/**
	 * 检测验证码是否匹配
	 * 
	 * @param code
	 *            验证码
	 * @param phoneNum
	 *            手机号码
	 * @param handler
	 *            回调函数
	 */
	public void registerVerifyCode(Context context, String code,
			String phoneNum, ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Only code and phoneNum reach SmartWebServer; the result comes back through the wrapped
		// handler.
		webStore.registerVerifyCode(code, phoneNum, new ApiResponseCallBack(
				handler));
	}

	/**
	 * 注册
	 * 
	 * @param username
	 *            注册账号
	 * @param pwd
	 *            密码
	 * @param code
	 *            验证码
	 * @param handler
	 *            回调函数
	 */
	public void accountRegister(String username, String pwd, String code,
			ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The username, password and code are passed on in the same order as they were received.
		webStore.accountRegister(username, pwd, code, new ApiResponseCallBack(
				handler));
	}

	/**
	 * 账号登陆
	 * 
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param handler
	 *            回调函数
	 */
	public void accountLogin(Context context, String username, String pwd,
			ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The caller's context is passed on to SmartWebServer along with the credentials.
		webStore.accountLogin(context, username, pwd, new ApiResponseCallBack(
				handler));

	}

	/**
	 * 获取云服务器地址
	 * 
	 * @param handler
	 *            回调函数
	 */
	public void messageServerinit(ApiWebQueryHandler<MessageServerConfig> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The handler is typed for MessageServerConfig, so the ApiResponseCallBack wrapper is
		// expected to deliver that type.
		webStore.messageServerinit(new ApiResponseCallBack(handler));
	}

	/**
	 * 获取家庭列表
	 * 
	 * @param handler
	 *            回调函数
	 */
	public void getHomeList(int page, int items_per_page,
			ApiWebQueryHandler<FamilyList> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// page and items_per_page are not range-checked here and reach SmartWebServer as given.
		webStore.getHomeList(page, items_per_page,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 增加家庭
	 * 
	 * @param handler
	 *            回调函数
	 */
	public void addFamily(String familyName, ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The family name goes out as given; an empty name is not rejected here.
		webStore.addFamily(familyName, new ApiResponseCallBack(handler));
	}

	/**
	 * 修改用户名
	 */
	public void updateAccountName(String name,
			ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Only the name is changed through updateAcconut; the two other fields are sent as empty
		// strings.
		webStore.updateAcconut(name, "", "", new ApiResponseCallBack(handler));
	}

	/**
	 * 退出登录
	 */
	public void exitLogin(ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Raw handler type, so the compiler does not check the result type.
		webStore.exitLogin(new ApiResponseCallBack(handler));
	}

	/**
	 * 修改用户密码
	 */
	public void upDatePsw(ApiWebQueryHandler handler, String oldPsw,
			String newPsw) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The old and new passwords are passed in the order the caller gave them.
		webStore.upDatePsw(new ApiResponseCallBack(handler), oldPsw, newPsw);
	}

	/**
	 * 查询家庭里的设备列表
	 */
	public void getDevListFromFamily(int type, ApiWebQueryHandler handler) {
		// Requires a current account in AccountManager, or this throws NullPointerException. The
		// family id is read at call time, so switching families changes which list is fetched. The
		// handler goes to the cache unwrapped.
		deviceStoreCache.deviceList(type, AccountManager.get().getAccount()
				.getCurFamilyId(), handler);
	}

	/**
	 * 获取摇头机token
	 */
	public void getCameraToken(ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The raw handler leaves the token's type unchecked at compile time.
		webStore.getCameraToken(new ApiResponseCallBack(handler));
	}

	/**
	 * 获取设备信息
	 * 
	 * @param mac
	 *            设备ID
	 */
	public void getNoAddDeviceInfo(String mac, ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Looks up a device by mac before it is added, so no family or account id is passed here.
		webStore.getNoAddDeviceInfo(mac, new ApiResponseCallBack(handler));
	}

	/**
	 * 添加单个设备
	 * 
	 * @param deviceID
	 *            设备ID（单个产品id）
	 * @param roomCode
	 *            房间ID
	 * @param deviceName
	 *            设备名称，如我的iPhone
	 */
	public void addSingleDevice(String deviceID, String roomCode,
			String deviceName, ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The device id, room code and display name are forwarded unchanged.
		webStore.addSingleDevice(deviceID, roomCode, deviceName,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 同意加入家庭
	 */
	public void AgreeInvite(String code, ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The invite code is passed on as-is; accepting it is left to SmartWebServer.
		webStore.AgreeInvite(code, new ApiResponseCallBack(handler));
	}

	/**
	 * 修改手机
	 * 
	 * @param newPhoneNum
	 *            新手机
	 * @param code
	 *            验证码
	 */
	public void changePhoneNum(String newPhoneNum, String code,
			ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The new number and its verification code travel together in one request.
		webStore.changePhoneNum(newPhoneNum, code, new ApiResponseCallBack(
				handler));
	}

	/**
	 * 查询手机号是否注册存在
	 * 
	 * @param newPhoneNum
	 *            新手机
	 */
	public void checkPhoneNum(Context context, String newPhoneNum,
			ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The caller's context is forwarded along with the number being checked.
		webStore.checkPhoneNumIsExist(context, newPhoneNum,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 找回密码
	 * 
	 * @param phoneNum
	 *            手机号码
	 * @param pwd
	 *            新密码
	 * @param code
	 *            验证码
	 */
	public void forgetAccountPwd(String phoneNum, String pwd,
			String code, ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The phone number, new password and code are forwarded in that order.
		webStore.forgetAccountPwd(phoneNum, pwd, code,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 获取照相机设置
	 * 
	 * @param deviceId
	 *            摄像头ID
	 */
	public void getCameraOnOff(String deviceId, ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Reads the current switch state of one camera; setCameraOnOff changes it.
		webStore.getCameraOnOff(deviceId, new ApiResponseCallBack(handler));
	}

	/**
	 * 设置摄像头是否开启
	 * 
	 * @param deviceId
	 *            摄像头ID
	 * @param status
	 *            开关状态
	 */
	public void setCameraOnOff(String deviceId, String status,
			ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// status is a string and is sent without validation.
		webStore.setCameraOnOff(deviceId, status, new ApiResponseCallBack(handler));
	}

	/**
	 * 获取播放地址
	 * 
	 * @param deviceId
	 *            摄像头ID
	 */
	public void getPlayURL(String deviceId, String shareID, String familyID,
			ApiWebQueryHandler<CameraPlayAddress> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// shareID and familyID are forwarded unchanged; this method does not choose between them.
		webStore.getPlayURL(deviceId, shareID, familyID,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 获取共享列表
	 */
	public void getShareCameraList(ApiWebQueryHandler<List> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The handler is typed as a raw List, so element types are not checked.
		webStore.getShareCameraList(new ApiResponseCallBack(handler));
	}

	/**
	 * 开启隐私空间
	 * 
	 * @param deviceId
	 *            摄像头ID
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param modeType
	 *            查看模型
	 */
	public void openCameraPrivacy(String deviceId, String startTime,
			String endTime, String modeType, ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The times and the mode are strings passed through as given; closeCameraPrivacy ends the
		// private window.
		webStore.openCameraPrivacy(deviceId, startTime, endTime, modeType,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 发送短信邀请共享摄像头
	 * 
	 * @param phones
	 *            手机号
	 * @param deviceId
	 *            摄像头ID
	 */
	public void inviteMembersBySms(String phones, String deviceId,
			ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// phones is a single string sent as-is; any list format is left to SmartWebServer.
		webStore.inviteMembersBySms(phones, deviceId,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 邀请码生成 接口
	 */
	public void getIPCCode(String sendType, String deviceId,
			ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The send type and the device id choose the code that SmartWebServer requests.
		webStore.getIPCCode(sendType, deviceId, new ApiResponseCallBack(handler));
	}

	/**
	 * 获取监控主人共享的列表(非当前正在共享)
	 */
	public void getIPCShareHistoryList(String deviceId,
			ApiWebQueryHandler<List<IPCShareInfo>> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Returns past shares; getIPCShareList returns the active ones.
		webStore.getIPCShareHistoryList(deviceId,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 获取监控列表(正在共享)
	 */
	public void getIPCShareList(String deviceId,
			ApiWebQueryHandler<List<IPCShareInfo>> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The same handler type as the history call, but for shares that are active now.
		webStore.getIPCShareList(deviceId, new ApiResponseCallBack(handler));
	}

	/**
	 * 摄像头权限取消
	 */
	public void cancelIPCShare(String code,
			ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The code names the share whose access is removed.
		webStore.cancelIPCShare(code, new ApiResponseCallBack(handler));
	}

	/**
	 * 取消共享(非当前正在共享)
	 */
	public void cancelIPCShareHistory(String code,
			ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Ends a share listed in history, unlike cancelIPCShare.
		webStore.cancelIPCShareHistory(code, new ApiResponseCallBack(
				handler));
	}

	/**
	 * 删除历史共享关系(删除列表用)
	 */
	public void deleteIPCShareHistory(String code,
			ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Removes a history entry, unlike cancelIPCShareHistory, which ends the share.
		webStore.deleteIPCShareHistory(code, new ApiResponseCallBack(
				handler));
	}

	/**
	 * 关闭隐私空间
	 */
	public void closeCameraPrivacy(String deviceId, ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Needs only the device id; the time window set by openCameraPrivacy is not resent.
		webStore.closeCameraPrivacy(deviceId, new ApiResponseCallBack(handler));
	}

	/**
	 * 删除推送消息
	 * 
	 * @param message_id
	 *            消息ID
	 * @param recv_id
	 *            接收id
	 * @param type
	 *            删除类型
	 * @param time
	 *            时间
	 */
	public void deleteMessage(String message_id, String recv_id, String type,
			String time, ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The four message fields are strings forwarded in the order given.
		webStore.deleteMessage(message_id, recv_id, type, time,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 推送消息查询
	 * 
	 * @param status
	 *            消息状态
	 */
	public void queryMessage(int status, ApiWebQueryHandler<List<PushMessage>> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// status picks which messages are returned and is passed through unchecked.
		webStore.queryMessage(status, new ApiResponseCallBack(handler));
	}

	/**
	 * ipc分享状态查询
	 */
	public void queryIPCShareStatus(String content,
			ApiWebQueryHandler<JSONArray> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The raw content string goes to the server, and the reply arrives as a JSONArray.
		webStore.queryIPCShareStatus(content, new ApiResponseCallBack(handler));
	}
	public void clearIPCShareHistory(String deviceId,
			ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Clears all history for one device, where deleteIPCShareHistory removes a single entry by
		// code.
		webStore.clearIPCShareHistory(deviceId, new ApiResponseCallBack(handler));
	}

	/**
	 * 关注机器人
	 * 
	 * @param devID
	 *            设备ID
	 * @param status
	 *            关注状态
	 */
	public void updateWatchCameraPerson(String devID, String status,
			ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The watch status is a string and is forwarded without validation.
		webStore.updateWatchCameraPerson(devID, status,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 编辑设备
	 * 
	 * @param devID
	 *            设备ID
	 * @param deviceName
	 *            设备名称
	 * @param roomID
	 *            房间ID
	 * @param location
	 *            设备描述
	 */
	public void updateDevice(String devID, String deviceName, String roomID,
			String location, ApiWebQueryHandler handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Name, room and location are all sent together, so unchanged fields must be passed in
		// with their current values.
		webStore.updateDevice(devID, deviceName, roomID, location,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 删除家庭设备
	 */
	public void deleteDevFromFam(String devId, String gatewayID,
			String deleteType, ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Calls delelteDevFromFam, spelled as it stands; deleteType is passed through unchanged.
		webStore.delelteDevFromFam(devId, gatewayID, deleteType,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 获取欢迎页内容
	 */
	public void getHomeVideoImage(ApiWebQueryHandler<HomePublicityList> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The result arrives typed as HomePublicityList.
		webStore.getHomeVideoImage(new ApiResponseCallBack(handler));
	}

	/**
	 * 修改头像
	 */
	public void upLoadIcon(ApiWebQueryHandler handler, String headUrl,
			String type, String image_type, String room_id, String device_id)
			throws FileNotFoundException {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The FileNotFoundException declared on this method comes from uploadIcon and reaches the
		// caller unchanged.
		webStore.uploadIcon(new ApiResponseCallBack(handler), headUrl, type,
				image_type, room_id, device_id);

	}

	public void queryLoginShareMessage(ApiWebQueryHandler<List<LoginInviteEntity>> handler){
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Unlike the other methods, the callback is built with an explicit type argument matching
		// the handler.
		webStore.queryLoginShareMessage(new ApiResponseCallBack<List<LoginInviteEntity>>(handler));
	}
	/**
	 * 登录到微信做请求
	 */
	public void getToken(String url, ApiWebQueryHandler<WeChat> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// url is supplied by the caller, so this request is sent to the address the caller
		// chooses.
		webStore.getToken(url, new ApiResponseCallBack(handler));
	}

	public void changeCameraOnlineTips(String devID, String status,
			ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The status string is forwarded to change the camera's online tips.
		webStore.changeCameraOnlineTips(devID, status,
				new ApiResponseCallBack(handler));
	}

	/**
	 * 检查凭证是否过期
	 */
	public void checkToken(String url, ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Takes a full url from the caller, like getToken and updateToken.
		webStore.checkToken(url, new ApiResponseCallBack(handler));
	}

	/**
	 * 刷新凭证
	 */
	public void updateToken(String url, ApiWebQueryHandler<WeChat> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Returns the refreshed credential as a WeChat object.
		webStore.updateToken(url, new ApiResponseCallBack(handler));
	}

	/**
	 * 微信信息
	 */
	public void inTokenForInfo(String url, String access_token, String openid,
			ApiWebQueryHandler<WXInfo> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The access token and openid from an earlier token call are passed along with the url.
		webStore.inTokenForInfo(url, access_token, openid,
				new ApiResponseCallBack(handler));
	}

	public void wechatLogin(String phone, String passport, String code,
			String name, ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Uses the stored mContext from startup, not a caller-supplied context.
		webStore.wechatLogin(mContext, phone, passport, code, name,
				new ApiResponseCallBack(handler));
	}

	public void checkIfExist(ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Takes no arguments; what is checked comes from state inside SmartWebServer or the
		// client.
		webStore.queryWeChatIsExist(new ApiResponseCallBack(handler));
	}

	/**
	 * ipc帮助列表
	 * 
	 * @param handler
	 *            回调函数
	 */
	public void queryIPCHelp(ApiWebQueryHandler<ArrayList<IPCHelp>> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The help list arrives typed as an ArrayList of IPCHelp.
		webStore.queryIPCHelp(new ApiResponseCallBack(handler));
	}
	/**
	 * 获取请求地址
	 * 
	 * @param handler
	 *            回调函数
	 */
	public void getRequestURL(final ApiWebQueryHandler<AutoGetUrl> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Uses the stored mContext, like wechatLogin.
		webStore.getRequestURL(mContext, new ApiResponseCallBack(handler));
	}
	public void getAccountInfo(final Context context,final ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Calls getAcconutInfo, spelled as it stands, with the caller's context.
		webStore.getAcconutInfo(context, new ApiResponseCallBack(handler));
	}
	public void getIPCHelp(ApiWebQueryHandler<String> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Returns help content as a plain string, unlike queryIPCHelp.
		webStore.getIPCHelp(new ApiResponseCallBack(handler));
	}
	public void wechatLockPhone(String phone, String passport, String code, ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// Uses the stored mContext, so only the phone, passport and code come from the caller.
		webStore.wechatLockPhone(mContext, phone, passport, code, new ApiResponseCallBack(handler));
	}
	public void UploadWeiXinPhotoUrl(String url,String userId,ApiWebQueryHandler<Boolean> handler) {
		SmartWebServer webStore = new SmartWebServer(mClient);
		// The photo url and user id are forwarded in that order.
		webStore.UploadWeiXinPhotoUrl(url, userId,new ApiResponseCallBack(handler));
	}
}
