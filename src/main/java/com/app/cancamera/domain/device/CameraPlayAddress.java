/*
 * Parses a server reply into stream addresses and privacy-window settings, then decides whether
 * live video may be played now. The constructor reads the url block and privacy fields from JSON.
 * canPlayAboutPrivacy compares the server's current "HH:mm" time with the start and end times
 * through isInTime. It then reports to an OnShareCanPlayListener whether playing is allowed and
 * how many milliseconds remain until privacy starts.
 */
package com.app.cancamera.domain.device;

import android.text.TextUtils;

import com.app.cancamera.utils.LogUtils;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * 播放地址及私密设置
 */
public class CameraPlayAddress {
    /**
     * Each address keeps its empty default when the reply has no url object or lacks that key.
     */
    String m3u8 = "";
    String rtmp = "";
    String flv = "";
    String streamName = "";
    String appName = "";
    boolean isOpenPrivacy = false;
    String privacyStartTime = "";
    String privacyEndTime = "";
    String serverTimer = "";
    /**
     * The constructor always overwrites this default with optInt("is_defined"), which gives 0 when
     * the key is absent.
     */
    int privacyType = PrivacySafetyTime.PRIVACYSAFETY_TIME_ID_ALL;//私密类型：1全天、2白天、3黑夜、4自定义
    String onlineTips = "";//在线提示

    public void setOnlineTips(String onlineTips) {
        this.onlineTips = onlineTips;
    }

    /**
     * Only the exact string "1" counts as on; empty or any other value gives false.
     */
    public boolean getOnlineTips() {
        return "1".equals(onlineTips);
    }

    public int getPrivacyType() {
        return privacyType;
    }

    public void setPrivacyType(int privacyType) {
        this.privacyType = privacyType;
    }

    public boolean isOpenPrivacy() {
        return isOpenPrivacy;
    }

    /**
     * With privacy on and times "22:00" and "07:00", this returns "22:00-07:00". If privacy is off
     * or either time is empty, it returns "".
     */
    public String getPeriod() {
        if (isOpenPrivacy() && !TextUtils.isEmpty(privacyStartTime) && !TextUtils.isEmpty(privacyEndTime))
            return privacyStartTime + "-" + privacyEndTime;
        else
            return "";
    }

    public void setOpenPrivacy(boolean openPrivacy) {
        isOpenPrivacy = openPrivacy;
    }

    public String getPrivacyStartTime() {
        return privacyStartTime;
    }

    public void setPrivacyStartTime(String privacyStartTime) {
        this.privacyStartTime = privacyStartTime;
    }

    public String getPrivacyEndTime() {
        return privacyEndTime;
    }

    public void setPrivacyEndTime(String privacyEndTime) {
        this.privacyEndTime = privacyEndTime;
    }

    public String getServerTimer() {
        return serverTimer;
    }

    public void setServerTimer(String serverTimer) {
        this.serverTimer = serverTimer;
    }

