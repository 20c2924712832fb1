package com.app.cancamera.domain.web.impl;

import android.content.Context;

import com.app.cancamera.domain.device.UDevice;
import com.app.cancamera.domain.web.CustomHttpClient;
import com.app.cancamera.domain.web.SmartWebServer;
import com.app.cancamera.netprotocol.http.ApiResponseCallBack;
import com.app.cancamera.netprotocol.http.ApiWebQueryHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last device list of a family, so that reading it again answers at once without asking
 * the server. cleanCache drops it; the next read asks the server, and the new entries take the
 * online state of the devices in the dropped list. Type 2 (the home list) adds the cameras shared
 * with the user after the family's own.
 */
public class DeviceStoreCache {

    /** The type of the home list, which holds the cameras shared with the user too. */
    public static final int TYPE_WITH_SHARED = 2;

    private final Context mContext;
    private final CustomHttpClient mClient;
    /**
     * The last list read, kept after cleanCache for its online states.
     */
    private List<UDevice> mDevices;
    /**
     * Type and family of mDevices; null when there is nothing to answer from.
     */
    private String mCachedKey;

    public DeviceStoreCache(Context context, CustomHttpClient client) {
        mContext = context;
        mClient = client;
    }

    public void cleanCache() {
        mCachedKey = null;
    }

    private void keep(String key, List devices, ApiWebQueryHandler handler) {
        mDevices = devices;
        mCachedKey = key;
        handler.onWebQueryOk(devices, false);
    }

    /**
     * Gives the device list of a family to the handler: the kept one when it is for the same type
     * and family, otherwise the server's, which is then kept.
     */
    public void deviceList(final int type, String familyId, final ApiWebQueryHandler handler) {
        final String key = type + "_" + familyId;
        if (key.equals(mCachedKey)) {
            handler.onWebQueryOk(mDevices, false);
            return;
        }
        SmartWebServer webServer = new SmartWebServer(mClient);
        webServer.getDevListFromFamily(mDevices, new ApiResponseCallBack<List<UDevice>>(
                new ApiWebQueryHandler<List<UDevice>>() {
                    @Override
                    public void onWebQueryOk(List<UDevice> devices, boolean hasmore) {
                        if (type != TYPE_WITH_SHARED) {
                            keep(key, devices, handler);
                            return;
                        }
                        // The home list: the family's own cameras, then those shared with the user.
                        SmartWebServer shares = new SmartWebServer(mClient);
                        shares.getShareCameraList(new ApiResponseCallBack<List>(new ApiWebQueryHandler<List>() {
                            @Override
                            public void onWebQueryOk(List shared, boolean more) {
                                List all = new ArrayList(devices);
                                all.addAll(shared);
                                keep(key, all, handler);
                            }

                            @Override
                            public void onWebQueryError(String reason) {
                                keep(key, devices, handler);
                            }
                        }));
                    }

                    @Override
                    public void onWebQueryError(int statusCode, String content) {
                        handler.onWebQueryError(statusCode, content);
                    }

                    @Override
                    public void onWebQueryError(String reason) {
                        handler.onWebQueryError(reason);
                    }
                }));
    }
}
