package com.app.cancamera.domain.device;

/**
 * One state that a device function can take: the status id sent in commands and its shown name.
 */
public class DevState {
    private String id;
    private String name;

    public DevState(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DevState{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
