// Stand-in for the message server that the app's MessageService connects to: the MQTT broker
// Moquette, run in this JVM on loopback, TLS only, with a self-signed certificate made at start
// and one user name and password.
package com.app.stub;

import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The MQTT broker, once per JVM. Each user has one topic the app listens on and one it publishes
 * its commands to; the camera stand-ins listen on every user's command topic.
 */
public final class MqttStub {
    private static final String HOST = "127.0.0.1";
    private static final String USER = "app";
    private static final String ALIAS = "broker";
    private static final String TOPIC_ROOT = "users/";
    private static final String READ_SUFFIX = "/toapp";
    private static final String WRITE_SUFFIX = "/fromapp";
    /** Subscribes to every user's command topic. */
    static final String ALL_WRITE_TOPICS = TOPIC_ROOT + "+" + WRITE_SUFFIX;

    private static Server sServer;
    private static File sDir;
    private static int sPort;
    private static String sPassword;
    private static String sCaPem;
    private static KeyStore sTrustStore;

    private MqttStub() {
    }

    /**
     * Starts the broker unless it runs already: makes a key pair and a self-signed certificate
     * for 127.0.0.1 and localhost with the JDK's keytool, then binds TLS on a free port.
     */
    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            byte[] secret = new byte[12];
            new SecureRandom().nextBytes(secret);
            String password = HexFormat.of().formatHex(secret);
            String storePass = HexFormat.of().formatHex(secret, 0, 6) + "ks";

            File dir = Files.createTempDirectory("mqtt-stub").toFile();
            File keyStoreFile = new File(dir, "broker.p12");
            makeKeyStore(keyStoreFile, storePass);

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStoreFile)) {
                keyStore.load(in, storePass.toCharArray());
            }
            Certificate cert = keyStore.getCertificate(ALIAS);
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("ca0", cert);

            Properties props = new Properties();
            props.setProperty(IConfig.HOST_PROPERTY_NAME, HOST);
            props.setProperty(IConfig.PORT_PROPERTY_NAME, "disabled");
            props.setProperty(IConfig.SSL_PORT_PROPERTY_NAME, "0");
            props.setProperty(IConfig.JKS_PATH_PROPERTY_NAME, keyStoreFile.getAbsolutePath());
            props.setProperty(IConfig.KEY_STORE_TYPE, "pkcs12");
            props.setProperty(IConfig.KEY_STORE_PASSWORD_PROPERTY_NAME, storePass);
            props.setProperty(IConfig.KEY_MANAGER_PASSWORD_PROPERTY_NAME, storePass);
            props.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "false");
            props.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
            props.setProperty(IConfig.DATA_PATH_PROPERTY_NAME, dir.getAbsolutePath());
            props.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");

            IAuthenticator authenticator = new IAuthenticator() {
                @Override
                public boolean checkValid(String clientId, String username, byte[] pass) {
                    return USER.equals(username) && pass != null
                            && Arrays.equals(password.getBytes(StandardCharsets.UTF_8), pass);
                }
            };

            Server server = new Server();
            server.startServer(new MemoryConfig(props), Collections.emptyList(), null,
                    authenticator, null);
            // Netty reports the bound port from its event loop, a moment after startServer returns.
            int port = server.getSslPort();
            for (int i = 0; port == 0 && i < 100; i++) {
                Thread.sleep(50);
                port = server.getSslPort();
            }
            if (port == 0) {
                server.stopServer();
                throw new IllegalStateException("the broker did not bind its TLS port");
            }

            sServer = server;
            sDir = dir;
            sPort = port;
            sPassword = password;
            sCaPem = toPem(cert);
            sTrustStore = trust;
            Runtime.getRuntime().addShutdownHook(new Thread(MqttStub::stop, "mqtt-stub-stop"));
            System.out.println("MQTT broker on ssl://" + HOST + ":" + port);
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the MQTT broker", e);
        }
    }

    /**
     * Stops the broker and removes its key store; start() may run it again.
     */
    public static synchronized void stop() {
        if (sServer == null) {
            return;
        }
        sServer.stopServer();
        sServer = null;
        File[] files = sDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        sDir.delete();
    }

    /** The ids of the clients connected to the broker now. */
    public static synchronized java.util.List<String> clientIds() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (io.moquette.broker.ClientDescriptor client : sServer.listConnectedClients()) {
            ids.add(client.getClientID());
        }
        return ids;
    }

    public static String host() {
        return HOST;
    }

    public static synchronized int port() {
        return sPort;
    }

    public static String user() {
        return USER;
    }

    public static synchronized String password() {
        return sPassword;
    }

    /**
     * The broker's certificate as PEM text, the only one a client needs to trust.
     */
    public static synchronized String caPem() {
        return sCaPem;
    }

    /**
     * The topics where the app of this user listens.
     */
    public static String[] readTopics(String userId) {
        return new String[]{TOPIC_ROOT + userId + READ_SUFFIX};
    }

    private static org.eclipse.paho.client.mqttv3.MqttClient sNotifier;

    /**
     * Publishes a server notice (QoS 0) on the topic where the app of this user listens, through
     * one client of the server's own, connected on first use.
     */
    public static synchronized void notifyUser(String userId, String text) {
        try {
            if (sNotifier == null || !sNotifier.isConnected()) {
                sNotifier = new org.eclipse.paho.client.mqttv3.MqttClient("ssl://" + HOST + ":" + sPort,
                        "stub_server", new org.eclipse.paho.client.mqttv3.persist.MemoryPersistence());
                org.eclipse.paho.client.mqttv3.MqttConnectOptions opts = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
                opts.setCleanSession(true);
                opts.setUserName(USER);
                opts.setPassword(sPassword.toCharArray());
                opts.setSocketFactory(socketFactory());
                sNotifier.connect(opts);
            }
            sNotifier.publish(readTopics(userId)[0], text.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The topic where the app of this user publishes its commands.
     */
    public static String writeTopic(String userId) {
        return TOPIC_ROOT + userId + WRITE_SUFFIX;
    }

    /**
     * The user whose command topic this is, or null for any other topic.
     */
    static String userOfWriteTopic(String topic) {
        if (topic == null || !topic.startsWith(TOPIC_ROOT) || !topic.endsWith(WRITE_SUFFIX)
                || topic.length() <= TOPIC_ROOT.length() + WRITE_SUFFIX.length()) {
            return null;
        }
        return topic.substring(TOPIC_ROOT.length(), topic.length() - WRITE_SUFFIX.length());
    }

    /**
     * Sockets that trust the broker's certificate alone, for the clients run in this JVM.
     */
    static synchronized SSLSocketFactory socketFactory() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(sTrustStore);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(null, tmf.getTrustManagers(), new SecureRandom());
        return context.getSocketFactory();
    }

    private static void makeKeyStore(File file, String storePass)
            throws IOException, InterruptedException {
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", file.getAbsolutePath(),
                "-storepass", storePass, "-keypass", storePass, "-noprompt")
                .redirectErrorStream(true)
                .start();
        byte[] out = p.getInputStream().readAllBytes();
        if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0 || !file.isFile()) {
            throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
    }

    private static String toPem(Certificate cert) throws Exception {
        String body = Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                .encodeToString(cert.getEncoded());
        return "-----BEGIN CERTIFICATE-----\n" + body + "\n-----END CERTIFICATE-----\n";
    }
}
