/*
 * A plain key and value pair; UserBean holds a list of these in its res field.
 */
package com.dormedor.slgsdk.bean;

public class GmccInfo {
    private String pramKey;
    private String value;

    public String getPramKey() {
        return pramKey;
    }

    public void setPramKey(String pramKey) {
        this.pramKey = pramKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
