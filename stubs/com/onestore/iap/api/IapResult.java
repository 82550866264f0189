/* Stand-in for ONE store's IapResult (see PurchaseClient). */
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED,
    RESULT_NEED_LOGIN
}
