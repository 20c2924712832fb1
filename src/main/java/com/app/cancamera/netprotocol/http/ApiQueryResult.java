package com.app.cancamera.netprotocol.http;

/**
 * What a response parser makes of one answer: the server's status (0 is success), its message,
 * the parsed value and whether more pages follow.
 */
public class ApiQueryResult {
    /**
     * Not 0 until a parser sets it, so a parser that finds nothing to accept reports an error.
     */
    public int mStatusCode = -1;
    public String mStatusMessage = "";
    public Object mValue;
    public boolean mHasMoreData = false;
}
