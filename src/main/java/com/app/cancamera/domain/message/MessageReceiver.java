/*
 * Receives each incoming MQTT message's topic and text on the main thread.
 */
package com.app.cancamera.domain.message;

public interface MessageReceiver {
    void onMessageReceived(String topic, String message);
}
