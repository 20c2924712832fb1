// Stand-in for a home camera as the app sees it over MQTT: it answers the commands that
// com.app.cancamera.utils.MessageUtils builds, keeps its own switches and modes, announces itself
// after joining Wi-Fi from the app's QR code, and says when its stream is ready.
package com.app.stub;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * One camera, known by its MAC (12 upper-case hex digits), connected to MqttStub's broker. It
 * listens on every user's command topic, acts on the commands for its own MAC and answers on the
 * read topic of the user who sent them.
 */
public final class CameraStandIn implements MqttCallbackExtended {
    /** The device type the server reports for these cameras. */
    public static final String TYPE_ID = "501";
    /** How long the camera takes to start its stream once asked. */
    public static final long STREAM_START_MS = 1000;

    private static final String DEVICE_TYPE = "33";
    private static final String MODEL = "IPC-C1";
    private static final String CONNECT_WAY = "WiFi";
    private static final String TF_SIZE = "16.0G";
    private static final String NO_TF = "NO";
    private static final String NO_UPDATE = "NO";
    private static final String QR_SEPARATOR = ":?:";

    private static final String EP_LEFT_RIGHT = "02";
    private static final String EP_UP_DOWN = "03";
    private static final String EP_DAY_NIGHT = "05";
    private static final String EP_START_PLAY = "06";
    private static final String EP_QUALITY = "08";
    private static final String EP_INFO = "09";
    private static final String EP_LIGHT = "12";
    private static final String EP_UPGRADE = "13";
    private static final String EP_REMOVE_TF = "14";
    private static final String EP_MIC = "17";

    private static final Map<String, CameraStandIn> sCameras = new HashMap<>();

    private final String mMac;
    private final ScheduledExecutorService mWorker;
    private MqttClient mClient;

    private String mVersion = "1.0.0";
    private String mUpdate = NO_UPDATE;
    private String mSsid = "";
    private boolean mUpDownReverse = false;
    private boolean mLeftRightReverse = false;
    private boolean mLightOn = true;
    private boolean mMicOn = true;
    private String mDayNight = "00";
    private String mQuality = "02";
    private String mTfCard = TF_SIZE;

    private CameraStandIn(String mac) {
        mMac = mac;
        mWorker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "camera-" + mac);
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Starts the camera with this MAC unless it runs already: starts the broker if needed,
     * connects, and makes the camera known to the API server so that a user can add it.
     */
    public static CameraStandIn start(String mac) {
        CameraStandIn camera;
        synchronized (CameraStandIn.class) {
            camera = sCameras.get(mac);
            if (camera != null) {
                return camera;
            }
            MqttStub.start();
            camera = new CameraStandIn(mac);
            // A busy broker may drop a TLS handshake: the camera tries three times, as it would on
            // a flaky network, and closes each failed client so none lingers under its client id.
            for (int attempt = 1; ; attempt++) {
                try {
                    camera.connect();
                    break;
                } catch (Exception e) {
                    try {
                        camera.mClient.close(true);
                    } catch (Exception ignored) {
                        // already closed
                    }
                    if (attempt == 3) {
                        camera.mWorker.shutdownNow();
                        throw new IllegalStateException("camera " + mac + " cannot connect", e);
                    }
                }
            }
            sCameras.put(mac, camera);
        }
        StubServer.knowCamera(mac, TYPE_ID);
        StubServer.cameraState(mac, "FE");
        return camera;
    }

    /**
     * The running camera with this MAC, or null when none runs.
     */
    public static synchronized CameraStandIn get(String mac) {
        return sCameras.get(mac);
    }

    public String mac() {
        return mMac;
    }

