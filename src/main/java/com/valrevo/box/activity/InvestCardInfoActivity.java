/*
 * Shows the details of one gift package. The InvestListBean.DataBean passed as the serializable
 * extra "InvestListDataBean" supplies the descriptive text and the reward items listed in rv_gift.
 * The back button closes the screen.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.valrevo.box.R;
import com.valrevo.box.adapter.invest.InvestCardInfoAdapter;
import com.valrevo.box.bean.invest.InvestListBean;

public class InvestCardInfoActivity extends BaseActivity {

    private TextView tv_title;
    private RecyclerView rv_gift;
    private TextView tv_content;

    private InvestListBean.DataBean mInvestListInfo;
    private InvestCardInfoAdapter investCardInfoAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invest_card_info;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        rv_gift = findViewById(R.id.rv_gift);

        tv_content = findViewById(R.id.tv_content);
        rv_gift = findViewById(R.id.rv_gift);
    }

    @Override
    public void initData() {
        tv_title.setText("礼包详情");
        // If reading or casting the extra throws, the user sees a toast asking them to contact
        // support, and the activity is finished.
        try {
            mInvestListInfo = (InvestListBean.DataBean) getIntent().getSerializableExtra("InvestListDataBean");
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.show("获取礼包详情失败，请联系客服处理");
            finish();
        }
        tv_content.setText(mInvestListInfo.getDescriptiveText());

        // The adapter gets its layout manager and is attached to rv_gift before setList fills it
        // with the bean's reward content.
        investCardInfoAdapter = new InvestCardInfoAdapter();
        rv_gift.setLayoutManager(new LinearLayoutManager(this));
        rv_gift.setAdapter(investCardInfoAdapter);
        investCardInfoAdapter.setList(mInvestListInfo.getRewardContent());
    }

    @Override
    public void initListener() {
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int i) {
        switch (i) {
            case R.id.img_return:
                finish();
                break;
        }

    }

    /**
     * Both loading hooks are empty because this screen sends no requests.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }
}
