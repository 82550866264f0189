/*
 * Each test drives the SDK the way a player and a game would. tap presses a view and runs the main
 * looper, answer forwards an activity result, and waitFor or settle keep running the looper while
 * HTTP answers arrive on other threads. Results are read from calls (one string per listener
 * callback), from the latest dialog, from ShadowLog and from the exceptions the default handler
 * collected. replyWith points one UrlConfig address at a server with a fixed body, and
 * restoreAddresses undoes that after the test. setUpSdk must run before any helper, since the
 * helpers reach the SDK through sdk and activity.
 */
package com.dormedor.slgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.dormedor.slgsdk.backend.GameBackend;
import com.dormedor.slgsdk.bean.PayInfo;
import com.dormedor.slgsdk.bean.UserInfo;
import com.dormedor.slgsdk.config.Constant;
import com.dormedor.slgsdk.config.UrlConfig;
import com.dormedor.slgsdk.dialog.FloatDialog;
import com.dormedor.slgsdk.dialog.LoginDialog;
import com.dormedor.slgsdk.network.TerabithiaNetwork;
import com.dormedor.slgsdk.slgInterface.SlgSdkListener;
import com.dormedor.slgsdk.utils.PlatformParam;
import com.dormedor.slgsdk.utils.SlgFloatUtil;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts the backend stand-in once and points the UrlConfig settings at it; gives each test a new
 * game activity with SlgSdk set up as a game does, the SDK's static state reset, and a listener
 * that records its calls.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static and created only once, so accounts, bindings and orders that earlier tests made stay
     * in it; a later test can't expect to see the first account numbers.
     */
    protected static GameBackend backend;
    /**
     * Static because the default handler is process-wide, and copy-on-write because any thread may
     * add to it while the test thread reads it.
     */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();
    /**
     * Maps a UrlConfig field name to the value it held before the first replyWith for that name.
     */
    private final Map<String, String> realAddresses = new HashMap<>();
    private final List<HttpServer> replyServers = new ArrayList<>();

    protected Activity activity;
    protected SlgSdk sdk;
    /**
     * Copy-on-write because the listener may add from another thread while waitFor polls it on the
     * test thread.
     */
    protected final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUpSdk() throws Exception {
        // Port 0 lets the system choose a free port, and getAddress reports the port actually
        // bound.
        if (backend == null) {
            backend = new GameBackend(0);
            backend.start();
            for (String setting : new String[]{"Proxy3sdk", "ProxyLogin", "ProxycLient"}) {
                System.setProperty(setting, backend.getAddress());
            }
        }
        crashes.clear();
        // Exceptions on any thread are kept for assertNoCrash instead of ending the run; the list
        // is cleared first so one test's failures don't show up in the next.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Static fields keep their values from one test to the next, so each one the SDK reads is
        // put back to a start value before the new activity is built.
        setStatic(SlgSdk.class, "mSlgSdk", null);
        setStatic(PlatformParam.class, "mDeviceUin", null);
        // The billing class answers every purchase flow unpaid until a test sets this to true
        // through setStatic, because the field is private.
        setStatic(BillingClient.class, "paid", false);
        PlatformParam.isRegister = false;
        LoginDialog.mGoogleSignInClient = null;
        LoginDialog.isFacebookBind = false;
        FloatDialog.dialog = null;
        FloatDialog.mFGoogleSignInClient = null;
        TerabithiaNetwork.isgoogleLogin = false;
        Constant.OpenId = "";
        Constant.ScreenOrientation = false;
        Constant.isPrintLog = true;
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
        sdk = SlgSdk.getInstance(activity);
        // Each callback is stored as a string, so a guest login is recorded as "login <openId>
        // <token> <isGoogleLogin>", for example "login open1001 token1001… false".
        sdk.setSlgSdkListener(new SlgSdkListener() {
            public void SdkLoginSuccess(UserInfo userInfo, Boolean isGoogleLogin) {
                calls.add("login " + userInfo.getOpenId() + " " + userInfo.getToken() + " " + isGoogleLogin);
            }

            public void SdkPaySuccess(PayInfo payInfo) {
                calls.add("pay " + payInfo.getOrderId());
            }

            public void SdkChangeAccount() {
                calls.add("change");
            }

            public void SdkLogoutSuccess() {
                calls.add("logout");
            }

            public void SdkSwitchSuccess() {
                calls.add("switch");
            }
        });
    }

    @After
    public void restoreAddresses() throws Exception {
        // Puts the real addresses back before the servers stop, so no later request is sent to a
        // server that has stopped.
        for (Map.Entry<String, String> address : realAddresses.entrySet()) {
            setStatic(UrlConfig.class, address.getKey(), address.getValue());
        }
        for (HttpServer server : replyServers) {
            server.stop(0);
        }
    }

    /** Until the test ends, the UrlConfig address of that name answers every request with this body. */
    protected void replyWith(String address, String body) throws Exception {
        // Port 0 picks a free port; each call starts its own server, and restoreAddresses stops
        // it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the server to send no body, which is how an empty reply is
            // sent; otherwise the exact byte count is declared.
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        replyServers.add(server);
        // putIfAbsent keeps the value from the first call, so two replyWith calls on one address
        // still restore the real address and not the first reply server. getField only finds
        // public fields.
        realAddresses.putIfAbsent(address, (String) UrlConfig.class.getField(address).get(null));
        setStatic(UrlConfig.class, address, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** No thread, the HTTP ones included, ended with an exception: on a device that ends the app. */
    protected static void assertNoCrash() {
        // Comparing the list's string rather than its size puts the collected exceptions into the
        // failure message.
        assertEquals("[]", crashes.toString());
    }

    /**
     * getDeclaredField sees only fields declared by type itself, not inherited ones; setAccessible
     * reaches private fields, but setting a static final field still throws
     * IllegalAccessException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds; HTTP answers arrive on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit; fail throws an AssertionError, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Running the looper carries out whatever other threads have posted to the main
            // thread, and the sleep gives the HTTP threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last pass runs whatever was posted together with the event that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the calls in flight finish, for checks that something did not happen. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 500;
        // 500 ms is well inside waitFor's ten-second limit, so this returns after the looper has
        // run for about half a second and cannot time out.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** A player's tap, after the fast-click guard's interval. */
    protected static void tap(View view) throws Exception {
        // With the last click time at 0, the guard sees this tap as long after the previous one,
        // so taps made back to back in a test all get through.
        setStatic(SlgFloatUtil.class, "lastClickTime", 0L);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog shownDialog() {
        // Robolectric's most recently shown dialog, or null if none has been shown.
        return ShadowDialog.getLatestDialog();
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches a substring of the message, not the whole message.
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    protected boolean sdkLogged(String text) {
        return logged("SlgSdk", text);
    }

    /** The screen the SDK started for a result, with its request code checked. */
    protected Intent startedForResult(int requestCode) {
        // Takes the next recorded start out of the queue, so a second call returns the following
        // one; if nothing was started, this is null and the next line throws NullPointerException.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** The player answers a screen; the game forwards the result to the SDK. */
    protected void answer(int requestCode, int resultCode, Intent data) throws Exception {
        sdk.onActivityResult(requestCode, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String lastCall() {
        // Gives an empty string rather than null when nothing was called, so checks such as
        // startsWith work before any callback.
        return calls.isEmpty() ? "" : calls.get(calls.size() - 1);
    }

    /** The login dialog, reached through the consent screen's "agree all". */
    protected Dialog loginDialog() throws Exception {
        sdk.onLogin();
        tap(shownDialog().findViewById(R.id.start_all));
        // The login dialog is not shown during the tap itself, so this waits until the latest
        // dialog holds the guest button.
        waitFor(() -> shownDialog().findViewById(R.id.guest_login) != null);
        return shownDialog();
    }

    /** A first guest login through the consent screen, the login dialog and the warning. */
    protected String guestLogin() throws Exception {
        sdk.onLogin();
        Dialog consent = shownDialog();
        // Both boxes are ticked before start is tapped, instead of using start_all as loginDialog
        // does.
        tap(consent.findViewById(R.id.cb_policy));
        tap(consent.findViewById(R.id.cb_info));
        tap(consent.findViewById(R.id.start));
        tap(shownDialog().findViewById(R.id.guest_login));
        tap(shownDialog().findViewById(R.id.warningConfirm));
        // Returns the recorded login, in the form "login <openId> <token> <isGoogleLogin>".
        waitFor(() -> lastCall().startsWith("login"));
        return lastCall();
    }
}
