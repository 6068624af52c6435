/*
 * Shows one account listed for trade and handles what a viewer can do with it: buy it, collect it,
 * change its price, take it down, relist it, and download or open the game it belongs to. initData
 * reads a trade id and a jump-type flag from the launching Intent and asks TradeDetailsPresenter
 * for the details. The page fills itself in when the TradeAccountDetailView callbacks setGameInfo
 * and setAccountInfo are called. setAccountInfo stores the details in mTradeDetailsData, which the
 * click handlers read, and the jump flag, listing state and owner decide which of three bottom
 * panels shows. Download progress arrives through DownloadCallBack and is matched to this game by
 * alias, and an RxBus TradeModifyEvent makes the page reload its details.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.lxj.xpopup.XPopup;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trade.TradeDetailPictureAdapter;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.ClassifyInfo;
import com.valrevo.box.bean.GameInfoBean;
import com.valrevo.box.bean.trade.TradeDetailsBean;
import com.valrevo.box.callback.DownloadCallBack;
import com.valrevo.box.callback.ResourceCallback;
import com.valrevo.box.hander.event.TradeModifyEvent;
import com.valrevo.box.info.GameDownloadInfo;
import com.valrevo.box.info.GameInfo;
import com.valrevo.box.manager.DataManager;
import com.valrevo.box.manager.DownloadManage;
import com.valrevo.box.manager.ResourceManage;
import com.valrevo.box.mvp.presenter.TradeDetailsPresenter;
import com.valrevo.box.mvp.view.TradeAccountDetailView;
import com.valrevo.box.utils.GlideUtils;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyAppUtils;
import com.valrevo.box.utils.ResourceIdUtil;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.CommonDialog2;
import com.valrevo.box.view.dialog.ModifyPriceDialog;

import java.util.HashMap;
import java.util.List;

/**
 * 账号交易详情的页面
 * */
public class TradeAccountDetailsActivity extends BaseActivity implements TradeAccountDetailView, DownloadCallBack {

    private ImageView img_collect;
    private Button btn_purchase;

    private TextView tv_bottom_state, tv_bottom_right;
    private TextView tv_fail_reason;
    private Button btn_bottom_left, btn_bottom_right;
    private Button btn_reshelf;

    private ImageView img_game_icon;
    private TextView tv_title;
    private TextView tv_game_name, tv_game_text;
    private TextView tv_game_type01, tv_game_type02, tv_game_type03;
    private Button btn_download_game;

    private TextView tv_date, tv_name, tv_server, tv_price, tv_total;
    private ImageView img_checked;
    private TextView tv_acc_title, tv_acc_subtitle;
    private RecyclerView rv_game_image;
    private TradeDetailPictureAdapter pictureAdapter;

    /**
     * ll_bottom_01 is the viewer panel for someone else's listing, cl_bottom_02 is the status
     * panel for a bought or own listing, and cl_bottom_03 is shown only for an own listing in
     * state 6.
     */
    private LinearLayout ll_bottom_01, ll_btn_01;
    private ConstraintLayout cl_bottom_02,cl_bottom_03;

