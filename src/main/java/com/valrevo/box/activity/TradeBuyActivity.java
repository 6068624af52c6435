/*
 * Shows the list of accounts offered for purchase, sortable by newest or by price and filterable
 * by a search keyword. initData attaches the presenter, sets the default sort and an empty
 * keyword, and calls getData, which rebuilds the adapter and PagingHelper and asks the presenter
 * for the list; results come back through setList. The sortStyle and searchKey fields are the
 * shared filter state that pull-to-refresh, the search button, the sort popup and a successful
 * return from the detail screen all reuse when they reload. Header links open the description
 * screen and two tabs of the record screen.
 */
package com.valrevo.box.activity;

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
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.valrevo.box.R;
import com.valrevo.box.adapter.trade.TradeAccountAdapter;
import com.valrevo.box.bean.trade.TradeListBean;
import com.valrevo.box.mvp.presenter.TradeBuyPresenter;
import com.valrevo.box.mvp.view.TradeBuyView;
import com.valrevo.box.utils.LogUtil;
import com.valrevo.box.utils.PagingHelper;

import java.util.List;

public class TradeBuyActivity extends BaseActivity implements TradeBuyView {

    private TextView tv_title, tv_text, tv_sub_title_left, tv_sub_title_right;
    private EditText et_search_order;
    private CardView cv_spinner_bg;
    private TextView tv_type;
    private ImageView img_type_down, img_type_up;
    private SwipeRefreshLayout srl_transaction;
    private RecyclerView rv_transactions;
    private TradeAccountAdapter tradeAccountAdapter;
    private TradeBuyPresenter tradeBuyPresenter;
    private PagingHelper pagingHelper;
    /**
     * Current sort key, always one of the three constants below; every reload passes it so the
     * chosen order survives refreshes and searches.
     */
    private String sortStyle;
    /**
     * Current trimmed search keyword; an empty string means no filter.
     */
    private String searchKey;
    /**
     * Opens the account detail screen so its result can trigger a reload.
     */
    private ActivityResultLauncher<Intent> accountDetailsLauncher;
    /**
     * These values are sent to the presenter as the sort parameter; showSelectType maps popup
     * positions 0, 1 and 2 to them in this order.
     */
    public static final String sort_create_time = "createTime";//默认
    public static final String sort_amount_asc = "amountAsc";//价格从低到高
    public static final String sort_amount_desc = "amountDesc";//价格从高到低

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_buy;
    }

    @Override
    public void initView() {
        // The other lifecycle methods use these views, so this lookup must run before initListener
        // and initData.
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_sub_title_left = (TextView) findViewById(R.id.tv_sub_title_left);
        tv_sub_title_right = (TextView) findViewById(R.id.tv_sub_title_right);
        et_search_order = (EditText) findViewById(R.id.et_search_order);
        cv_spinner_bg = (CardView) findViewById(R.id.cv_spinner_bg);
        tv_type = (TextView) findViewById(R.id.tv_type);
        img_type_down = (ImageView) findViewById(R.id.img_type_down);
        img_type_up = (ImageView) findViewById(R.id.img_type_up);
        srl_transaction = (SwipeRefreshLayout) findViewById(R.id.srl_transaction);
        rv_transactions = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
        tv_text.setOnClickListener(this);
        findViewById(R.id.ll_sub_title_left).setOnClickListener(this);
        findViewById(R.id.ll_sub_title_right).setOnClickListener(this);
        findViewById(R.id.img_search_order).setOnClickListener(this);
        cv_spinner_bg.setOnClickListener(this);
        srl_transaction.setColorSchemeColors(ContextCompat.getColor(this, R.color.sybox_theme));
        // A pull reloads with the current filter; the delayed task turns the spinner off after
        // 3000 ms even if no result arrives, while setList turns it off sooner when data comes
        // back.
        srl_transaction.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(sortStyle, searchKey);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        srl_transaction.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        // registerForActivityResult must be called before the activity reaches STARTED, so it is
        // done during setup rather than when an item is clicked.
        accountDetailsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK from the detail screen reloads, keeping the current sort and
                // keyword; a cancelled return leaves the list as it is.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    getData(sortStyle, searchKey);
                }
            }
        });
    }

    @Override
    public void setViewClick(int viewId) {
        switch (viewId) {
            case R.id.img_return://返回
                finish();
                break;
            case R.id.tv_text://交易说明
                startActivity(new Intent(this, TradeDescriptionActivity.class));
                break;
            // Both tabs open the same record activity; the jump_page_flag extra, 1 here and 2
            // below, tells it which page to show.
            case R.id.ll_sub_title_left://左边交易记录
                Intent trGoodsIntent = new Intent(this, TradeRecordActivity.class);
                trGoodsIntent.putExtra("jump_page_flag", 1);
                startActivity(trGoodsIntent);
                break;
            case R.id.ll_sub_title_right://右边我的收藏
                Intent trMineIntent = new Intent(this, TradeRecordActivity.class);
                trMineIntent.putExtra("jump_page_flag", 2);
                startActivity(trMineIntent);
                break;
            case R.id.img_search_order://搜索
                searchOrder();
                break;
            case R.id.cv_spinner_bg://选择展示类型
                showSelectType();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        tradeBuyPresenter = new TradeBuyPresenter();
        tradeBuyPresenter.attachView(this);
        // Shows the spinner for the first load; setList clears it when the list arrives.
        if (!srl_transaction.isRefreshing()) {
            srl_transaction.setRefreshing(true);
        }
        tv_title.setText("购买小号");
        tv_text.setText(getString(R.string.sybox_trade_description));
        tv_text.setVisibility(View.VISIBLE);
        tv_sub_title_left.setText("购买记录");
        tv_sub_title_right.setText("我的收藏");
        //请求交易列表数据，默认最新发布，无关键字搜索
        sortStyle = sort_create_time;
        searchKey = "";
        getData(sortStyle, "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tradeBuyPresenter != null) {
            tradeBuyPresenter.detachView();
        }
        pagingHelper = null;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

    /**
     * Presenter callback with the loaded rows; the paging helper fills the adapter, and the
     * layout, drawable and message passed here make up its empty state.
     */
    @Override
    public void setList(List<TradeListBean.DataBean> list) {
        pagingHelper.adapterLoadData(list, R.layout.default_no_data, R.drawable.bg_default_transaction, this.getString(R.string.sybox_trade_no));
        if (srl_transaction.isRefreshing()) {
            srl_transaction.setRefreshing(false);
        }
    }

    /**
     * 创建列表尾部
     */
    private View getFooterView() {
        return getLayoutInflater().inflate(R.layout.item_divider_footer_view, rv_transactions, false);   //分割线
    }

    /**
     * 点击交易列表item跳转并返回刷新交易列表
     */
    private OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            TradeListBean.DataBean dataBean = (TradeListBean.DataBean) adapter.getItem(position);
            Intent intent = new Intent(TradeBuyActivity.this, TradeAccountDetailsActivity.class);
            intent.putExtra("tradeId", dataBean.getId());
            accountDetailsLauncher.launch(intent);
        }
    };

    /**
     * adapter数据初始化
     */
    public void getData(String sortStyle, String searchKey) {
        // Every call starts over with a new adapter, footer, click listener and PagingHelper, so
        // the old rows and page state are dropped before the new request.
        rv_transactions.removeAllViews();
        tradeAccountAdapter = new TradeAccountAdapter();
        rv_transactions.setLayoutManager(new LinearLayoutManager(this));
        rv_transactions.setAdapter(tradeAccountAdapter);
        rv_transactions.setNestedScrollingEnabled(false);
        tradeAccountAdapter.addFooterView(getFooterView(), 0);
        if (tradeAccountAdapter != null) tradeAccountAdapter.setOnItemClickListener(clickListener);
        // The load callback captures this call's sortStyle and searchKey parameters, which shadow
        // the fields, so any later load through this helper uses the filter in effect when it was
        // built.
        pagingHelper = new PagingHelper(this, tradeAccountAdapter, o -> getTradeList(sortStyle, searchKey), null);
        //不分页
        pagingHelper.setPagingEnable(false);
        getTradeList(sortStyle, searchKey);
    }

    /**
     * 请求交易列表网络接口
     */
    private void getTradeList(String sortStyle, String searchKey) {
        // The page number comes from the helper built in getData, so getData must run before this.
        tradeBuyPresenter.getTransactionList(pagingHelper.getPage(), sortStyle, searchKey);
    }

    /**
     * 搜索请求订单网络接口
     */
    public void searchOrder() {
        // Trimmed so a keyword padded with spaces matches the same as without them; an empty box
        // searches with "" and returns the unfiltered list.
        searchKey = et_search_order.getText().toString().trim();
        if (searchKey == null) {
            searchKey = "";
        }
        getData(sortStyle, searchKey);
    }

    /**
     * 弹出选择展示类型
     */
    public void showSelectType() {
        // Swaps the arrow to point up while the popup is open; onDismiss below swaps it back
        // however the popup closes.
        img_type_down.setVisibility(View.GONE);
        img_type_up.setVisibility(View.VISIBLE);
        new XPopup.Builder(this)
                .hasShadowBg(false)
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
                    public void beforeDismiss(BasePopupView popupView) {

                    }

                    @Override
                    public boolean onBackPressed(BasePopupView popupView) {
                        return false;
                    }

                    @Override
                    public void onKeyBoardStateChanged(BasePopupView popupView, int height) {

                    }

                    @Override
                    public void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft) {

                    }

                    @Override
                    public void onClickOutside(BasePopupView popupView) {

                    }

                    @Override
                    public void onCreated(BasePopupView popupView) {

                    }

                    @Override
                    public void beforeShow(BasePopupView popupView) {

                    }
                })
                .asAttachList(new String[]{"最新发布", "价格最低", "价格最高"},
                        null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Position follows the label array order: choosing 价格最低 gives
                                // position 1, so sortStyle becomes amountAsc, the label moves into
                                // tv_type, and the list reloads with the current keyword; any
                                // other position leaves sortStyle unchanged.
                                LogUtil.d("position = " + position);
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
                        })
                .show();
    }
}
