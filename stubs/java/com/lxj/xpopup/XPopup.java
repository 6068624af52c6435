// Stand-in for the XPopup library (not served by any registry here): only the members this app calls.
package com.lxj.xpopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class XPopup {

    private XPopup() {
    }

    /**
     * Collects the options, then hands them to the popup built by one of the as...() methods; the
     * popup appears on show().
     */
    public static class Builder {
        private final Context context;
        private final PopupInfo popupInfo = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            popupInfo.hasShadowBg = hasShadowBg;
            return this;
        }

        public Builder autoOpenSoftInput(boolean autoOpenSoftInput) {
            popupInfo.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public Builder autoFocusEditText(boolean autoFocusEditText) {
            popupInfo.autoFocusEditText = autoFocusEditText;
            return this;
        }

        public Builder dismissOnBackPressed(boolean dismissOnBackPressed) {
            popupInfo.dismissOnBackPressed = dismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            popupInfo.dismissOnTouchOutside = dismissOnTouchOutside;
            return this;
        }

        public Builder atView(View atView) {
            popupInfo.atView = atView;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            popupInfo.xPopupCallback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = popupInfo;
            return popupView;
        }

        /**
         * Title, content, cancel and confirm built in code; bindLayoutId is not used.
         *
         * @param isHideCancel true leaves only the confirm button
         */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                       CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                       OnCancelListener cancelListener, boolean isHideCancel, int bindLayoutId) {
            ConfirmPopupView popupView = new ConfirmPopupView(context, title, content, cancelBtnText, confirmBtnText,
                    confirmListener, cancelListener, isHideCancel);
            return asCustom(popupView);
        }

        /**
         * A list built in code, opened just below atView (or centered without one).
         *
         * @param iconIds start icon per item, may be null
         */
        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            return asCustom(new AttachListPopupView(context, data, iconIds, selectListener));
        }

        /**
         * As {@link #asAttachList(String[], int[], OnSelectListener)}; the layout ids are not used.
         */
        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener,
                                          int bindLayoutId, int bindItemLayoutId) {
            return asAttachList(data, iconIds, selectListener);
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static GradientDrawable roundedWhite(Context context, float radiusDp) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, radiusDp));
        return background;
    }

    private static final class ConfirmPopupView extends CenterPopupView {
        private final CharSequence title;
        private final CharSequence content;
        private final CharSequence cancelBtnText;
        private final CharSequence confirmBtnText;
        private final OnConfirmListener confirmListener;
        private final OnCancelListener cancelListener;
        private final boolean isHideCancel;

        ConfirmPopupView(Context context, CharSequence title, CharSequence content, CharSequence cancelBtnText,
                         CharSequence confirmBtnText, OnConfirmListener confirmListener,
                         OnCancelListener cancelListener, boolean isHideCancel) {
            super(context);
            this.title = title;
            this.content = content;
            this.cancelBtnText = cancelBtnText;
            this.confirmBtnText = confirmBtnText;
            this.confirmListener = confirmListener;
            this.cancelListener = cancelListener;
            this.isHideCancel = isHideCancel;
        }

        @Override
        protected void onCreate() {
            Context context = getContext();
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setBackground(roundedWhite(context, 10));
            box.setPadding(dp(context, 20), dp(context, 20), dp(context, 20), dp(context, 8));

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(0xFF333333);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
            box.addView(titleView);

            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setTextColor(0xFF666666);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            contentView.setGravity(Gravity.CENTER);
            contentView.setPadding(0, dp(context, 12), 0, dp(context, 12));
            // The content view stays visible even when content is empty, whereas XPopup hides an
            // empty content view.
            box.addView(contentView);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            TextView cancelView = button(context, cancelBtnText, 0xFF999999);
            cancelView.setVisibility(isHideCancel ? GONE : VISIBLE);
            cancelView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This stub always dismisses, and does so before the listener runs; XPopup
                    // calls the listener first and dismisses only when autoDismiss is set.
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                }
            });
            buttons.addView(cancelView);
            TextView confirmView = button(context, confirmBtnText, 0xFF1E88E5);
            confirmView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with cancel, the popup is always dismissed first here, unlike XPopup,
                    // which checks autoDismiss after calling the listener.
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onConfirm();
                    }
                }
            });
            buttons.addView(confirmView);
            box.addView(buttons);

            addView(box, new FrameLayout.LayoutParams(dp(context, 280), FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        private static TextView button(Context context, CharSequence text, int color) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setPadding(dp(context, 16), dp(context, 12), dp(context, 16), dp(context, 12));
            return button;
        }
    }

    private static final class AttachListPopupView extends BasePopupView {
        private final String[] data;
        private final int[] iconIds;
        private final OnSelectListener selectListener;

        AttachListPopupView(Context context, String[] data, int[] iconIds, OnSelectListener selectListener) {
            super(context);
            this.data = data;
            this.iconIds = iconIds;
            this.selectListener = selectListener;
        }

        @Override
        protected void onCreate() {
            Context context = getContext();
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackground(roundedWhite(context, 6));
            list.setElevation(dp(context, 4));
            list.setPadding(0, dp(context, 4), 0, dp(context, 4));
            for (int i = 0; i < data.length; i++) {
                final int position = i;
                TextView item = new TextView(context);
                item.setText(data[i]);
                item.setTextColor(0xFF333333);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                item.setPadding(dp(context, 16), dp(context, 10), dp(context, 16), dp(context, 10));
                if (iconIds != null && i < iconIds.length) {
                    item.setCompoundDrawablesRelativeWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                    item.setCompoundDrawablePadding(dp(context, 8));
                }
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            selectListener.onSelect(position, data[position]);
                        }
                        // Always dismissed after the listener, whereas XPopup leaves the list open
                        // when autoDismiss is off.
                        dismiss();
                    }
                });
                list.addView(item);
            }

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            View anchor = popupInfo.atView;
            Activity activity = getActivity();
            // The list always opens below the anchor here; XPopup moves an attached popup above
            // its anchor when there is too little room below.
            if (anchor != null && activity != null) {
                // Placed in the content frame's coordinates, which the popup fills.
                int[] anchorPos = new int[2];
                int[] framePos = new int[2];
                anchor.getLocationInWindow(anchorPos);
                activity.findViewById(android.R.id.content).getLocationInWindow(framePos);
                lp.gravity = Gravity.TOP | Gravity.START;
                lp.leftMargin = anchorPos[0] - framePos[0];
                lp.topMargin = anchorPos[1] - framePos[1] + anchor.getHeight();
                list.setMinimumWidth(anchor.getWidth());
            }
            addView(list, lp);
        }
    }
}
