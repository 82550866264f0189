/*
 * Tests SDK start-up and small helpers. This covers the application class and Firebase set-up,
 * picking this package's entry from the Google JSON, loading the ini and requesting PackageId by
 * language, and log switching. It also covers init with its dialog sizes, AppsFlyer and Facebook
 * events, launchAppDetail, the progress dialog, failed HTTP requests, the user-data hash check and
 * the fast-click guard. Several tests clear SlgSdk's static instance so that getInstance loads
 * everything again.
 */
package com.dormedor.slgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.dormedor.slgsdk.bean.UserBean;
import com.dormedor.slgsdk.config.Constant;
import com.dormedor.slgsdk.network.http.HttpReq;
import com.dormedor.slgsdk.slgInterface.SlgFloatInterface;
import com.dormedor.slgsdk.utils.ActivityTools;
import com.dormedor.slgsdk.utils.PlatformParam;
import com.dormedor.slgsdk.utils.SlgFloatUtil;
import com.dormedor.slgsdk.utils.TerabithiaUserDataUtlis;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SdkStartTest extends SdkTestBase {

    @Test
    public void hostStartsSlgApplicationWithFirebaseOptionsFromGoogleJson() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SlgApplication);
        assertTrue(logged("FirebaseApp", "applicationId=1:100000000001:android:0000000000000001"));
        assertTrue(logged("FirebaseAPP", "初始化完成"));
    }

    @Test
    public void googleJsonGivesOnlyTheEntryOfThisAppsPackage() {
        assertEquals("api-key-placeholder", ActivityTools.getGoogleJson(activity).get("ApiKey"));
        // A context reporting another package name gets an empty map, because only the entry for
        // getPackageName is returned.
        assertTrue(ActivityTools.getGoogleJson(new ContextWrapper(activity) {
            public String getPackageName() {
                return "com.example.otherapp";
            }
        }).isEmpty());
    }

    @Test
    public void getInstanceLoadsIniAndAsksBackendForPackageIdOfLanguage() throws Exception {
        Locale language = Locale.getDefault();
        // The Korean default locale makes the PackageId request ask for that language. The finally
        // block restores the locale because it is global to the JVM.
        Locale.setDefault(Locale.KOREAN);
        try {
            // Waits for the PackageId line of the instance made during setup, so it cannot be
            // mistaken for the one made below.
            waitFor(() -> sdkLogged("PackageId="));
            // Clearing mSlgSdk makes getInstance build a new instance and rerun its loading.
            setStatic(SlgSdk.class, "mSlgSdk", null);
            SlgSdk.getInstance(activity);
            assertEquals("https://policy.gamesdk.example/privacy", Constant.Tab1);
            assertEquals("1001", Constant.AppId);
            // The backend answers "2" for Korean, replacing the ini value.
            waitFor(() -> "2".equals(Constant.PackageId));
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void packageIdReplyWithEmptyListKeepsIniValue() throws Exception {
        waitFor(() -> sdkLogged("PackageId="));
        // A reply with an empty data list must leave PackageId at the ini value "1". The log is
        // cleared so that the next PackageId line comes from the new instance.
        replyWith("GetPackageIdByCountry", "{\"errorcode\":\"0\",\"data\":[]}");
        ShadowLog.clear();
        setStatic(SlgSdk.class, "mSlgSdk", null);
        SlgSdk.getInstance(activity);
        waitFor(() -> sdkLogged("PackageId="));
        assertEquals("1", Constant.PackageId);
    }

    @Test
    public void logPrintsOnlyWhenTurnedOn() {
        sdk.setPrintLog(false);
        ActivityTools.Log("quiet line");
        sdk.setPrintLog(true);
        ActivityTools.Log("loud line");
        assertFalse(sdkLogged("quiet line"));
        assertTrue(sdkLogged("loud line"));
    }

    private int loginDialogWidth() throws Exception {
        return loginDialog().findViewById(R.id.RelativeLayout_Terabithia_Login).getLayoutParams().width;
    }

    @Test
    public void initStartsAppsFlyerConnectsBillingAndSizesDialogsForOrientation() throws Exception {
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        sdk.init(SlgSdk.TERABITHIA_LANDSCAPE);
        assertTrue(logged("AppsFlyer", "tracking started, dev key appsflyer-dev-key-placeholder"));
        assertTrue(sdkLogged("mBillingManager初始化成功"));
        // Landscape sizes the login dialog to half the screen width and portrait to 0.8 of it,
        // truncated to int. On a 1000-pixel-wide screen that is 500 and then 800.
        assertEquals((int) (screenWidth * 0.5), loginDialogWidth());
        sdk.init(SlgSdk.TERABITHIA_PORTRAIT);
        assertEquals((int) (screenWidth * 0.8), loginDialogWidth());
    }

    @Test
    public void tutorialCompletionSendsAppsFlyerEventWithOpenId() throws Exception {
        guestLogin();
        sdk.onTutorialCompletion();
        assertTrue(logged("AppsFlyer", "af_tutorial_completion"));
        assertTrue(logged("AppsFlyer", "af_customer_user_id=" + Constant.OpenId));
    }

    @Test
    public void launchAppDetailOpensUrlInStoreAppUnlessEmpty() {
        SlgSdk.launchAppDetail(activity, "", "com.android.vending");
        assertNull(shadowOf(activity).getNextStartedActivity());
        SlgSdk.launchAppDetail(activity, "market://details?id=com.game", "com.android.vending");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.game", intent.getDataString());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void profileCallsReachBackendAndEventsAreLogged() throws Exception {
        guestLogin();
        Map<String, String> profile = new HashMap<>();
        profile.put("nickname", "Hero");
        SlgSdk.mSlgNetwork.TerabithiaSetUserBean(profile);
        // FacebookUrl is emptied so the wait below shows it being filled again from the backend.
        Constant.FacebookUrl = "";
        // The user-bean request is repeated until the nickname set above comes back, since the
        // first read may run before it is stored.
        waitFor(() -> {
            SlgSdk.mSlgNetwork.TerabithiaGetUserBean(new SlgFloatInterface() {
                public void onRequestSuccess() {
                }

                public void onRequestGetUserBean(UserBean bean) {
                }
            });
            settle();
            return "Hero".equals(Constant.Name);
        });
        waitFor(() -> "https://facebook.gamesdk.example/slg".equals(Constant.FacebookUrl));
        SlgSdk.mSlgNetwork.logCompleteRegistrationEvent("guest");
        SlgSdk.mSlgNetwork.logLoginEvent();
        // The registration event carries its method as fb_registration_method, and the login event
        // carries the OpenId as fb_content_id.
        assertTrue(logged("AppEventsLogger", "fb_mobile_complete_registration Bundle[{fb_registration_method=guest}]"));
        assertTrue(logged("AppEventsLogger", "fb_content_id=" + Constant.OpenId));
    }

    @Test
    public void progressShowsOnceAndHides() throws Exception {
        sdk.showProgress(activity);
        // A second showProgress while one is showing adds no dialog.
        sdk.showProgress(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog progress = shownDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        sdk.hideProgress();
        assertFalse(progress.isShowing());
    }

    @Test
    public void enterGameAndExitAreLogged() {
        sdk.onEnterGame("Hero", "S1");
        sdk.onExit();
        assertTrue(sdkLogged("角色名=Hero"));
        assertTrue(sdkLogged("退出"));
    }

    @Test
    public void failedRequestIsLoggedAndNotCalledBack() throws Exception {
        List<UserBean> answers = new ArrayList<>();
        // Nothing listens on port 1 of localhost, so the request fails and is logged with its url,
        // and the callback never runs.
        HttpReq.sendPost("http://127.0.0.1:1/none", "a=1", answers::add);
        waitFor(() -> sdkLogged("HttpReq http://127.0.0.1:1/none failed"));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void tamperedUserDataReadsAsEmpty() throws Exception {
        PlatformParam.setDeviceUin("uin-1");
        assertEquals("uin-1", PlatformParam.getDeviceUin());
        // Overwriting the stored hash makes the user data fail its check and read as "".
        // getDeviceUin still gives a non-empty UIN afterwards, and isRegister is set.
        TerabithiaUserDataUtlis.put("TerabithiaUserDataMd5", "0");
        assertEquals("", TerabithiaUserDataUtlis.ReadUserData());
        assertTrue(PlatformParam.getDeviceUin().length() > 0 && PlatformParam.isRegister);
    }

    @Test
    public void secondTapWithinIntervalIsFast() {
        SlgFloatUtil.isFastClick();
        // Two calls in a row: the second falls within the interval and reports a fast click.
        assertTrue(SlgFloatUtil.isFastClick());
    }
}
