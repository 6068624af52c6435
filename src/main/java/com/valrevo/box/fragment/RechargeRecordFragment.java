package com.valrevo.box.fragment;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valrevo.box.R;
import com.valrevo.box.adapter.GiveCoinRecordsAdapter;
import com.valrevo.box.modul.paging.record.RecordViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class RechargeRecordFragment extends BaseFragment {
    private RecyclerView categoryRv;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecordViewModel recordViewModel;
    private CompositeDisposable disposable;
    private GiveCoinRecordsAdapter recordsAdapter;

    private int mType;

    public RechargeRecordFragment() {

    }

    /**
     * mType is kept only in a field and is not saved to arguments, so it is lost when the system
     * recreates the fragment with the no-argument constructor and then defaults to 0.
     */
    public RechargeRecordFragment(int type) {
        mType = type;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_new_servers;
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = rootView.findViewById(R.id.src_category);
        mSwipeRefreshLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_f1f1f1));
        categoryRv = rootView.findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        // Adapter mode 1; the records come from the view model's paged stream.
        recordsAdapter = new GiveCoinRecordsAdapter(1);
        categoryRv.setLayoutManager(new LinearLayoutManager(mContext));
        categoryRv.setAdapter(recordsAdapter);

        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);

        disposable = new CompositeDisposable();
        // Each new PagedList from the view model replaces the shown list; the subscription is held
        // in the disposable.
        disposable.add(recordViewModel.getCurrencyRecordObservable(mType, 1, 0).subscribe(new Consumer<PagedList>() {
            @Override
            public void accept(PagedList pagedList) {
                recordsAdapter.submitList(pagedList);
            }
        }));
    }


    @Override
    public void initViewListener() {
        // Pull-to-refresh is turned off; the layout is reused only for its list.
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void setViewClick(int viewId) {

    }

    @Override
    public void showLoading() {

    }



    @Override
    public void dimissLoading() {

    }
}
