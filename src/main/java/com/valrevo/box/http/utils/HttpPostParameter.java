/*
 * Turns a map of string parameters into form-post parts. getFormDataMap returns a RequestBody per
 * key, and getMultipartBody returns a form-type MultipartBody builder with one field per entry. In
 * both, a null value becomes an empty string, and the map itself must not be null.
 */
package com.valrevo.box.http.utils;

import com.valrevo.box.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Description:POST请求Map参数处理类,统一post参数处理,特殊需要除外
 */
public class HttpPostParameter {

    public static Map<String,RequestBody> getFormDataMap(Map<String,String> entityMap){
        LogUtil.d("网络请求参数 " + entityMap);
        HashMap<String,RequestBody> bodyHashMap = new HashMap<>();
        //form-data 提交方式
        for (String key : entityMap.keySet()){
            // Each value gets its own body typed multipart/form-data, and keys are copied as they
            // are.
            bodyHashMap.put(key,RequestBody.create(
                    MediaType.parse("multipart/form-data"), entityMap.get(key) == null ? "" : entityMap.get(key)));
        }
        return bodyHashMap;
    }

    public static MultipartBody.Builder getMultipartBody(Map<String,String> entityMap) {
        // The builder is returned unbuilt, so callers may add further parts before calling
        // build().
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String key : entityMap.keySet()) {
            builder.addFormDataPart(key, entityMap.get(key) == null ? "" : entityMap.get(key));
        }
        return builder;
    }

}
