/*
 * Signs outgoing API request parameters and loads server cookies into this ApiHttpClient. Before a
 * request, opaqueRequestParams fills in default rand, timeStamp and token values, hashes the path,
 * the parameter string and a fixed key through signature, and appends the hash as opaque.
 * setHeaders turns Set-Cookie headers into cookies with buildCookie, adds them to a
 * PersistentCookieStore and installs that store on the client.
 */
package com.app.cancamera.domain.web;

import android.content.Context;
import android.text.TextUtils;

import com.app.cancamera.CanCameraApp;
import com.app.cancamera.netprotocol.http.ApiHttpClient;
import com.app.cancamera.netprotocol.http.ApiRequestParams;
import com.app.cancamera.utils.CanUiUtils;
import com.app.cancamera.utils.LogUtils;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

import java.util.List;
import java.util.Random;

public class CustomHttpClient extends ApiHttpClient {

	/**
	 * Seeded with the construction time; each call to opaqueRequestParams that lacks a rand value
	 * draws the next int from it.
	 */
	public Random random;

	public CustomHttpClient(Context context, String server) {
		super(context, server);
		random = new Random(System.currentTimeMillis());
	}

	public CustomHttpClient(Context context) {
		// Passes a null server on to ApiHttpClient.
		this(context, null);
	}

	@Override
	public void removeCookie() {
		super.removeCookie();
	}

	/**
	 * 为网络请求处理signature
	 */
	@Override
	protected String opaqueRequestParams(String partUrl, ApiRequestParams params) {
		// Defaults only fill gaps, so a params object that already carries rand, timeStamp or
		// token keeps its own values, and those are the values that get signed.
		if (!params.containsKey("rand")) {
			params.add("rand", random.nextInt() + "");
		}
		if (!params.containsKey("timeStamp")) {
			// Seconds, not milliseconds: 12345678 ms becomes "12345".
			params.add("timeStamp",
					Long.toString(System.currentTimeMillis() / 1000));
		}
		if (!params.containsKey("token")) {
			params.add("token", "app_android");
		}
		String requestParamsStr = params.toParamsString();
		// The key is part of the hash input but never part of the returned string.
		String opaqueUri = partUrl + requestParamsStr + "&key="
				+ "REPLACE_WITH_OPAQUE_KEY";
		// the signing key is left out of the log
		LogUtils.writeLogE("net", "opaqueUri: " + partUrl + requestParamsStr);
		// The hash covers toParamsString, but the returned text starts from toString, with opaque
		// appended last.
		requestParamsStr = params.toString() + "&opaque=" + signature(opaqueUri);
		LogUtils.writeLogE("net", "opaqueParams: " + requestParamsStr);
		return requestParamsStr;
	}

	public String signature(String url) {
		return CanUiUtils.md5(url);
	}

	public void setHeaders(Header[] headers) {
		// A new store is built on the application context on every call, and the client's previous
		// store is replaced at the end.
		CookieStore cookieStore = new PersistentCookieStore(CanCameraApp.get());
		// The headers array must be non-null, or the loop throws NullPointerException; headers
		// that yield no cookie are skipped.
		for (Header h : headers) {
			Cookie cookie = buildCookie(h);
			if (cookie != null)
				cookieStore.addCookie(cookie);
		}
		final List<Cookie> cookies = cookieStore.getCookies();
		LogUtils.writeLogE("net", "setHeaders cookies size = " + cookies.size());
		for (Cookie c : cookies) {
			LogUtils.writeLogE(
					"net",
					"setHeaders cookies size = setHeaders name = "
							+ c.getName());
		}
		setCookieStore(cookieStore);
	}

	/**
	 * For "sid=abc; Path=/; Domain=a.com" this gives cookie sid=abc with path "/" and domain
	 * "a.com"; non-Set-Cookie headers give null.
	 */
	private Cookie buildCookie(Header header) {
		String path = null;
		String domain = null;
		Cookie cookie = null;
		if (header == null)
			return null;
		if ("Set-Cookie".equals(header.getName())) {
			final String[] pairs = header.getValue().split(";");
			for (String paire : pairs) {
				if (!TextUtils.isEmpty(paire)) {
					final int firstEqualsSign = paire.indexOf("=");
					if (firstEqualsSign >= 0) {
						String key = paire.substring(0, firstEqualsSign);
						String val = paire.substring(firstEqualsSign + 1,
								paire.length());
						if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val))
							continue;
						// Uses contains on the lowercased key, so " Path" with its leading space
						// still matches.
						if (key.toLowerCase().contains("path")) {
							path = val.trim();
						} else if (key.toLowerCase().contains("domain")) {
							domain = val.trim();
						} else if (cookie == null) {
							cookie = new BasicClientCookie(key.trim(),
									val.trim());
						}
					}
				}
			}
			if (cookie != null) {
				((BasicClientCookie) cookie).setPath(path);
				((BasicClientCookie) cookie).setDomain(domain);
			}
		}
		return cookie;
	}
}
