/*
 * Shared constants and static state for the camera pages. The string constants are wire codes that
 * the controllers compare by value against the "endpoint" and "status" fields of pushed messages
 * and web results. The int constants are distinct ids and positions, and the long constants are
 * timeouts in milliseconds. The static fields at the end are mutable state shared between pages.
 * CameraPlayController and CameraSetController both write isCameraSwitch, CameraPlayController
 * stores the fetched play address in curCameraPlayAddress, and later messages update that address
 * in place.
 */
package com.app.cancamera.ui.page.camera;

import com.app.cancamera.domain.device.CameraPlayAddress;
import com.app.cancamera.domain.device.HomePublicityList;

/**
 * 摄像头相关配置
 */
public class CameraConfig {
    /**
     * Watch status runs opposite to CAMERA_OPEN and CAMERA_CLOSE: here "0" means start watching
     * and "1" means exit. The two pairs must not be used in place of each other.
     */
    public static final String UPDATE_CAMERA_WATCH_PERSON_STATUS_START = "0";//开始观看
    public static final String UPDATE_CAMERA_WATCH_PERSON_STATUS_EXIT = "1";//退出观看


    /**
     * Ids run from 21 to 35 with no gaps and no repeats. A new id must not reuse one of these
     * values, or the two cases could not be told apart.
     */
    public static final int CAMERA_TIMEID_QINGXIDU = 21;//清晰度
    public static final int CAMERA_TIMEID_UPDOWN_REVERSE = 22;//上下翻转
    public static final int CAMERA_TIMEID_LEFTRIGHT_REVERSE = 23;//左右翻转
    public static final int CAMERA_TIMEID_LUZHI = 24;//录制
    public static final int CAMERA_TIMEID_LUZHI_COMPLETE = 25;//录制完成
    public static final int CAMERA_TIMEID_HEARTBEAT = 26;//心跳包结果
    public static final int CAMERA_TIMEID_ABOUT = 27;//关于
    public static final int CAMERA_TIMEID_UPLINE_TIPS = 28;//上线提醒
    public static final int CAMERA_TIMEID_TIPS_LIGHT = 29;//指示灯
    public static final int CAMERA_TIMEID_REMOVE_TF_STORE = 30;//tf卡格式化
    public static final int CAMERA_TIMEID_UPGRADE = 31;//升级
    public static final int CAMERA_TIMEID_SHARE_TIMING = 32;
    public static final int CAMERA_TIMEID_PLAY_TIMEOUT_TIMING = 33;//播放超时
    public static final int CAMERA_TIMEID_MIKE_SWITCH = 34;//麦克风开关
    public static final int CAMERA_TIMEID_PLAY_ERROR = 35;//播放错误

    /**
     * "1" is the value of several constants here: online, open, open privacy, online tips open and
     * mike open. Checks use equals on the string, so any of them matches a "1" from the server, as
     * in isCameraSwitch = CAMERA_OPEN.equals(data).
     */
    public static final String CAMERA_ONLINE = "1";//0 下线 1 在线
    public static final String CAMERA_OPEN = "1";//开
    public static final String CAMERA_CLOSE = "0";//关
    public static final String CAMERA_CLOSE_PRIVACY = "0";//隐私开关
    public static final String CAMERA_OPEN_PRIVACY = "1";//隐私开关


    /**
     * Endpoints are two-character strings matched against each pushed item's "endpoint" field. In
     * CameraPlayController, "06" with status "01" starts playback, and "01" with status "FD" shows
     * the offline layout.
     */
    public static final String CAMERA_QINGXIDU_ENDPOINT = "08";//清晰度 endpoint
    public static final String CAMERA_ONLINE_IFFLINE_ENDPOINT = "01";//上下线
    public static final String CAMERA_LEFTRINGHT_REVERSE_ENDPOINT = "02";//左右翻转
    public static final String CAMERA_UPDOWN_REVERSE_ENDPOINT = "03";//上下翻转
    public static final String CAMERA_START_PLAY_ENDPOINT = "06";//开始播放
    public static final String CAMERA_TIPS_LIGHT_ENDPOINT = "12";//指示灯
    public static final String CAMERA_UPGRADE_ENDPOINT = "13";//摄像头升级
    public static final String CAMERA_REMOVE_TF_STORE_ENDPOINT = "14";//Tf卡格式化
    public static final String CAMERA_MIKE_SWITCH_ENDPOINT = "17";//麦克风开关
    public static final String CAMERA_PLAY_ERROR_ENDPOINT = "15";//播放错误
    public static final String CAMERA_ABOUT_ENDPOINT = "09";//关于
    public static final String CAMERA_MIKE_SWITCH_OPEN = "1";//麦克风打开
    public static final String CAMERA_MIKE_SWITCH_CLOSE = "0";//麦克风关闭

