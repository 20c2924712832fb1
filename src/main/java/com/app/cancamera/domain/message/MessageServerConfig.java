/*
 * Parses the message-server JSON into connection settings: domain, port, user, password, CA text
 * and the read and write topics. It also keeps the source JSON string for toJsonString.
 */
package com.app.cancamera.domain.message;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageServerConfig {

    private String ip;
    private int port;
    private String user;
    private String ca;
    private String password;
    private Topic[] readTopices;
    private Topic writeTopic;

    // 原始的Json。
    private String mSrc;

    public MessageServerConfig(JSONObject src) throws Exception {
        // optInt and optString give 0 and an empty string for absent keys, so only "topic" and its
        // "read" array are required. Without them getJSONObject or getJSONArray throws and
        // construction fails.
        port = src.optInt("port");
        ip = src.optString("domain");
        ca = src.optString("crt");
        user = src.optString("user");
        password = src.optString("password");

        JSONObject topicJobj = src.getJSONObject("topic");
        JSONArray readTopicJarray = topicJobj.getJSONArray("read");
        readTopices = new Topic[readTopicJarray.length()];
        for (int i = 0; i < readTopicJarray.length(); i++) {
            readTopices[i] = new Topic(readTopicJarray.getString(i));
        }

        // An absent "write" key gives a Topic with an empty id.
        writeTopic = new Topic(topicJobj.optString("write"));

        mSrc = src.toString();
    }

    public Topic[] getReadTopices() {
        return readTopices;
    }

    public Topic getWriteTopic() {
        return writeTopic;
    }

    public String getCa() {
        return ca;
    }

    public String getIp() {
        return ip;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String toJsonString() {
        return mSrc;
    }

}
