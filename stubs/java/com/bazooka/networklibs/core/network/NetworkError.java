// Stand-in for the network library's error: HTTP code (-1 when no response) and message.
package com.bazooka.networklibs.core.network;

public class NetworkError {
    private final int mCode;
    private final String mMessage;

    public NetworkError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "NetworkError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
