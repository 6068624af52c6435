/*
 * Turns a TextView into a dropdown: tapping it toggles a PopupWindow, anchored below it, that
 * holds a single-choice ListView. The popup and its list are built in onFinishInflate, so
 * setAdapter, setOnItemSelectedListener and setSpinnerBackgroundColor only work after inflation.
 * Opening and closing go through showPop and dismissPop, which report state to the OnShowListener.
 * A dismissal the popup triggers itself reports through the dismiss listener instead.
 */
package com.valrevo.box.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.CustomSpinnerAdapter;

public class CustomSpinner extends TextView {

    private Context mContext; //上下文
    private PopupWindow mDropView; //没有内容的下拉框
    private ListView spinner_content; //下拉框的内容
    private RelativeLayout rl_spinner_content; //下拉框的内容的背景控件
    public OnShowListener onShowListener; //下拉框显示状态监听
    private CustomSpinnerAdapter adapter; //适配器
    private AdapterView.OnItemClickListener onItemClickListener; //下拉框的每项点击事件监听

    /**
     * 下拉框显示状态的回调
     */
    public interface OnShowListener {
        /**
         * 是否显示
         */
        void isShow(Boolean isShow);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    /**
     * Runs once the view is inflated from XML; every popup-related field stays null until this
     * runs, so the setters need inflation to have finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //没有内容的下拉框
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.custom_spinner_content, null, false);
        spinner_content = relativeLayout.findViewById(R.id.spinner_content);
        rl_spinner_content = relativeLayout.findViewById(R.id.rl_spinner_content);
        spinner_content.setItemsCanFocus(true);
        mDropView = new PopupWindow(relativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the popup, or the back key, close
        // it, which fires the dismiss listener below.
        mDropView.setFocusable(true);
        mDropView.setOutsideTouchable(true);
        mDropView.setTouchable(true);
        //当前默认单选
        spinner_content.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // A tap on the popup's root layout outside the list rows also closes it.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDropView.isShowing()) {
                    dismissPop();
                } else {
                    showPop();
                }
            }
        });

        //PopupWindow消失监听
        mDropView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // onShowListener is called without a null check here and in showPop and
                // dismissPop, so it must be set before the popup opens; dismissPop reports false
                // once itself and then again here.
                onShowListener.isShow(false);
            }
        });
        mDropView.update();
    }

    /**
     * 设置背景
     */
    public void setSpinnerBackgroundColor(int color) {
        spinner_content.setBackgroundColor(color);
        rl_spinner_content.setBackgroundColor((color));
    }

    /**
     * 设置提示
     */
    public void setHint(String hint) {
        setText(hint);
    }

    /**
     * 设置适配器
     */
    public void setAdapter(CustomSpinnerAdapter adapter, int spinnerBackgroundColor) {
        if (adapter != null) {
            this.adapter = adapter;
            spinner_content.setAdapter(adapter);
            // The second argument is a color resource id, resolved here and then applied to both
            // the list and its backing layout.
            setSpinnerBackgroundColor(mContext.getResources().getColor(spinnerBackgroundColor));
        }

        if (adapter != null && adapter.getCount() > 0) {
            //默认选择一项
            setSelectedItemPosition(0);
        }
    }

    /**
     * 设置哪一项选中
     */
    public void setSelectedItemPosition(int position) {
        if (spinner_content != null && spinner_content.getCount() > 0) {
            //设置默认选择项
            spinner_content.setItemChecked(spinner_content.getCount() <= position ? spinner_content.getCount() - 1 : position, true);
        }
    }

    /**
     * 下拉框的每项点击事件监听
     */
    public void setOnItemSelectedListener(AdapterView.OnItemClickListener onItemClickListener) {
        // A null listener is ignored, and any earlier listener stays in place.
        if (onItemClickListener != null) {
            this.onItemClickListener = onItemClickListener;
            spinner_content.setOnItemClickListener(onItemClickListener);
        }
    }

    /**
     * 隐藏下拉框
     */
    public void dismissPop() {
        if (mDropView.isShowing()) {
            mDropView.dismiss();
            onShowListener.isShow(false);
        }
    }

    /**
     * 显示下拉框
     */
    public void showPop() {
        mDropView.showAsDropDown(this);
        onShowListener.isShow(true);
    }

    /**
     * 设置下拉框显示状态监听
     */
    public void setOnShowListener(OnShowListener onShowListener) {
        this.onShowListener = onShowListener;
    }
}
