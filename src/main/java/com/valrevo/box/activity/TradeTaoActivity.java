/*
 * Lists accounts offered for purchase, with a search box, a three-way sort popup and hand-offs to
 * detail and payment screens. The current sort and search text live in sortStyle and searchKey.
 * Any change to them, a pull-to-refresh, or a successful result from the detail or payment screen
 * calls getData. getData rebuilds the adapter and PagingHelper, then getTradeList asks TradeModul
 * for the list, and setList hands the rows to the helper and stops the refresh spinner. Row taps
 * go to the details screen and the buy button goes to the payment dialog, both through
 * activity-result launchers registered in initListener.
 */
package com.valrevo.box.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trade.TradeTaoAdapter;
import com.valrevo.box.base.SYConstants;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.trade.TradeListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.TradeModul;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.MyUtils;
import com.valrevo.box.utils.PagingHelper;

import java.util.ArrayList;
import java.util.List;

/*
淘小号
 */
public class TradeTaoActivity extends BaseActivity {

    private TextView tv_title, tv_sub_title_left, tv_sub_title_right;
    private EditText et_search_order;
    private CardView cv_spinner_bg;
    private TextView tv_type;
    private ImageView img_type_down, img_type_up;

    private SwipeRefreshLayout srl_transaction;
    private RecyclerView rv_transactions;
    /**
     * Recreated by every getData call around the new adapter; set to null in onDestroy, which
     * setList checks before use.
     */
    private PagingHelper pagingHelper;
    private TradeTaoAdapter tradeTaoAdapter;
    /**
     * Current sort key, one of the three sort_ constants; starts as sort_create_time and keeps its
     * value across searches.
     */
    private String sortStyle;
    /**
     * Current trimmed search text, empty when no search has been made; kept across sort changes.
     */
    private String searchKey;

