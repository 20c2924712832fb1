/*
 * Keeps one MQTT connection over TLS to the message server using the Paho client. start stores the
 * server config and calls connect, which on a private HandlerThread builds a client, logs in,
 * subscribes to each read topic, marks the manager started and then sends any queued messages.
 * Reconnect checks and delivery of incoming messages to the MessageReceiver run on the main
 * thread, so mStarted, mClient and mMessageList are touched from several threads.
 */
package com.app.cancamera.domain.message;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;

import com.app.cancamera.utils.LogUtils;
import com.app.ui.sys.MainThread;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.LinkedList;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence;

/**
 * Registers itself as the MqttCallback after each connect, so connectionLost and messageArrived
 * land here.
 */
public class MessageManager extends Binder implements MqttCallback {
    private static final String TAG = "MESSAGEMANAGER";
    private ConnectivityManager mConnectivityManager;

    private static final int MQTT_KEEP_ALIVE = 240000;
    private Context mContext;
    private MqttClient mClient;
    private MessageServerConfig mServerCfg;
    /**
     * Set true only once a connect fully succeeds, and set false only by the disconnect runnable
     * from stop. start refuses to run while it is true.
     */
    private boolean mStarted = false;
    private MqttDefaultFilePersistence mDataStore;
    private Handler mConnHandler;
    private MqttTopic mKeepAliveTopic;
    LinkedList<String> mMessageList = new LinkedList<>();

