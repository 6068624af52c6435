/*
 * Pages through a fixed list of prepared ImageViews. getCount follows the view list,
 * instantiateItem attaches the view for a position and makes a click open LookPictureWindow at the
 * same index of urls, and destroyItem detaches it again. urls and imageViewList must line up by
 * index, because the click passes the page position straight into urls.
 */
package com.valrevo.box.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.valrevo.box.utils.ViewPaperImageUtil;
import com.valrevo.box.view.LookPictureWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播适配器：每页一个ImageView，点击打开大图预览，预览中翻页通过回调同步轮播位置
 */
public class ViewPaperImageAdapter extends PagerAdapter {

    private List<String> urls;
    private ArrayList<ImageView> imageViewList;
    private ViewPaperImageUtil.ViewPaperCallback callback;

    /**
     * @param urls          图片地址，与imageViewList按下标对应
     * @param imageViewList 已加载图片的ImageView
     * @param callback      大图预览翻页时回调当前页
     */
    public ViewPaperImageAdapter(List<String> urls, ArrayList<ImageView> imageViewList, ViewPaperImageUtil.ViewPaperCallback callback) {
        this.urls = urls;
        this.imageViewList = imageViewList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return imageViewList == null ? 0 : imageViewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key is the ImageView itself, as returned by instantiateItem.
        return view == object;
    }

    /**
     * The same ImageView instances are reused, so a view still attached elsewhere is detached
     * before it is added again.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = imageViewList.get(position);
        if (imageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        // The listener is replaced each time the page is instantiated and captures that position;
        // each click builds a new LookPictureWindow.
        imageView.setOnClickListener(v ->
                new LookPictureWindow(v.getContext(), callback).setPictureUrls(urls, position));
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // This only detaches the view; the ImageView stays in imageViewList, so instantiateItem
        // can attach it again later.
        container.removeView((View) object);
    }
}
