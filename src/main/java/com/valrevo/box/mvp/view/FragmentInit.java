/*
 * Callback that gives a fragment its tab index and whether this load is a refresh; it does not
 * extend BaseView.
 */
package com.valrevo.box.mvp.view;

public interface FragmentInit {

    void getFragInitResult(int tabIndex, boolean isRefresh);
}
