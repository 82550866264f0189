/*
 * Gives a game one shared entry point for storage permissions, login and account switching,
 * install attribution events, and in-app payments through Google Play Billing and ONE store.
 * getInstance records the calling Activity in ActivityTools and creates the instance and the
 * shared TerabithiaNetwork once; nearly every later call reaches the UI through
 * ActivityTools.getActivity(), so getInstance must run first. init must run before onPay, because
 * it creates mBillingManager. initOnestore must run before onOnestorePay, because it creates
 * mPurchaseClient. Google payments go from onPay to a server order id, then a SKU query, then
 * mHandler, then the purchase flow, then consume, then the server callback, then the game
 * listener. ONE store payments run through a chain of PurchaseClient listeners started by connect.
 * The host activity must forward onActivityResult, onRequestPermissionsResult and onDestroy here.
 */
package com.dormedor.slgsdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dormedor.slgsdk.bean.PayInfo;
import com.dormedor.slgsdk.bean.UserBean;
import com.dormedor.slgsdk.config.Constant;
import com.dormedor.slgsdk.dialog.FloatDialog;
import com.dormedor.slgsdk.dialog.LoginDialog;
import com.dormedor.slgsdk.network.TerabithiaNetwork;
import com.dormedor.slgsdk.slgInterface.SlgFloatInterface;
import com.dormedor.slgsdk.slgInterface.SlgSdkListener;
import com.dormedor.slgsdk.utils.ActivityTools;
import com.dormedor.slgsdk.utils.AppSecurity;
import com.dormedor.slgsdk.utils.Permission.PermissionHelper;
import com.dormedor.slgsdk.utils.Permission.PermissionInterface;
import com.dormedor.slgsdk.utils.PlatformParam;
import com.dormedor.slgsdk.utils.SlgFloatUtil;
import com.dormedor.slgsdk.utils.SlgGetIDUtlis;
import com.dormedor.slgsdk.utils.TerabithiaUserDataUtlis;
import com.dormedor.slgsdk.utils.googlepay.BillingManager;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * connect(mServiceConnectionListener) onConnected()
 * isBillingSupportedAsync(5, mBillingSupportedListener) onSuccess
 *
 *
 * 本地 onestore
 */
public class SlgSdk {

    //SDK实例
    private static SlgSdk mSlgSdk;
    /**
     * Static and created only inside getInstance. Every server call (order ids, guest login,
     * payment callbacks, delivery marks) goes through it, so getInstance must be called before any
     * of them.
     */
    public static TerabithiaNetwork mSlgNetwork;
    /**
     * Set only when the permission dialog is built in requestPermissions. PermissionDialog is
     * dismissed later from requestPermissionsSuccess if it was ever created.
     */
    private View view;
    private RelativeLayout RelativeLayout_Slg_Permission;
    private Dialog PermissionDialog;
    private Button permissionConfirm;
    /**
     * Shared by showProgress and hideProgress so that at most one progress dialog is kept and
     * later dismissed.
     */
    private ProgressDialog progressDialog;

    //SDK参数
    //横竖屏 TERABITHIA_PORTRAIT直屏  TERABITHIA_LANDSCAPE横屏
    public static int TERABITHIA_PORTRAIT=0;
    /**
     * init compares its argument only against this value, so any number other than 1 is treated as
     * portrait.
     */
    public static int TERABITHIA_LANDSCAPE=1;

    //权限控制对象
    private static PermissionHelper mPermissionHelper;

    private static AlertDialog.Builder builder;
    /**
     * Static, so setSlgSdkListener replaces the listener for every caller. Payment success,
     * account switch and logout notify the game through it.
     */
    public static SlgSdkListener mSlgSdkListener;//调游戏回调

