/*
 * Tests the account panel dialog that sdk.onbind opens. Each test logs in first and opens the
 * panel, then drives the bind rows, the back area, the exit button or logout, and checks row
 * texts, enabled states, alerts, toasts and the calls recorded for the game. The helpers share the
 * panel field, so openPanel must run before text or bindFacebook, and again after anything that
 * closes the panel. Facebook and Google sign-in results are fed back through answer, with the
 * request codes the SDK starts them under.
 */
package com.dormedor.slgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dormedor.slgsdk.config.Constant;
import com.dormedor.slgsdk.dialog.FloatDialog;
import com.dormedor.slgsdk.utils.TerabithiaUserDataUtlis;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountPanelTest extends SdkTestBase {

    /**
     * Holds the dialog from the latest openPanel; text and bindFacebook read it, so they hit a
     * null pointer if called before openPanel.
     */
    private Dialog panel;

    private Dialog openPanel() throws Exception {
        // The panel is read out of FloatDialog's static field right after onbind. The test then
        // waits until Constant.Name is filled, which marks the panel's profile data as arrived.
        sdk.onbind("role-42");
        panel = FloatDialog.dialog;
        waitFor(() -> Constant.Name != null && !Constant.Name.isEmpty());
        return panel;
    }

    private String text(int id) {
        // The cast fails if the id names a view that is not a TextView.
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private void bindFacebook(String id) throws Exception {
        // Taps the Facebook row and answers the Facebook request with RESULT_OK, the given id and
        // the name "Bo", as a finished sign-in.
        tap(panel.findViewById(R.id.rl_terabithia_facebook_id));
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("name", "Bo"));
    }

    @Test
    public void facebookBindShowsBindedAndDisablesBothRows() throws Exception {
        guestLogin();
        openPanel();
        assertTrue(panel.isShowing());
        assertEquals("role-42", text(R.id.tv_terabithia_role_id));
        assertEquals(activity.getString(R.string.bind), text(R.id.tv_terabithia_facebook_id));
        bindFacebook("fb-bind-1");
        // After a Facebook bind the row reads binded and the Google row is disabled too, so the
        // panel allows one third-party binding per account.
        waitFor(() -> text(R.id.tv_terabithia_facebook_id).equals(activity.getString(R.string.binded)));
        assertFalse(panel.findViewById(R.id.rl_terabithia_facebook_id).isEnabled());
        assertFalse(panel.findViewById(R.id.rl_terabithia_google_id).isEnabled());
    }

    @Test
    public void googleBindFromPanelShowsBindedAndDisablesFacebook() throws Exception {
        guestLogin();
        openPanel();
        tap(panel.findViewById(R.id.rl_terabithia_google_id));
        // The Google row must have started an activity for GOOGLE_BIND_CODE before answer can
        // deliver its result.
        startedForResult(Constant.GOOGLE_BIND_CODE);
        answer(Constant.GOOGLE_BIND_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "g-bind").putExtra("email", "b@example.com"));
        waitFor(() -> text(R.id.tv_terabithia_google_id).equals(activity.getString(R.string.binded)));
        assertFalse(panel.findViewById(R.id.rl_terabithia_facebook_id).isEnabled());
    }

    @Test
    public void panelShowsBindingThatBackendHolds() throws Exception {
        // Signs in with Google from the login dialog instead of as a guest, so the backend already
        // holds the binding when the panel opens.
        tap(loginDialog().findViewById(R.id.google_login));
        answer(Constant.GOOGLE_LOGIN_CODE, Activity.RESULT_OK, new Intent().putExtra("id", "g-held").putExtra("email", "h@example.com"));
        waitFor(() -> lastCall().startsWith("login"));
        openPanel();
        waitFor(() -> text(R.id.tv_terabithia_google_id).equals(activity.getString(R.string.binded)));
        assertFalse(panel.findViewById(R.id.rl_terabithia_facebook_id).isEnabled());
    }

    @Test
    public void cancelledFacebookOrGoogleBindShowsBindCancelledAlert() throws Exception {
        guestLogin();
        openPanel();
        tap(panel.findViewById(R.id.rl_terabithia_facebook_id));
        answer(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // A cancelled Facebook result shows an alert with the bind-cancel text. It is dismissed so
        // the Google check below sees a newly shown alert.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.Terabithia_bind_cancel), shadowOf(alert).getMessage().toString());
        alert.dismiss();
        tap(panel.findViewById(R.id.rl_terabithia_google_id));
        answer(Constant.GOOGLE_BIND_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // A cancelled Google bind also ends in an alert and leaves the Google row at bind.
        assertEquals(activity.getString(R.string.bind), text(R.id.tv_terabithia_google_id));
    }

    @Test
    public void idBoundToAnotherAccountShowsItsToast() throws Exception {
        guestLogin();
        openPanel();
        bindFacebook("fb-taken");
        waitFor(() -> !panel.findViewById(R.id.rl_terabithia_facebook_id).isEnabled());
        // Clearing the stored device UIN and overwriting the user-data hash make the saved data
        // unreadable. The next guest login then runs as another guest, to whom "fb-taken" is
        // already bound elsewhere.
        setStatic(com.dormedor.slgsdk.utils.PlatformParam.class, "mDeviceUin", null);
        TerabithiaUserDataUtlis.put("TerabithiaUserDataMd5", "");
        sdk.onLogin();
        tap(shownDialog().findViewById(R.id.guest_login));
        tap(shownDialog().findViewById(R.id.warningConfirm));
        // The first recorded call came from guestLogin; the second is this new guest's login.
        waitFor(() -> calls.size() == 2);
        openPanel();
        bindFacebook("fb-taken");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.Terabithia_Another_guest_account_has_been_bound), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.bind), text(R.id.tv_terabithia_facebook_id));
    }

    @Test
    public void emptyBindReplyLeavesRowUnbound() throws Exception {
        guestLogin();
        openPanel();
        // An empty reply to UpdateThirdBind must leave the row at bind. settle gives the reply
        // time to land before the check.
        replyWith("UpdateThirdBind", "");
        bindFacebook("fb-lost");
        settle();
        assertEquals(activity.getString(R.string.bind), text(R.id.tv_terabithia_facebook_id));
    }

    @Test
    public void exitButtonSwitchesAccountAndBackAreaClosesPanel() throws Exception {
        guestLogin();
        openPanel();
        // The back area closes the panel, so it is opened again for the exit check.
        tap(panel.findViewById(R.id.account_portrait_back));
        assertFalse(panel.isShowing());
        openPanel();
        // A current Facebook token is set so the test can see the exit button clear it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-1", "Ann"));
        // Exit reports "switch" to the game, closes the panel, clears OpenId and the Facebook
        // token, and stores isSwitchLogin as true.
        tap(panel.findViewById(R.id.bt_exit));
        assertEquals("switch", lastCall());
        assertFalse(panel.isShowing());
        assertEquals("", Constant.OpenId);
        assertEquals(null, AccessToken.getCurrentAccessToken());
        assertTrue((Boolean) TerabithiaUserDataUtlis.get("isSwitchLogin", false));
    }

    @Test
    public void logoutClearsOpenIdClosesPanelAndTellsGame() throws Exception {
        guestLogin();
        openPanel();
        // Logout called on the SDK, not from the panel, still closes the panel.
        sdk.onLogout();
        assertEquals("logout", lastCall());
        assertEquals("", Constant.OpenId);
        assertFalse(panel.isShowing());
    }
}
