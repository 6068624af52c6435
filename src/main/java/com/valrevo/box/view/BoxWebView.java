/*
 * Provides a WebView whose every constructor swaps in a substitute context on Android 5.0 to 5.1
 * and passes the given context through unchanged otherwise.
 */
package com.valrevo.box.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BoxWebView extends WebView {

    public BoxWebView(@NonNull Context context) {
        super(getLollipopContext(context));
    }

    public BoxWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(getLollipopContext(context), attrs);
    }

    public BoxWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(getLollipopContext(context), attrs, defStyleAttr);
    }

    public BoxWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getLollipopContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * On API levels 21 and 22 only, returns a context built by createConfigurationContext from a
     * fresh, empty Configuration; API 23 and later, and anything below 21, get the caller's
     * context.
     */
    private static Context getLollipopContext(Context context){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return context.createConfigurationContext(new Configuration());
        }else{
            return context;
        }
    }
}
