/*
 * Tests login from sdk.onLogin. The consent screen needs both the policy and the info box ticked,
 * or agree-all, before the login dialog opens. The tests then cover guest, Facebook and Google
 * sign-in through that dialog, backend replies that are empty or refuse, and switching accounts. A
 * successful login appears as a call recorded for the game: its text ends in " true" for a Google
 * account and " false" for a guest. Tests that expect no login assert that no call was recorded.
 */
package com.dormedor.slgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.dormedor.slgsdk.config.Constant;
import com.dormedor.slgsdk.view.LookDetailActivity;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    private int backgroundOf(Button button) {
        // Returns the drawable resource the button background was inflated from, which tells the
        // grey disabled start button from the enabled one.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void consentScreenEnablesStartOnlyWithBothBoxesThenOpensLoginDialog() throws Exception {
        sdk.onLogin();
        Dialog consent = shownDialog();
        Button start = consent.findViewById(R.id.start);
        assertEquals(R.drawable.gary_shape_corner, backgroundOf(start));
        tap(consent.findViewById(R.id.cb_policy));
        // With only the policy box ticked, start does nothing and the consent screen stays open.
        tap(start);
        assertTrue(consent.isShowing());
        tap(consent.findViewById(R.id.cb_info));
        assertEquals(R.drawable.look_detail_shape_corner, backgroundOf(start));
        // Unticking either box turns start grey again; ticking it back enables it.
        tap(consent.findViewById(R.id.cb_policy));
        assertEquals(R.drawable.gary_shape_corner, backgroundOf(start));
        tap(consent.findViewById(R.id.cb_policy));
        tap(start);
        assertFalse(consent.isShowing());
        // The login dialog is recognised by its guest_login button.
        assertTrue(shownDialog().findViewById(R.id.guest_login) != null && shownDialog().isShowing());
    }

    @Test
    public void agreeAllOpensLoginDialogAfterOneSecond() throws Exception {
        sdk.onLogin();
        Dialog consent = shownDialog();
        tap(consent.findViewById(R.id.start_all));
        // Agree-all closes the consent screen only after a delay, so it is still open right after
        // the tap.
        assertTrue(consent.isShowing());
        waitFor(() -> !consent.isShowing());
        assertTrue(shownDialog().isShowing());
    }

    @Test
    public void detailButtonsOpenPolicyAndInfoPages() throws Exception {
        sdk.onLogin();
        tap(shownDialog().findViewById(R.id.bt_policy));
        // Each detail button starts an activity; the policy page gets Tab1 as its url and the info
        // page Tab3.
        Intent policy = shadowOf(activity).getNextStartedActivity();
        tap(shownDialog().findViewById(R.id.bt_info));
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(LookDetailActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(Constant.Tab3, info.getBundleExtra("result").getString("url"));
        // Building the policy page shows that LookDetailActivity places a WebView as its only
        // content child and loads the url from the intent's result bundle.
        Activity page = Robolectric.buildActivity(LookDetailActivity.class, policy).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals(Constant.Tab1, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void guestLoginReachesListenerAndNextOnLoginIsSilentForSameGuest() throws Exception {
        String first = guestLogin();
        // guestLogin returns the text of the first call; for a guest it ends in " false".
        assertTrue(first, first.endsWith(" false"));
        assertTrue(logged("AppsFlyer", "guest_connect"));
        String openId = Constant.OpenId;
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A second onLogin for the same guest logs in without showing any dialog and reports the
        // same call text and OpenId.
        sdk.onLogin();
        waitFor(() -> calls.size() == 2);
        assertEquals(first, calls.get(1));
        assertEquals(openId, Constant.OpenId);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void guestWarningCancelClosesItWithoutLogin() throws Exception {
        tap(loginDialog().findViewById(R.id.guest_login));
        Dialog warning = shownDialog();
        // Cancel on the guest warning closes it, and no login follows.
        tap(warning.findViewById(R.id.warningCancel));
        assertFalse(warning.isShowing());
        settle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void emptyOrRefusedRepliesEndLoginWithoutCrash() throws Exception {
        // Empty replies for guest login and user info, and error code 1 from CustomerService, must
        // neither crash the SDK nor reach the game. The login dialog stays open after the guest
        // attempt.
        replyWith("Visitlogin", "");
        replyWith("GetUserInfo", "");
        replyWith("CustomerService", "{\"errorcode\":\"1\"}");
        Dialog dialog = loginDialog();
        tap(dialog.findViewById(R.id.guest_login));
        tap(shownDialog().findViewById(R.id.warningConfirm));
        settle();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(R.id.facebook_login));
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "fb-quiet").putExtra("name", "Ann"));
        // Facebook sign-in still sets OpenId, but with the empty user-info reply nothing is
        // reported to the game.
        waitFor(() -> !Constant.OpenId.isEmpty());
        settle();
        assertTrue(calls.isEmpty());
        assertNoCrash();
    }

    @Test
    public void facebookLoginReachesListenerThroughBackend() throws Exception {
        tap(loginDialog().findViewById(R.id.facebook_login));
        // The Facebook button starts the Facebook login screen with ACTION_LOGIN under
        // LoginManager.REQUEST_CODE.
        Intent screen = startedForResult(LoginManager.REQUEST_CODE);
        assertEquals(LoginManager.ACTION_LOGIN, screen.getAction());
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "fb-100").putExtra("name", "Ann"));
        waitFor(() -> lastCall().startsWith("login"));
        // The id returned by the Facebook screen becomes the current AccessToken's user id.
        assertEquals("fb-100", AccessToken.getCurrentAccessToken().getUserId());
        assertFalse(Constant.OpenId.isEmpty());
    }

    @Test
    public void facebookCancelAndErrorAreLoggedAndErrorLogsOut() throws Exception {
        Dialog dialog = loginDialog();
        tap(dialog.findViewById(R.id.facebook_login));
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(sdkLogged("facebook_cancel"));
        // An old token is set so the test can check that the error path logs out.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-old", "Old"));
        tap(dialog.findViewById(R.id.facebook_login));
        // RESULT_OK with an "error" extra makes the Facebook result fail.
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertTrue(sdkLogged("facebook_loginFailed"));
        assertNull(AccessToken.getCurrentAccessToken());
        settle();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void googleLoginReachesListenerAsGoogleAccount() throws Exception {
        tap(loginDialog().findViewById(R.id.google_login));
        startedForResult(Constant.GOOGLE_LOGIN_CODE);
        answer(Constant.GOOGLE_LOGIN_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "g-7").putExtra("email", "g7@example.com"));
        waitFor(() -> lastCall().startsWith("login"));
        // Google logins end their call text in " true".
        assertTrue(lastCall(), lastCall().endsWith(" true"));
        assertEquals("g-7", GoogleSignIn.getLastSignedInAccount(activity).getId());
    }

    @Test
    public void googleSignInCancelIsLoggedAndBackendRefusalShowsFailureText() throws Exception {
        Dialog dialog = loginDialog();
        tap(dialog.findViewById(R.id.google_login));
        answer(Constant.GOOGLE_LOGIN_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(sdkLogged("Error :"));
        tap(dialog.findViewById(R.id.google_login));
        // With an empty Google id the backend refuses, the sign-in failure toast appears and
        // nothing reaches the game.
        answer(Constant.GOOGLE_LOGIN_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "").putExtra("email", "x@example.com"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.Terabithia_Signed_failure), ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void switchSignsOutAndNextOnLoginShowsLoginDialog() throws Exception {
        guestLogin();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1", "Ann"));
        // onSwitch reports "change" and clears OpenId and the Facebook token. The next onLogin
        // therefore shows the login dialog instead of logging in silently.
        sdk.onSwitch();
        assertEquals("change", lastCall());
        assertEquals("", Constant.OpenId);
        assertNull(AccessToken.getCurrentAccessToken());
        sdk.onLogin();
        assertTrue(shownDialog().isShowing());
        assertTrue(shownDialog().findViewById(R.id.guest_login) != null);
    }
}
