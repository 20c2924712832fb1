package com.app.cancamera.netprotocol.http;

/**
 * What a screen hands in with a request: it gets the parsed value, or the reason of the failure.
 * On a failure the form with the status code is called first, then the one with the reason only.
 */
public abstract class ApiWebQueryHandler<T> {

    /**
     * @param value   the parsed value
     * @param hasmore true when more pages follow
     */
    public abstract void onWebQueryOk(T value, boolean hasmore);

    public abstract void onWebQueryError(String reason);

    /**
     * The server's status code with its message. Override it where the code matters.
     */
    public void onWebQueryError(int statusCode, String content) {
    }
}
