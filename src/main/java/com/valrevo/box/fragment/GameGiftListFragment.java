/*
 * Shows the gift packs of one game and lets the user copy a claimed code or claim a pack. initData
 * reads the game alias, game name and page flag from the arguments, sets up the adapter and a
 * PagingHelper with paging off whose refresh calls request, then loads once. getList passes the
 * server list to setList, which hands it to PagingHelper together with an empty-state layout and
 * message; a failed request shows an empty list. A claim starts either from the item's button or
 * from the confirm button of a GameGiftDialog, and on success the row is updated in place.
 */
package com.valrevo.box.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.toast.Toaster;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.activity.GameGiftListActivity;
import com.valrevo.box.adapter.GameGiftListAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.GiftListBean;
import com.valrevo.box.bean.GiftReceiveBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.listener.DialogClickListener;
import com.valrevo.box.mvp.http.UserInfoModul;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.utils.PagingHelper;
import com.valrevo.box.utils.StringUtils;
import com.valrevo.box.view.dialog.GameGiftDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 游戏详情礼包列表
 */
public class GameGiftListFragment extends BaseFragment {
    /**
     * Replaced in initData by the jump_page_flag argument, falling back to "2" when it is absent.
     */
    private String currType = "2";//页面来源标识
    private SwipeRefreshLayout srl;
    private RecyclerView rv;
    private String gameAlias,gameName;
    private PagingHelper pagingHelper;
    private GameGiftListAdapter adapter;
    /**
     * Holds the last successful list; giftReceive edits it by adapter position, so those positions
     * must match this list's indexes.
     */
    private List<GiftListBean.DataBean> mGiftList;
    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The button's text picks the action: "复制" copies the already claimed code to the
            // clipboard, any other text claims the pack. The cast assumes the clicked child is a
            // Button.
            GiftListBean.DataBean dataBean = (GiftListBean.DataBean) adapter.getItem(position);
            String name = ((Button) view).getText().toString();
            if (name.equals("复制")) {
                StringUtils.copyStrToClipboard(dataBean.getCode());
                Toaster.show("已复制到剪贴板，请打开游戏领取");
            } else {
                giftReceive(dataBean.getId(), position);
            }
            LogUtil.d("按钮名称: " + name);
        }
    };

    @Override
    public int getFragmentLayoutId() {
        return R.layout.layout_recycleview_with_srl;
    }

    @Override
    public void initView() {
        srl = rootView.findViewById(R.id.srl);
        rv = rootView.findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // A fragment created without arguments fails here with a NullPointerException.
        Objects.requireNonNull(bundle);
        gameAlias = bundle.getString("gameAlias");
        gameName = bundle.getString("gameName");
        currType = bundle.getString("jump_page_flag", "2");
        rv.setVerticalScrollBarEnabled(false);
        rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setClipToPadding(false);// 允许内容绘制到内边距区域
        adapter = new GameGiftListAdapter();
        rv.setAdapter(adapter);
        // Pull-to-refresh goes through the consumer into request, which reloads the whole list.
        pagingHelper = new PagingHelper(mContext,
                adapter,
                srl,
                new MyUtils.Consumer() {
                    @Override
                    public void accept(Object o) {
                        request();
                    }
                },
                null, false);
        // With paging off, one getList call loads the full list; there is no next-page request.
        pagingHelper.setPagingEnable(false);  //设置是否有分页功能
        request();
    }

    @Override
    public void initViewListener() {
        //列表点击监听
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each item click builds a new dialog; its btn_define button claims the same gift
                // and position as the item button would.
                int giftId = ((GiftListBean.DataBean) adapter.getItem(position)).getId();
                GameGiftDialog gameGiftDialog = new GameGiftDialog(mActivity, giftId, gameName);
                gameGiftDialog.setClickListener(new DialogClickListener() {
                    @Override
                    public void onDialogClick(View v) {
                        if (v.getId() == R.id.btn_define) {
                            giftReceive(giftId, position);
                        }
                    }
                });
                new XPopup.Builder(mActivity).asCustom(gameGiftDialog).show();
            }
        });
        // Only btn_draw_gift clicks reach itemChildClickListener.
        adapter.addChildClickViewIds(R.id.btn_draw_gift);
        adapter.setOnItemChildClickListener(itemChildClickListener);
    }

    @Override
    public void setViewClick(int id) {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void dimissLoading() {
    }

    private void request() {
        getList();
    }

    /**
     * 获取礼包列表
     */
    public void getList() {
        // Failed calls are resubscribed as RxJavaRetryWhere decides, and results arrive on the
        // main thread through RxSchedulers.
        UserInfoModul.getInstance().getGiftList(gameAlias)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<GiftListBean>() {
                    @Override
                    public void onSuccess(GiftListBean bean) {
                        LogUtil.d("游戏礼包码列表");
                        //解析礼包信息
                        mGiftList = bean.getData();
                        setList(mGiftList);
                    }

                    @Override
                    public void onFail(BaseBean bean) {
                        // A failure shows an empty list, so the empty-state layout appears instead
                        // of rows; mGiftList keeps its previous value.
                        setList(new ArrayList<>());
                    }
                });
    }

    /**
     * 设置游戏礼包码列表
     */
    public void setList(List<GiftListBean.DataBean> list) {
        // The response can arrive after the fragment is detached, and getString would then throw
        // IllegalStateException.
        if (isAdded()) {
            LogUtil.d("设置游戏礼包码列表");
            pagingHelper.adapterLoadData(list, R.layout.default_gift, 0, getString(R.string.sybox_no_get_gift));
        }
    }

    /**
     * 领取游戏礼包码
     */
    public void giftReceive(int gift_id, final int position) {
        UserInfoModul.getInstance().getGiftReceive(gift_id)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<GiftReceiveBean>() {

                    @Override
                    public void onSuccess(GiftReceiveBean bean) {
                        Toaster.showLong("礼包领取成功，请到“我的礼包”里面查看");
                        // The row becomes claimed by giving it a non-empty receive time and the
                        // returned code, and only that row is redrawn.
                        mGiftList.get(position).setReceive_time("2023");
                        mGiftList.get(position).setCode(bean.getData().getCode());
                        adapter.notifyItemChanged(position);
                        // When hosted by GameGiftListActivity, a successful claim sets RESULT_OK
                        // on it for when it finishes.
                        if (mActivity instanceof GameGiftListActivity) {
                            ((GameGiftListActivity) mActivity).setResult(Activity.RESULT_OK);
                        }
                    }

                    // A failed claim leaves the row and the list as they were.
                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

}
