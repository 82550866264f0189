/*
 * Holds every server endpoint the SDK calls as a static string. There are three base addresses,
 * each read from a JVM system property with a built-in fallback. Each endpoint is one of those
 * bases with a fixed path appended. Account, login and binding calls use ProxyLogin, client
 * services use ProxycLient, and payment plus the account login endpoint use Proxy3sdk.
 */
package com.dormedor.slgsdk.config;

/**
 * Each endpoint string is joined once, during static initialization. Assigning a new value to
 * Proxy3sdk, ProxyLogin or ProxycLient afterwards leaves every endpoint field pointing at the old
 * base. A different server must therefore be supplied as a system property before this class is
 * first loaded, or each endpoint field must be reassigned too.
 */
public class UrlConfig {
    // 服务器API地址 （登录 支付）
    public static  String  Proxy3sdk = System.getProperty("Proxy3sdk", "https://proxy3sdk.gamesdk.example");
    // 登录API地址 （登录）
    public static  String ProxyLogin = System.getProperty("ProxyLogin", "https://proxylogin.gamesdk.example");
    // 服务器API地址 （client通用）
    public static  String ProxycLient = System.getProperty("ProxycLient", "https://proxyclient.gamesdk.example");

    // 登录
    /**
     * 游客登录
     */
    public static String Visitlogin = ProxyLogin + "/fire-login/api/abroad/visitlogin";
    /**
     * 注册
     */
    public static String Register = ProxyLogin + "/fire-login/api/abroad/register";
    /**
     * 获取验证码
     */
    public static String Smscode = ProxyLogin + "/fire-login/api/abroad/smscode";
    /**
     * 修改密码
     */
    public static String ChangePassword = ProxyLogin + "/fire-login/api/abroad/changepassword";

    /**
     * 邮箱登录
     */
    public static String EmailLogin = ProxyLogin + "/fire-login/api/abroad/emaillogin";
    /**
     * facebook登录
     */
    public static String FacebookLogin = ProxyLogin + "/fire-login/api/abroad/facebookloginwithout";
    /**
     * google登录
     */
    public static String GoogleLogin = ProxyLogin + "/fire-login/api/abroad/googleplayloginwithout";

    /**
     * 获取账号信息
     */
    public static String GetUserInfo = ProxyLogin + "/fire-login/api/abroad/getUserInfo";

    /**
     * 账号修改头像
     */
    public static String UpdateUserInfo = ProxyLogin + "/fire-login/api/abroad/updateUserInfo";

    /**
     * 第三方绑定
     */
    public static String UpdateThirdBind = ProxyLogin + "/fire-login/api/abroad/thirdBind";


    // 服务器
    /**
     * 头像上传
     */
    public static String SaveImage = ProxycLient + "/fire-service/gmcc/image";
    /**
     *
     * 保存角色数据
     */
    public static String Save = ProxycLient + "/fire-service/overseas/save";
    /**
     * 问题反馈
     */
    public static String Issue = ProxycLient + "/fire-service/gmcc/issue";
    /**
     *
     * 图片问题反馈
     */
    public static String IssuePls = ProxycLient + "/fire-service/gmcc/issuePls";
    /**
     * 客服按钮开关
     */
    public static String CustomerService = ProxycLient + "/fire-service/gmcc/customerService/abroad";
    /**
     * 版本更新按钮
     */
    public static String updateUrl= ProxycLient + "/fire-service/gmcc/updateSwitch";


    /**
     * 礼包领取列表
     */
    public static String GiftList = ProxycLient + "/fire-service/overseas/giftList";

    /**
     * 兑换礼包码
     */
    public static String GiftCode = ProxycLient + "/fire-service/overseas/giftCode";

    /**
     * 是否登陆注册
     */
    public static String Ifregisted = ProxyLogin + "/fire-login/api/abroad/ifregisted";

    /**
     * 海外版中获取Terabithia_SuspendSwitch
     */
    public static String SuspenSwitch = ProxycLient + "/fire-service/data/suspenSwitch";

    /**
     * 通过国家后台获取packageId
     */
    public static String GetPackageIdByCountry = ProxyLogin + "/fire-login/api/abroad/getPackageIdAndroid";
    // 支付服务器 （发送订单 、验证订单）
    public static String Create = Proxy3sdk + "/fire-3sdk/payment/create";
    /**
     * Google payment callback, fixed against Proxy3sdk at class load like Create. Example: with
     * system property Proxy3sdk set to base B, this is B followed by
     * /fire-3sdk/payment/callback/payWay/google.
     */
    public static String Callback = Proxy3sdk + "/fire-3sdk/payment/callback/payWay/google";

    /**
     *
     * 登录
     */
    public static String Login = Proxy3sdk + "/fire-3sdk/api/account/login";

}
