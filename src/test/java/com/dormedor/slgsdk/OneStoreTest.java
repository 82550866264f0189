/*
 * Tests ONE store payment. setUpStore marks the fake PurchaseClient as logged in, empties its
 * owned items and makes a fresh RSA key pair; the public half goes to initOnestore, so purchases
 * signed by sign pass the SDK's check. pay opens the purchase screen through onOnestorePay and
 * answers it with purchase data whose payload and signature can each be right or wrong. The tests
 * read the SDK log to see which purchases are consumed.
 */
package com.dormedor.slgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.dormedor.slgsdk.config.Constant;
import com.onestore.iap.api.PurchaseClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;

public class OneStoreTest extends SdkTestBase {

    private KeyPair keys;

    @Before
    public void setUpStore() throws Exception {
        // PurchaseClient keeps its login flag and owned map in static fields that outlive a single
        // test, so both are reset before each test.
        setStatic(PurchaseClient.class, "loggedIn", true);
        Field owned = PurchaseClient.class.getDeclaredField("owned");
        owned.setAccessible(true);
        ((Map<?, ?>) owned.get(null)).clear();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit key pair is made per test. Only the Base64 public key reaches the SDK; the
        // private key stays in sign.
        generator.initialize(2048);
        keys = generator.generateKeyPair();
    }

    private String publicKey() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    private String sign(String data) throws Exception {
        // Signs the UTF-8 bytes with SHA512withRSA and encodes them as Base64 without line breaks,
        // so the signature matches exactly the data string and verifies against publicKey.
        Signature signer = Signature.getInstance("SHA512withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
    }

    private Intent openPurchaseScreen() throws Exception {
        sdk.onOnestorePay("gold_100", "1,100", "Hero", "S1", "10");
        // onOnestorePay first fetches an order id, so the test waits until a screen has been
        // started before taking it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return startedForResult(Constant.PURCHASE_REQUEST_CODE);
    }

    /** Pays on the ONE store purchase screen, with the order's payload or another. */
    private void pay(boolean orderPayload, boolean goodSignature) throws Exception {
        Intent screen = openPurchaseScreen();
        // "SLG0" is a payload no order was saved under, which tests the payload check.
        String payload = orderPayload ? screen.getStringExtra("developerPayload") : "SLG0";
        String data = new JSONObject().put("productId", "gold_100").put("purchaseId", "P" + payload)
                .put("developerPayload", payload).toString();
        answer(Constant.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("purchaseData", data)
                .putExtra("signature", goodSignature ? sign(data) : sign(data + "x")));
    }

    private String savedPayload() {
        // The SDK keeps the current order's payload in the activity's preferences under "PAYLOAD";
        // "" is returned when none is saved.
        return activity.getPreferences(Context.MODE_PRIVATE).getString("PAYLOAD", "");
    }

    @Test
    public void initConnectsAndLoadsNoOwnedItems() throws Exception {
        sdk.initOnestore(publicKey());
        assertTrue(sdkLogged("onLoadPurchaseInApp() :: purchaseDataList.isEmpty()"));
        assertTrue(sdkLogged("onLoadPurchaseAuto() :: purchaseDataList.isEmpty()"));
    }

    @Test
    public void payGetsOrderIdSavesPayloadAndFlowEndsCancelled() throws Exception {
        guestLogin();
        sdk.initOnestore(publicKey());
        Intent screen = openPurchaseScreen();
        assertTrue(savedPayload().startsWith("SLG"));
        assertEquals(savedPayload(), screen.getStringExtra("developerPayload"));
        assertEquals("Hero", backend.order(savedPayload()).get("roleName"));
        // RESULT_OK with an empty intent is logged as a user cancel, and nothing is consumed.
        answer(Constant.PURCHASE_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertTrue(sdkLogged("launchPurchaseFlowAsync onError, RESULT_USER_CANCELED"));
        assertFalse(sdkLogged("consumeAsync onSuccess"));
    }

    @Test
    public void paidPurchaseIsConsumedOnlyWithMatchingPayloadAndGoodSignature() throws Exception {
        guestLogin();
        sdk.initOnestore(publicKey());
        pay(false, true);
        assertTrue(sdkLogged("payload is not valid"));
        pay(true, false);
        assertTrue(sdkLogged("信息无效"));
        assertFalse(sdkLogged("consumeAsync onSuccess"));
        pay(true, true);
        assertTrue(sdkLogged("consumeAsync onSuccess"));
    }

    @Test
    public void ownedItemsThatVerifyAreConsumedAtConnect() throws Exception {
        guestLogin();
        sdk.initOnestore(publicKey());
        pay(false, true);
        // These purchases are not consumed at pay time but stay owned. On reconnect only the one
        // with a good signature is consumed, giving exactly one consume success.
        pay(false, false);
        assertFalse(sdkLogged("consumeAsync onSuccess"));
        sdk.initOnestore(publicKey());
        assertTrue(sdkLogged("onLoadPurchaseInApp() :: result=true"));
        assertEquals(1, ShadowLog.getLogsForTag("SlgSdk").stream().filter(l -> l.msg.startsWith("consumeAsync onSuccess")).count());
    }

    @Test
    public void needLoginStartsStoreLoginFlow() throws Exception {
        // With the store logged out, initOnestore starts the store login screen under
        // LOGIN_REQUEST_CODE.
        setStatic(PurchaseClient.class, "loggedIn", false);
        sdk.initOnestore(publicKey());
        startedForResult(Constant.LOGIN_REQUEST_CODE);
        answer(Constant.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertTrue(sdkLogged("launchLoginFlowAsync onSuccess"));
    }

    @Test
    public void onDestroyTerminatesClient() throws Exception {
        sdk.initOnestore(publicKey());
        sdk.onDestroy();
        assertTrue(sdkLogged("Service disconnected"));
    }
}
