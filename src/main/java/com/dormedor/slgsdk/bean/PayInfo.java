/*
 * Carries a payment's message and order id. The game's listener receives one in SdkPaySuccess, and
 * toString puts both fields into one log line.
 */
package com.dormedor.slgsdk.bean;

public class PayInfo {
    private String msg;
    private String orderId;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "PayInfo{" +
                "msg='" + msg + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