    private TradeDetailsPresenter mPresenter;
    /**
     * Read from the "tradeId" extra; the default 0 means no id was passed.
     */
    private int tradeId;
    /**
     * Stays null until setAccountInfo runs; the collect, purchase and bottom-button clicks all
     * read it.
     */
    private TradeDetailsBean.DataBean mTradeDetailsData;
    /**
     * Built in setGameInfo and null before that, which is why the download click checks it first.
     */
    private GameInfo tradeGameInfo;
    /**
     * Latest download record for this game's alias, set by setDownloadBtnState or the download
     * callbacks; its state decides whether a click pauses or restarts.
     */
    private GameDownloadInfo mGameDownloadInfo;
    private LoadingDialog2 loadingDialog;
    /**
     * registerForActivityResult has to run before the activity is started, so this launcher is
     * created during setup in initListener rather than on click.
     */
    private ActivityResultLauncher<Intent> payDialogLauncher;
    /**
     * From "jump_page_flag": 1 shows the bought view, 2 or 3 shows owner or viewer panels
     * depending on uid, 4 hides collecting, and any other value uses the default viewer layout.
     */
    private int mJumpType;

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        img_game_icon = findViewById(R.id.img_game_icon);
        tv_game_name = findViewById(R.id.tv_game_name);
        tv_game_text = findViewById(R.id.tv_game_text);
        tv_game_type01 = findViewById(R.id.tv_game_type01);
        tv_game_type02 = findViewById(R.id.tv_game_type02);
        tv_game_type03 = findViewById(R.id.tv_game_type03);
        btn_download_game = findViewById(R.id.btn_download_game);
        tv_date = findViewById(R.id.tv_date);
        tv_name = findViewById(R.id.tv_name);
        tv_server = findViewById(R.id.tv_server);
        tv_price = findViewById(R.id.tv_price);
        tv_total = findViewById(R.id.tv_total);
        img_checked = findViewById(R.id.img_checked);
        tv_acc_title = findViewById(R.id.tv_acc_title);
        tv_acc_subtitle = findViewById(R.id.tv_acc_subtitle);
        rv_game_image = findViewById(R.id.rv_game_image);
        ll_bottom_01 = findViewById(R.id.ll_bottom_01);
        cl_bottom_02 = findViewById(R.id.cl_bottom_02);
        cl_bottom_03 = findViewById(R.id.cl_bottom_03);

        // All three panels start hidden so none shows before setAccountInfo picks one.
        ll_bottom_01.setVisibility(View.GONE);
        cl_bottom_02.setVisibility(View.GONE);
        cl_bottom_03.setVisibility(View.GONE);

        img_collect = findViewById(R.id.img_collect);
        btn_purchase = findViewById(R.id.btn_purchase);

        tv_bottom_state = findViewById(R.id.tv_bottom_state);
        ll_btn_01 = findViewById(R.id.ll_btn_01);
        btn_bottom_left = findViewById(R.id.btn_bottom_left);
        btn_bottom_right = findViewById(R.id.btn_bottom_right);
        tv_bottom_right = findViewById(R.id.tv_bottom_right);

