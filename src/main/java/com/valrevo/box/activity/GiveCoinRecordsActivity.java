/*
 * Lists coin consumption records page by page. A RecordViewModel supplies an RxJava observable of
 * PagedList, and each emitted list is handed to GiveCoinRecordsAdapter through submitList, which
 * swaps in the new pages. The screen reuses the shared RecyclerView layout and shows the budget
 * string as its title.
 */
package com.valrevo.box.activity;

import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrevo.box.R;
import com.valrevo.box.adapter.GiveCoinRecordsAdapter;
import com.valrevo.box.modul.paging.record.RecordViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * 功能：易币消费记录
 */

public class GiveCoinRecordsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView tv_title;

    private RecordViewModel recordViewModel;
    private CompositeDisposable disposable;
    private GiveCoinRecordsAdapter recordsAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initView() {
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv_common);
    }

    @Override
    public void initData() {
        tv_title.setText(getString(R.string.sybox_givecoin_budget));

        recordsAdapter = new GiveCoinRecordsAdapter(2);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(recordsAdapter);

        //易币消费记录
        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);
        // Holds the subscription so that onDestroy disposes it; each emitted PagedList replaces
        // the adapter's list through submitList.
        disposable = new CompositeDisposable();
        disposable.add(recordViewModel.getCurrencyRecordObservable(-1, 0, 1).subscribe(new Consumer<PagedList>() {
            @Override
            public void accept(PagedList pagedList) throws Exception {
                recordsAdapter.submitList(pagedList);
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The disposable is created in initData, so this relies on initData having run before the
        // activity is destroyed.
        disposable.dispose();
    }

    @Override
    public void initListener() {
        // Only the return button is wired, and setViewClick finishes the activity for that id.
        findViewById(R.id.img_return).setOnClickListener(this);
    }

    @Override
    public void setViewClick(int id) {
        switch (id) {
            case R.id.img_return:
                finish();
                break;

        }
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void dimissLoading() {

    }

}