    /**
     * "code": "NO",
     * "message": "OK",
     * "control_id": "",
     * "url": {
     * "rtmp": "",
     * "m3u8": ""
     * },
     * "stream_name": "",
     * "app_name": "",
     * "private": "0",//0.功能处于关闭状态；1.打开状态
     * "start_time": "22:00",
     * "end_time": "07:00",
     * "now": "14:20"//服务器当前时间
     */
    public CameraPlayAddress(JSONObject data) {
        JSONObject urlObject = data.optJSONObject("url");
        if (urlObject != null) {
            if (urlObject.has("rtmp")) {
                this.rtmp = urlObject.optString("rtmp");
            }

            if (urlObject.has("m3u8")) {
                this.m3u8 = urlObject.optString("m3u8");
            }

            if (urlObject.has("flv")) {
                this.flv = urlObject.optString("flv");
            }
        }


        streamName = data.optString("stream_name");
        appName = data.optString("app_name");
        // Only "1" opens privacy; "0", an empty string or a missing key leave it closed.
        isOpenPrivacy = "1".equals(data.optString("private"));
        privacyStartTime = data.optString("start_time");
        privacyEndTime = data.optString("end_time");
        serverTimer = data.optString("now");
        privacyType = data.optInt("is_defined");
        onlineTips = data.optString("notice_status");
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getRtmp() {
        // When rtmp is empty, the m3u8 address is returned instead, so callers get some stream URL
        // if either exists.
        return TextUtils.isEmpty(rtmp) ? m3u8 : rtmp;
    }

    public String getFlv() {
        return flv;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getAppName() {
        return appName;
    }


    /**
     * 是否可以播放摄像头视频
     */
    public void canPlayAboutPrivacy(OnShareCanPlayListener listener) {
        // The listener is called at once, on the caller's thread. A waitTime of -1 means there is
        // no privacy limit to count down to.
        if (isOpenPrivacy()) {
            /**
             * 对时间进行比较
             */
            String serverTime = getServerTimer();
            String startTime = getPrivacyStartTime();
            String endTime = getPrivacyEndTime();
            try {

                // All three times are parsed with the same "HH:mm" format onto the same day base.
                // Only their differences matter, and these come out in milliseconds.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                long now = df.parse(serverTime).getTime();
                long start = df.parse(startTime).getTime();
                long end = df.parse(endTime).getTime();
                // Inside the privacy window, playing is refused and waitTime is 0.
                if (isInTime(start, end, now)) {
                    //处于私密时间内，不可以看直播
                    if (listener != null) {
                        listener.onCanPlay(false, 0);
                        LogUtils.writeLogE("wuyhplay", "can play");
                    }
                } else {
                    //不在私密时间内，可以看直播，计算距私密开始的时间

                    long waitTime;
                    // When the window crosses midnight and now is outside it, now lies between end
                    // and start. For start 22:00, end 07:00 and now 14:20, the wait is 7h40m =
                    // 27,600,000 ms.
                    if (start > end) {
                        waitTime = start - now;
                    } else if (start > now) {
                        waitTime = start - now;
                    } else {
                        // Now is past the same-day window, so the wait runs to start on the next
                        // day. For start 07:00, end 20:00 and now 21:00, this gives 86,400,000 -
                        // 75,600,000 + 25,200,000 = 36,000,000 ms (10 h).
                        waitTime = (24 * 60 * 60 * 1000) - now + start;
                    }
                    if (listener != null) {
                        listener.onCanPlay(true, waitTime);
                        LogUtils.writeLogE("wuyhplay", "can play==" + waitTime);
                    }
                }
            } catch (Exception e) {
                // An unparsable or empty time falls back to allowing play with -1, the same result
                // as privacy being off.
                e.printStackTrace();
                //解析出错，执行默认规则
                if (listener != null) {
                    listener.onCanPlay(true, -1);
                }
            }
        } else {
            //不是私密的情况下，
            if (listener != null) {
                listener.onCanPlay(true, -1);
            }
        }

    }


    /**
     * 判断当前时间是否在[startTime, endTime]区间，注意时间格式要一致
     *
     * @param nowTime   当前时间
     * @param beginTime 开始时间
     * @param endTime   结束时间
     * @return true启用 false未启用
     */
    public boolean isInTime(long beginTime, long endTime, long nowTime) {
        // For a window crossing midnight, such as 22:00 to 07:00, now is outside only when
        // strictly between end and begin, so both bounds count as inside. A same-day window is
        // also inclusive at both ends. Equal begin and end match only that exact minute.
        boolean enable;
        if (endTime < beginTime) {//跨天的
            enable = !(nowTime > endTime && nowTime < beginTime);
        } else {
            enable = nowTime >= beginTime && nowTime <= endTime;
        }
        return enable;
    }


    /**
     * The listener gets canPlay and waitTime in milliseconds: 0 when refused, -1 when there is no
     * limit.
     */
    public interface OnShareCanPlayListener {
        void onCanPlay(boolean canPlay, long waitTime);
    }
}
