/*
 * Wraps one MQTT topic name, read back through getId.
 */
package com.app.cancamera.domain.message;

public class Topic {

    private String id;

    public Topic(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
