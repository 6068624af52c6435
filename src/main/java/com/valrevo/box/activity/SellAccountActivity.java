/*
 * Collects the details for putting one game sub-account up for sale and submits them. initData
 * reads the account bean from the launching Intent, shows its facts and requests the account's
 * server list. The user then picks a server from a popup built from that list, fills in price,
 * title and description, and picks up to nine screenshots from the gallery. sellAccount validates
 * the form, copies the values into the shared TradeAccountInfo instance and opens a confirm
 * dialog, whose confirm button starts uploading the screenshots. Once every upload succeeds, their
 * URLs are sent as a JSON array, the trade record screen opens and an event is posted on RxBus.
 */
package com.valrevo.box.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hjq.toast.Toaster;
import com.hwangjr.rxbus.RxBus;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trade.SubmitPictureAdapter;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.UploadBean;
import com.valrevo.box.bean.trade.SellAccountListBean;
import com.valrevo.box.bean.trade.ServerListBean;
import com.valrevo.box.hander.GlideEngine;
import com.valrevo.box.hander.event.SellAccountEvent;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.info.TradeAccountInfo;
import com.valrevo.box.listener.OnRecycleItemClickListener;
import com.valrevo.box.mvp.http.TradeModul;
import com.valrevo.box.mvp.http.UploadModul;
import com.valrevo.box.utils.ListUtil;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.NumberUtils;
import com.valrevo.box.utils.StringUtils;
import com.valrevo.box.view.LoadingDialog;
import com.valrevo.box.view.LoadingDialog2;
import com.valrevo.box.view.dialog.SellAccountDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 寄售列表-去寄售页面-2
 * 寄售填写页面 类
 */
public class SellAccountActivity extends BaseActivity {

    private TextView tv_title;

    /**
     * 选择的游戏名称
     */
    private TextView tv_select_game;
    /**
     * 被选择的账户名称
     */
    private TextView tv_select_account;
    /**
     * 充值信息
     */
    private TextView tv_recharge_money;
    /**
     * 选择的账户id
     */
    private TextView tv_select_account_id;
    /**
     * 账号注册天数
     */
    private TextView tv_account_days;
    /**
     * 点击框，内有单区
     */
    private CardView cv_spinner_bg;
    /**
     * 显示已选择的单区
     */
    private TextView tv_type;
    /**
     * 未选择
     */
    private ImageView img_type_down;
    /**
     * 点击了，显示选择服务的列表
     */
    private ImageView img_type_up;
    private TextView tv_role_name;
    private TextView tv_role_id;
    private EditText et_sell_money;
    private EditText et_title;
    private EditText et_describe;
    /**
     * 截图
     */
    private RecyclerView rv_game_picture;

    private SubmitPictureAdapter pictureAdapter;
    /**
     * Local file paths of the chosen screenshots; starts empty, is replaced with each gallery
     * result, and is both what the grid shows and what sellAccount copies into TradeAccountInfo.
     */
    private ArrayList<String> picturePaths = new ArrayList<>();
    /**
     * Gallery selection from the last pick; null until the grid is first tapped, then handed back
     * to the gallery so earlier picks show as selected.
     */
    private List<LocalMedia> localMediaList;

    private ConstraintLayout cl_read;
    private CheckBox cb_read;
    private Button btn_sell;

