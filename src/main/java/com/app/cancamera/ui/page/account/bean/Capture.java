/*
 * A plain holder for one capture: nothing is computed or checked, so each field stays at Java's
 * default (null, 0 or false) until its setter runs, and each getter returns what was last set.
 */
package com.app.cancamera.ui.page.account.bean;

import android.graphics.Bitmap;

/**
 * One snapshot or recording saved on the phone: its file, the time taken from its name, its day,
 * the video thumbnail and duration, and the list's selection flags (show: boxes visible, status:
 * checked).
 */
public class Capture {
    private String path;
    private String time;
    private String day;
    private long timeLong;
    private Bitmap bmp;
    private String duration;
    /**
     * The two selection flags are set separately and neither setter touches the other, so keeping
     * them consistent is up to the caller.
     */
    private boolean show;
    private boolean status;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    /**
     * The bitmap is kept by reference, not copied, so later changes to the caller's bitmap show
     * here too.
     */
    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Leaves out timeLong, the bitmap and duration; only path, time, day and the two flags are
     * printed.
     */
    @Override
    public String toString() {
        return "Capture{" +
                "path='" + path + '\'' +
                ", time='" + time + '\'' +
                ", day='" + day + '\'' +
                ", show=" + show +
                ", status=" + status +
                '}';
    }
}
