package com.dormedor.slgsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class PermissionTest extends SdkTestBase {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    @Test
    public void missingPermissionShowsDialogWhoseButtonAsksAndGrantClosesIt() throws Exception {
        sdk.initPermission();
        Dialog dialog = shownDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.permissionConfirm));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        shadowOf(activity).grantPermissions(STORAGE);
        sdk.onRequestPermissionsResult(10000, STORAGE, GRANTED);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusalAsksAgainAndOtherRequestCodesAreLeftAlone() throws Exception {
        sdk.initPermission();
        int shown = ShadowDialog.getShownDialogs().size();
        sdk.onRequestPermissionsResult(10001, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        sdk.onRequestPermissionsResult(10000, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(shownDialog().findViewById(R.id.permissionConfirm) != null);
    }

    @Test
    public void grantedPermissionsShowNoDialog() {
        shadowOf(activity).grantPermissions(STORAGE);
        sdk.initPermission();
        assertNull(shownDialog());
        assertTrue(sdkLogged("权限请求用户已经全部允许"));
    }
}
