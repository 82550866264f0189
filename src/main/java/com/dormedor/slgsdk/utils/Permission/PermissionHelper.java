package com.dormedor.slgsdk.utils.Permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    // All granted: success; else the interface explains and asks
    public void requestPermissionsForKorea() {
        if (getDeniedPermissions().length == 0) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissions();
        }
    }

    // Asks the system for the permissions still missing; with none missing, success
    public void requestPermissions() {
        String[] denied = getDeniedPermissions();
        if (denied.length == 0) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mActivity.requestPermissions(denied, mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * False for another request code. Otherwise judged by the permissions' state after the answer:
     * success when none is missing, else a failure, forever denied when the system no longer shows
     * the rationale of a missing permission.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        String[] denied = getDeniedPermissions();
        if (denied.length == 0) {
            mPermissionInterface.requestPermissionsSuccess();
            return true;
        }
        boolean foreverDenied = false;
        for (String permission : denied) {
            if (!mActivity.shouldShowRequestPermissionRationale(permission)) {
                foreverDenied = true;
            }
        }
        mPermissionInterface.requestPermissionsFail(foreverDenied);
        return true;
    }

    private String[] getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissionInterface.getPermissions()) {
            if (mActivity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }
}
