// Stand-in for the network library's download helper: a blocking OkHttp GET whose body reports
// read progress to the listener while the caller streams it. Listener calls run on the caller's thread.
package com.bazooka.networklibs.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadProgress {

    public interface ProgressListener {
        void update(long bytesRead, long contentLength, boolean done);

        void onFailed(int code, String message);

        void onResponse(ResponseBody body);
    }

    public void run(String url, final ProgressListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response original = chain.proceed(chain.request());
                        return original.newBuilder()
                                .body(new ProgressResponseBody(original.body(), listener))
                                .build();
                    }
                })
                .build();
        Call call = client.newCall(new Request.Builder().url(url).build());
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            listener.onFailed(-1, String.valueOf(e.getMessage()));
            return;
        }
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful() || body == null) {
                listener.onFailed(response.code(), response.message());
            } else {
                // The listener reads the body itself; progress is reported as it reads.
                listener.onResponse(body);
            }
        } finally {
            response.close();
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody mBody;
        private final ProgressListener mListener;
        private BufferedSource mSource;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (mSource == null) {
                mSource = Okio.buffer(progressSource(mBody.source()));
            }
            return mSource;
        }

        private Source progressSource(Source source) {
            return new ForwardingSource(source) {
                long mTotal = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    mTotal += read != -1 ? read : 0;
                    mListener.update(mTotal, mBody.contentLength(), read == -1);
                    return read;
                }
            };
        }
    }
}
