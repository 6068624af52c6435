/*
 * Feeds a prepared list of fragments to ViewPager2: the page count is the list size, zero for a
 * null list, and each position returns the fragment stored at that index. The constructor keeps
 * the caller's list itself, not a copy.
 */
package com.valrevo.box.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2的Fragment适配器，页面为传入的Fragment列表
 */
public class FSAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments;

    public FSAdapter(@NonNull FragmentActivity fragmentActivity, List<Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    /**
     * Hands out the prepared fragment itself, so each position must hold its own instance.
     */
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
