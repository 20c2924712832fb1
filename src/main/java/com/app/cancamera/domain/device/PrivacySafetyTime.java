/*
 * Describes one choice in the privacy-time picker: all day, day, night or custom. The first
 * constructor takes an id from 1 to 4 and a saved range string. It sets the label and range from
 * parallel arrays, and marks the choice as selected when it matches the saved range. Preset
 * choices also split their range into start and end times.
 */
package com.app.cancamera.domain.device;

import android.text.TextUtils;

public class PrivacySafetyTime {
    String name = "";
    boolean isSelect = false;
    int id = 0;
    String time = "";
    /**
     * Both arrays are indexed by id - 1, matching the PRIVACYSAFETY_TIME_ID_ constants 1..4. The
     * custom slot has an empty range.
     */
    String[] timeList = new String[]{"00:00-23:59", "07:00-20:00", "20:00-07:00", ""};
    String[] showTimeList = new String[]{"全天（24小时）", "白天（07:00-20:00）", "黑夜（20:00-07:00）", "自定义"};
    String startTime = "";
    String endTime = "";

    public static final int PRIVACYSAFETY_TIME_ID_ALL = 1;
    public static final int PRIVACYSAFETY_TIME_ID_DAY = 2;
    public static final int PRIVACYSAFETY_TIME_ID_NIGHT = 3;
    public static final int PRIVACYSAFETY_TIME_ID_CUSTOM = 4;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PrivacySafetyTime(int id, String saveTime) {
        // The id must be 1..4, or the array lookup throws ArrayIndexOutOfBoundsException.
        name = showTimeList[id - 1];
        this.id = id;
        time = timeList[id - 1];
        // The custom choice is selected only when saveTime is non-empty and matches none of the
        // preset ranges. Its label then shows the range, for example "自定义(21:00-06:00)". Its start
        // and end times stay empty.
        if (id == 4) {

            if (!TextUtils.isEmpty(saveTime)) {
                boolean isExist = false;
                for (int i = 0; i < timeList.length; i++) {
                    if (saveTime.equals(timeList[i])) {
                        isExist = true;
                    }
                }
                setSelect(!isExist);
                if (!isExist) {
                    name = showTimeList[id - 1] + "(" + saveTime + ")";
                }
            }
        } else {

            // An empty saved range selects the all-day choice by default.
            if (TextUtils.isEmpty(saveTime) && id == 1) {
                setSelect(true);
            }
            if (time.equals(saveTime)) {
                setSelect(true);
            }
            if (!TextUtils.isEmpty(time)) {
                // For example, "07:00-20:00" gives startTime "07:00" and endTime "20:00".
                String[] s = time.split("-");
                startTime = s[0];
                endTime = s[1];
            }
        }
    }

    public PrivacySafetyTime(String name, boolean isSelect) {
        this.name = name;
        this.isSelect = isSelect;
    }
}
