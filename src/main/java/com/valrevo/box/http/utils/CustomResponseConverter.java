/*
 * Retrofit converter that reads the whole body as JSON and checks its integer "code" field. Only
 * when that code equals ResultCode.SUCCESS is the full text deserialized with Gson into the target
 * type. Any other code, or any parse failure, ends in a ResultException built from a BaseBean's
 * code and message. The body is closed in every case.
 */
package com.valrevo.box.http.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.http.ResultCode;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

final class CustomResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private TypeAdapter<T> adapter;
    private Type mType;

    CustomResponseConverter(Gson gson, TypeAdapter<T> adapter, Type type) {
        this.gson = gson;
        this.adapter = adapter;
        this.mType = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        BaseBean baseBean = new BaseBean();
        try {
            String response = value.string(); //获取接口返回的Json字符串
            JSONObject jsonObject = new JSONObject(response);
            int nErrCode = jsonObject.getInt("code");
            // getString throws when "message" is absent, so such a response takes the failure path
            // even when its code is 0.
            jsonObject.getString("message");
            if (nErrCode == ResultCode.SUCCESS) {
                return gson.fromJson(response, mType);
            } else {
                baseBean = gson.fromJson(response, BaseBean.class);
                throw new ResultException(baseBean.getCode(), baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches the ResultException thrown in the else branch and rethrows it with
            // the same values. If the failure came before the BaseBean parse, the exception
            // carries the values of the freshly constructed BaseBean.
            throw new ResultException(baseBean.getCode(), baseBean.getMessage());
        } finally {
            value.close();
        }
    }
}
