/*
 * Process-wide singleton that holds the fields of one sub-account sale as different screens fill
 * them in. getSellInfo later turns the non-empty text fields into a request parameter map, and the
 * screenshot paths stay in a separate list read through getImgs. Nothing in this class resets the
 * values, so they stay until they are overwritten.
 */
package com.valrevo.box.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出售小号时填写的信息，出售页面和验证码弹窗分步写入，提交寄售时统一取出
 */
public class TradeAccountInfo {
    /**
     * volatile so that the double-checked locking in getInstance cannot hand out a partly
     * constructed instance.
     */
    private static volatile TradeAccountInfo mInstance;

    /** 标题 */
    private String title;
    /** 小号 id */
    private String xiaoHaoId;
    /** 游戏 id */
    private String productId;
    /** 出售价格 */
    private String sellingPrice;
    /** 描述 */
    private String describe;
    /** 角色 id */
    private String roleId;
    /** 短信验证码 */
    private String code;
    /** 本地截图路径，上传后以图片地址的形式单独提交 */
    private ArrayList<String> imgs = new ArrayList<>();

    private TradeAccountInfo() {
    }

    public static TradeAccountInfo getInstance() {
        if (mInstance == null) {
            synchronized (TradeAccountInfo.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (mInstance == null) {
                    mInstance = new TradeAccountInfo();
                }
            }
        }
        return mInstance;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setXiaoHaoId(String xiaoHaoId) {
        this.xiaoHaoId = xiaoHaoId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSellingPrice(String sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setImgs(ArrayList<String> imgs) {
        // A null list is replaced with an empty one, so getImgs never returns null.
        this.imgs = imgs == null ? new ArrayList<>() : imgs;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the saved screenshots.
     */
    public List<String> getImgs() {
        return imgs;
    }

    /**
     * 出售表单的请求参数，只包含已填写的字段；截图不在其中，由提交接口单独传 imgs
     */
    public Map<String, String> getSellInfo() {
        Map<String, String> sellInfo = new HashMap<>();
        // Null and empty values are left out of the map. For example, with only title and code
        // set, the map has two entries and no xiaoHaoId key.
        putIfNotEmpty(sellInfo, "title", title);
        putIfNotEmpty(sellInfo, "xiaoHaoId", xiaoHaoId);
        putIfNotEmpty(sellInfo, "productId", productId);
        putIfNotEmpty(sellInfo, "sellingPrice", sellingPrice);
        putIfNotEmpty(sellInfo, "describe", describe);
        putIfNotEmpty(sellInfo, "roleId", roleId);
        putIfNotEmpty(sellInfo, "code", code);
        return sellInfo;
    }

    private void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
