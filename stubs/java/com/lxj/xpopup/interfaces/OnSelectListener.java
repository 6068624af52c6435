// Stand-in for the XPopup library (not served by any registry here): only the members this app calls.
package com.lxj.xpopup.interfaces;

/**
 * Called when an item of an {@code asAttachList} popup is tapped.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
