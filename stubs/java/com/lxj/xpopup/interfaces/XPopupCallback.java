// Stand-in for the XPopup library (not served by any registry here): only the members this app calls.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Popup life-cycle callback. The stand-in never reports keyboard changes or drags, since its popups
 * neither track the keyboard nor can be dragged.
 */
public interface XPopupCallback {

    /** The layout has been inflated and onCreate() has run (once per popup). */
    void onCreated(BasePopupView popupView);

    /** Just before the popup is added to the screen. */
    void beforeShow(BasePopupView popupView);

    /** The popup is on the screen. */
    void onShow(BasePopupView popupView);

    /** Just before the popup is removed. */
    void beforeDismiss(BasePopupView popupView);

    /** The popup has been removed. */
    void onDismiss(BasePopupView popupView);

    /** Back was pressed while the popup is shown; true means the callback handled it. */
    boolean onBackPressed(BasePopupView popupView);

    void onKeyBoardStateChanged(BasePopupView popupView, int height);

    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    /** A tap landed outside the popup's content. */
    void onClickOutside(BasePopupView popupView);
}
