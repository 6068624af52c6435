/*
 * Base for the app's activities. onCreate sets the layout from getLayoutId, then calls initView,
 * initData and initListener in that order, so views are found before data is bound and listeners
 * are attached last. Clicks on views that use this activity as their listener reach setViewClick
 * with the view id.
 */
package com.valrevo.box.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.utils.SizeUtils;

/**
 * Base for app activities: sets the layout, runs the init hooks in order and passes clicks on to
 * setViewClick, as BaseFragment does for fragments.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView, View.OnClickListener {

    /**
     * Holds the class name of the running subclass, not of BaseActivity.
     */
    protected final String TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, whose findViewById calls depend on it.
        setContentView(getLayoutId());
        initView();
        initData();
        initListener();
    }

    @Override
    public void onClick(View v) {
        setViewClick(v.getId());
    }

    /**
     * 获取Activity layout 资源id
     */
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    /**
     * 设置层View点击事件
     */
    public abstract void setViewClick(int viewId);

    /**
     * 获取设备的物理宽度
     */
    @Override
    public int getScreenWidth() {
        return SizeUtils.getScreenWidth(this);
    }

    /**
     * 获取设备的物理高度
     */
    @Override
    public int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
}
