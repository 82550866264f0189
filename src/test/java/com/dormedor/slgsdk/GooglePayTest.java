/*
 * Tests Google Play payment through sdk.onPay after a guest login and a portrait init. Three cases
 * are covered: a purchase the billing client reports as cancelled, one it reports as paid, and
 * orders saved on the device earlier that are sent again on the next pay. storedOrders reads what
 * is left on disk by file name, so each test can check which orders remain.
 */
package com.dormedor.slgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.dormedor.slgsdk.bean.UserBean;
import com.dormedor.slgsdk.slgInterface.SlgFloatInterface;
import com.dormedor.slgsdk.utils.TerabithiaUserDataUtlis;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class GooglePayTest extends SdkTestBase {

    private String[] storedOrders() {
        // getPayOrderFileName may return null when nothing is stored; mapping that to an empty
        // array keeps the length checks and indexing below simple.
        String[] names = TerabithiaUserDataUtlis.getPayOrderFileName();
        return names == null ? new String[0] : names;
    }

    @Test
    public void unpaidPayReachesPurchaseFlowWithOrderPayloadAndStops() throws Exception {
        guestLogin();
        sdk.init(SlgSdk.TERABITHIA_PORTRAIT);
        // A price written with a comma, "4,99", still reaches the purchase flow. It ends as
        // USER_CANCELED, stores no order and makes no pay call.
        sdk.onPay("gem_60", "4,99", "Hero", "S1", "10", "ext");
        waitFor(() -> sdkLogged("onPurchasesUpdated: " + BillingClient.BillingResponseCode.USER_CANCELED));
        assertTrue(logged("xjb", "去支付:SLG"));
        settle();
        assertEquals(0, storedOrders().length);
        assertFalse(lastCall().startsWith("pay"));
    }

    @Test
    public void paidPurchaseIsConsumedCalledBackAndItsStoredOrderDeleted() throws Exception {
        guestLogin();
        sdk.init(SlgSdk.TERABITHIA_PORTRAIT);
        // Setting BillingClient's static paid flag makes the purchase succeed instead of ending as
        // USER_CANCELED.
        setStatic(BillingClient.class, "paid", true);
        sdk.onPay("gem_60", "4,99", "Hero", "S1", "10", "ext");
        waitFor(() -> lastCall().startsWith("pay"));
        assertTrue(sdkLogged("消耗成功"));
        // The pay call carries an order id made of "SLG" followed by digits.
        assertTrue(lastCall(), lastCall().matches("pay SLG\\d+"));
        assertTrue(sdkLogged("HttpReq " + com.dormedor.slgsdk.config.UrlConfig.Callback));
        assertEquals(0, storedOrders().length);
    }

    @Test
    public void storedOrdersAreSentAgainOnNextPayAndOnlyAcceptedOnesDeleted() throws Exception {
        guestLogin();
        sdk.init(SlgSdk.TERABITHIA_PORTRAIT);
        AtomicReference<String> orderId = new AtomicReference<>();
        // A real order id is fetched first, so one stored order is known to the backend while
        // UNKNOWN1 is not.
        SlgSdk.mSlgNetwork.TerabithiaGetOrderId("1.99", "ext", "S1", "Hero", new SlgFloatInterface() {
            public void onRequestSuccess() {
            }

            public void onRequestGetUserBean(UserBean bean) {
                orderId.set(bean.getOrderId());
            }
        });
        waitFor(() -> orderId.get() != null);
        // Stored orders are named orderId-money and hold the request parameters.
        TerabithiaUserDataUtlis.WritePayOrderData(orderId.get() + "-1.99", "orderId=" + orderId.get() + "&money=1.99");
        TerabithiaUserDataUtlis.WritePayOrderData("UNKNOWN1-2.99", "orderId=UNKNOWN1&money=2.99");
        sdk.onPay("gem_60", "4.99", "Hero", "S1", "10", "ext");
        // Only the order the backend accepts is deleted, leaving UNKNOWN1 as the single file.
        waitFor(() -> storedOrders().length == 1);
        settle();
        assertEquals("UNKNOWN1-2.99", storedOrders()[0]);
        assertTrue(sdkLogged("补单成功"));
    }
}
