package com.valrevo.box.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，页面与标题按下标一一对应
 */
public class VPFAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;
    private Context mContext;
    private String[] titles;

    /**
     * Uses the user-visible-hint behaviour because BaseFragment and DownloadInstallFragment track
     * page visibility in setUserVisibleHint.
     */
    @SuppressWarnings("deprecation")
    public VPFAdapter(FragmentManager fm, List<? extends Fragment> fragments, Context context, String[] titles) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.mContext = context;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Page order is the list order, and titles must follow the same index.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager rather than throwing.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * A missing or short titles array gives no title for that page instead of throwing.
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && position < titles.length) {
            return titles[position];
        }
        return null;
    }
}