    /**
     * Values sent as the sortType argument of getTaoList; the popup in showSelectType maps
     * positions 0, 1 and 2 to these three.
     */
    public static final String sort_create_time = "createTime";
    public static final String sort_amount_asc = "amountAsc";
    public static final String sort_amount_desc = "amountDesc";
    /**
     * AndroidX requires registerForActivityResult to run before the activity is started, which is
     * why both launchers are set up in initListener and not when a row is tapped.
     */
    private ActivityResultLauncher<Intent> accountDetailsLauncher;
    private ActivityResultLauncher<Intent> payDialogLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_buy;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_sub_title_left = findViewById(R.id.tv_sub_title_left);
        tv_sub_title_right = findViewById(R.id.tv_sub_title_right);
        et_search_order = findViewById(R.id.et_search_order);
        cv_spinner_bg = findViewById(R.id.cv_spinner_bg);
        tv_type = findViewById(R.id.tv_type);
        img_type_down = findViewById(R.id.img_type_down);
        img_type_up = findViewById(R.id.img_type_up);
        srl_transaction = findViewById(R.id.srl_transaction);
        rv_transactions = findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        // Shows the spinner before the first load; setList turns it off when the response or the
        // failure arrives.
        if ( !srl_transaction.isRefreshing() ) {
            srl_transaction.setRefreshing(true);
        }
        tv_title.setText("淘小号");
        tv_sub_title_left.setText("淘号记录");
        tv_sub_title_right.setText("规则说明");
        sortStyle = sort_create_time;
        searchKey = "";
        // First load lists the newest listings first, with no search filter.
        getData(sortStyle, searchKey);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        findViewById(R.id.ll_sub_title_left).setOnClickListener(this);
        findViewById(R.id.ll_sub_title_right).setOnClickListener(this);
        findViewById(R.id.img_search_order).setOnClickListener(this);
        cv_spinner_bg.setOnClickListener(this);
        srl_transaction.setColorSchemeColors(ContextCompat.getColor(this, R.color.sybox_theme));
        // Reloads with the current sort and search, and also stops the spinner after 3000 ms,
        // whichever comes first. For example, a reply after 1 s stops it at 1 s via setList, while
        // a reply after 5 s leaves the spinner already stopped at 3 s and the rows appear later.
        srl_transaction.setOnRefreshListener(() -> {
            getData(sortStyle, searchKey);
            Handler handler = new Handler();
            handler.postDelayed(() -> srl_transaction.setRefreshing(false),3000);
        });
        accountDetailsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK from the details screen triggers a reload; a plain back press
                // returns RESULT_CANCELED and leaves the list as it is.
                if ( result.getResultCode() == Activity.RESULT_OK ) {
                    getData(sortStyle, searchKey);
                }
            }
        });
        payDialogLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                LogUtil.d("result = " + result.toString());
                // On payment success the record screen opens on page flag 4, the same flag the
                // title-bar link uses, and the list is reloaded behind it.
                if ( result.getResultCode() == SYConstants.RESULT_CODE_PAY_SUCCESS ) {
                    Intent intent = new Intent(TradeTaoActivity.this, TradeRecordActivity.class);
                    intent.putExtra("jump_page_flag",4);
                    startActivity(intent);

                    getData(sortStyle, searchKey);
                }
            }
        });
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId){
            case R.id.img_return:
                finish();
                break;
            case R.id.ll_sub_title_left:
                Intent intent = new Intent(TradeTaoActivity.this, TradeRecordActivity.class);
                intent.putExtra("jump_page_flag",4);
                startActivity(intent);
                break;
            case R.id.ll_sub_title_right:
                // The rule page is loaded by key through ExplainActivity, and load type 1 is
                // passed as it is.
                Intent intent1 = new Intent(TradeTaoActivity.this, ExplainActivity.class);
                intent1.putExtra("explain_title", "淘号说明");
                intent1.putExtra("explain_rule_key", "taoXiaoHaoIllustrate");
                intent1.putExtra("explain_load_type", 1);
                startActivity(intent1);
                break;
            case R.id.img_search_order:
                searchOrder();
                break;
            case R.id.cv_spinner_bg:
                showSelectType();
                break;
        }
    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so the paging callback no longer holds the adapter after destroy; a response
        // arriving later is ignored by setList.
        pagingHelper = null;
    }

    /**
     * Final step of every load, called on success with the server rows and on failure with an
     * empty list.
     */
    public void setList(List<TradeListBean.DataBean> dataBeanList) {
        if ( pagingHelper == null ) {
            return;
        }
        // Hands the rows to PagingHelper together with the no-data layout, a drawable and a
        // message string for the empty state.
        pagingHelper.adapterLoadData(dataBeanList, R.layout.default_no_data, R.drawable.bg_default_transaction, getString(R.string.sybox_trade_tao_no));
        if ( srl_transaction.isRefreshing() ) {
            srl_transaction.setRefreshing(false);
        }
    }

    /**
     * Inflated against rv_transactions with attachToRoot false, so it gets RecyclerView layout
     * params while the adapter, not the inflater, adds it.
     */
    private View getFooterView(){
        return getLayoutInflater().inflate(R.layout.item_divider_footer_view,rv_transactions,false);
    }

    private OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            // Opens the details screen by trade id through accountDetailsLauncher, so a RESULT_OK
            // from there refreshes this list.
            TradeListBean.DataBean dataBeanItem = (TradeListBean.DataBean)adapter.getItem(position);
            Intent mIntent = new Intent(TradeTaoActivity.this, TradeAccountDetailsActivity.class);
            mIntent.putExtra("tradeId", dataBeanItem.getId());
            mIntent.putExtra("jump_page_flag", 4);
            accountDetailsLauncher.launch(mIntent);
        }
    };

    private OnItemChildClickListener childClickListener = new OnItemChildClickListener() {
        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            // Only btn_buy is registered as a child click id in getData, so this fires for the buy
            // button; a null item is ignored.
            TradeListBean.DataBean dataBeanItem = (TradeListBean.DataBean) adapter.getItem(position);
            if ( dataBeanItem != null ) {
                Intent intent = new Intent(TradeTaoActivity.this, PayDialogActivity.class);
                intent.putExtra("pay_type", 3);
                intent.putExtra("goods_name","选择支付方式");
                // pay_type 3 and rule_key transactionPay go to PayDialogActivity with the selling
                // price and trade id; its result code comes back to payDialogLauncher.
                intent.putExtra("goods_price", dataBeanItem.getSellingPrice() );
                intent.putExtra("buy_id", dataBeanItem.getId());
                intent.putExtra("rule_key", "transactionPay");
                payDialogLauncher.launch(intent);
            }
        }
    };

    /**
     * Starts a fresh load: the old adapter and its rows are discarded and a new adapter with
     * footer and listeners is attached. A new PagingHelper is built whose reload callback calls
     * getTradeList with the sortType and searchKey captured by this call, not with the fields.
     */
    @SuppressLint("CheckResult")
    public void getData(String sortType, String searchKey) {
        rv_transactions.removeAllViews();
        tradeTaoAdapter = new TradeTaoAdapter();
        rv_transactions.setLayoutManager(new LinearLayoutManager(this));
        rv_transactions.setAdapter(tradeTaoAdapter);
        rv_transactions.setNestedScrollingEnabled(false);
        // The footer goes in at index 0 before any data is set.
        tradeTaoAdapter.addFooterView(getFooterView(), 0);

        if ( tradeTaoAdapter != null ) {
            tradeTaoAdapter.setOnItemClickListener(clickListener);
            tradeTaoAdapter.addChildClickViewIds(R.id.btn_buy);
            tradeTaoAdapter.setOnItemChildClickListener(childClickListener);
        }

        pagingHelper = new PagingHelper(this, tradeTaoAdapter, new MyUtils.Consumer() {
            @Override
            public void accept(Object o) {
                getTradeList(sortType, searchKey);
            }
        }, null );
        // Paging is off, so the whole list comes from one request per load.
        pagingHelper.setPagingEnable(false);
        getTradeList(sortType, searchKey);
    }

    private void getTradeList(String sortType, String searchKey) {
        // Both outcomes end in setList, so the spinner stops and the empty state shows after a
        // failure too.
        TradeModul.getInstance().getTaoList(sortType, searchKey)
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<TradeListBean>() {
                    @Override
                    public void onSuccess(TradeListBean tradeListBean) {
                        setList(tradeListBean.getData());
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        setList(new ArrayList<>());
                    }
                });
    }

    public void searchOrder() {
        // The search text is trimmed; an empty box clears the filter and reloads everything with
        // the current sort.
        searchKey = et_search_order.getText().toString().trim();
        if (searchKey == null) {
            searchKey = "";
        }
        getData(sortStyle, searchKey);
    }

    public void showSelectType() {
        // The arrow flips to up while the popup is open, and onDismiss flips it back whether or
        // not an option was chosen.
        img_type_down.setVisibility(View.GONE);
        img_type_up.setVisibility(View.VISIBLE);
        XPopup.Builder builder = new XPopup.Builder(this).hasShadowBg(false);
        builder.setPopupCallback(new XPopupCallback() {
            @Override
            public void onShow(BasePopupView popupView) {

            }

            @Override
            public void onDismiss(BasePopupView popupView) {
                img_type_down.setVisibility(View.VISIBLE);
                img_type_up.setVisibility(View.GONE);
            }

            @Override
            public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

            }

            @Override
            public void onCreated(BasePopupView popupView) {

            }

            @Override
            public void beforeShow(BasePopupView popupView) {

            }

            @Override
            public boolean onBackPressed(BasePopupView popupView) {
                return false;
            }

            @Override
            public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

            }

            @Override
            public void beforeDismiss(BasePopupView popupView) {

            }

            @Override
            public void onClickOutside(BasePopupView popupView) {

            }
        });
        builder.atView(cv_spinner_bg).asAttachList(
                new String[]{"最新发布", "价格最低", "价格最高"},
                null,
                new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        LogUtil.d("position = " + position);
                        // Maps the tapped option to a sort key: 0 gives createTime, 1 gives
                        // amountAsc, 2 gives amountDesc. The label then shows the chosen text and
                        // the list reloads, keeping the current search key.
                        if (position == 0) {
                            sortStyle = sort_create_time;
                        } else if (position == 1) {
                            sortStyle = sort_amount_asc;
                        } else if (position == 2) {
                            sortStyle = sort_amount_desc;
                        }
                        tv_type.setText(text);
                        getData(sortStyle, searchKey);
                    }
                }).show();
    }
}
