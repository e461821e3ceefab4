// Stand-in for the network library's JSON envelope {"status":..,"message":..,"data":..}.
package com.bazooka.networklibs.core.network;

public class NetResponse<T> {
    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
