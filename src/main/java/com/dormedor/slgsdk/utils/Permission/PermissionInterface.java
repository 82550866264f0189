package com.dormedor.slgsdk.utils.Permission;

/**
 * What a screen gives PermissionHelper: its permissions and request code, and what to do with the
 * outcome.
 */
public interface PermissionInterface {

    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissions();

    void requestPermissionsFail(boolean flagOfForeverDenied);
}
