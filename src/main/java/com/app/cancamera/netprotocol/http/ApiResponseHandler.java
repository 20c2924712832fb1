package com.app.cancamera.netprotocol.http;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Receives one HTTP answer on the main thread, has the subclass parse the body into an
 * ApiQueryResult and hands that to the ApiResponseCallBack. A body that does not parse, or a
 * request that fails, reaches the callback as an error.
 */
public abstract class ApiResponseHandler extends AsyncHttpResponseHandler {

    private final ApiResponseCallBack mCallBack;

    public ApiResponseHandler(ApiResponseCallBack callBack) {
        super(Looper.getMainLooper());
        mCallBack = callBack;
    }

    /**
     * Turns the answer's headers and body text into a result.
     */
    public abstract ApiQueryResult parseResponse(Header[] headers, String resp) throws Exception;

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        ApiQueryResult result;
        try {
            String resp = responseBody == null ? "" : new String(responseBody, "UTF-8");
            result = parseResponse(headers, resp);
        } catch (Exception e) {
            e.printStackTrace();
            result = new ApiQueryResult();
            result.mStatusMessage = e.toString();
        }
        mCallBack.onQueryResult(result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        ApiQueryResult result = new ApiQueryResult();
        if (statusCode != 0) {
            result.mStatusCode = statusCode;
        }
        result.mStatusMessage = error == null || error.getMessage() == null
                ? "HTTP " + statusCode : error.getMessage();
        mCallBack.onQueryResult(result);
    }

    /**
     * The cache slot of a request: by default its whole URI with the cache key.
     */
    protected String genCacheKeySlot(URI uri) {
        return genCacheKeySlot(uri.toString());
    }

    protected String genCacheKeySlot(String original) {
        return md5(original + "_" + getCacheKey());
    }

    /**
     * Keeps the slots of different kinds of answers apart: the handler's class name.
     */
    protected String getCacheKey() {
        return getClass().getName();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    protected String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
