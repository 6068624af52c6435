/*
 * Single-method callback that is handed a dialog's View when the dialog is clicked.
 */
package com.valrevo.box.listener;

import android.view.View;

public interface DialogClickListener {
    void onDialogClick(View dialogView);
}
