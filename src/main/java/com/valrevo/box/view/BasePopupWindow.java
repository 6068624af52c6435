/*
 * Declares an empty PopupWindow subclass that adds no behavior of its own.
 */
package com.valrevo.box.view;

import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
}
