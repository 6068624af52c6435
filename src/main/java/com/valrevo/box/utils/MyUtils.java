/*
 * Small helpers: a timestamp in seconds, agreement links built into a SpannableString, reading a
 * text asset into one string, building a sorted URL query string, and a range-based rate lookup.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.valrevo.box.activity.WebviewActivity;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.view.MyClickableSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.SortedMap;

public class MyUtils {

    public static long getTimeStamp() {
        long systemTime = System.currentTimeMillis();
        // Integer division truncates, e.g. 1712345 ms becomes 1712 seconds.
        long timeStamp = systemTime / 1000;

        return timeStamp;
    }

    /**
     * Marks text[begin1,end1) as the user-agreement link and text[begin2,end2) as the privacy
     * link, so the offsets must lie within text. The caller still has to set the returned string
     * on tv.
     */
    public static SpannableString getAgreementClickableSpan(Context context, TextView tv,
                                                            String text,
                                                            int begin1, int end1, int begin2, int end2) {
        SpannableString ss = new SpannableString(text);
        MyClickableSpan protocolTxtSpan = new MyClickableSpan(widget -> {
            // The URL is read from DataManager when clicked, not when the span is built, and an
            // empty URL makes the click do nothing.
            if (!TextUtils.isEmpty(DataManager.getInstance().getInitInfo().getUserAgreement())) {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("request_url", DataManager.getInstance().getInitInfo().getUserAgreement());
                intent.putExtra("page_title", "用户协议");
                context.startActivity(intent);
            }
        });

        MyClickableSpan privacyTxtSpan = new MyClickableSpan(widget -> {
            if (!TextUtils.isEmpty(DataManager.getInstance().getInitInfo().getPersonalAgreement())) {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("request_url", DataManager.getInstance().getInitInfo().getPersonalAgreement());
                intent.putExtra("page_title", "隐私政策");
                context.startActivity(intent);
            }
        });

        ss.setSpan(protocolTxtSpan, begin1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(privacyTxtSpan, begin2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the spans receive no clicks; the transparent highlight hides
        // the press color.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);

        return ss;
    }

    public static String getAssetConfigs(Context context, String name) {
        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        try {
            StringBuilder builder = new StringBuilder();
            String str = "";
            // Lines are joined with no separator, so "ab\ncd" reads as "abcd"; any failure, such
            // as a missing asset, is logged and yields null.
            streamReader = new InputStreamReader(context.getAssets().open(name));
            reader = new BufferedReader(streamReader);
            while ((str = reader.readLine()) != null) {
                builder.append(str);
            }
            return builder.toString();
        } catch (Exception e) {
            Log.e("SYBoxLog", "have not " + name);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String createUrl(SortedMap<String, String> params) {
        // Keys come out in the map's sorted order, with each key and value URL-encoded and null or
        // empty values left empty. For example, {a="1 2", b=null} gives "?a=1+2&b=".
        String url = "?";
        for (String key : params.keySet()) {
            url += getEscapeUrl(key) + "=" +
                    (!TextUtils.isEmpty(params.get(key)) ? getEscapeUrl(params.get(key)) : "") + "&";
        }

        // Drops the trailing "&"; for an empty map it drops the "?" itself and returns "".
        url = url.substring(0, url.length() - 1);
        return url;
    }

    public static String getEscapeUrl(String str) {
        String en_code = "";
        try {
            // Returns "" if encoding throws; spaces encode as "+".
            en_code = URLEncoder.encode(str, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return en_code;
    }

    /**
     * 按区间查找费率：rateList 每项为 {min, max, rate}，min <= pay < max 时返回 rate，未命中返回 0
     */
    public static float getRate(float pay, float rateList[][]) {
        if (rateList.length <= 0) return 0;
        // Rows are checked in order and the first match wins, so overlapping ranges favour earlier
        // rows, and each row needs at least three entries. Pay 100 with
        // {{0,100,0.1},{100,500,0.2}} gives 0.2, since the upper bound is exclusive.
        for (float rates[] : rateList) {
            if (rates[0] <= pay && pay < rates[1]) return rates[2];
        }

        return 0;
    }

    /**
     * A single-method callback, usable as a lambda.
     */
    public interface Consumer<T> {
        void accept(T t);
    }
}
