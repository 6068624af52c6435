/*
 * Abstract fragment base class. It inflates the layout from getFragmentLayoutId, then calls
 * initView, initData and initViewListener in that order. It routes every click it receives to
 * setViewClick by view id and supplies AutoSize adaptation values. It closes loading in onStop. It
 * also records resume, show and hide timestamps, which submitRunTime turns into a stay duration
 * reported through LogModul.
 */
package com.valrevo.box.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valrevo.box.mvp.base.BaseView;
import com.valrevo.box.mvp.http.LogModul;
import com.valrevo.box.utils.IPadUtils;
import com.valrevo.box.utils.LogUtil;

import me.jessyan.autosize.internal.CustomAdapt;

public abstract class BaseFragment extends Fragment implements BaseView, View.OnClickListener, CustomAdapt {

    protected final String TAG = getClass().getName();

    protected FragmentActivity mActivity;

    protected View rootView;

    protected Context mContext;

    public View view_status_bar;

    private boolean isCreate = false;
    private boolean isStart = false; // 当前应该是在是显示状态

    private long firstResumeTime = 0; // 首次show的时间
    private long showTime = 0; // 当前show的时间
    private long hideTime = 0; // 当前隐藏时间

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext and mActivity are cached here, so they are null before onCreate. getSizeInDp,
        // getScreenWidth and getScreenHeight all read mContext and must not run earlier.
        mContext = getContext();
        mActivity = getActivity();
        isCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 先移除旧的，再重新创建
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                LogUtil.i(TAG, "移除旧的view，重新创建");
                parent.removeView(rootView);
            }
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = LayoutInflater.from(this.mContext).inflate(getFragmentLayoutId(), container, false);

        // Order matters: subclasses build adapters in initData from views found in initView, and
        // initViewListener uses those adapters.
        initView();
        initData();
        initViewListener();
        return rootView;
    }

    /**
     * iPad 上以屏幕宽度的一半作为适配尺寸，其他设备返回 0
     */
    @Override
    public float getSizeInDp() {
        // Both iPad checks must pass. The design width is then half the pixel width in integer
        // division, so a 1081-pixel screen gives 540. All other devices get 0.
        if(IPadUtils.isIPad(mContext)&&IPadUtils.isIPad2(mContext)){
            LogUtil.d("fragment适配iPad设备");
            return getScreenWidth()/2;
        }
        return 0;
    }

    /**
     * 获取设备的物理宽度
     */
    @Override
    public int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取设备的物理高度
     */
    @Override
    public int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 是否按照宽度进行等比例适配
     */
    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every view that registers this fragment as its click listener arrives here, and
        // subclasses branch on the id.
        setViewClick(v.getId());
    }

    /**
     * 设置层View点击事件
     */
    public abstract void setViewClick(final int id);

    /**
     * 获取Fragment  layout 资源id
     */
    public abstract int getFragmentLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initViewListener();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, not only the first. submitRunTime uses it only while no show
        // time has been recorded.
        firstResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any loading a subclass shows is dismissed once the fragment stops.
        dimissLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                // Detaching rootView here means onCreateView normally finds no parent when the
                // view is rebuilt.
                parent.removeView(rootView);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This method covers show and hide transactions, while setUserVisibleHint covers pager
        // pages. Both write the same showTime, hideTime and isStart fields.
        if (!hidden) {
            // 当前是显示状态
            LogUtil.d(getClass().getName() + "当前是显示状态1");
            showTime = System.currentTimeMillis();
            isStart = true;
        } else {
            // 当前是隐藏状态
            LogUtil.d(getClass().getName() + "当前是隐藏状态1");
            hideTime = System.currentTimeMillis();
            if (isStart) {
                isStart = false;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // 当前是隐藏状态
            LogUtil.d(getClass().getName() + "当前是隐藏状态2");
            hideTime = System.currentTimeMillis();
            if (isStart) {
                isStart = false;
            }
        } else {
            // 当前是显示状态
            LogUtil.d(getClass().getName() + "当前是显示状态2");

            showTime = System.currentTimeMillis();
            isStart = true;
        }
    }

    /**
     * 提交运行时间
     */
    public void submitRunTime() {
        // Nothing is reported before the first onResume. The duration is hideTime minus the last
        // show time, or minus the resume time if no show was recorded. For example, a resume at
        // 1000 and a hide at 4000 with no show gives 3000 ms. Only the latest show and hide are
        // used.
        if (firstResumeTime != 0) {
            long showRunTime = 0;
            if (showTime == 0) {
                showRunTime = hideTime - firstResumeTime;
            } else {
                showRunTime = hideTime - showTime;
            }
            LogUtil.d("用户在Fragment名为[" + getClass().getName() + "]的片段停留了 " + showRunTime + " 毫秒");

            // Reported under the subclass's class name, with the milliseconds as a string.
            LogModul.getInstance().reportAction(getClass().getName(), String.valueOf(showRunTime));
        }

    }

}
