package com.app.cancamera.manager;

import com.app.cancamera.domain.device.CameraSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings each camera last reported, shared by the play, settings and about screens. Keyed
 * by the device id the camera reports, which is the MAC the screens know the camera by.
 */
public class CameraSetManager {

    private static final Map<String, CameraSet> sCameraSets =
            Collections.synchronizedMap(new HashMap<String, CameraSet>());

    /**
     * Stores the settings, replacing any kept for the same camera.
     */
    public static void addSetCamera(CameraSet cameraSet) {
        sCameraSets.put(cameraSet.getDevID(), cameraSet);
    }

    /**
     * The kept settings of the camera, or null when it has reported none.
     */
    public static CameraSet getSetCamera(String id) {
        return sCameraSets.get(id);
    }

    public static void removeSetCamera(String id) {
        sCameraSets.remove(id);
    }
}
