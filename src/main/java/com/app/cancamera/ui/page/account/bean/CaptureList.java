/*
 * Groups Capture entries under one time label, a String kept alongside the list.
 */
package com.app.cancamera.ui.page.account.bean;

import java.util.ArrayList;

/**
 * @ClassName: CaptureList
 */
public class CaptureList {
    String time;
    /**
     * Starts as an empty list, so getData returns a list rather than null until setData replaces
     * it; setData stores the given reference without copying it.
     */
    ArrayList<Capture> data = new ArrayList<>();

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public ArrayList<Capture> getData() {
        return data;
    }

    public void setData(ArrayList<Capture> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CaptureList{" +
                "time='" + time + '\'' +
                ", data=" + data +
                '}';
    }
}
