/*
 * Maps a fixed set of string keys to newly created fragments: five top-level section keys and four
 * sub-page keys under the category section. getFragemnt builds a new fragment on every call, so a
 * caller that wants to reuse one must keep the instance itself. An unknown key returns null, and a
 * null key throws NullPointerException because equals is called on it.
 */
package com.valrevo.box.manager;

import androidx.fragment.app.Fragment;

import com.valrevo.box.fragment.CategoryFragment;
import com.valrevo.box.fragment.CategoryMainFragment;
import com.valrevo.box.fragment.CommunityMainFragment;
import com.valrevo.box.fragment.EliteTestFragment;
import com.valrevo.box.fragment.HomePageFragment;
import com.valrevo.box.fragment.MyMainFragment;
import com.valrevo.box.fragment.NewGameFragment;
import com.valrevo.box.fragment.SubscribeGameFragment;
import com.valrevo.box.fragment.TradeMainFragment;

public class FragmentFactory {

    /**
     * Keys for the five top-level sections.
     */
    public static final String HOMEPAGE = "fragment_homepage";
    public static final String CATEGORY = "fragment_category";
    public static final String COMMUNITY = "fragment_community";
    public static final String TRANSACATION = "fragment_transacation";
    public static final String MY = "fragment_my";

    /**
     * Keys for the pages inside the category section.
     */
    public static final String CATEGORY_GAME = "category_game";
    public static final String CATEGORY_NEW_GAME = "category_new_game";
    public static final String CATEGORY_SUBSCRIBE_GAME = "category_subscribe_game";
    public static final String CATEGORY_ELITE_TEST = "category_elite_test";

    public static Fragment getFragemnt(String fName) {
        if (fName.equals(HOMEPAGE)) {
            return new HomePageFragment();
        } else if (fName.equals(CATEGORY)) {
            return new CategoryMainFragment();
        } else if (fName.equals(COMMUNITY)) {
            return new CommunityMainFragment();
        } else if (fName.equals(TRANSACATION)) {
            return new TradeMainFragment();
        } else if (fName.equals(MY)) {
            return new MyMainFragment();
        } else if (fName.equals(CATEGORY_GAME)) {
            return new CategoryFragment();
        } else if (fName.equals(CATEGORY_NEW_GAME)) {
            return new NewGameFragment();
        } else if (fName.equals(CATEGORY_SUBSCRIBE_GAME)) {
            return new SubscribeGameFragment();
        } else if (fName.equals(CATEGORY_ELITE_TEST)) {
            return new EliteTestFragment();
        } else {
            return null;
        }
    }
}