    /**
     * Created lazily by showLoading and reused for the submit request; the upload step uses the
     * static LoadingDialog instead.
     */
    private LoadingDialog2 loadingDialog;
    /**
     * Account being sold, read from the Intent extra "XiaohaoBean"; its id drives the server list
     * request and, with its product id, the staged trade info.
     */
    private SellAccountListBean.DataBean.XiaohaoBean mXiaohaoBean;
    /**
     * 服务列表bean
     */
    private ServerListBean mServerListBean;
    /**
     * 已选择的服务名称的位置
     */
    private int selectPosition;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sell_account_second;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);

        tv_select_game = findViewById(R.id.tv_select_game);
        tv_select_account = findViewById(R.id.tv_select_account);
        tv_recharge_money = findViewById(R.id.tv_recharge_money);
        tv_select_account_id = findViewById(R.id.tv_select_account_id);
        tv_account_days = findViewById(R.id.tv_account_days);

        cv_spinner_bg = findViewById(R.id.cv_spinner_bg);
        tv_type = findViewById(R.id.tv_type);
        img_type_down = findViewById(R.id.img_type_down);
        img_type_up = findViewById(R.id.img_type_up);

        tv_role_name = findViewById(R.id.tv_role_name);
        tv_role_id = findViewById(R.id.tv_role_id);
        et_sell_money = findViewById(R.id.et_sell_money);
        et_title = findViewById(R.id.et_title);
        et_describe = findViewById(R.id.et_describe);
        rv_game_picture = findViewById(R.id.rv_game_picture);

        cl_read = findViewById(R.id.cl_read);
        cb_read = findViewById(R.id.cb_read);
        btn_sell = findViewById(R.id.btn_sell);
    }

    @Override
    public void initData() {
        // Without the account bean nothing on this page can be filled or submitted, so the page
        // closes and returns before any view is filled.
        mXiaohaoBean = (SellAccountListBean.DataBean.XiaohaoBean) getIntent().getSerializableExtra("XiaohaoBean");
        if (mXiaohaoBean == null) {
            finish();
            return;
        }
        tv_title.setText("填写信息");

        tv_select_game.setText(getIntent().getStringExtra("productName"));
        tv_select_account.setText(mXiaohaoBean.getName());
        tv_recharge_money.setText(mXiaohaoBean.getAllAmount());
        // Concatenating with an empty string turns the numeric id into text for the TextView.
        tv_select_account_id.setText(mXiaohaoBean.getId() + "");
        tv_account_days.setText(mXiaohaoBean.getXiaoHaoCreateDate());

        pictureAdapter = new SubmitPictureAdapter(rv_game_picture);
        // The nine-picture cap matches setMaxSelectNum(9) in the gallery call, and the grid lays
        // items out three per row, so a full set fills three rows.
        pictureAdapter.setMaxPicItem(9);
        rv_game_picture.setLayoutManager(new GridLayoutManager(this, 3));
        rv_game_picture.setAdapter(pictureAdapter);
        // Turning off nested scrolling lets the grid move with its scrolling parent instead of
        // scrolling on its own.
        rv_game_picture.setNestedScrollingEnabled(false);
        // Runs in the background; until the response arrives mServerListBean is null and the
        // server popup will not open.
        getXiaoHaoAllServerList(mXiaohaoBean.getId());
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        cv_spinner_bg.setOnClickListener(this);
        cl_read.setOnClickListener(this);
        btn_sell.setOnClickListener(this);
        // pictureAdapter is only created after the account bean check in initData, so it is null
        // when that check closed the page, and the grid listener is then skipped.
        if (pictureAdapter != null) {
            pictureAdapter.setOnRecycleItemClickListener(new OnRecycleItemClickListener() {
                @Override
                public void onItemClick(View parent, int position, Object object) {
                    if (picturePaths == null)
                        picturePaths = new ArrayList<>();
                    if (localMediaList == null) {
                        localMediaList = new ArrayList<>();
                    }
                    ListUtil.handlePicList(picturePaths, localMediaList);
                    // Any grid item opens the image gallery, seeded with the previous selection
                    // and capped at nine, so the result is the full new set rather than an
                    // addition to it.
                    PictureSelector.create(SellAccountActivity.this)
                            .openGallery(SelectMimeType.ofImage())
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setSelectedData(localMediaList)
                            .setMaxSelectNum(9)
                            .isPreviewImage(true)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // The gallery result replaces both lists: paths are rebuilt
                                    // from scratch with each item's real path, null entries are
                                    // skipped, and the grid is redrawn. Picking 4 images, then
                                    // reopening and keeping 2, leaves exactly 2 paths.
                                    localMediaList = result;
                                    picturePaths.clear();
                                    for (LocalMedia image : localMediaList) {
                                        if (image != null) {
                                            picturePaths.add(image.getRealPath());
                                            LogUtil.d( "选择图片路径 " + image.getPath());
                                        }
                                    }
                                    pictureAdapter.setPictureList(picturePaths);
                                }

                                @Override
                                public void onCancel() {
                                    LogUtil.d("不选了");
                                }
                            });
                }

                @Override
                public void onLongItenClick(View parent, int position, Object object) {

                }
            });
        }
    }

    @Override
    public void setViewClick(int id) {
        // Ids match the views registered in initListener.
        switch (id) {
            case R.id.img_return:
                finish();
                break;
            case R.id.cv_spinner_bg:
                showSelectType();
                break;
            case R.id.cl_read:
                // The whole row toggles the checkbox, so tapping anywhere on it flips the
                // agreement.
                cb_read.setChecked(!cb_read.isChecked());
                break;
            case R.id.btn_sell:
                sellAccount();
                break;
        }
    }

    @Override
    public void dimissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog2(this);
        loadingDialog.show();
    }

    /**
     * 刷新服务器、角色名称的选项
     */
    public void refreshServerInfo() {
        // selectPosition indexes mServerListBean.getData() directly, which works because the
        // popup's option array is built in the same order as that list.
        tv_role_name.setText(mServerListBean.getData().get(selectPosition).getRoleName());
        tv_role_id.setText(mServerListBean.getData().get(selectPosition).getRoleId());
    }


    public void sellAccount() {
        String str_title;
        String str_allDesc;
        // Checks below run in order and stop at the first failure, each showing one toast; the
        // server label is the text set by the popup's onSelect.
        String str_servers = String.valueOf(tv_type.getText());
        //出售价格
        String str_sell_money = String.valueOf(et_sell_money.getText());

        str_title = String.valueOf(et_title.getText());
        str_allDesc = String.valueOf(et_describe.getText());
        /************************ 验证 ********************************/
        if (TextUtils.isEmpty(str_servers)) {
            Toaster.show("请选择区服");
            return;
        }
        if (TextUtils.isEmpty(str_sell_money)) {
            Toaster.show("请设置售价");
            return;
        }
        // Price floor of 6 after parsing: 5.5 stops here, while 6 or 6.0 passes and is staged as
        // the typed text, not the parsed number.
        if (NumberUtils.parseFloat(str_sell_money) < 6) {
            Toaster.show("出售价格不能低于6");
            return;
        }
        // Lengths count Java chars, so a four-character title such as "abcd" is rejected and five
        // passes; descriptions need ten.
        if (TextUtils.isEmpty(str_title) || str_title.length() < 5) {
            Toaster.show("标题不可少于5个字");
            return;
        }
        if (TextUtils.isEmpty(str_allDesc) || str_allDesc.length() < 10) {
            Toaster.show("描述不可少于10个字");
            return;
        }
        // At least one screenshot is required; these paths are what the upload step later reads
        // back through TradeAccountInfo.
        if (picturePaths == null || picturePaths.size() < 1) {
            Toaster.show("请上传游戏截图");
            return;
        }

        if (!cb_read.isChecked()) {
            Toaster.showLong("请仔细检查并勾选账号真实性");
            return;
        }
        //图片上传成功后，提交寄售

        TradeAccountInfo tradeAccountInfo = TradeAccountInfo.getInstance();
        // The form is staged on the shared TradeAccountInfo instance before the dialog opens, so
        // preUploadImage reads the images from there rather than from this page's fields. The role
        // id comes from the server entry at selectPosition.
        tradeAccountInfo.setTitle(str_title);
        tradeAccountInfo.setXiaoHaoId(String.valueOf(mXiaohaoBean.getId()));
        tradeAccountInfo.setProductId(String.valueOf(mXiaohaoBean.getProductId()));
        tradeAccountInfo.setSellingPrice(str_sell_money);
        tradeAccountInfo.setDescribe(str_allDesc);
        tradeAccountInfo.setRoleId(mServerListBean.getData().get(selectPosition).getRoleId());
        tradeAccountInfo.setImgs(picturePaths);
        SellAccountDialog dialog = new SellAccountDialog(this);
        // Only the confirm button starts the upload; other clicks reported by the dialog do
        // nothing here.
        dialog.setClickListener(view -> {
            switch (view.getId()) {
                case R.id.btn_confirm:
                    preUploadImage();
                    break;
            }
        });
        // Back press and outside taps are disabled, so this dialog cannot be dismissed either way.
        new XPopup.Builder(this)
                .autoOpenSoftInput(false)//是否自动显示软键盘
                .autoFocusEditText(false)//是否让弹窗内的EditText自动获取焦点
                .dismissOnBackPressed(false)//是否按返回键关闭
                .dismissOnTouchOutside(false)//是否点击外面关闭
                .asCustom(dialog).show();
    }

    public void getXiaoHaoAllServerList(int accountId) {
        // retryWhen resubscribes on errors as RxJavaRetryWhere decides, and the result is
        // delivered on the main thread. A failure leaves mServerListBean as it was, so the server
        // popup stays unavailable.
        TradeModul.getInstance().getXiaoHaoAllServerList(accountId)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<ServerListBean>() {
                    @Override
                    public void onFail(BaseBean error) {
                    }

                    @Override
                    public void onSuccess(ServerListBean model) {
                        mServerListBean = model;
                    }
                });
    }

    /**
     * Number of screenshots uploaded so far in the current batch; reset at the start of each
     * preUploadImage call.
     */
    public int mCount;

    /**
     * 图片上传
     */
    public void preUploadImage() {
        // Resetting the counter lets a repeated confirm start a fresh batch.
        mCount = 0;
        LoadingDialog.show(this, "图片上传中...");
        // Collects the uploaded image URLs, each built as host + "/" + dir from the upload
        // response.
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < TradeAccountInfo.getInstance().getImgs().size(); i++) {
            // One request per path, all started in this loop, so URLs are added to the list in the
            // order the uploads finish.
            UploadModul.getInstance().uploadImage(TradeAccountInfo.getInstance().getImgs().get(i))
                    .retryWhen(new RxJavaRetryWhere())
                    .compose(RxSchedulers.observableIO2Main())
                    .subscribe(new RxObserver<UploadBean>() {

                        @Override
                        public void onFail(BaseBean error) {
                            // A failed upload hides the progress dialog but is not counted, so the
                            // total is not reached and nothing is submitted for this batch.
                            LoadingDialog.hide(SellAccountActivity.this);
                        }

                        @Override
                        public void onSuccess(UploadBean model) {
                            LogUtil.d("图片上传成功" + " 大小 = " + StringUtils.getSizeByBit(model.getData().getSize()));
                            String str_urlStr = model.getData().getHost() + "/" + model.getData().getDir();
                            list.add(str_urlStr);
                            mCount++;
                            // The submit fires only once every image has succeeded: with three
                            // images, mCount goes 1, 2, 3 and the third success calls onSubmit.
                            if (mCount == TradeAccountInfo.getInstance().getImgs().size()) {
                                LoadingDialog.hide(SellAccountActivity.this);
                                onSubmit(list);
                            }
                        }
                    });
        }

    }


    public void onSubmit(ArrayList<String> list) {
        showLoading();
        // Gson turns the URL list into a JSON array string, e.g. ["h/a.png","h/b.png"]; only this
        // string is passed to tradeSubmit here.
        String str_urls = new Gson().toJson(list);
        TradeModul.getInstance().tradeSubmit(str_urls)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<BaseBean>() {
                    @Override
                    public void onFail(BaseBean error) {
                        dimissLoading();
                    }

                    @Override
                    public void onSuccess(BaseBean model) {
                        dimissLoading();
                        Toaster.show("已提交上架申请");
                        // On success the trade record screen opens with jump_page_flag 3,
                        // SellAccountEvent is posted on RxBus for any subscribers, and this page
                        // closes.
                        Intent intent = new Intent(SellAccountActivity.this, TradeRecordActivity.class);
                        intent.putExtra("jump_page_flag", 3);
                        startActivity(intent);
                        RxBus.get().post(new SellAccountEvent());
                        finish();
                    }
                });
    }

    /**
     * 显示 区服列表
     */
    public void showSelectType() {
        // Does nothing until the server list has loaded.
        if (mServerListBean == null || mServerListBean.getData() == null) {
            return;
        }
        // Server names are copied in list order so a popup position maps straight to the same
        // index in getData().
        String[] strings = new String[mServerListBean.getData().size()];
        for (int i = 0; i < mServerListBean.getData().size(); i++) {
            strings[i] = mServerListBean.getData().get(i).getServerName();
        }

        // The arrow icons swap while the list is open; onDismiss swaps them back whether or not an
        // item was picked.
        img_type_down.setVisibility(View.GONE);
        img_type_up.setVisibility(View.VISIBLE);
        new XPopup.Builder(this)
                .hasShadowBg(false)//去掉半透明背景
                .atView(cv_spinner_bg)
                .setPopupCallback(new XPopupCallback() {
                    @Override
                    public void onShow(BasePopupView popupView) {

                    }
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        img_type_down.setVisibility(View.VISIBLE);
                        img_type_up.setVisibility(View.GONE);
                    }
                    @Override
                    public void beforeShow(BasePopupView popupView) { }
                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }
                    @Override
                    public void onCreated(BasePopupView popupView) { }
                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) { }
                    @Override
                    public void onClickOutside(BasePopupView popupView) { }
                    @Override
                    public void beforeDismiss(BasePopupView popupView) {

                    }
                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) { }
                })
                .asAttachList(strings,
                        null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                LogUtil.d( "position = " + position);
                                // Picking an entry stores its index, shows its name in the theme
                                // colour and fills the role name and id for that server.
                                selectPosition = position;
                                tv_type.setText(text);
                                tv_type.setTextColor(getResources().getColor(R.color.sybox_theme));
                                refreshServerInfo();
                            }
                        },
                        R.layout.xpopup_layout_select, R.layout.xpopup_item_select)
                .show();
    }
}
