/*
 * Wraps each response body that passes through an OkHttp client so that reading it reports
 * progress. intercept swaps in a DownloadResponseBody, whose source wraps the real one in a
 * ForwardingSource. That source adds up the bytes read and calls the callback after each read.
 * Progress follows reading, so nothing is reported until a consumer pulls the body.
 */
package com.valrevo.box.http.utils;

import com.valrevo.box.callback.DownloadProgressCallBack;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载拦截器：包装响应体，读取数据时回调下载进度
 */
public class DownloadInterceptor implements Interceptor {

    private DownloadProgressCallBack downloadProgressCallBack;

    public DownloadInterceptor(DownloadProgressCallBack downloadProgressCallBack) {
        this.downloadProgressCallBack = downloadProgressCallBack;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // A response without a body has nothing to count, so it passes on unchanged.
        if (response.body() == null) {
            return response;
        }
        return response.newBuilder()
                .body(new DownloadResponseBody(response.body(), downloadProgressCallBack))
                .build();
    }

    /**
     * 带进度回调的响应体。回调的第一个参数为本次响应的总长度，第二个参数为本次已读取的长度，
     * 与 DownloadTask、UpdateAppDialog 中的用法一致
     */
    private static class DownloadResponseBody extends ResponseBody {

        private final ResponseBody responseBody;
        private final DownloadProgressCallBack progressCallBack;
        private BufferedSource bufferedSource;

        DownloadResponseBody(ResponseBody responseBody, DownloadProgressCallBack progressCallBack) {
            this.responseBody = responseBody;
            this.progressCallBack = progressCallBack;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, because a second wrap would start a new counter at zero and
            // split progress across two sources.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // For example, a 1000-byte body read as 400 then 600 bytes gives calls (1000,
                    // 400) and (1000, 1000), and the closing -1 gives none. When the length is
                    // unknown, contentLength returns -1, and that becomes the first argument.
                    long bytesRead = super.read(sink, byteCount);
                    // 读完时返回 -1，不再累加也不回调
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                        if (progressCallBack != null) {
                            progressCallBack.onProgress(responseBody.contentLength(), totalBytesRead);
                        }
                    }
                    return bytesRead;
                }
            };
        }
    }
}
