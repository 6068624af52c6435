/*
 * Builds Retrofit services and OkHttp clients and keeps the current API host, H5 host and
 * authorization name in static fields. init picks one of two fixed sets of these from the
 * sybox_zhekou meta-data flag. resetAppConfig can later replace only the API host from a JSON
 * config. Each getRetrofit, getOkhttp and getApi call builds a fresh client and Retrofit instance
 * and reads the host at that moment, so a host change affects only services created afterwards.
 */
package com.valrevo.box.http.utils;

import android.text.TextUtils;
import android.util.Log;

import com.valrevo.box.MyApplication;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求工具类
 */
public class RetrofitUtil {
    /**
     * These defaults apply until init or resetAppConfig overwrites them.
     */
    private static String BASE_HOST = "https://box-api.example";
    private static String H5_HOST = "https://h5.example/h5BoxAndroid/";
    private static String authorizationName = "box-sdk-api";

    //超时时长
    private static final long CONNECT_TIMEOUT = 30;  //连接超时
    /**
     * Both timeouts are plain counts. The TimeUnit at each use gives the unit: minutes in
     * getOkhttpBuilder, seconds everywhere else.
     */
    private static final long CALL_TIMEOUT = 25; //读取超时


    //初始化域名
    public static void init() {

        // The flag is also stored in SYConstants.isZhekou for other code; false is the default and
        // selects the else branch.
        SYConstants.isZhekou = MyApplication.getInstance().getMetaData().getBoolean("sybox_zhekou", false);
        if (SYConstants.isZhekou) {
            BASE_HOST = "https://box-api-discount.example";
            H5_HOST = "https://h5.example/zkBoxAndroid/";
            authorizationName = "sdk-box-api-zhekou";

        } else {
            BASE_HOST = "https://box-api.example";
            H5_HOST = "https://h5.example/h5BoxAndroid/";
            authorizationName = "box-sdk-api";
        }
    }

    /**
     * Call this after init, because init resets BASE_HOST and would discard a host set here. The
     * host is replaced only when domainName exists and is non-empty, and malformed JSON is logged
     * and changes nothing. A host with a path must end in "/", or Retrofit's baseUrl rejects it.
     */
    public static void resetAppConfig(String appConfig) {
        try {
            JSONObject jsonObject = new JSONObject(appConfig);
            if (jsonObject.has("domainName") && !TextUtils.isEmpty(jsonObject.getString("domainName"))) {
                BASE_HOST = jsonObject.getString("domainName");
            }
        } catch (JSONException e) {
            Log.d("SYBoxLog", "resetAppConfig 数据解析出错");
            e.printStackTrace();
        }
    }

    public static String getDomainName() {
        return BASE_HOST;
    }

    public static String getH5DomainName() {
        return H5_HOST;
    }

    public static String getAuthorizationName() {
        return authorizationName;
    }

