/*
 * Runs a runtime permission check in two steps through a lazily created singleton.
 * checkPermissions collects the permissions not yet granted, and either reports a pass at once or
 * asks the system under request code 100 and stores the callback. The activity must forward its
 * answer to onRequestPermissionsResult, which takes that callback, clears it and reports pass or
 * forbid. Only one callback is held, so a second request made before the answer replaces the first
 * callback.
 */
package com.brilano.premission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils mInstance = null;

    private IPermissionsResult mPermissionsResult;

    public interface IPermissionsResult {
        void passPermissions();
        void forbidPermissions();
    }

    private PermissionsUtils() {
    }

    public static PermissionsUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsUtils();
        }
        return mInstance;
    }

    // Passes at once when every permission is granted; otherwise asks the system, and the answer
    // arrives through onRequestPermissionsResult.
    public void checkPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            permissionsResult.passPermissions();
            return;
        }
        mPermissionsResult = permissionsResult;
        context.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Answers under another request code, or arriving with no pending callback, are ignored;
        // clearing the field before the call makes a repeated answer a no-op.
        if (requestCode != REQUEST_CODE || mPermissionsResult == null) {
            return;
        }
        IPermissionsResult result = mPermissionsResult;
        mPermissionsResult = null;
        // An empty result array, as when the request is interrupted, counts as refused; otherwise
        // every entry must be granted, so {GRANTED, DENIED} forbids.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            result.passPermissions();
        } else {
            result.forbidPermissions();
        }
    }

    public boolean shouldShowRequestPermissionRationale(Activity context, String permission) {
        return context.shouldShowRequestPermissionRationale(permission);
    }
}
