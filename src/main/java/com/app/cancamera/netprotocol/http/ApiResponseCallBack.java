package com.app.cancamera.netprotocol.http;

import com.app.cancamera.domain.account.LoginSucessManager;

/**
 * Hands a parsed result to its ApiWebQueryHandler on the main thread: the value when the status
 * is 0, the status and message otherwise. A status of STATUS_LOGIN_COOKIE_DUE means the server no
 * longer accepts the login cookie; LoginSucessManager is told before the handler.
 */
public class ApiResponseCallBack<T> {

    /**
     * The HTTP status the server answers to a request whose login cookie it does not accept (the
     * JSON error 4 means an empty list to the parsers).
     */
    public static final int STATUS_LOGIN_COOKIE_DUE = 401;

    private final ApiWebQueryHandler<T> mHandler;

    public ApiResponseCallBack(ApiWebQueryHandler<T> handler) {
        mHandler = handler;
    }

    @SuppressWarnings("unchecked")
    public void onQueryResult(ApiQueryResult result) {
        if (result.mStatusCode == 0) {
            mHandler.onWebQueryOk((T) result.mValue, result.mHasMoreData);
        } else {
            if (result.mStatusCode == STATUS_LOGIN_COOKIE_DUE) {
                LoginSucessManager.get().loginCookieDue();
            }
            mHandler.onWebQueryError(result.mStatusCode, result.mStatusMessage);
            mHandler.onWebQueryError(result.mStatusMessage);
        }
    }
}
