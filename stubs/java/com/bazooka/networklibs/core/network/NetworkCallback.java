// Stand-in for the network library's callback: turns a Retrofit result into onSuccess/onFailed.
// RestClient delivers it on the main looper.
package com.bazooka.networklibs.core.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class NetworkCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailed(NetworkError error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            onFailed(new NetworkError(response.code(), response.message()));
        } else if (body instanceof NetResponse && ((NetResponse) body).getData() == null) {
            // An envelope without data is an error answer of the server.
            onFailed(new NetworkError(((NetResponse) body).getStatus(), ((NetResponse) body).getMessage()));
        } else {
            onSuccess(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onFailed(new NetworkError(-1, String.valueOf(t.getMessage())));
    }
}