    public MessageManager(Context context) {

        mContext = context;

        // Own looper thread, so blocking connect and disconnect calls run one at a time, in
        // posting order, off the caller's thread.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mConnHandler = new Handler(thread.getLooper());

        try {
            mDataStore = new MqttDefaultFilePersistence(context.getCacheDir()
                    .getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            mDataStore = null;
        }

        mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public synchronized void start(MessageServerConfig cfg) {
        if (mStarted) {
            LogUtils.writeLogE(TAG, "Attempt to start while already started");
            return;
        }


        mServerCfg = cfg;
        if (!isConnected()) {
            // 开始连接
            connect();
        }
    }

    /**
     * On a publish failure the disconnect is posted to the handler thread at once, while the
     * reconnect posts connect there at least one second later, so the old link is closed first.
     */
    public synchronized void keepAlive() {
        LogUtils.writeLogE(TAG, "keepAlive//////////..............");
        if (isConnected()) {
            try {
                sendKeepAlive();
            } catch (Exception ex) {
                ex.printStackTrace();
                // connectionLost
                stop();
                reconnectIfNecessary();
            }
        }
    }

    /**
     * Checks one second later on the main thread. With no active network it reschedules itself,
     * repeating every second until one appears. With a network but no live connection it calls
     * connect, and otherwise nothing happens.
     */
    public synchronized void reconnectIfNecessary() {
        MainThread.runLater(new Runnable() {
            @Override
            public void run() {
                if (!isNetworkAvailable()) {
                    reconnectIfNecessary();
                } else {
                    if (!isConnected()) {
                        connect();
                    }
                }
            }
        }, 1000);
        LogUtils.writeLogE(TAG, "reconnectIfNecessary............");
    }

    public synchronized void stop() {
        LogUtils.writeLogE(TAG, "stop............");
        if (!mStarted) {
            LogUtils.writeLogE(TAG, "Attemtpign to doStop connection that isn't running");
            return;
        }

        if (mClient != null) {
            // Because disconnect runs later on the handler thread, mStarted and mClient stay set
            // and isConnected may still report true right after stop returns.
            mConnHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mClient.disconnect();
                    } catch (MqttException ex) {
                        ex.printStackTrace();
                    }
                    mClient = null;
                    mStarted = false;
                }
            });
        }
    }

    public synchronized void sendMessage(String userid, String msg) {
        // 未连接：先缓存，连接后再发送
        if (!isConnected()) {
            reconnectIfNecessary();
            mMessageList.add(msg);
        }
        // 已连接
        else {
            LogUtils.writeLogE(TAG, "sendMessage....." + msg);

            MqttTopic topic = mClient.getTopic(mServerCfg.getWriteTopic().getId());
            MqttMessage message = new MqttMessage(msg.getBytes());
            message.setQos(0);
            try {
                topic.publish(message);
            } catch (MqttException e) {
                LogUtils.writeLogE(TAG, "sendMessage.....error.....");
                e.printStackTrace();
            }
        }

    }

    private MessageReceiver messageReceiver;


    public void setMessageReceiver(MessageReceiver messageReceiver) {
        this.messageReceiver = messageReceiver;
    }

    /**
     * Posts the attempt to the handler thread and returns at once. The runnable rechecks
     * mServerCfg and isConnected because several attempts can be queued and an earlier one may
     * already have connected.
     */
    private synchronized void connect() {
        LogUtils.writeLogE(TAG, "00000000000000000000000\n");
        mConnHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mServerCfg == null || isConnected()) {
                        return;
                    }
                    if (mDataStore != null) {
                        String serverURI = String.format(Locale.US, "ssl://%s:%d", mServerCfg.getIp(), mServerCfg.getPort());
                        if (mClient != null) {
                            mClient.close();
                        }
                        mClient = new MqttClient(serverURI, "android_" + System.currentTimeMillis() + "_android", mDataStore);

                        MqttConnectOptions opts = new MqttConnectOptions();
                        // A clean session keeps no subscriptions between connects, which is why
                        // each read topic is subscribed again after connecting.
                        opts.setCleanSession(true);
                        opts.setUserName(mServerCfg.getUser());
                        opts.setPassword(mServerCfg.getPassword().toCharArray());

                        SSLContext context = SSLContext.getInstance("TLSv1.2");
                        TrustManager[] serverTrustManagers = getServerTrustManagers(mServerCfg.getCa());
                        context.init(null, serverTrustManagers, new SecureRandom());
                        SSLSocketFactory sslSocketFactory = context.getSocketFactory();

                        opts.setSocketFactory(sslSocketFactory);
                        mClient.connect(opts);

                        for (Topic topic : mServerCfg.getReadTopices()) {
                            mClient.subscribe(topic.getId(), 0);
                        }

                        mClient.setCallback(MessageManager.this);

                        // Holding the monitor stops other threads from adding to the queue
                        // mid-drain. The nested sendMessage call can still enter because this
                        // thread already owns the same monitor.
                        synchronized (MessageManager.this) {
                            mStarted = true;
                            LogUtils.writeLogE(TAG, "connect..............okokokokokok\n");
                            // A link lost while draining leaves the rest queued for the next connect.
                            while (mMessageList.size() != 0 && isConnected()) {
                                String msg = mMessageList.removeFirst();
                                sendMessage("", msg);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reconnectIfNecessary();
                }
            }
        });
    }

    /**
     * 这个方法得到的 TrustManager 使用服务器配置中下发的 CA 证书校验服务端证书链；
     * 未下发 CA 证书时使用系统默认的信任库。
     */
    private TrustManager[] getServerTrustManagers(String ca) throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        if (ca == null || ca.trim().isEmpty()) {
            tmf.init((KeyStore) null);
        } else {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            int index = 0;
            for (Certificate cert : cf.generateCertificates(new ByteArrayInputStream(ca.getBytes("UTF-8")))) {
                keyStore.setCertificateEntry("ca" + index++, cert);
            }
            tmf.init(keyStore);
        }
        return tmf.getTrustManagers();
    }

    private boolean isNetworkAvailable() {
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return (info == null) ? false : info.isConnected();
    }

    private boolean isConnected() {
        if (!mStarted || mClient == null || mClient.isConnected()) {
        }
        return (mClient != null) && (mStarted) && (mClient.isConnected());
    }

    /**
     * Returns null without publishing when not connected. Otherwise it publishes one zero byte at
     * QoS 0 on topic android_id, creating that topic object once and reusing it.
     */
    private synchronized MqttDeliveryToken sendKeepAlive() throws Exception {
        LogUtils.writeLogE(TAG, "sendKeepAlive............");

        if (!isConnected()) {
            return null;
        }

        if (mKeepAliveTopic == null) {
            mKeepAliveTopic = mClient.getTopic("android_id");
        }

        MqttMessage message = new MqttMessage(new byte[]{0});
        message.setQos(0);
        return mKeepAliveTopic.publish(message);
    }

    @Override
    public void connectionLost(Throwable throwable) {
        LogUtils.writeLogE(TAG, "connectionLost............");
        reconnectIfNecessary();
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        LogUtils.writeLogE(TAG, "sendMessage.....deliveryComplete");
    }

    @Override
    public void messageArrived(final String topic, final MqttMessage mqttMessage) throws Exception {
        LogUtils.writeLogE(TAG, "messageArrived...." + mqttMessage.toString());
        // The receiver is read when the runnable runs on the main thread, so a receiver that is
        // null at that moment means the message is dropped.
        MainThread.runLater(new Runnable() {
            @Override
            public void run() {
                if(messageReceiver != null){
                    messageReceiver.onMessageReceived(topic,mqttMessage.toString());
                }
            }
        });
    }
}
