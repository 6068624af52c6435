/*
 * Drives an image carousel: setDataToViewPager builds one ImageView per image path, loads each
 * through GlideUtils, and hands them to a ViewPaperImageAdapter set on the given ViewPager. A
 * page-change listener records currentPosition and hides the left and right arrows on the first
 * and last page. The adapter can jump to a page through the ViewPaperCallback, which updates
 * currentPosition and the pager together.
 */
package com.valrevo.box.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.valrevo.box.adapter.ViewPaperImageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播工具类
 */

public class ViewPaperImageUtil implements View.OnClickListener {

    private ViewPager vp;
    private ImageView leftArrow;
    private ImageView rightArrow;

    private ArrayList<ImageView> imageViewList;
    private ViewPaperImageAdapter pageAdapter;
    private int currentPosition;
    private Context context;

    /**
     * Handed to the adapter so it can select a page; setting currentPosition first keeps the field
     * in step with the pager.
     */
    private ViewPaperCallback callback = new ViewPaperCallback() {
        @Override
        public void setPage(int num) {
            currentPosition = num;
            vp.setCurrentItem(currentPosition);
        }
    };

    public ViewPaperImageUtil() {
    }

    public ViewPaperImageUtil(Context context, ViewPager vp, ImageView leftArrow, ImageView rightArrow) {
        this.context = context;
        this.vp = vp;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;

        // The carousel starts on page 0, so the left arrow starts hidden and onPageSelected shows
        // it once the user moves forward.
        if (leftArrow != null) {
            this.leftArrow.setVisibility(View.GONE);
            this.leftArrow.setOnClickListener(this);
        }
        if (rightArrow != null) {
            this.rightArrow.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setDataToViewPager(List<String> datum) {
        if (vp != null) {
            imageViewList = new ArrayList<>();
            // With zero or one image there is no next page, so the right arrow is hidden, but only
            // when both arrows were supplied.
            if (datum.size() <= 1 && leftArrow != null && rightArrow != null) {
                rightArrow.setVisibility(View.GONE);
            } else if (rightArrow != null) {
                rightArrow.setVisibility(View.VISIBLE);
            }
            for (String screenShot : datum) {

                Log.e("imagePath", screenShot);
                ImageView imageView = new ImageView(context);
                GlideUtils.setPictureWithNoBg(context, imageView, screenShot, ImageView.ScaleType.CENTER_CROP);
                imageViewList.add(imageView);

            }
            vp.setCurrentItem(0);
            pageAdapter = new ViewPaperImageAdapter(datum, imageViewList, callback);
            if (vp != null) {
                vp.setAdapter(pageAdapter);
            }

            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    if (leftArrow != null && rightArrow != null) {
                        leftArrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                        // The right arrow disappears on the last index: with three images,
                        // position 2 hides it while positions 0 and 1 show it.
                        rightArrow.setVisibility(position == imageViewList.size() - 1 ? View.GONE : View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    public interface ViewPaperCallback {
        void setPage(int num);
    }
}
