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
 * Keeps the last device list read, whose devices hand their known states on to the entries of the
 * next read (SmartWebServer.getDevListFromFamily); cleanCache drops it. Every read asks the server.
 * Type 2 (the home list) adds the cameras shared with the user after the family's own.
 */
public class DeviceStoreCache {

    /** The type of the home list, which holds the cameras shared with the user too. */
    public static final int TYPE_WITH_SHARED = 2;

    private final Context mContext;
    private final CustomHttpClient mClient;
    /**
     * The last list read; null after cleanCache.
     */
    private List<UDevice> mDevices;

    public DeviceStoreCache(Context context, CustomHttpClient client) {
        mContext = context;
        mClient = client;
    }

    public void cleanCache() {
        mDevices = null;
    }

    private void keep(List devices, ApiWebQueryHandler handler) {
        mDevices = devices;
        handler.onWebQueryOk(devices, false);
    }

    /**
     * Gives the server's device list of the current family to the handler, and keeps it.
     */
    public void deviceList(final int type, String familyId, final ApiWebQueryHandler handler) {
        SmartWebServer webServer = new SmartWebServer(mClient);
        webServer.getDevListFromFamily(mDevices, new ApiResponseCallBack<List<UDevice>>(
                new ApiWebQueryHandler<List<UDevice>>() {
                    @Override
                    public void onWebQueryOk(List<UDevice> devices, boolean hasmore) {
                        if (type != TYPE_WITH_SHARED) {
                            keep(devices, handler);
                            return;
                        }
                        // The home list: the family's own cameras, then those shared with the user.
                        SmartWebServer shares = new SmartWebServer(mClient);
                        shares.getShareCameraList(new ApiResponseCallBack<List>(new ApiWebQueryHandler<List>() {
                            @Override
                            public void onWebQueryOk(List shared, boolean more) {
                                List all = new ArrayList(devices);
                                all.addAll(shared);
                                keep(all, handler);
                            }

                            @Override
                            public void onWebQueryError(String reason) {
                                keep(devices, handler);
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