    //googlepay
    private BillingManager mBillingManager;
    /**
     * Holds the SKU matching the product id of the latest query in handleManagerAndUiReady. It is
     * cleared on each successful response, and mHandler always buys element 0.
     */
    private List<SkuDetails> mSkuDetails = new ArrayList<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs SlgSdk, so
     * purchase flows posted here run on that thread rather than inside the billing callback.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only CHOOSE_GOOGLEPAY messages are acted on. Their bundle carries "payload" in the
            // form orderId-money, built in handleManagerAndUiReady.
            if(msg.what==Constant.CHOOSE_GOOGLEPAY){
                Bundle bundle = msg.getData();
                // The purchase starts only when init has created the billing manager, it reports a
                // response code above -1, and a SKU was cached; otherwise the message is dropped
                // without notice.
                if (mBillingManager != null
                        && mBillingManager.getBillingClientResponseCode() > -1) {
                    if(mSkuDetails!=null&&mSkuDetails.size()>0){
                            // Element 0 is the SKU whose id matched the requested product. The
                            // payload string travels with the purchase and comes back in
                            // onConsumeFinished through getDeveloperPayload.
                            mBillingManager.initiatePurchaseFlow(mSkuDetails.get(0), bundle.getString("payload"));
                    }
                }

            }
        }
    };

    /**
     * Every call updates the stored Activity, even when the instance already exists, so the most
     * recently passed activity is the one used by all later dialogs, preferences and store flows.
     */
    public static synchronized SlgSdk getInstance(Activity activity) {
        ActivityTools.setActivity(activity);
        if (mSlgSdk == null){
            mSlgSdk = new SlgSdk();
            mSlgNetwork = new TerabithiaNetwork();
            ActivityTools.Log("实例化成功");
        }
        return mSlgSdk;
    }



    //设置sdk回调监听
    public void setSlgSdkListener(@Nullable SlgSdkListener mSlgSdkListener) {
        // Assigns the static field, so the listener set last wins for the whole process.
        SlgSdk.mSlgSdkListener = mSlgSdkListener;
    }

    /**
     * onestore
     */
    public void initOnestore(String payPublicKey) {
        // The key is stored in Constant before connecting, because initOnestoreHelper reads it
        // from there to build PurchaseClient.
        Constant.payPublicKey = payPublicKey;
        initOnestoreHelper();
    }

    /**
     * 初始化权限
     */
    public void initPermission() {
        // PermissionHelper decides which of these callbacks fires. requestPermissionsForKorea,
        // called at the end of this method, starts the check. The code 10000 is what
        // onRequestPermissionsResult later hands back to requestPermissionsResult.
        mPermissionHelper = new PermissionHelper(ActivityTools.getActivity(), new PermissionInterface() {

            @Override
            public int getPermissionsRequestCode() {
                //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
                return 10000;
            }

            // Only external storage read and write are requested.
            @Override
            public String[] getPermissions() {
                //设置该界面所需的全部权限
                return new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                };
            }
            @Override
            public void requestPermissionsSuccess() {  //调用了requestPermissions方法后，随即查询到权限都授予了，才会走的方法。
                // Fires once everything is granted, and closes the explanatory dialog if
                // requestPermissions had shown one.
                ActivityTools.Log("权限请求用户已经全部允许");
                if(PermissionDialog!=null){
                    ActivityTools.Log("PermissionDialog.dismiss()");
                    PermissionDialog.dismiss();
                }
            }
            @Override
            public void requestPermissions() {  //有权限没有通过，需要申请
                // Builds a full-screen dialog whose layout, ids and style are looked up by
                // resource name at runtime. Its confirm button asks the helper to request the
                // permissions again.
                LayoutInflater layoutInflater = LayoutInflater.from(ActivityTools.getActivity());
                view = layoutInflater.inflate(SlgGetIDUtlis.getLayoutId(ActivityTools.getActivity(),"slg_dialog_permission"), null);
                RelativeLayout_Slg_Permission = view.findViewById(SlgGetIDUtlis.getId(ActivityTools.getActivity(),"RelativeLayout_Slg_Permission"));
                permissionConfirm= view.findViewById(SlgGetIDUtlis.getId(ActivityTools.getActivity(),"permissionConfirm"));
                permissionConfirm.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mPermissionHelper.requestPermissions();
                    }
                });
                PermissionDialog = new Dialog(ActivityTools.getActivity(), SlgGetIDUtlis.getStyleId(ActivityTools.getActivity(),"Dialog_Fullscreen"));
                PermissionDialog.setContentView(view);
                PermissionDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         android.view.KeyEvent event)
                    {
                        // The Back key terminates the process with System.exit(0) instead of
                        // closing the dialog, so the user either grants the permissions or leaves
                        // the game.
                        if (keyCode == KeyEvent.KEYCODE_BACK )
                        {
                            ActivityTools.Log("KEYCODE_BACK");
                            System.exit(0);
                            return true;
                        } else
                        {
                            ActivityTools.Log("KEYCODE_BACK"+"11111");
                            // Returning false lets any other key keep its default handling.
                            return false; //默认返回 false
                        }
                    }
                });
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // Forces the root layout to fill the dialog, since inflating with a null parent
                // drops the layout's own size attributes.
                RelativeLayout_Slg_Permission.setLayoutParams(lp);
                PermissionDialog.show();
            }
            @Override
            public void requestPermissionsFail(boolean flagOfForeverDenied) {
                // When the user chose not to be asked again, the only button asks the helper to
                // request once more. isFastClick drops repeated taps so that several requests are
                // not fired at once.
                if (flagOfForeverDenied) {  //在权限请求夹中选择了『禁止后不再询问』的选项时, 弹窗询问用户去设置页面开启权限
                    new AlertDialog.Builder(ActivityTools.getActivity()).setMessage(ActivityTools.getActivity().getResources().
                            getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"Terabithia_Permission"))).setPositiveButton(ActivityTools.getActivity().getResources().
                            getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"Terabithia_Setting")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!SlgFloatUtil.isFastClick()) {
                                mPermissionHelper.requestPermissions();
                            }
                        }
                    }).show();
                } else { //有权限没有通过
                    // In the ordinary denial case, the message is formatted with the app name. The
                    // negative button ends the process, and the positive button opens the system
                    // settings page for this app.
                    new AlertDialog.Builder(ActivityTools.getActivity()).setMessage(String.format(ActivityTools.getActivity().getResources().
                            getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"Terabithia_Permission_Setting")), PlatformParam.getAppName(ActivityTools.getActivity())))
                            .setNegativeButton(ActivityTools.getActivity().getResources().
                                    getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"Terabithia_EixtGame")), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    System.exit(0);
                                }
                            }).setPositiveButton(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),
                            "Terabithia_Setting")), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (!SlgFloatUtil.isFastClick()) {
                                        //引导用户到设置中去进行设置
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // ACTION_APPLICATION_DETAILS_SETTINGS expects a package:
                                        // URI naming the app. The result returns to the activity
                                        // under request code 10003, which this class does not
                                        // handle.
                                        Uri uri = Uri.fromParts("package", ActivityTools.getActivity().getPackageName(), null);
                                        intent.setData(uri);
                                        ActivityTools.getActivity().startActivityForResult(intent, Constant.CHOOSE_PERMISSION);
                                    }
                                }
                            }).show();
                }
            }
        });
        // Starts the permission check that drives the callbacks above.
        mPermissionHelper.requestPermissionsForKorea();
    }

    /**
     * 初始化
     */
    public void init(int ScreenOrientation) {
        // Registers AppsFlyer with the dev key from Constant. Its conversion and attribution
        // callbacks only log each key and value.
        AppsFlyerLib.getInstance().init(Constant.AppsFlyerDevKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet())
                    ActivityTools.Log("attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                ActivityTools.Log("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    ActivityTools.Log("attribute: " + attrName + " = " + conversionData.get(attrName));

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                ActivityTools.Log("error onAttributionFailure : " + errorMessage);
            }
        }, ActivityTools.getActivity().getApplicationContext());

        //初始化
        AppsFlyerLib.getInstance().startTracking((Application) ActivityTools.getActivity().getApplicationContext());
        //设置横竖屏
        Constant.ScreenOrientation=(ScreenOrientation==TERABITHIA_LANDSCAPE);
        //初始化google支付
        mBillingManager = new BillingManager(ActivityTools.getActivity(), new BillingManager.BillingUpdatesListener() {

            @Override
            public void onBillingClientSetupFinished() {
                ActivityTools.Log("mBillingManager初始化成功");
            }

            @Override
            public void onConsumeFinished(BillingResult billingResult,String token,Purchase purchase) {
                //对返回码报错处理
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ActivityTools.Log("消耗成功");
                    // The developer payload has the form orderId-money. For example, "A123-4.99"
                    // gives orderId A123 and money 4.99. slgOrderId below is the same first part.
                    String money=purchase.getDeveloperPayload().split("-")[1];
                    String orderId = purchase.getDeveloperPayload().split("-")[0];
                    ActivityTools.Log("消耗成功:"+orderId);
                    String orderData = purchase.getOriginalJson();//拿到订单信息
                    String orderDataSign = purchase.getSignature();//拿到订单验证签名
                    String slgOrderId = purchase.getDeveloperPayload().split("-")[0];
                    // Sends the amount, order id, original purchase JSON and signature to the
                    // server. Only after the server reports success is the local order file named
                    // orderId-money deleted, the game told PaySuccess, and delivery marked.
                    mSlgNetwork.GooglePayCallback(money,orderId,orderData,orderDataSign,slgOrderId,new SlgFloatInterface() {
                        @Override
                        public void onRequestSuccess() {
                            //发货标记
                            ActivityTools.Log("服务器发货成功");
                            PayInfo payInfo = new PayInfo();
                            payInfo.setMsg("支付成功");
                            payInfo.setOrderId(orderId);
                            TerabithiaUserDataUtlis.deletePayOrderFile(orderId+"-"+money);
                            mSlgSdkListener.SdkPaySuccess(payInfo);
                            mSlgNetwork.TerabithiaPaySuccess(money);//发货标记接口

                        }

                        @Override
                        public void onRequestGetUserBean(UserBean data) {

                        }
                    });
                } else {
                    // A failed consume is only logged; the game listener is not called.
                    ActivityTools.Log("消费失败,后面查询消耗记录后再次消费，否则，就只能等待退款");

                }
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                ActivityTools.Log("处理查询购买的结果，并通过监听器通知更新后的列表");
                // Every purchase in the update is consumed, so all products bought through this
                // path are handled as consumables.
                for (Purchase purchase : purchases) {
                    ActivityTools.Log("去消耗");
                    //订单是消耗形式
                    mBillingManager.consumeAsync(purchase);
                }
            }

        });

    }

    //设置日志
    public void setPrintLog(Boolean isPrintLog) {
        // Turns ActivityTools logging on or off through the shared Constant flag.
        Constant.isPrintLog=isPrintLog;

    }

    //登录
    public void onLogin() {
        ActivityTools.Log("isRegister="+PlatformParam.isRegister);
        // Shows LoginDialog if the switch flag is set, if no user data is stored, or if
        // isFirstInstall is true (it defaults to true when absent). For example, a fresh install
        // has no stored flag, so the dialog appears. Otherwise it logs in silently with the stored
        // guest data.
        if((Boolean) TerabithiaUserDataUtlis.get("isSwitchLogin",false)||TextUtils.isEmpty(TerabithiaUserDataUtlis.ReadUserData())||(Boolean) TerabithiaUserDataUtlis.get("isFirstInstall",true)){
            ActivityTools.Log("第一次登陆或者切换账号");
                LoginDialog loginDialog=new LoginDialog();
                loginDialog.builder().show();
        }else {
            //note:后续登录或者游戏内退出登录回到登录界面（关闭清数据）
            mSlgNetwork.TerabithiaGuestLogin();
        }
    }

    //切换账号
    public void onSwitch() {
        //切换账号需要标记切换标记
        try {
            // Signs out the default games sign-in client first. Any exception is only logged, so
            // the rest of the switch still runs.
            GoogleSignInOptions gso = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
            GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(ActivityTools.getActivity(), gso);
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
            });
        } catch (Exception e) {
            Log.i("GoogleSignIn",e.toString());

        }
        // Also clears whichever Google client the login dialog or float dialog created, checking
        // the login dialog's client first.
        if(LoginDialog.mGoogleSignInClient!=null) {
            FloatDialog.GooglesignOut();
            FloatDialog.revokeAccess();
        }else if(FloatDialog.mFGoogleSignInClient!=null){
            FloatDialog.GooglesignOut_Float();
            FloatDialog.revokeAccess_Float();
        }

        // A Facebook logout is attempted only when a current access token exists.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        TerabithiaNetwork.isgoogleLogin=false;
        Constant.OpenId="";
        // Setting isSwitchLogin makes the next onLogin show LoginDialog instead of logging in
        // automatically.
        TerabithiaUserDataUtlis.put("isSwitchLogin",true);

        //切换账号回调
        mSlgSdkListener.SdkChangeAccount();
    }

    public void onPay(String goodsId, String price, String roleName, String serviceName, String roleLevel, String Extra) {
        ActivityTools.Log("支付 - - - - - - - - - -"+"money= "+price);
        // Commas become dots, both ASCII and full-width, so "4,99" becomes "4.99". The server
        // order request gets the raw price, and the normalized value goes into the purchase
        // payload. Locally stored unfinished orders are resubmitted first, asynchronously, before
        // the new order id is requested.
        String money_english=price.replace(",",".").replace("，",".");

        //google支付 先处理本地未完成的订单
        onGooglePreviewPay();
        //现在开始走支付
        mSlgNetwork.TerabithiaGetOrderId(price, serviceName, roleLevel, Extra, new SlgFloatInterface() {
            // Runs when the server returns an order id, which becomes the first half of the Google
            // payload.
            @Override
            public void onRequestGetUserBean(UserBean mUserBean) {
                //走支付
                onGooglePay(goodsId,money_english,roleName,mUserBean.getOrderId());
            }

            @Override
            public void onRequestSuccess() {

            }
        });
    }

    private void onGooglePay(String goodId,String price,String roleName,String orderId) {
        // Only logs, then queries the product as an "inapp" SKU. roleName appears only in the log.
        ActivityTools.Log("GooglePay - - - - - - - - - -"+"money= "+price+"accout= "+roleName+"productId="+goodId+"payload="+orderId);
        handleManagerAndUiReady("inapp", goodId,price,orderId);
    }

    /**
     * Queries details for a single product id. A non-OK response is only logged, and an empty or
     * null list does nothing, so in both cases no purchase is launched.
     */
    private void handleManagerAndUiReady(String skuType,String keyName,String money,String payload) {
        List<String> skuList = new ArrayList<>();
        skuList.add(keyName);
        mBillingManager.querySkuDetailsAsync(skuType, skuList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    ActivityTools.Log("billingType=" + skuType + " billingResult.getResponseCode=" + billingResult.getResponseCode());
                } else if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    // Clearing first means a SKU cached for an earlier product can never be bought
                    // in place of this one.
                    mSkuDetails.clear();
                    for (SkuDetails skuDetails:skuDetailsList){
                        if(keyName.equals(skuDetails.getSku())){
                            mSkuDetails.add(skuDetails);
                            Log.i("xjb","去支付:"+payload);
                            Bundle bundle = new Bundle();
                            // Builds the payload as orderId-money, for example "A123" and "4.99"
                            // give "A123-4.99". onConsumeFinished and the local order file names
                            // rely on this dash-separated form.
                            bundle.putString("payload",payload+"-"+money);
                            Message msg = Message.obtain();
                            msg.setData(bundle);
                            msg.what = Constant.CHOOSE_GOOGLEPAY;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resubmits unfinished Google orders stored locally, one file per order named order-money. The
     * stored file content is sent to the server, and only on success is the file deleted and
     * delivery marked with that amount.
     */
    private void onGooglePreviewPay() {
        String [] filesNames= TerabithiaUserDataUtlis.getPayOrderFileName();
        if(filesNames!=null){
            for (int i = 0; i < filesNames.length; i++) {
                //读取本地存储的订单补发货
                String orderAndMoney=filesNames[i];
                // The name is split at each dash. The first part is the order id and the second
                // part is the amount, for example "A123-4.99".
                String order=orderAndMoney.split("-")[0];
                String money=orderAndMoney.split("-")[1];
                ActivityTools.Log("orderAndMoney="+orderAndMoney+"order="+order+"money="+money);
                String msg= TerabithiaUserDataUtlis.ReadPayOrderData(orderAndMoney);
                ActivityTools.Log("msg="+msg);

                // Each file gets its own asynchronous request. The callback captures that file's
                // name and amount, so the results may arrive in any order.
                mSlgNetwork.SlgPayPreviewCallback(msg, new SlgFloatInterface() {
                    @Override
                    public void onRequestSuccess() {
                        //删除存储
                        TerabithiaUserDataUtlis.deletePayOrderFile(orderAndMoney);
                        ActivityTools.Log("补单成功");
                        mSlgNetwork.TerabithiaPaySuccess(money);//发货标记接口

                    }

                    @Override
                    public void onRequestGetUserBean(UserBean data) {

                    }
                });
            }
        }
    }

    public void onOnestorePay(String goodsId, String price, String roleName, String serviceName, String roleLevel) {
        ActivityTools.Log("Onestore支付 - - - - - - - - - -"+"money= "+price);
        // Normalizes the price the same way as onPay. This server overload is called with roleName
        // in place of the Extra string that onPay sends.
        String money_english=price.replace(",",".").replace("，",".");

        //现在开始走支付
        mSlgNetwork.TerabithiaGetOrderId(price, serviceName, roleLevel, roleName, new SlgFloatInterface() {
            @Override
            public void onRequestGetUserBean(UserBean mUserBean) {
                //走支付

                ActivityTools.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buyProduct(goodsId, IapEnum.ProductType.IN_APP, mUserBean.getOrderId());
                    }
                });
            }

            @Override
            public void onRequestSuccess() {

            }
        });

    }

    /**
     * Opens detailUrl in the given store app package. An empty URL returns at once. Any exception,
     * such as no activity handling the intent, is ignored, so the call then does nothing.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
     */
    public static void launchAppDetail(Context context,String detailUrl,String marketPkg){

        try {
            if (TextUtils.isEmpty(detailUrl)){
                return;
            }
            Uri uri = Uri.parse(detailUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

        }
    }

    public void onbind(String bindFlag) {
        // Opens the float dialog for the given bind flag.
        FloatDialog mFloatDialog = new FloatDialog(bindFlag);
        mFloatDialog.builder().show();
    }

    public void onExit() {
        ActivityTools.Log("退出");

    }

    public void onEnterGame(String roleName,String serverName) {

        ActivityTools.Log("进入游戏 - - - - "+"角色名="+roleName+"- - - - -"+"服务器名="+serverName);

    }

    /**
     * Clears OpenId, closes the float dialog and notifies the game. Any exception in these steps
     * is caught and dropped.
     */
    public void onLogout() {
        try {
            Constant.OpenId="";
            FloatDialog.dismiss();
            mSlgSdkListener.SdkLogoutSuccess();

            ActivityTools.Log("退出账号");
        } catch (Exception e) {

        }
    }

    //af教学任务完成打点
    public void onTutorialCompletion() {
        // Sends OpenId as the customer id, so after a logout or account switch the event carries
        // an empty id.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_tutorial_completion","tutorial completion");
        eventValue.put("af_customer_user_id",Constant.OpenId);
        AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(),
                "af_tutorial_completion", eventValue);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 1001 and 2001 are the request codes passed to launchLoginFlowAsync and
        // launchPurchaseFlowAsync. Results for these codes go back to PurchaseClient, so
        // initOnestore must have run before them.
        switch (requestCode) {
            //外部 登陆
            case Constant.LOGIN_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // application data available
                    if (!mPurchaseClient.handleLoginData(data)) {
                        ActivityTools.Log("onActivityResult handleLoginData false ");
                        // This doesn't belong to IapClient.
                    }
                } else {
                    ActivityTools.Log("onActivityResult user canceled");
                }
                break;
            //外部 支付
            case Constant.PURCHASE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // application data available
                    if (!mPurchaseClient.handlePurchaseData(data)) {
                        ActivityTools.Log("onActivityResult handlePurchaseData false ");
                        // This doesn't belong to IapClient.
                    }
                } else {
                    ActivityTools.Log("onActivityResult user canceled");
                }
                break;
        }
        // Every result, including 1001 and 2001, is also forwarded to both dialogs, which apply
        // their own request codes.
        LoginDialog.onActivityResult(requestCode, resultCode, data);
        FloatDialog.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }



    public void onDestroy() {
        ActivityTools.Log("onDestroy");
        // Dialog cleanup runs first; PurchaseClient is terminated only if initOnestore created it.
        LoginDialog.onDestroy();
        ActivityTools.Log("退出");


        if (mPurchaseClient == null) {
            ActivityTools.Log("PurchaseClient is not initialized");
            return;
        }
        mPurchaseClient.terminate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    // 权限
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //接收权限请求相关结果  交给proxy处理
        if (mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        //权限请求结果，但并没有该权限对应的处理回调函数

    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }


    /**
     * Stays null until initOnestoreHelper runs. Each call terminates it and replaces it with a new,
     * newly connected client.
     */
    private PurchaseClient mPurchaseClient;



    public void initOnestoreHelper() {
        // Connecting starts the chain: onConnected checks billing support, then loads and consumes
        // purchases. A client from an earlier call is terminated first.
        if (mPurchaseClient != null) {
            mPurchaseClient.terminate();
        }
        mPurchaseClient = new PurchaseClient(ActivityTools.getActivity(), Constant.payPublicKey);
        mPurchaseClient.connect(mServiceConnectionListener);
    }

    private void checkBillingSupportedAndLoadPurchases() {
        ActivityTools.Log("checkBillingSupportedAndLoadPurchases()");
        if (mPurchaseClient == null) {
            ActivityTools.Log("PurchaseClient is not initialized");
            return;
        }
        // The result arrives in mBillingSupportedListener.
        mPurchaseClient.isBillingSupportedAsync(Constant.IAP_API_VERSION, mBillingSupportedListener);
    }

    private void updateOrInstallOneStoreService() {
        // Starts the ONE store flow that updates or installs the service it needs.
        PurchaseClient.launchUpdateOrInstallFlow(ActivityTools.getActivity());
    }

    /**
     * Connection callbacks: a successful connect checks billing support, and an outdated service
     * triggers the update flow.
     */
    PurchaseClient.ServiceConnectionListener mServiceConnectionListener = new PurchaseClient.ServiceConnectionListener() {
        @Override
        public void onConnected() {
            ActivityTools.Log("Service connected");
            checkBillingSupportedAndLoadPurchases();
        }

        @Override
        public void onDisconnected() {
            ActivityTools.Log("Service disconnected");
        }

        @Override
        public void onErrorNeedUpdateException() {
            ActivityTools.Log("connect onError, 需要更新单元服务应用程序");
            updateOrInstallOneStoreService();
        }
    };

    public void showProgress(Context context) {
        // The check and the creation run on the UI thread. If a dialog is already showing, no
        // second one is stacked.
        ActivityTools.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) { // 防止刷屏
                    return;
                }

                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Server connection...");
                progressDialog.show();
            }
        });
    }

    public void hideProgress() {
        // Called from the store listeners on whatever thread they use. It does nothing if no
        // dialog was ever created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * On success, owned purchases are loaded. RESULT_NEED_LOGIN starts the store login with code
     * 1001, whose result returns through onActivityResult. An outdated service starts the update
     * flow.
     */
    PurchaseClient.BillingSupportedListener mBillingSupportedListener = new PurchaseClient.BillingSupportedListener() {
        @Override
        public void onSuccess() {
            ActivityTools.Log("isBillingSupportedAsync onSuccess");
            hideProgress();
            loadPurchases();
        }

        @Override
        public void onError(IapResult result) {
            ActivityTools.Log("isBillingSupportedAsync onError, " + result.toString());
            // Only the need-login result triggers an action; any other IapResult is only logged.
            if (IapResult.RESULT_NEED_LOGIN == result) {
                ActivityTools.Log("isBillingSupportedAsync onError,RESULT_NEED_LOGIN=10 ");
                mPurchaseClient.launchLoginFlowAsync(Constant.IAP_API_VERSION, ActivityTools.getActivity(), Constant.LOGIN_REQUEST_CODE,
                        mLoginFlowListener);
            }
        }

        @Override
        public void onErrorRemoteException() {
            ActivityTools.Log("isBillingSupportedAsync onError, 无法连接元件服务");
            hideProgress();
        }

        @Override
        public void onErrorSecurityException() {
            ActivityTools.Log("isBillingSupportedAsync onError, 非正常应用程序请求结算");
            hideProgress();
        }

        @Override
        public void onErrorNeedUpdateException() {
            ActivityTools.Log("isBillingSupportedAsync onError, 需要更新单元服务应用程序");
            hideProgress();
            updateOrInstallOneStoreService();
        }
    };

    /**
     * Every login outcome hides the progress dialog, and an outdated service also starts the
     * update flow.
     */
    PurchaseClient.LoginFlowListener mLoginFlowListener = new PurchaseClient.LoginFlowListener() {
        @Override
        public void onSuccess() {
            ActivityTools.Log("launchLoginFlowAsync onSuccess");
            hideProgress();
        }

        @Override
        public void onError(IapResult result) {
            ActivityTools.Log("launchLoginFlowAsync onError, " + result.toString());
            hideProgress();
        }

        @Override
        public void onErrorRemoteException() {
            ActivityTools.Log("consumeAsync onError, 无法连接元件服务");
            hideProgress();
        }

        @Override
        public void onErrorSecurityException() {
            ActivityTools.Log("consumeAsync onError, 非正常应用程序请求结算");
            hideProgress();
        }

        @Override
        public void onErrorNeedUpdateException() {
            ActivityTools.Log("consumeAsync onError, 需要更新单元服务应用程序");
            hideProgress();
            updateOrInstallOneStoreService();
        }
    };

    private void loadPurchases() {
        // Runs two independent asynchronous queries. mQueryPurchaseListener tells their results
        // apart by the product type string.
        ActivityTools.Log("loadPurchases()");
        loadPurchase(IapEnum.ProductType.IN_APP);
        loadPurchase(IapEnum.ProductType.AUTO);
    }

    private void loadPurchase(IapEnum.ProductType productType) {
        ActivityTools.Log("loadPurchase() :: productType - " + productType.getType());
        if (mPurchaseClient == null) {
            ActivityTools.Log("PurchaseClient is not initialized");
            return;
        }
        mPurchaseClient.queryPurchasesAsync(Constant.IAP_API_VERSION, productType.getType(), mQueryPurchaseListener);
    }

    /**
     * Routes each result by product type, ignoring case. In-app items are consumed, while auto
     * items are only verified.
     */
    PurchaseClient.QueryPurchaseListener mQueryPurchaseListener = new PurchaseClient.QueryPurchaseListener() {
        @Override
        public void onSuccess(List<PurchaseData> purchaseDataList, String productType) {
            ActivityTools.Log("queryPurchasesAsync onSuccess, " + purchaseDataList.toString());
            hideProgress();
            if (IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)) {
                onLoadPurchaseInApp(purchaseDataList);
            } else if (IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)) {
                onLoadPurchaseAuto(purchaseDataList);
            }
        }

        @Override
        public void onError(IapResult result) {
            ActivityTools.Log("queryPurchasesAsync onError, " + result.toString());
            hideProgress();
        }

        @Override
        public void onErrorRemoteException() {
            ActivityTools.Log("queryPurchasesAsync onError, 无法连接元件服务");
            hideProgress();
        }

        @Override
        public void onErrorSecurityException() {
            ActivityTools.Log("queryPurchasesAsync onError, 非正常应用程序请求结算");
            hideProgress();
        }

        @Override
        public void onErrorNeedUpdateException() {
            ActivityTools.Log("queryPurchasesAsync onError, 需要更新单元服务应用程序");
            hideProgress();
            updateOrInstallOneStoreService();
        }
    };

    private void onLoadPurchaseInApp(List<PurchaseData> purchaseDataList) {
        ActivityTools.Log("onLoadPurchaseInApp() :: purchaseDataList - " + purchaseDataList.toString());

        // An empty list is only logged, and the loop below then does nothing.
        if (purchaseDataList.isEmpty()) {
            ActivityTools.Log("onLoadPurchaseInApp() :: purchaseDataList.isEmpty()");
        }

        for (PurchaseData purchaseData : purchaseDataList) {
            // Verifying Purchase Result
            boolean result = AppSecurity.verifyPurchase(purchaseData.getPurchaseData(), purchaseData.getSignature());
            if (result) {
                ActivityTools.Log("onLoadPurchaseInApp() :: result=true");
                consumeItem(purchaseData);
            }
        }
    }

    /**
     * Auto-product purchases are verified and logged but never consumed or reported.
     */
    private void onLoadPurchaseAuto(List<PurchaseData> purchaseDataList) {
        ActivityTools.Log("onLoadPurchaseAuto() :: purchaseDataList - " + purchaseDataList.toString());
        if (purchaseDataList.isEmpty()) {
            ActivityTools.Log("onLoadPurchaseAuto() :: purchaseDataList.isEmpty()");
        }
        for (PurchaseData purchaseData : purchaseDataList) {
            // Verifying Purchase Result
            boolean result = AppSecurity.verifyPurchase(purchaseData.getPurchaseData(), purchaseData.getSignature());
            if (result) {
                ActivityTools.Log("onLoadPurchaseAuto() :: result - true");
            }
        }
    }

    // consume purchased item
    private void consumeItem(PurchaseData purchaseData) {
        ActivityTools.Log("consumeItem() :: getProductId - " + purchaseData.getProductId()
                + " getPurchaseId -" + purchaseData.getPurchaseId());
        // Consumption needs a client; the outcome arrives in mConsumeListener.
        if (mPurchaseClient == null) {
            ActivityTools.Log("PurchaseClient is not initialized");
            return;
        }
        mPurchaseClient.consumeAsync(Constant.IAP_API_VERSION, purchaseData, mConsumeListener);
    }

    /**
     * Every consume outcome only hides the progress dialog. The game listener is not notified from
     * this ONE store path.
     */
    PurchaseClient.ConsumeListener mConsumeListener = new PurchaseClient.ConsumeListener() {

        @Override
        public void onSuccess(PurchaseData purchaseData) {
            ActivityTools.Log("consumeAsync onSuccess, " + purchaseData.toString());
            hideProgress();
        }

        @Override
        public void onError(IapResult result) {
            ActivityTools.Log("consumeAsync onError, " + result.toString());
            hideProgress();
        }

        @Override
        public void onErrorRemoteException() {
            ActivityTools.Log("consumeAsync onError, 无法连接元件服务");
            hideProgress();
        }

        @Override
        public void onErrorSecurityException() {
            ActivityTools.Log("consumeAsync onError, 非正常应用程序请求结算");
            hideProgress();
        }

        @Override
        public void onErrorNeedUpdateException() {
            ActivityTools.Log("consumeAsync onError, 需要更新单元服务应用程序");
            hideProgress();
            updateOrInstallOneStoreService();
        }
    };

    private void buyProduct(String productId, IapEnum.ProductType productType, String orderId) {
        ActivityTools.Log("buyProduct() - productId:" + productId + " productType: "
                + productType.getType() + ", orderId=" +orderId);
        if (mPurchaseClient == null) {
            ActivityTools.Log("PurchaseClient is not initialized");
            return;
        }
        //保存orderID
        savePayloadString(orderId);
        // The order id is saved before the launch so that mPurchaseFlowListener can compare it
        // with the returned developer payload. Code 2001 routes the result through
        // onActivityResult. The boolean returned is only logged.
        boolean listener = mPurchaseClient.launchPurchaseFlowAsync(Constant.IAP_API_VERSION, ActivityTools.getActivity(), Constant.PURCHASE_REQUEST_CODE, productId,
                "", productType.getType(), orderId,
                "", false /* isSubscriptionUpdate */, mPurchaseFlowListener);
        if (!listener) {
            ActivityTools.Log("listener is null");
        } else {
            ActivityTools.Log("listener is not null");
        }
    }

    /**
     * This is the single key under which the order id is stored in the activity's private
     * preferences. Only the latest value is kept, so starting purchase B before A returns makes
     * only B's payload match.
     */
    private String PAYLOAD_NAME = "PAYLOAD";

    /**
     * A success must pass the payload check, then signature verification, before the item is
     * consumed. A remote exception rebuilds and reconnects the client through initOnestoreHelper.
     */
    PurchaseClient.PurchaseFlowListener mPurchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {

        @Override
        public void onSuccess(PurchaseData purchaseData) {
            ActivityTools.Log("launchPurchaseFlowAsync onSuccess, " + purchaseData.toString());
            hideProgress();
            // A payload that does not match returns before any verification, so that purchase is
            // neither consumed nor reported.
            if (!isValidPayload(purchaseData.getDeveloperPayload())) {
                ActivityTools.Log("onSuccess() :: payload is not valid.");
                return;
            }
            // Verifying Purchase Result
            boolean verifyPurchase = AppSecurity.verifyPurchase(purchaseData.getPurchaseData(), purchaseData.getSignature());
            ActivityTools.Log("onSuccess() :: verifyPurchase " + verifyPurchase);
            if (verifyPurchase) {
                consumeItem(purchaseData);
            } else {
                ActivityTools.Log("信息无效");
            }
        }

        @Override
        public void onError(IapResult result) {
            ActivityTools.Log("launchPurchaseFlowAsync onError, " + result.toString());
            hideProgress();
        }

        @Override
        public void onErrorRemoteException() {
            ActivityTools.Log("launchPurchaseFlowAsync onError, 无法连接元件服务");
            // The reconnect reruns the whole onConnected chain, including loading and consuming
            // purchases already owned.
            initOnestoreHelper();
            hideProgress();
        }

        @Override
        public void onErrorSecurityException() {
            ActivityTools.Log("launchPurchaseFlowAsync onError, 非正常应用程序请求结算");
            hideProgress();
        }

        @Override
        public void onErrorNeedUpdateException() {
            ActivityTools.Log("launchPurchaseFlowAsync onError, 需要更新单元服务应用程序");
            hideProgress();
            updateOrInstallOneStoreService();
        }
    };

    private void savePayloadString(String payload) {
        SharedPreferences.Editor editor = ActivityTools.getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(PAYLOAD_NAME, payload);
        // commit writes synchronously, so the value is stored before launchPurchaseFlowAsync runs.
        editor.commit();
    }

    private boolean isValidPayload(String payload) {
        // getPreferences is scoped to the current activity class, so the saved value is found only
        // if ActivityTools still returns an activity of the same class that saved it.
        String mPayload = ActivityTools.getActivity().getPreferences(Context.MODE_PRIVATE).getString(PAYLOAD_NAME, "");
        ActivityTools.Log("isValidPayload saved payload ::" + mPayload);
        ActivityTools.Log("isValidPayload server payload ::" + payload);
        return mPayload.equals(payload);
    }
}
