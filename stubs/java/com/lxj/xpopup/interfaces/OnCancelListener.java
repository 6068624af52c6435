// Stand-in for the XPopup library (not served by any registry here): only the members this app calls.
package com.lxj.xpopup.interfaces;

/**
 * Type of the cancel argument of {@code asConfirm} (the app passes null); called when cancel is tapped.
 */
public interface OnCancelListener {
    void onCancel();
}