    /**
     * Only "FD" (offline) is acted on in the play controller. This "FE" value is defined for the
     * online case.
     */
    public static final String CAMERA_ONLINE_FE = "FE";//已上线
    public static final String CAMERA_ONLINE_TIPS_OPEN = "1";//上线提醒开
    public static final String CAMERA_ONLINE_TIPS_CLOSE = "0";//上线提醒关

    /**
     * These values are two digits ("00" to "02"), so a one-digit switch string such as "0" or "1"
     * never equals them.
     */
    public static final String CAMERA_RESOUT_VALUE_AUTO = "00";//自动
    public static final String CAMERA_RESOUT_VALUE_CLOSE = "01";//关闭
    public static final String CAMERA_RESOUT_VALUE_ALWAYS = "02";//常开

    public static final String CAMERA_CLARITY_LIUCHANG = "01";//流畅
    public static final String CAMERA_CLARITY_BIAOQING = "02";//标清
    public static final String CAMERA_CLARITY_GAOQING = "03";//高清

    /**
     * Positions 0 to 14 are consecutive and unique.
     */
    public static final int CAMERA_ABOUT_INDEX_MODEL = 0;//型号
    public static final int CAMERA_ABOUT_INDEX_ID = 1;//ID
    public static final int CAMERA_ABOUT_INDEX_SYS_VER = 2;//软件版本
    public static final int CAMERA_ABOUT_INDEX_WIFI_CONDITION = 3;//无线网状态
    public static final int CAMERA_ABOUT_INDEX_CONN_MODEL = 4;//无线连接模式
    public static final int CAMERA_ABOUT_INDEX_IP_ADDRESS = 5;//IP地址
    public static final int CAMERA_ABOUT_INDEX_MAC_ADDRESS = 6;//MAC地址
    public static final int CAMERA_ABOUT_INDEX_UPDOWN_REVERSE = 7;//上下翻转
    public static final int CAMERA_ABOUT_INDEX_LEFTRIGHT_REVERSE = 8; //左右翻转
    public static final int CAMERA_ABOUT_INDEX_TIPS_LIGHT_REVERSE = 9; //指示灯
    public static final int CAMERA_ABOUT_INDEX_REDOUT_SIDE = 10;
    public static final int CAMERA_ABOUT_INDEX_TF = 11; //Tf卡
    public static final int CAMERA_ABOUT_INDEX_UPGRADE = 12; //升级
    public static final int CAMERA_ABOUT_INDEX_CLARITY = 13; //清晰度
    public static final int CAMERA_ABOUT_INDEX_MIKE_SWITCH = 14; //麦克风

    public static final String CAMERA_ABOUT_VALUE_CLOSE = "00"; //关闭
    public static final String CAMERA_ABOUT_VALUE_OPEN = "01"; //开启
    public static final String CAMERA_ABOUT_VALUE_NO = "NO"; //暂无

    public static final String CAMERA_ABOUT_VALUE_TF_0 = "0.0G"; //Tf卡容量为0

    //各超时时间设置
    public static final long TIME_HEARTBEAT = 300 * 1000;//心跳周期
    /**
     * All times here are in milliseconds. The heartbeat is 300 * 1000 = 300000 ms, which is 5
     * minutes. Recording-complete is 3000 ms, the dialog timeout is 5000 ms, and the play timeout
     * is 20000 ms, which is 20 s.
     */
    public static final long TIME_LUZHI_TIMEOUT = 1000;//录制超时时间
    public static final long TIME_LUZHI_COMPLETE_TIMEOUT = 1000 * 3;//录制完成超时时间
    public static final long TIME_PROGRESS_SHOW_TIMEOUT = 1000 * 5;//弹框超时时间
    public static final long TIME_PLAY_TIMEOUT = 1000 * 20;//root用户开始播放后到取播地址接口返回超时20秒后自动返回

    /**
     * Null until CameraPlayController.getPlayUrl gets a non-null result. Privacy messages then
     * change this object in place, so code that reads it must check for null first.
     */
    public static CameraPlayAddress curCameraPlayAddress;
    /**
     * Both controllers' getCameraOnOff write this field, and the most recent response overwrites
     * the earlier one.
     */
    public static boolean isCameraSwitch = false;//摄像头上下线，true在线
    public static boolean needToRefreashPlay = false;//观看视频时返回，需要更新列表页播放图片的时候
    public static HomePublicityList mHomePublicityList;//监控ListView中所有item
    /**
     * CameraPlayController resets this to false both when it attaches and when it detaches, so
     * each play session starts unmuted.
     */
    public static boolean isMute = false;
}
