package com.dormedor.slgsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.dormedor.slgsdk.R;
import com.dormedor.slgsdk.backend.GameBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the example game under Robolectric against the backend stand-in on a free local port, and
 * prints the SDK's log, the game's listener calls and the screens that the SDK opens. Not part of
 * the test run: mvn -q test -Dtest=RunExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        GameBackend backend = new GameBackend(0);
        backend.start();
        for (String setting : new String[]{"Proxy3sdk", "ProxyLogin", "ProxycLient"}) {
            System.setProperty(setting, backend.getAddress());
        }
        Robolectric.buildActivity(GameActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("screen: " + (dialog.findViewById(R.id.cb_policy) != null ? "consent"
                        : dialog.findViewById(R.id.permissionConfirm) != null ? "storage permission" : "other"));
            }
        }
        backend.stop();
    }
}
