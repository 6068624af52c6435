/*
 * A bottom sheet that offers three share actions, all driven by the string map passed at
 * construction: copy the link, or share through WXAPIManage with target 0 or target 1. The map
 * supplies shareIcon, shareTitle, shareDescription and shareWebUrl, and optionally inviteCode. The
 * one-argument constructor leaves the map unset.
 */
package com.valrevo.box.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.hjq.toast.Toaster;
import com.lxj.xpopup.core.BottomPopupView;
import com.valrevo.box.R;
import com.valrevo.box.union.wx.WXAPIManage;
import com.valrevo.box.utils.StringUtils;

import java.util.HashMap;

public class ShareDialog extends BottomPopupView implements View.OnClickListener {

    private HashMap<String, String> shareMap;

    public ShareDialog(Context context) {
        super(context);
    }

    public ShareDialog(Context context, HashMap<String, String> shareMap) {
        super(context);
        this.shareMap = shareMap;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.img_share_to_friend).setOnClickListener(this);
        findViewById(R.id.img_share_to_friend_circle).setOnClickListener(this);
        findViewById(R.id.img_copy_links).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_copy_links:
                Toaster.show("复制成功，快分享给朋友吧！");
                // Copies the shareWebUrl value to the clipboard as it is, without the title or the
                // invite code.
                StringUtils.copyStrToClipboard(shareMap.get("shareWebUrl"));
                break;
            case R.id.img_share_to_friend:
                // 0: 分享到微信好友
                WXAPIManage.getInstance().shareToWX(shareMap.get("shareIcon"), shareMap.get("shareTitle"),
                        shareMap.get("shareDescription"), shareMap.get("shareWebUrl"), 0);
                break;
            case R.id.img_share_to_friend_circle:
                // When inviteCode is non-empty, the invite text is written back into shareTitle in
                // the passed map itself, so the caller's map and later shares from this dialog see
                // the longer title.
                if (!TextUtils.isEmpty(shareMap.get("inviteCode"))) {
                    shareMap.put("shareTitle", shareMap.get("shareTitle") + "是一款很棒的游戏盒子，注册填写邀请码:" + shareMap.get("inviteCode"));
                }

                // 1: 分享到朋友圈
                WXAPIManage.getInstance().shareToWX(shareMap.get("shareIcon"), shareMap.get("shareTitle"),
                        shareMap.get("shareDescription"), shareMap.get("shareWebUrl"), 1);
                break;
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_game_share_window;
    }
}
