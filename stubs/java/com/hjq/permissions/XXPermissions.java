// Stand-in for the XXPermissions library (not served by any registry here): only the members this app calls.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks runtime permissions and asks Android for the missing ones. The answer to the system
 * dialog goes to the activity's onRequestPermissionsResult, which this class cannot see, so it
 * checks the permissions again when the activity resumes after the dialog.
 */
public final class XXPermissions {

    private static final int REQUEST_CODE = 0x5850;
    /** Time allowed for the system dialog to pause the activity; no pause means Android answered without asking. */
    private static final long DIALOG_WAIT_MS = 1000;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final Map<Activity, Request> sPending = new HashMap<>();
    private static boolean sLifecycleRegistered;

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        Collections.addAll(this.permissions, permissions);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = findActivity(context);
        Request request = new Request(new ArrayList<>(permissions), callback);
        if (activity == null) {
            // Without an activity Android cannot be asked; report what stands now.
            request.report(context, null);
            return;
        }
        watch(activity.getApplication());
        sPending.put(activity, request);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        // The library takes the answer from the system's permission result. Here the permissions
        // are checked again instead: on the next resume after a pause, or after 1000 ms with no
        // pause.
        sMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sPending.get(activity) == request && !request.paused) {
                    sPending.remove(activity);
                    request.report(activity, activity);
                }
            }
        }, DIALOG_WAIT_MS);
    }

    /**
     * Opens the app's page in the system settings, where permissions can be granted by hand.
     */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        // The permission list is ignored: this always opens the app's details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static boolean isGranted(Context context, String permission) {
        // From Android 11 the write permission no longer gives any access, and from Android 13 the
        // read permission is never granted (media permissions replaced it): there is nothing to ask.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void watch(Application application) {
        if (sLifecycleRegistered) {
            return;
        }
        sLifecycleRegistered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPaused(Activity activity) {
                Request request = sPending.get(activity);
                if (request != null) {
                    request.paused = true;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Request request = sPending.get(activity);
                if (request != null && request.paused) {
                    sPending.remove(activity);
                    request.report(activity, activity);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sPending.remove(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    private static final class Request {
        final List<String> permissions;
        final OnPermissionCallback callback;
        /** Set once the system dialog has paused the activity. */
        boolean paused;

        Request(List<String> permissions, OnPermissionCallback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }

        /**
         * Reports the current state; a denied permission whose rationale Android no longer offers
         * after a request counts as denied for good.
         */
        void report(Context context, Activity activity) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (isGranted(context, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                if (activity != null) {
                    for (String permission : denied) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            never = true;
                        }
                    }
                }
                callback.onDenied(denied, never);
            }
        }
    }
}
