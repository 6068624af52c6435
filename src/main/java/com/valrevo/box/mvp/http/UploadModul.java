/*
 * Builds multipart image-upload requests for UploadApi from a local file path. Each method adds
 * the authorization name, a bearer token from the stored login data and a fixed method value to
 * the public parameter map, turns it into a multipart builder, appends the file as an image part
 * and sends it.
 */
package com.valrevo.box.mvp.http;

import com.valrevo.box.bean.UploadBean;
import com.valrevo.box.http.utils.HttpPostParameter;
import com.valrevo.box.http.utils.RetrofitUtil;
import com.valrevo.box.http.utils.SignInfoUtil;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.mvp.http.retrofit_api.UploadApi;
import com.valrevo.box.utils.LogUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.SortedMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadModul {
    private UploadApi uploadApi;

    private static UploadModul uploadModul;

    private UploadModul() {
        uploadApi = RetrofitUtil.getUploadApi(UploadApi.class);
    }

    public static UploadModul getInstance() {
        if (uploadModul == null) {
            uploadModul = new UploadModul();
        }
        return uploadModul;
    }

    public Observable<UploadBean> uploadHead(String fileName) {
        LogUtil.d("fileName = " + fileName);
        // Raw SortedMap type; no sign entry is added, unlike the form requests in the other
        // modules.
        SortedMap params = SignInfoUtil.getPublicParamMap();
        params.put("authorizationName", RetrofitUtil.getAuthorizationName());
        // The token is read on each call through the login data chain, so login data holding a
        // token must already be present.
        params.put("authorization", "Bearer " + DataManager.getInstance().getLoginData().getData().getToken());
        params.put("method", "img");
        MultipartBody.Builder builder = HttpPostParameter.getMultipartBody(params);
        File file = new File(fileName);
        // The file's existence is not checked here; OkHttp reads it only when the request body is
        // written, and the part's filename is the path's last segment.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        return uploadApi.uploadHead(builder.build());
    }

    public Observable<UploadBean> uploadImage(String fileName) {
        LogUtil.d("fileName = " + fileName);
        SortedMap params = SignInfoUtil.getPublicParamMap();
        params.put("authorizationName", RetrofitUtil.getAuthorizationName());
        params.put("authorization", "Bearer " + DataManager.getInstance().getLoginData().getData().getToken());
        params.put("method", "img");
        MultipartBody.Builder builder = HttpPostParameter.getMultipartBody(params);
        File file = new File(fileName);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        return uploadApi.uploadHead(builder.build());
    }
}
