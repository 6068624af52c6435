/*
 * Opens a full-screen image viewer through the ImagePreview library's shared instance, starting at
 * a given index. The one-URL constructor launches the viewer at once. The other constructors only
 * store the context, page callback and download flag, and nothing shows until setPictureUrls is
 * called. Each setPictureUrls call reconfigures and starts the viewer again, and it forwards page
 * changes to the callback when one was given.
 */
package com.valrevo.box.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;

import com.valrevo.box.R;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.ViewPaperImageUtil;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class LookPictureWindow {

    private ImageView img_show;
    private PopupWindow popupWindow;
    private Context mContext;
    private View pictureWindowView;
    private Banner banner;
    private ImageView.ScaleType scaleType;
    private boolean showDownload;

    private AppCompatActivity mActivity;

    private ViewPaperImageUtil.ViewPaperCallback callback;

    /**
     * 查看单张图片，构造时直接显示
     */
    public LookPictureWindow(Context mContext, String url) {
        this.mContext = mContext;
        // The context must be an AppCompatActivity, because every constructor casts it.
        mActivity = (AppCompatActivity) mContext;
        List<String> urls = new ArrayList<>();
        urls.add(url);
        // A single URL is wrapped in a one-element list and opened at index 0.
        setImage(urls, 0);
    }

    /**
     * 用于查看图库
     *
     * @param callback 滑动切换图片回调
     */
    public LookPictureWindow(Context mContext, ViewPaperImageUtil.ViewPaperCallback callback) {
        this.mContext = mContext;
        mActivity = (AppCompatActivity) mContext;
        this.callback = callback;
    }

    /**
     * 用于查看图库
     *
     * @param callback     滑动切换图片回调
     * @param showDownload 是否显示下载
     */
    public LookPictureWindow(Context mContext, ViewPaperImageUtil.ViewPaperCallback callback, boolean showDownload) {
        this.mContext = mContext;
        mActivity = (AppCompatActivity) mContext;
        this.callback = callback;
        this.showDownload = showDownload;
    }

    /**
     * 实例化后需调用 setPictureUrls 设置要查看的图片
     */
    public LookPictureWindow(Context mContext) {
        this.mContext = mContext;
        mActivity = (AppCompatActivity) mContext;
    }

    /**
     * Opens at the first image and returns this so calls can be chained.
     */
    public LookPictureWindow setPictureUrls(List<String> urls) {
        setPictureUrls(urls, 0);
        return LookPictureWindow.this;
    }

    public LookPictureWindow setPictureUrls(List<String> urls, int position) {
        setImage(urls, position);

        return LookPictureWindow.this;
    }

    private void setImage(List<String> urls, int position) {
        // urls must be non-null, since toString is called on it before anything else.
        LogUtil.e(urls.toString());
        // Every option is set again on each call because getInstance returns one shared instance;
        // showDownload is false unless the three-argument constructor set it.
        ImagePreview
                .getInstance()
                .setContext(mContext)
                .setImageList(urls)
                .setIndex(position)
                .setEnableUpDragClose(true)
                .setShowDownButton(showDownload)
                .setDownIconResId(R.drawable.icon_download_img)
                .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Page selections are forwarded only when a callback was supplied; scroll
                        // events are ignored.
                        if (callback != null) {
                            callback.setPage(position);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                })
                .start();
    }

}
