/*
 * Tests the storage permission flow from sdk.initPermission. When write and read external storage
 * are missing, it shows an explanation dialog whose confirm button requests both with code 10000.
 * A result sent to sdk.onRequestPermissionsResult then closes that dialog, shows an alert that
 * opens the app settings, or shows an alert that asks the system again.
 */
package com.dormedor.slgsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PermissionTest extends SdkTestBase {

    /**
     * The order matters, because requests are compared against this array with assertArrayEquals.
     */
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
        // The shadow grants the permissions before the result is sent; with both granted, the
        // explanation dialog closes.
        shadowOf(activity).grantPermissions(STORAGE);
        sdk.onRequestPermissionsResult(10000, STORAGE, GRANTED);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusalKeepsOneExplanationAndItsAlertOpensAppSettingsThenGrantCloses() throws Exception {
        sdk.initPermission();
        Dialog explanation = shownDialog();
        int shown = ShadowDialog.getShownDialogs().size();
        // 10001 is not the code the SDK asked with, so no dialog is added.
        sdk.onRequestPermissionsResult(10001, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        for (String permission : STORAGE) {
            // With the rationale flag set and one permission denied, the SDK shows the settings
            // alert instead of asking again, and the explanation stays open.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        sdk.onRequestPermissionsResult(10000, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(explanation.isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Terabithia_Permission_Setting, activity.getString(R.string.app_name)), shadowOf(alert).getMessage());
        assertEquals(activity.getString(R.string.Terabithia_EixtGame), alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        tap(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button opens this package's app-details settings screen with request code
        // 10003.
        Intent settings = startedForResult(10003);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        shadowOf(activity).grantPermissions(STORAGE);
        // Once both are granted, confirm closes the explanation without another system request.
        tap(explanation.findViewById(R.id.permissionConfirm));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(explanation.isShowing());
    }

    @Test
    public void interruptedAnswerIsNoSuccessAndDontAskAgainAlertAsksTheSystemAgain() throws Exception {
        sdk.initPermission();
        Dialog explanation = shownDialog();
        // Empty arrays, as from an interrupted request, count as not granted. The alert uses
        // Terabithia_Permission, and its Terabithia_Setting button asks the system again with code
        // 10000.
        sdk.onRequestPermissionsResult(10000, new String[0], new int[0]);
        assertTrue(explanation.isShowing());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Terabithia_Permission), shadowOf(alert).getMessage());
        Button settings = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.Terabithia_Setting), settings.getText());
        tap(settings);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
    }

    @Test
    public void grantedPermissionsShowNoDialog() {
        // When both are already granted, no dialog is shown and the all-granted line is logged.
        shadowOf(activity).grantPermissions(STORAGE);
        sdk.initPermission();
        assertNull(shownDialog());
        assertTrue(sdkLogged("权限请求用户已经全部允许"));
    }
}
