/*
 * Builds response-cache keys that stay the same across repeated requests by leaving out the
 * per-request rand, timeStamp and opaque parameters that CustomHttpClient adds.
 */
package com.app.cancamera.domain.web;

import com.app.cancamera.netprotocol.http.ApiResponseCallBack;
import com.app.cancamera.netprotocol.http.ApiResponseHandler;

import java.net.URI;

/**
 * 用于对一些网络请求的响应数据进行缓存
 */
public abstract class SmartApiResponseHandler<T> extends ApiResponseHandler {

	public SmartApiResponseHandler(ApiResponseCallBack t) {
		super(t);
	}

	protected String genCacheKeySlot(URI uri) {
		String originalString = uri.toString();
		if (!originalString.contains("?")) {
			return super.genCacheKeySlot(originalString);
		} else {
			String timeStampMagicString = "";
			String[] allParams = originalString.substring(
					originalString.indexOf('?')).split("&");
			for (String param : allParams) {
				timeStampMagicString += isKeyParam(param) ? param : "";
			}
			return md5(uri.getHost() + uri.getPort() + uri.getPath() + "?"
					+ timeStampMagicString + "_" + getCacheKey());
		}
	}

	private boolean isKeyParam(String param) {
		// 去除时间戳参数
		return !(param.toLowerCase().contains("timestamp") || param.contains("opaque") || param.startsWith("rand="));
	}
}
