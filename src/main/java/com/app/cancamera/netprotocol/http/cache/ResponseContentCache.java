package com.app.cancamera.netprotocol.http.cache;

import cz.msebera.android.httpclient.Header;

import java.net.URI;

/**
 * One stored HTTP answer, as CacheDataBase saves and loads it: the request URI, status code,
 * headers, body and the time it was stored.
 */
public class ResponseContentCache {
    private final URI mUri;
    private final int mStatusCode;
    private final Header[] mHeaders;
    private final byte[] mResponseBody;
    private final long mCreateTime;

    public ResponseContentCache(URI uri, int statusCode, Header[] headers, byte[] responseBody,
                                long createTime) {
        mUri = uri;
        mStatusCode = statusCode;
        mHeaders = headers;
        mResponseBody = responseBody;
        mCreateTime = createTime;
    }

    public URI getUri() {
        return mUri;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Header[] getAllHeaders() {
        return mHeaders;
    }

    public byte[] getResponseBody() {
        return mResponseBody;
    }

    public long getCreateTime() {
        return mCreateTime;
    }
}
