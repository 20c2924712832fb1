package com.app.cancamera.netprotocol.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * Sends the API requests through the client library's AsyncHttpClient. A request is a server base
 * URL, a path and its parameters; opaqueRequestParams turns the parameters into the query or form
 * text, where a subclass signs them. Cookies the server sets are kept in a PersistentCookieStore,
 * so a login outlives the process, and are sent with every later request. Each request runs in a
 * context of its own over the client's shared one (which holds the cookie store), as requests under
 * way at once in one context take each other's connection from it.
 */
public class ApiHttpClient {

    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private final Context mContext;
    private final AsyncHttpClient mClient;
    private CookieStore mCookieStore;

    public ApiHttpClient(Context context, String server) {
        mContext = context;
        mClient = new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client,
                    HttpContext httpContext, HttpUriRequest uriRequest, String contentType,
                    ResponseHandlerInterface responseHandler, Context context) {
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext),
                        uriRequest, contentType, responseHandler, context);
            }
        };
        mClient.setTimeout(10 * 1000);
        // The query text is encoded by ApiRequestParams; the library must not decode and encode it
        // again.
        mClient.setURLEncodingEnabled(false);
        setCookieStore(new PersistentCookieStore(context));
    }

    public AsyncHttpClient getmClient() {
        return mClient;
    }

    public void setCookieStore(CookieStore cookieStore) {
        mCookieStore = cookieStore;
        mClient.setCookieStore(cookieStore);
    }

    /**
     * Forgets every cookie, the saved ones too.
     */
    public void removeCookie() {
        mCookieStore.clear();
    }

    /**
     * The query or form text of a request to partUrl. This one only encodes the parameters.
     */
    protected String opaqueRequestParams(String partUrl, ApiRequestParams params) {
        return params.toString();
    }

    public void get(String server, String partUrl, ApiResponseHandler handler) {
        get(server, partUrl, new ApiRequestParams(), handler);
    }

    public void get(String server, String partUrl, ApiRequestParams params,
                    ApiResponseHandler handler) {
        String url = joinUrl(server, partUrl) + "?" + opaqueRequestParams(partUrl, params);
        mClient.get(mContext, url, handler);
    }

    /**
     * Posts the parameters as a form body.
     */
    public void post(String server, String partUrl, ApiRequestParams params,
                     ApiResponseHandler handler) {
        String body = opaqueRequestParams(partUrl, params);
        StringEntity entity = new StringEntity(body,
                ContentType.create(FORM_CONTENT_TYPE, "UTF-8"));
        mClient.post(mContext, joinUrl(server, partUrl), entity, FORM_CONTENT_TYPE, handler);
    }

    /**
     * Posts requestParams (files) as a multipart body; the parameters go in the query.
     */
    public void post(String server, String partUrl, ApiRequestParams params,
                     RequestParams requestParams, ApiResponseHandler handler) {
        String url = joinUrl(server, partUrl) + "?" + opaqueRequestParams(partUrl, params);
        mClient.post(mContext, url, requestParams, handler);
    }

    /**
     * A plain GET of a full URL, for the WeChat sign-in service: nothing is added or signed.
     */
    public void getWeChatToken(String url, ApiResponseHandler handler) {
        mClient.get(mContext, url.replace("https://api.weixin.qq.com", com.app.cancamera.domain.web.WebConfig.WECHAT_URL_HTTPS), handler);
    }

    /**
     * Joins with exactly one slash, whether the base ends with one and the path starts with one or
     * not.
     */
    private static String joinUrl(String server, String partUrl) {
        boolean baseSlash = server.endsWith("/");
        boolean pathSlash = partUrl.startsWith("/");
        if (baseSlash && pathSlash) {
            return server + partUrl.substring(1);
        } else if (!baseSlash && !pathSlash) {
            return server + "/" + partUrl;
        }
        return server + partUrl;
    }
}
