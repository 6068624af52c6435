/*
 * Makes a clickable text span drawn in a fixed blue with no underline, passing each click to the
 * listener given at construction.
 */
package com.valrevo.box.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class MyClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Default link styling is applied first, then colour and underline are overridden.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#3BA0E3"));
        ds.setUnderlineText(false);
    }

    private View.OnClickListener listener;

    public MyClickableSpan(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        listener.onClick(widget);
    }
}
