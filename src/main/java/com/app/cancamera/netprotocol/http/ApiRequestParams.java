package com.app.cancamera.netprotocol.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The named text parameters of one API request, in the order they were added. Like the client
 * library's RequestParams, a null key or value is not added; adding a key again replaces its
 * value.
 */
public class ApiRequestParams {

    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();

    public void add(String key, String value) {
        if (key != null && value != null) {
            mParams.put(key, value);
        }
    }

    public boolean containsKey(String key) {
        return mParams.containsKey(key);
    }

    /**
     * The text that the request signature is made from: "?" and the parameters sorted by name,
     * as name=value joined with "&", not URL-encoded.
     */
    public String toParamsString() {
        StringBuilder sb = new StringBuilder("?");
        for (Map.Entry<String, String> entry : new TreeMap<>(mParams).entrySet()) {
            if (sb.length() > 1) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * The URL-encoded query (or form body): name=value joined with "&", in the order added.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
