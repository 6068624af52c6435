// Stand-in for the XXPermissions library (not served by any registry here): only the members this app calls.
package com.hjq.permissions;

import java.util.List;

/**
 * Result of XXPermissions.request: onGranted for the granted ones (all = nothing denied),
 * onDenied for the denied ones (never = Android will not ask again, only the settings page helps).
 */
public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