    /**
     * Joins the Wi-Fi named in qrText, the text of the app's QR code ("ssid:?:password:?:token"),
     * and tells the app of userId that it is there, in the shape ConnectIPCWiFiController reads.
     */
    public void announce(String qrText, String userId) {
        String[] parts = qrText.split(Pattern.quote(QR_SEPARATOR), -1);
        if (parts.length < 3 || parts[0].isEmpty() || parts[2].isEmpty()) {
            throw new IllegalArgumentException("not a Wi-Fi QR text: " + qrText);
        }
        synchronized (this) {
            mSsid = parts[0];
        }
        try {
            JSONObject msg = new JSONObject();
            msg.put("ver", 1);
            msg.put("command", 1);
            msg.put("time", System.currentTimeMillis());
            msg.put("from", mMac);
            msg.put("payload", new JSONObject().put("device_id", mMac));
            publish(userId, msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts the stream for the app of userId: after STREAM_START_MS it reports that playing may
     * begin (endpoint 06, status 01).
     */
    public void streamReady(String userId) {
        mWorker.schedule(() -> reply(userId, 1, EP_START_PLAY, "01"),
                STREAM_START_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Reports a change of its own, unasked, to the app of userId in the shape of its answers: one
     * endpoint/status entry (endpoint "01" with "FD" or "FE" when it goes on- or offline).
     */
    public void report(String userId, String endpoint, String status) {
        mWorker.execute(() -> reply(userId, 1, endpoint, status));
    }

    /**
     * Makes a firmware update available, reported in the camera's info until it is installed:
     * version, then the notes separated by '^'.
     */
    public synchronized void offerUpgrade(String version, String notes) {
        mUpdate = notes == null || notes.isEmpty() ? version : version + ";" + notes;
    }

    /**
     * The info the camera reports on endpoint 09, fields separated by '|': model, device id,
     * firmware, Wi-Fi, connection, IP, MAC, up-down flip, left-right flip, light, day/night, TF
     * card, update, quality, microphone.
     */
    public synchronized String info() {
        return String.join("|", MODEL, mMac, mVersion, mSsid, CONNECT_WAY, MqttStub.host(),
                colonMac(), onOff(mUpDownReverse), onOff(mLeftRightReverse), onOff(mLightOn),
                mDayNight, mTfCard, mUpdate, mQuality, onOff(mMicOn));
    }

    public synchronized boolean isUpDownReverse() {
        return mUpDownReverse;
    }

    public synchronized boolean isLeftRightReverse() {
        return mLeftRightReverse;
    }

    public synchronized boolean isLightOn() {
        return mLightOn;
    }

    public synchronized boolean isMicOn() {
        return mMicOn;
    }

    /** "00" auto, "01" off, "02" always on. */
    public synchronized String dayNight() {
        return mDayNight;
    }

    /** "01" smooth, "02" standard, "03" high. */
    public synchronized String quality() {
        return mQuality;
    }

    /** The TF card's size, or "NO" without one. */
    public synchronized String tfCard() {
        return mTfCard;
    }

    public synchronized String version() {
        return mVersion;
    }

    public synchronized String ssid() {
        return mSsid;
    }

    /** Whether the camera is connected to the broker now. */
    public boolean connected() {
        return mClient.isConnected();
    }

    /**
     * Disconnects, as when the camera loses power; get(mac) no longer finds this camera, and the
     * server tells the camera's users that it went offline.
     */
    public void stop() {
        synchronized (CameraStandIn.class) {
            sCameras.remove(mMac);
        }
        mWorker.shutdownNow();
        try {
            mClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        try {
            mClient.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        StubServer.cameraState(mMac, "FD");
    }

    private void connect() throws Exception {
        String uri = "ssl://" + MqttStub.host() + ":" + MqttStub.port();
        mClient = new MqttClient(uri, "camera_" + mMac, new MemoryPersistence());
        MqttConnectOptions opts = new MqttConnectOptions();
        opts.setCleanSession(true);
        opts.setAutomaticReconnect(true);
        opts.setUserName(MqttStub.user());
        opts.setPassword(MqttStub.password().toCharArray());
        opts.setSocketFactory(MqttStub.socketFactory());
        mClient.setCallback(this);
        mClient.connect(opts);
        mClient.subscribe(MqttStub.ALL_WRITE_TOPICS, 0);
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        if (reconnect) {
            // A clean session loses its subscription with the connection.
            mWorker.execute(() -> {
                try {
                    mClient.subscribe(MqttStub.ALL_WRITE_TOPICS, 0);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("camera " + mMac + " lost its connection: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        String userId = MqttStub.userOfWriteTopic(topic);
        if (userId == null) {
            return;
        }
        String text = new String(message.getPayload(), StandardCharsets.UTF_8);
        mWorker.execute(() -> handle(userId, text));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * Acts on each entry of the command meant for this camera and answers it. Commands that are
     * not JSON, other devices' entries and unknown endpoints get no answer.
     */
    private void handle(String userId, String text) {
        JSONObject payload;
        try {
            payload = new JSONObject(text).optJSONObject("payload");
        } catch (JSONException e) {
            return;
        }
        if (payload == null) {
            return;
        }
        int command = payload.optInt("command");
        JSONArray data = payload.optJSONArray("data");
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null || !mMac.equals(item.optString("deviceid"))) {
                continue;
            }
            String endpoint = item.optString("endpoint");
            String status = item.optString("status");
            if (command == 2 && EP_INFO.equals(endpoint)) {
                reply(userId, command, EP_INFO, info());
            } else if (command == 1) {
                control(userId, endpoint, status);
            }
        }
    }

    private void control(String userId, String endpoint, String status) {
        String answer;
        synchronized (this) {
            switch (endpoint) {
                case EP_LEFT_RIGHT:
                    mLeftRightReverse = "01".equals(status);
                    answer = onOff(mLeftRightReverse);
                    break;
                case EP_UP_DOWN:
                    mUpDownReverse = "01".equals(status);
                    answer = onOff(mUpDownReverse);
                    break;
                case EP_LIGHT:
                    mLightOn = "01".equals(status);
                    answer = onOff(mLightOn);
                    break;
                case EP_MIC:
                    mMicOn = "01".equals(status);
                    answer = onOff(mMicOn);
                    break;
                case EP_DAY_NIGHT:
                    if ("00".equals(status) || "01".equals(status) || "02".equals(status)) {
                        mDayNight = status;
                    }
                    answer = mDayNight;
                    break;
                case EP_QUALITY:
                    if ("01".equals(status) || "02".equals(status) || "03".equals(status)) {
                        mQuality = status;
                    }
                    answer = mQuality;
                    break;
                case EP_REMOVE_TF:
                    // "00" when a card was there and is now removed, "01" when there was none.
                    answer = NO_TF.equals(mTfCard) ? "01" : "00";
                    mTfCard = NO_TF;
                    break;
                case EP_UPGRADE:
                    // "00" when an update was there and is now installed, "01" when there was none.
                    if (NO_UPDATE.equals(mUpdate)) {
                        answer = "01";
                    } else {
                        mVersion = mUpdate.split(";")[0];
                        mUpdate = NO_UPDATE;
                        answer = "00";
                    }
                    upgradeReply(userId, answer);
                    return;
                default:
                    return;
            }
        }
        reply(userId, 1, endpoint, answer);
    }

    /**
     * The answer to one entry, in the shape the app's receivers read: payload type 1 with a data
     * array holding this camera's endpoint and status.
     */
    private void reply(String userId, int command, String endpoint, String status) {
        try {
            JSONObject item = new JSONObject();
            item.put("deviceid", mMac);
            item.put("device_type", DEVICE_TYPE);
            item.put("endpoint", endpoint);
            item.put("status", status);
            JSONObject payload = new JSONObject();
            payload.put("command", command);
            payload.put("type", 1);
            payload.put("data", new JSONArray().put(item));
            publish(userId, envelope(payload));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The answer to an upgrade: payload type 2 whose data object holds the content.
     */
    private void upgradeReply(String userId, String status) {
        try {
            JSONObject content = new JSONObject();
            content.put("endpoint", EP_UPGRADE);
            content.put("status", status);
            JSONObject data = new JSONObject();
            data.put("deviceid", mMac);
            data.put("content", content);
            JSONObject payload = new JSONObject();
            payload.put("command", 1);
            payload.put("type", 2);
            payload.put("data", data);
            publish(userId, envelope(payload));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject envelope(JSONObject payload) throws JSONException {
        JSONObject msg = new JSONObject();
        msg.put("ver", 1);
        msg.put("time", System.currentTimeMillis());
        msg.put("from", mMac);
        msg.put("payload", payload);
        return msg;
    }

    private void publish(String userId, JSONObject msg) {
        try {
            mClient.publish(MqttStub.readTopics(userId)[0],
                    msg.toString().getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (MqttException e) {
            throw new IllegalStateException("camera " + mMac + " cannot publish", e);
        }
    }

    private String colonMac() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mMac.length(); i += 2) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(mMac, i, Math.min(i + 2, mMac.length()));
        }
        return sb.toString();
    }

    private static String onOff(boolean on) {
        return on ? "01" : "00";
    }
}
