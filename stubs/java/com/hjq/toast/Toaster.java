// Stand-in for the Toaster library (not served by any registry here): only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows Android toasts from any thread; the Application must call init(this) first.
 */
public final class Toaster {

    private static Application sApplication;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private Toaster() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void show(int id) {
        showText(application().getText(id), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        showText(text, Toast.LENGTH_LONG);
    }

    private static Application application() {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster.init(Application) has not been called");
        }
        return sApplication;
    }

    private static void showText(CharSequence text, int duration) {
        Application application = application();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Always a plain system toast; the Toaster library itself draws its toasts through
                // a configurable style.
                Toast.makeText(application, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }
}
