/*
 * Lists the user's gifts as an expandable list. initData sets up the adapter with a gift-specific
 * empty view and calls getGiftMyList, which loads the records through UserInfoModul and turns each
 * one into a collapsed parent node with one child node before handing the tree to the adapter. The
 * back button closes the screen.
 */
package com.valrevo.box.activity;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.valrevo.box.R;
import com.valrevo.box.adapter.MyGiftsAdapter;
import com.valrevo.box.adapter.node.GiftItemNode;
import com.valrevo.box.adapter.node.GiftRootNode;
import com.valrevo.box.bean.BaseBean;
import com.valrevo.box.bean.GiftMyListBean;
import com.valrevo.box.http.utils.RxJavaRetryWhere;
import com.valrevo.box.http.utils.RxObserver;
import com.valrevo.box.http.utils.RxSchedulers;
import com.valrevo.box.mvp.http.UserInfoModul;

import java.util.ArrayList;
import java.util.List;

public class MyGiftsActivity extends BaseActivity {

    private ImageView img_return;
    private TextView tv_title;
    private RecyclerView rv_my_gifts;
    private MyGiftsAdapter myGiftsAdapter;
    /**
     * Last list from the server, kept after each successful load.
     */
    List<GiftMyListBean.DataBean> myGiftsRecordData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_gifts;
    }

    @Override
    public void initView() {
        img_return = (ImageView) findViewById(R.id.img_return);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rv_my_gifts = (RecyclerView) findViewById(R.id.rv_my_gifts);
    }

    @Override
    public void initData() {
        tv_title.setText(getString(R.string.sybox_my_gift));

        myGiftsAdapter = new MyGiftsAdapter();
        rv_my_gifts.setLayoutManager(new LinearLayoutManager(this));
        rv_my_gifts.setAdapter(myGiftsAdapter);
        // Set before loading, so this layout is what shows until data arrives or when none comes.
        myGiftsAdapter.setEmptyView(R.layout.default_gift);
        getGiftMyList();
    }

    @Override
    public void initListener() {
        img_return.setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;
        }
    }

    /**
     * Retries through RxJavaRetryWhere and delivers the result on the main thread, where setList
     * replaces the whole adapter list.
     */
    public void getGiftMyList() {
        UserInfoModul.getInstance().getGiftMyList()
                .retryWhen(new RxJavaRetryWhere())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new RxObserver<GiftMyListBean>() {
                    @Override
                    public void onSuccess(final GiftMyListBean data) {
                        myGiftsRecordData = data.getData();
                        myGiftsAdapter.setList(getEntity(myGiftsRecordData));
                    }

                    @Override
                    public void onFail(BaseBean bean) {

                    }
                });
    }

    /**
     * Each record becomes a root node holding one child node built from the same record, both
     * collapsed at first. For example, three gifts give three visible rows, each of which expands
     * to show its one child.
     */
    private List<BaseNode> getEntity(List<GiftMyListBean.DataBean> xiaohaoDataBeanList) {
        final ArrayList<BaseNode> list = new ArrayList<>();
        for (GiftMyListBean.DataBean listData : xiaohaoDataBeanList) {
            final ArrayList<BaseNode> children = new ArrayList<>();
            final GiftItemNode childNode = new GiftItemNode(listData);
            children.add(childNode);
            final GiftRootNode rootNode = new GiftRootNode(children, listData);
            rootNode.setExpanded(false);
            list.add(rootNode);
        }
        return list;
    }

    @Override
    public void dimissLoading() {

    }

    @Override
    public void showLoading() {

    }
}