    public static Retrofit.Builder getRetrofitBuilder() {
        // Retrofit tries converter factories in the order they were added. String and primitive
        // response types are therefore handled by the scalars converter, and everything else
        // reaches CustomGsonConverterFactory.
        return new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create());
    }

    /**
     * 获取默认参数的Retrofit
     */
    public static Retrofit getRetrofit() {
        return getRetrofitBuilder()
                .baseUrl(getDomainName())
                .client(getOkhttp())
                .build();
    }

    /**
     * 获取默认参数的Retrofit
     *
     * @param baseUrl baseUrl不同的时候设置
     */
    public static Retrofit getRetrofit(String baseUrl) {
        return getRetrofitBuilder()
                .baseUrl(baseUrl)
                .client(getOkhttp())
                .build();
    }
    /**
     * 获取默认参数的Retrofit
     *
     * @param okHttpClient
     */
    public static Retrofit getRetrofit(OkHttpClient okHttpClient) {
        return getRetrofitBuilder()
                .baseUrl(getDomainName())
                .client(okHttpClient)
                .build();
    }


    /**
     * 获取默认参数的Retrofit
     *
     * @param iInterceptor
     */
    public static Retrofit getRetrofit(Interceptor iInterceptor) {
        return getRetrofitBuilder().
                baseUrl(getDomainName())
                .client(getOkhttp(iInterceptor))
                .build();
    }

    /**
     * 获取默认参数的Retrofit
     *
     * @param readTimeOut    调用及写入超时时间（秒）
     * @param writeTimeMilis 连接超时时间（秒）
     */
    public static Retrofit getRetrofit(long readTimeOut, long writeTimeMilis) {
        return getRetrofitBuilder().baseUrl(getDomainName())
                .client(getOkhttp(readTimeOut, writeTimeMilis))
                .build();
    }

    /**
     * 获取特定的Retrofit
     *
     * @param baseUrl  新的 baseUrl
     * @param okClient 新的 okHttpClient
     * @return 新的 Retrofit
     */
    public static Retrofit getRetrofit(String baseUrl, OkHttpClient okClient) {
        return getRetrofitBuilder()
                .baseUrl(baseUrl)
                .client(okClient)
                .build();
    }

    /**
     * OKHTTP默认配置
     *
     * @return OkHttpClient
     */
    public static OkHttpClient.Builder getOkhttpBuilder() {
        // Units here are minutes: 25-minute call and read timeouts and a 30-minute connect
        // timeout. HeadInterceptor is added first, so interceptors added later see the request
        // after its changes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HeadInterceptor())
                .callTimeout(CALL_TIMEOUT, TimeUnit.MINUTES)
                .readTimeout(CALL_TIMEOUT, TimeUnit.MINUTES)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MINUTES);
        // When LogUtil.isDebug is true, full request and response bodies are also logged.
        if (LogUtil.isDebug) {
            HttpLoggingInterceptor mInterLog = new HttpLoggingInterceptor();
            mInterLog.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(mInterLog);
        }

        return builder;
    }

    /**
     * OKHTTP默认拦截器
     *
     * @return OkHttpClient
     */
    public static OkHttpClient getOkhttp() {
        return getOkhttpBuilder().build();
    }

    /**
     * OKHTTP默认配置加自定义拦截器
     *
     * @param ins 自定义拦截器
     * @return OkHttpClient
     */
    public static OkHttpClient getOkhttp(Interceptor ins) {
        return getOkhttpBuilder()
                .addInterceptor(ins)
                .build();
    }


    /**
     * OKHTTP默认配置加自定义超时时间
     *
     * @param readTimeout    调用及写入超时时间（秒）
     * @param connectTimeout 连接超时时间（秒）
     * @return OkHttpClient
     */
    public static OkHttpClient getOkhttp(long readTimeout, long connectTimeout) {
        // This overrides the call and connect timeouts in seconds and adds a write timeout; the
        // 25-minute read timeout from getOkhttpBuilder stays.
        return getOkhttpBuilder()
                .callTimeout(readTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(readTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true) //连接不上,再一次尝试连接
                .build();
    }

    /**
     * 返回http请求
     */
    public static <T> T getApi(Class<T> t) {
        // CALL_TIMEOUT and CONNECT_TIMEOUT arrive as (25, 30). The result is a 25 s call and write
        // timeout, a 30 s connect timeout and the 25 min read timeout kept from the builder.
        return getRetrofit(CALL_TIMEOUT, CONNECT_TIMEOUT)
                .create(t);
    }

    /**
     * 返回http请求
     *
     * @return 传入url的同时也传入t就可以了
     */
    public static <T> T getHttpApi(Class<T> t, String url) {
        return getRetrofit(url)
                .create(t);
    }

    /**
     * 日志上报专用的请求
     */
    public static <T> T getLogApi(Class<T> t) {
        // Log reporting uses its own client: a 25 s call timeout, a 30 s connect timeout,
        // HeadInterceptor and no debug logger. Only the custom Gson converter factory is
        // registered, with no scalars converter.
        Retrofit.Builder build = new Retrofit.Builder()
                .baseUrl(RetrofitUtil.getDomainName())
                .client(new OkHttpClient.Builder()
                        .callTimeout(CALL_TIMEOUT, TimeUnit.SECONDS)
                        .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                        .addInterceptor(new HeadInterceptor())
                        .build())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

        return build.build()
                .create(t);
    }

    /**
     * 上传专用的请求
     */
    public static <T> T getUploadApi(Class<T> t) {
        // No client is set, so Retrofit creates a default OkHttpClient with no HeadInterceptor or
        // logger. The base URL is fixed and is not taken from BASE_HOST.
        Retrofit.Builder build = new Retrofit.Builder()
                .baseUrl("https://upload.example/")
                .addConverterFactory(CustomGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return build.build()
                .create(t);
    }

    /**
     * 下载专用的OkHttpClient
     *
     * @param connectionTimeOut 连接超时时间
     * @param iInterceptor      拦截器
     * @return 下载专用的OkHttpClient
     */
    public static OkHttpClient getDownloadOkhttp(long connectionTimeOut, Interceptor iInterceptor) {
        // Only the given interceptor and the connect timeout are set; read, write and call
        // timeouts keep OkHttp's defaults.
        return new OkHttpClient.Builder()
                .addInterceptor(iInterceptor)
                .connectTimeout(connectionTimeOut, TimeUnit.SECONDS)
                .build();
    }

    public static Retrofit getDownloadRetrofit(String baseUrl, OkHttpClient okClient) {
        // Builds exactly as getRetrofit(String, OkHttpClient) does, with the same converters and
        // RxJava2 adapter.
        return getRetrofitBuilder()
                .baseUrl(baseUrl)
                .client(okClient)
                .build();
    }
}
