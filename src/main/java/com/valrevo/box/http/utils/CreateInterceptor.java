/*
 * OkHttp interceptor that logs each call. It formats the outgoing request's URL and headers and
 * passes the request on unchanged. It then formats at most the first 1024 bytes of the response
 * body and writes both parts as one warning line through LogUtil. The response is returned
 * untouched.
 */
package com.valrevo.box.http.utils;

import com.valrevo.box.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * 自定义拦截器
 */
public class CreateInterceptor implements Interceptor {

    //自定义一个状态码
    public static final int HTTP_CODE_ACCEPT = 202;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 可以拿到原始的 request，对他的 url、header进行操作
        Request request = chain.request();
        // The request log is built before proceed, so if chain.proceed throws, nothing is logged
        // for that call.
        String requestLog = generateRequestLog(request);
        //先让请求通过
        Response response = chain.proceed(request);

        String responseLog = generateResponseLog(response);
        LogUtil.w(String.format("网络请求：\n %s \n %s", requestLog, responseLog));

        return response;
    }

    public String generateRequestLog(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            // The charset is UTF-8 unless the body's content type names a different one; a missing
            // content type also falls back to UTF-8.
            Charset charset = StandardCharsets.UTF_8;
            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(StandardCharsets.UTF_8);
            }
            buffer.readString(charset);
        }
        return String.format("Request Url-->：%s \n Request Header-->：%s", request.url(), request.headers());
    }

    public String generateResponseLog(Response response) throws IOException {
        // peekBody copies at most 1024 bytes without consuming the real body, so the caller can
        // still read the full response. Longer bodies appear truncated in the log.
        ResponseBody source = response.peekBody(1024);
        String result = source.string();
        return String.format("Request Result-->：%s", result);
    }

}