        tv_fail_reason = findViewById(R.id.tv_fail_reason);
        btn_reshelf = findViewById(R.id.btn_reshelf);

    }

    @Override
    public void initData() {
        mPresenter = new TradeDetailsPresenter();
        mPresenter.attachView(this);
        // Needed for tradeModifyEventCallback to receive events; matched by unregister in
        // onDestroy.
        RxBus.get().register(this);
        tradeId = getIntent().getIntExtra("tradeId", 0);
        if (tradeId == 0){
            Toaster.show("该小号不存在，请联系客服！");
            finish();
        }
        // A missing flag defaults to 0, which falls into the last else branch of setAccountInfo.
        mJumpType = getIntent().getIntExtra("jump_page_flag", 0);

        tv_title.setText("账号详情");

        pictureAdapter = new TradeDetailPictureAdapter();
        // Listing pictures are laid out three per row.
        rv_game_image.setLayoutManager(new GridLayoutManager(this, 3));
        rv_game_image.setAdapter(pictureAdapter);

        mPresenter.getTradeAccountDetails(tradeId, mJumpType);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.img_question_rule).setOnClickListener(this);
        img_collect.setOnClickListener(this);
        btn_purchase.setOnClickListener(this);

        btn_bottom_left.setOnClickListener(this);
        btn_bottom_right.setOnClickListener(this);

        btn_reshelf.setOnClickListener(this);
        btn_download_game.setOnClickListener(this);

        payDialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                LogUtil.d("result = "+result.toString());
                // Only the pay-success code acts; any other result, such as backing out of the pay
                // screen, leaves this page open. On success the trade record page is opened with
                // flag 1 and this page closes.
                if (result.getResultCode() == SYConstants.RESULT_CODE_PAY_SUCCESS){
                    Intent intent = new Intent(TradeAccountDetailsActivity.this, TradeRecordActivity.class);
                    intent.putExtra("jump_page_flag", 1);
                    startActivity(intent);
                    finish();
                }
            }
        });

    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return:
                finish();
                break;
            case R.id.img_question_rule:
                showWhatDialog();
                break;
            case R.id.img_collect:
                //收藏
                mPresenter.collectAccount(mTradeDetailsData.getId(), mTradeDetailsData.getCollectState());
                break;
            case R.id.btn_purchase:
                //购买
                Intent intent =new Intent(TradeAccountDetailsActivity.this, PayDialogActivity.class);
                intent.putExtra("pay_type", 3);
                intent.putExtra("goods_name", "选择支付方式");
                intent.putExtra("goods_price",mTradeDetailsData.getSellingPrice());
                intent.putExtra("buy_id",mTradeDetailsData.getId());
                intent.putExtra("rule_key","transactionPay");
                payDialogLauncher.launch(intent);
                break;
            case R.id.btn_bottom_left:
                // Only listed states 2 and 3 open the price dialog; setAccountInfo hides this
                // button for the other own-listing states.
                if (mTradeDetailsData.getState() == 2 || mTradeDetailsData.getState() == 3) {
                    //修改价格
                    ModifyPriceDialog dialog = new ModifyPriceDialog(this, mTradeDetailsData.getId());
                    new XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(dialog).show();
                }
                break;
            case R.id.btn_bottom_right:
                // Review states 0 and 1 and listed states 2 and 3 send the same cancelTrade
                // request; the reply ends in cancelResult. State 5 opens the sell screen with no
                // extras.
                if (mTradeDetailsData.getState() == 0 || mTradeDetailsData.getState() == 1) {
                    //取消上架
                    mPresenter.cancelTrade(mTradeDetailsData.getId());
                }else if (mTradeDetailsData.getState() == 2 || mTradeDetailsData.getState() == 3) {
                    //下架
                    mPresenter.cancelTrade(mTradeDetailsData.getId());
                }else if (mTradeDetailsData.getState() == 5) {
                    //重新上架
                    Intent intent2 = new Intent(this, TradeSellActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.btn_reshelf:
                //重新上架
                Intent intent2 = new Intent(this, TradeSellActivity.class);
                startActivity(intent2);
                break;
            case R.id.btn_download_game:
                if (tradeGameInfo != null) {
                    // Order matters: an installed app is opened first, then a downloaded APK file
                    // is installed, then a running download is paused or another one resumed, and
                    // only a fresh download needs login.
                    if (MyAppUtils.apkIsInsertByPackage(tradeGameInfo.getPackageName())) {
                        //打开游戏
                        MyAppUtils.openGame(tradeGameInfo.getPackageName());
                    } else if (MyAppUtils.apkIsExist(tradeGameInfo.getAlias() + tradeGameInfo.getVersionCode())) {
                        MyAppUtils.insertApk(tradeGameInfo.getAlias() + tradeGameInfo.getVersionCode());
                    } else if (mGameDownloadInfo != null && mGameDownloadInfo.getState() == 0) {
                        DownloadManage.getInstance().pauseDownload(tradeGameInfo.getAlias());
                    } else if (mGameDownloadInfo != null && mGameDownloadInfo.getState() != 0) {
                        DownloadManage.getInstance().startDownload(tradeGameInfo);
                    } else {
                        // Login is checked only for a download with no existing record.
                        if (!DataManager.getInstance().isLoginState()) {
                            Toaster.showLong(getResources().getString(R.string.sybox_not_login));
                            LoginActivity.gotoLoginActivity(this);
                        } else {
                            DownloadManage.getInstance().startDownload(tradeGameInfo);
                        }
                    }
                }
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_details;
    }

    @Override
    public void dimissLoading() {
        // The dialog exists only if showLoading ran at least once.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // Created lazily on first use and reused for later loads.
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and unregistering stop presenter results and bus events from reaching a
        // destroyed page.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void setGameInfo(GameInfoBean.GameInfo gameInfo) {
        GlideUtils.setGameIcon(this, img_game_icon, gameInfo.getIcon());
        tv_game_name.setText(gameInfo.getName());
        tv_game_text.setText(gameInfo.getTitle());
        List<ClassifyInfo> classifyList = gameInfo.getClassify();
        // At most three tag views exist, so only the first three entries show; with four tags the
        // fourth is dropped. Text is always white and only the background follows bg_color.
        if (classifyList != null && classifyList.size() > 0) {
            for (int i = 0; i < classifyList.size(); i++) {
                ClassifyInfo classifyInfo = classifyList.get(i);
                String text = classifyInfo.getName();
                //文字颜色
                String text_color = classifyInfo.getText_color();
                if (text_color != null && text_color.startsWith("#")) {
                    int len = text_color.length();
                }
                String bg_color = classifyInfo.getBg_color();

                if (i == 0) {
                    tv_game_type01.setText(text);
                    tv_game_type01.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_game_type01.setBackground(ResourceIdUtil.getGameTypeDrawable(bg_color));
                    tv_game_type01.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    tv_game_type02.setText(text);
                    tv_game_type02.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_game_type02.setBackground(ResourceIdUtil.getGameTypeDrawable(bg_color));
                    tv_game_type02.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    tv_game_type03.setText(text);
                    tv_game_type03.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_game_type03.setBackground(ResourceIdUtil.getGameTypeDrawable(bg_color));
                    tv_game_type03.setVisibility(View.VISIBLE);
                }
            }
        }

        //构造下载用的游戏信息
        tradeGameInfo = new GameInfo();
        tradeGameInfo.setGameName(gameInfo.getName());
        // The alias is the game id as a string and is the key the download manager uses. Alias
        // plus version code names the APK file, so alias "57" with version code 3 checks "573".
        tradeGameInfo.setAlias(String.valueOf(gameInfo.getId()));
        tradeGameInfo.setDownloadUrl(gameInfo.getDownload_url());
        tradeGameInfo.setGameIconUrl(gameInfo.getIcon());
        tradeGameInfo.setGameName(gameInfo.getName());
        tradeGameInfo.setGameSize(gameInfo.getPackage_size());
        tradeGameInfo.setGameType(String.valueOf(gameInfo.getType()));
        tradeGameInfo.setPackageName(gameInfo.getPackage_name());
        tradeGameInfo.setVersionCode(gameInfo.getVersion());
        tradeGameInfo.setVersionName(gameInfo.getVersion_name());

        // Runs after tradeGameInfo is built because it reads its package name and alias; it also
        // registers this page as the download callback.
        setDownloadBtnState();
    }

    @Override
    public void setAccountInfo(TradeDetailsBean.DataBean dataBean) {
        // A null detail response closes the page instead of showing empty fields.
        if (dataBean == null){
            finish();
            return;
        }
        mTradeDetailsData = dataBean;
        tv_date.setText(mTradeDetailsData.getCreateTime());
        tv_name.setText(mTradeDetailsData.getXiaoHaoName());
        tv_server.setText(mTradeDetailsData.getServerName());
        tv_price.setText("￥" + mTradeDetailsData.getSellingPrice());
        tv_total.setText(mTradeDetailsData.getXiaoHaoAmount() + "元  ");
        tv_acc_title.setText(mTradeDetailsData.getTitle());
        tv_acc_subtitle.setText(mTradeDetailsData.getDescribe());
        // The picture list is replaced only when there is at least one URL.
        if (mTradeDetailsData.getImgUrls().size() > 0) {
            pictureAdapter.setList(mTradeDetailsData.getImgUrls());
        }
        // Example: flag 2, own uid, state 4 shows the sold status, hides the button row and shows
        // the platform-coin income instead.
        if (mJumpType == 1) {
            //已购买
            ll_bottom_01.setVisibility(View.GONE);
            cl_bottom_02.setVisibility(View.VISIBLE);
            cl_bottom_03.setVisibility(View.GONE);
            tv_bottom_state.setText("已购买");
            ll_btn_01.setVisibility(View.VISIBLE);
            btn_bottom_left.setVisibility(View.GONE);
            // The right button becomes a disabled label holding the purchase time.
            btn_bottom_right.setText(mTradeDetailsData.getPurchaserTime() + "购买");
            btn_bottom_right.setEnabled(false);
        }else if (mJumpType == 2 || mJumpType == 3){
            // The logged-in user's id is compared with the listing's uid to tell the seller from
            // other viewers.
            if (DataManager.getInstance().getUserInfo().getId().equals(mTradeDetailsData.getUid()) ){
                //自己发布的账号
                ll_bottom_01.setVisibility(View.GONE);
                cl_bottom_02.setVisibility(View.VISIBLE);
                cl_bottom_03.setVisibility(View.GONE);
                img_checked.setVisibility(View.GONE);
                if (mTradeDetailsData.getState() == 0 || mTradeDetailsData.getState() == 1) {
                    tv_bottom_state.setText("审核中");
                    btn_bottom_left.setVisibility(View.GONE);
                    btn_bottom_right.setText("取消上架");
                    btn_bottom_right.setEnabled(true);
                } else if (mTradeDetailsData.getState() == 2 || mTradeDetailsData.getState() == 3) {
                    tv_bottom_state.setText("已上架");
                    btn_bottom_left.setVisibility(View.VISIBLE);
                    btn_bottom_left.setText("修改价格");
                    btn_bottom_right.setText("下架");
                    btn_bottom_right.setEnabled(true);
                    img_checked.setVisibility(View.VISIBLE);
                }else if (mTradeDetailsData.getState() == 4) {
                    tv_bottom_state.setText("已出售");
                    ll_btn_01.setVisibility(View.GONE);
                    tv_bottom_right.setVisibility(View.VISIBLE);
                    tv_bottom_right.setText("平台币收入："+mTradeDetailsData.getCoin());
                } else if (mTradeDetailsData.getState() == 5) {
                    tv_bottom_state.setText("已下架");
                    btn_bottom_left.setVisibility(View.GONE);
                    btn_bottom_right.setText("重新上架");
                    btn_bottom_right.setEnabled(true);
                }else if (mTradeDetailsData.getState() == 6) {
                    //审核失败就是不通过
                    cl_bottom_02.setVisibility(View.GONE);
                    cl_bottom_03.setVisibility(View.VISIBLE);
                    // The failure reason comes from getPurchaserMessage.
                    tv_fail_reason.setText(mTradeDetailsData.getPurchaserMessage());
                    btn_reshelf.setText("重新上架");
                }
            }else{
                // Someone else's listing: the viewer panel is shown and the collect icon reflects
                // the stored collect state.
                ll_bottom_01.setVisibility(View.VISIBLE);
                cl_bottom_02.setVisibility(View.GONE);
                cl_bottom_03.setVisibility(View.GONE);
                img_checked.setVisibility(View.VISIBLE);
                if (mTradeDetailsData.getCollectState() == 1) {
                    img_collect.setImageResource(R.drawable.icon_collect_yellow);
                } else {
                    img_collect.setImageResource(R.drawable.icon_collect_black);
                }
            }
        }else if (mJumpType == 4){
            ll_bottom_01.setVisibility(View.VISIBLE);
            cl_bottom_02.setVisibility(View.GONE);
            cl_bottom_03.setVisibility(View.GONE);

            img_checked.setVisibility(View.VISIBLE);
            img_collect.setVisibility(View.GONE);

            if (mTradeDetailsData.getState() == 4) {
                btn_purchase.setEnabled(false);
                btn_purchase.setText(mTradeDetailsData.getPurchaserTime() + "购买");
            }

        }else {
            ll_bottom_01.setVisibility(View.VISIBLE);
            cl_bottom_02.setVisibility(View.GONE);
            cl_bottom_03.setVisibility(View.GONE);

            img_checked.setVisibility(View.VISIBLE);
            img_collect.setVisibility(View.VISIBLE);

            if (mTradeDetailsData.getCollectState() == 1) {
                img_collect.setImageResource(R.drawable.icon_collect_yellow);
            } else {
                img_collect.setImageResource(R.drawable.icon_collect_black);
            }
        }
    }

    @Override
    public void collectResult(int i) {
        // Stored so the next collect click sends the updated state.
        mTradeDetailsData.setCollectState(i);
        if (i == 1) {
            img_collect.setImageResource(R.drawable.icon_collect_yellow);
            Toaster.show("收藏成功");
        }else{
            img_collect.setImageResource(R.drawable.icon_collect_black);
            Toaster.show("取消收藏");
        }
    }

    @Override
    public void cancelResult() {
        // Tells the page that opened this one that its list needs refreshing.
        setResult(SYConstants.RESULT_CODE_NEED_REFRESH);
        finish();
    }


    @Subscribe
    public void tradeModifyEventCallback(TradeModifyEvent event) {
        LogUtil.d("TradeAccountDetailsActivity tradeModifyEventCallback");
        // Reloads with the same id and flag, so setAccountInfo rebuilds the panels with the
        // changed data.
        mPresenter.getTradeAccountDetails(tradeId, mJumpType);
    }

    @Override
    public void onDownloadProgressChange(GameDownloadInfo gameDownloadInfo) {
        if (gameDownloadInfo != null) {
            // Callbacks for other games are ignored; only a matching alias updates the record and
            // the button.
            if (gameDownloadInfo.getAlias().equals(tradeGameInfo.getAlias())) {
                mGameDownloadInfo = gameDownloadInfo;
                btn_download_game.setText(gameDownloadInfo.getProgress() + "%");
            }
        }
    }

    @Override
    public void onDownloadStateChange(GameDownloadInfo gameDownloadInfo) {
        if (gameDownloadInfo != null) {
            if (gameDownloadInfo.getAlias().equals(tradeGameInfo.getAlias())) {
                mGameDownloadInfo = gameDownloadInfo;
                int state = gameDownloadInfo.getState();
                // State 0 has no label here because progress updates show the percentage while
                // downloading; 1001 marks failure.
                if (state == 1) {
                    btn_download_game.setText("已暂停");
                } else if (state == 2) {
                    btn_download_game.setText("已停止");
                } else if (state == 3) {
                    btn_download_game.setText("安装");
                } else if (state == 1001) {
                    btn_download_game.setText("失败");
                }
            }
        }
    }

    private void setDownloadBtnState() {
        DownloadManage.getInstance().setDownloadCallback(this);
        // Checks run in the same order as the download click, so the label matches what a click
        // will do.
        if (MyAppUtils.apkIsInsertByPackage(tradeGameInfo.getPackageName())) {
            btn_download_game.setText("打开");
        } else if (MyAppUtils.apkIsExist(tradeGameInfo.getAlias() + tradeGameInfo.getVersionCode())) {
            btn_download_game.setText("安装");
        } else {
            GameDownloadInfo gameDownloadInfo = DownloadManage.getInstance().getDownloadInfoByAlias(tradeGameInfo.getAlias());
            if (gameDownloadInfo != null) {
                mGameDownloadInfo = gameDownloadInfo;
                int state = gameDownloadInfo.getState();
                // Any state other than 0, 1 or 2 leaves the button text unchanged.
                if (state == 0) {
                    btn_download_game.setText("暂停");
                } else if (state == 1) {
                    btn_download_game.setText("继续");
                } else if (state == 2) {
                    btn_download_game.setText("停止");
                }
            }
        }
    }

    public void showWhatDialog() {
        // The rule text is fetched by key and the dialog is built only when it arrives in the
        // callback.
        ResourceManage.getInstance().getDictionariesText("transactionAllServerPay", new ResourceCallback<String>() {
            @Override
            public void onResult(String content) {
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("tv_title", getResources().getString(R.string.sybox_common_tip));
                paramMap.put("tv_content", content);
                paramMap.put("tv_confirm", "我知道了");
                CommonDialog2 logoutTips = new CommonDialog2(TradeAccountDetailsActivity.this, paramMap);
                new XPopup.Builder(TradeAccountDetailsActivity.this)
                        .asCustom(logoutTips).show();
            }
        });

    }

}
