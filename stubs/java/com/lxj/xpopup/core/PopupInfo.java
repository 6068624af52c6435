// Stand-in for the XPopup library (not served by any registry here): only the members this app calls.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Options collected by XPopup.Builder and handed to the popup it builds.
 */
public class PopupInfo {
    public boolean hasShadowBg = true;
    public boolean autoOpenSoftInput = true;
    public boolean autoFocusEditText = true;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /** Anchor of attach popups: the list opens just below it. */
    public View atView;
    public XPopupCallback xPopupCallback;
}
