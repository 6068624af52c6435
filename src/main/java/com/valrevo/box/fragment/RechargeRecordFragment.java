/*
 * Shows a paged list of records of one type, with no pull-to-refresh. initData reads the type from
 * the arguments, attaches a GiveCoinRecordsAdapter and subscribes to RecordViewModel's observable,
 * handing each PagedList to the adapter. onDestroyView disposes that subscription. Refresh is
 * turned off in initViewListener, so the swipe layout only holds the list and its background
 * color.
 */
package com.valrevo.box.fragment;

import android.os.Bundle;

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
     * mType is kept in the arguments too, so a fragment that the system recreates with the
     * no-argument constructor reads it back in initData.
     */
    public RechargeRecordFragment(int type) {
        mType = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.fragment_new_servers;
    }

    @Override
    public void initView() {
        mSwipeRefreshLayout = rootView.findViewById(R.id.src_category);
        // Tints the container behind the list.
        mSwipeRefreshLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_f1f1f1));
        categoryRv = rootView.findViewById(R.id.rv);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        recordsAdapter = new GiveCoinRecordsAdapter(1);
        categoryRv.setLayoutManager(new LinearLayoutManager(mContext));
        categoryRv.setAdapter(recordsAdapter);

        // Scoped to this fragment, so the view model lives as long as the fragment and keeps its
        // state across configuration changes.
        recordViewModel = new ViewModelProvider(this).get(RecordViewModel.class);

        disposable = new CompositeDisposable();
        // Each new PagedList from the view model replaces the shown list; the subscription is held
        // in the disposable, which onDestroyView disposes.
        disposable.add(recordViewModel.getCurrencyRecordObservable(mType, 1, 0).subscribe(new Consumer<PagedList>() {
            @Override
            public void accept(PagedList pagedList) {
                recordsAdapter.submitList(pagedList);
            }
        }));
    }


    @Override
    public void onDestroyView() {
        // The disposable is created in initData. Disposing it stops paged lists from reaching the
        // adapter once the view is gone.
        disposable.dispose();
        super.onDestroyView();
    }

    @Override
    public void initViewListener() {
        // Disables the pull gesture, so the list only pages.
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
