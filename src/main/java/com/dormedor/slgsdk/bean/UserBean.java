/*
 * Gives the shape of a backend reply, which HttpReq fills with fastjson's JSON.parseObject through
 * these setters, one for each JSON key of the same name. Each key missing from a reply leaves its
 * field null. Every scalar is a String, error code included, so code that checks a value must
 * compare text, not numbers. The data list nests further UserBeans of this same shape, so one
 * reply can carry several records.
 */
package com.dormedor.slgsdk.bean;

import java.util.List;

public class UserBean {
    /**
     * Held as text, as the reply gave it; read it with a string comparison, since a number in the
     * JSON is stored here as its string form.
     */
    private String errorcode;
    private String openId;
    private String token;
    private String deviceUin;
    private String uid;
    private String uin;
    private String nickname;
    private String bindData;
    private String googleplayName;
    private String facebookName;
    private String msg;
    private String orderId;
    private String packageId;
    /**
     * The key and value pairs a reply lists under res; null when the reply has no such key.
     */
    private List<GmccInfo> res;
    /**
     * Records of this same type nested inside the reply, each parsed by the same field rules as
     * the top level.
     */
    private List<UserBean> data;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceUin() {
        return deviceUin;
    }

    public void setDeviceUin(String deviceUin) {
        this.deviceUin = deviceUin;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBindData() {
        return bindData;
    }

    public void setBindData(String bindData) {
        this.bindData = bindData;
    }

    public String getGoogleplayName() {
        return googleplayName;
    }

    public void setGoogleplayName(String googleplayName) {
        this.googleplayName = googleplayName;
    }

    public String getFacebookName() {
        return facebookName;
    }

    public void setFacebookName(String facebookName) {
        this.facebookName = facebookName;
    }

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

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public List<GmccInfo> getRes() {
        return res;
    }

    public void setRes(List<GmccInfo> res) {
        this.res = res;
    }

    public List<UserBean> getData() {
        return data;
    }

    public void setData(List<UserBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints every field, the token among them. The lists print through their own toString, so
        // each GmccInfo, which has no toString of its own, appears as the default
        // class-name-and-hash text rather than its key and value.
        return "UserBean{" +
                "errorcode='" + errorcode + '\'' +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", deviceUin='" + deviceUin + '\'' +
                ", uid='" + uid + '\'' +
                ", uin='" + uin + '\'' +
                ", nickname='" + nickname + '\'' +
                ", bindData='" + bindData + '\'' +
                ", googleplayName='" + googleplayName + '\'' +
                ", facebookName='" + facebookName + '\'' +
                ", msg='" + msg + '\'' +
                ", orderId='" + orderId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", res=" + res +
                ", data=" + data +
                '}';
    }
}
