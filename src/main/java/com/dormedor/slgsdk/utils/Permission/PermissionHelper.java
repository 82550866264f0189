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

    // Asks the system for the permissions still missing
    public void requestPermissions() {
        mActivity.requestPermissions(getDeniedPermissions(), mPermissionInterface.getPermissionsRequestCode());
    }

    /**
     * False for another request code. Otherwise success when every permission was granted, else the
     * interface asks again.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mPermissionInterface.requestPermissions();
                return true;
            }
        }
        mPermissionInterface.requestPermissionsSuccess();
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
