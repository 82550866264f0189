/*
 * Shows a full-screen account panel with the role id, the Google and Facebook bind status, and a
 * switch-account button. The constructor captures the current activity and display. builder()
 * inflates the layout, wires the clicks and loads bind data from the server. A Google bind runs
 * through startActivityForResult with GOOGLE_BIND_CODE and comes back via the static
 * onActivityResult. A Facebook bind is delivered to the LoginManager callback registered in
 * InitData once onActivityResult forwards the result. The dialog, the bind views, the callback
 * manager and the floating sign-in client are static, so each builder() call replaces the ones
 * seen by the static methods.
 */
package com.dormedor.slgsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.dormedor.slgsdk.R;
import com.dormedor.slgsdk.SlgSdk;
import com.dormedor.slgsdk.bean.UserBean;
import com.dormedor.slgsdk.config.Constant;
import com.dormedor.slgsdk.network.TerabithiaNetwork;
import com.alibaba.fastjson.JSON;
import com.dormedor.slgsdk.slgInterface.SlgFloatInterface;
import com.dormedor.slgsdk.utils.ActivityTools;
import com.dormedor.slgsdk.utils.SlgGetIDUtlis;
import com.dormedor.slgsdk.utils.TerabithiaUserDataUtlis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FloatDialog {

    /**
     * Static so the static dismiss and onActivityResult can reach the most recently built dialog.
     * It stays null until builder() runs.
     */
    public static Dialog dialog;
    private Context context;
    private RelativeLayout RelativeLayout_SLG_Float;
    private Display display;
    private TextView bt_exit;
    private RelativeLayout account_portrait_back;
    private String roleId;//角色ID
    private TextView tv_terabithia_role_id;//角色ID
    /**
     * Created in InitData before builder() assigns the dialog. Whenever onActivityResult gets past
     * its null-dialog check, this manager has already been created.
     */
    private static CallbackManager callbackManager_bind;

    /**
     * Static so the static onActivityResult can mark a Google bind on these views.
     */
    private static TextView tv_terabithia_google_id;//谷歌账号名称
    private static TextView tv_terabithia_facebook_id;//FB账号名称
    private static RelativeLayout rl_terabithia_google_id;//谷歌账号点击
    private static RelativeLayout rl_terabithia_facebook_id;//FB账号点击


    /**
     * Created in GoogleLogin. The _Float sign-out and revoke methods and the switch button act on
     * this client.
     */
    public static GoogleSignInClient mFGoogleSignInClient;


    /**
     * The context is whatever ActivityTools.getActivity returns. The display is kept so builder()
     * can size the panel to the screen.
     */
    public FloatDialog(String roleId) {
        context = ActivityTools.getActivity();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        this.roleId = roleId;
    }

    /**
     * Order matters: views are looked up first because TerabithiaClick and InitData dereference
     * them. Layout, view, string and style ids are all resolved by resource name through
     * SlgGetIDUtlis.
     */
    public FloatDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(SlgGetIDUtlis.getLayoutId(context,"terabithia_dialog_float_account_portrait"), null);
        RelativeLayout_SLG_Float = view.findViewById(SlgGetIDUtlis.getId(context,"RelativeLayout_SLG_Float"));
        TerabithiaFindViewById(view);//获取
        TerabithiaClick();
        InitData();
        dialog = new Dialog(context, SlgGetIDUtlis.getStyleId(context,"StyleTerabithiaDialog"));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        // Sizes the root layout to the display's full width and height, so the panel covers the
        // whole screen.
        RelativeLayout_SLG_Float.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), display.getHeight()));
        // The first Back press (repeat count 0) dismisses the dialog and consumes the event.
        // Held-down repeats and all other keys return false and get default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    // Here dialog is the listener's parameter, which shadows the static field.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        return this;
    }


    /**
     * builder() must have run first, since it is what assigns the static dialog.
     */
    public void show() {
        dialog.show();
    }


    /**
     * 关闭dialog
     */
    public static void dismiss() {
        // Does nothing if no dialog has been built yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    // 添加用户数据
    public void InitData() {
        // Fills the role id, registers the Facebook bind callback, then asks the server for the
        // user's bind data to set the initial row states.
        tv_terabithia_role_id.setText(roleId);
        callbackManager_bind = CallbackManager.Factory.create();

        // Registers on the LoginManager singleton with a manager created on each call. Results
        // arrive only after onActivityResult forwards them to callbackManager_bind.
        LoginManager.getInstance().registerCallback(callbackManager_bind,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // 获取绑定之后的信息
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                if (object != null) {
                                    String facebookId = object.optString("id");
                                    String facebookName = object.optString("name");
                                    Map<String,String> hashMap = new HashMap<>();
                                    hashMap.put("thirdId",facebookId);
                                    hashMap.put("thirdName",facebookName);
                                    hashMap.put("way","facebook");

                                    SlgSdk.mSlgNetwork.TerabithiaUpdateThirdBind(hashMap, new SlgFloatInterface() {
                                        @Override
                                        public void onRequestSuccess() {
                                        }

                                        @Override
                                        public void onRequestGetUserBean(UserBean userBean) {
                                            // View changes are posted through
                                            // ActivityTools.RunOnUiThread rather than made
                                            // directly in the network callback.
                                            ActivityTools.RunOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    HashMap<String,Object> hashMap = new HashMap<>();

                                                    // Reports an fb_connect event to AppsFlyer with an
                                                    // empty attribute map.
                                                    AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(),"fb_connect",hashMap);

                                                    // 更换控件背景
                                                    tv_terabithia_facebook_id.setText(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"binded")));
                                                    rl_terabithia_facebook_id.setEnabled(false);

                                                    tv_terabithia_google_id.setBackgroundResource(R.drawable.unbind_text_style);
                                                    rl_terabithia_google_id.setEnabled(false);

                                                }
                                            });
                                        }
                                    });
                                } else {
                                    Log.i("facebook", "facebook接口出现问题");
                                }
                            }
                        });
                        request.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        // A cancelled Facebook login shows the bind-cancelled alert, while onError
                        // below does nothing.
                        FloatDialog.CancelBind();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        SlgSdk.mSlgNetwork.TerabithiaGetUserBean(new SlgFloatInterface() {
            @Override
            public void onRequestSuccess() {

            }

            @Override
            public void onRequestGetUserBean(UserBean userBean) {
                // The bind data is a JSON string parsed into a second UserBean. A null result
                // skips both checks and leaves both rows in their layout state.
                UserBean bindBean = JSON.parseObject(userBean.getBindData(), UserBean.class);
                if (bindBean != null) {
                    // A non-empty Facebook name marks Facebook bound and disables both rows. If
                    // both names are set, the Google block below also runs, so both labels end up
                    // showing "binded".
                    if (!TextUtils.isEmpty(bindBean.getFacebookName())) {
                        tv_terabithia_facebook_id.setText(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"binded")));
                        rl_terabithia_facebook_id.setEnabled(false);

                        tv_terabithia_google_id.setBackgroundResource(R.drawable.unbind_text_style);
                        rl_terabithia_google_id.setEnabled(false);
                    }

                    if(!TextUtils.isEmpty(bindBean.getGoogleplayName())){
                        tv_terabithia_google_id.setText(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"binded")));
                        rl_terabithia_google_id.setEnabled(false);

                        tv_terabithia_facebook_id.setBackgroundResource(R.drawable.unbind_text_style);
                        rl_terabithia_facebook_id.setEnabled(false);
                    }
                }
                if (tv_terabithia_facebook_id.getText().toString().equals(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"bind")))) {

                    if (tv_terabithia_google_id.getText().toString().equals(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"bind")))) {
                        //谷歌、FB都没有绑定
                    }
                }

            }
        });


    }

    //控件点击事件
    private void TerabithiaClick() {
        // Both account rows and the switch button share one TerabithiaAccountClick, which
        // dispatches on the clicked view's id.
        rl_terabithia_google_id.setOnClickListener(new TerabithiaAccountClick());
        rl_terabithia_facebook_id.setOnClickListener(new TerabithiaAccountClick());
        bt_exit.setOnClickListener(new TerabithiaAccountClick());
        account_portrait_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FloatDialog.dialog != null) {
                    FloatDialog.dialog.dismiss();
                }
            }
        });
    }

    //关于控件
    private void TerabithiaFindViewById(View view) {
        // Assigns the static view fields from this inflated view. This must run before
        // TerabithiaClick and InitData.
        tv_terabithia_google_id = view.findViewById(SlgGetIDUtlis.getId(context,"tv_terabithia_google_id"));
        tv_terabithia_facebook_id = view.findViewById(SlgGetIDUtlis.getId(context,"tv_terabithia_facebook_id"));
        account_portrait_back = view.findViewById(SlgGetIDUtlis.getId(context,"account_portrait_back"));
        tv_terabithia_role_id = view.findViewById(SlgGetIDUtlis.getId(context,"tv_terabithia_role_id"));
        bt_exit = view.findViewById(SlgGetIDUtlis.getId(context,"bt_exit"));
        rl_terabithia_google_id = view.findViewById(SlgGetIDUtlis.getId(context,"rl_terabithia_google_id"));
        rl_terabithia_facebook_id = view.findViewById(SlgGetIDUtlis.getId(context,"rl_terabithia_facebook_id"));
    }

    /**
     * The host activity must forward its results here. Nothing happens until a dialog has been
     * built.
     */
    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (FloatDialog.dialog == null) {
            return;
        }
        Uri currentImageUri = null;
        // A photo pick result without a URI (cancelled or no data) stops here.
        if (requestCode == Constant.CHOOSE_PHOTO_CODE) {
            currentImageUri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
            if (currentImageUri == null) {
                return;
            }
        }
        if(requestCode == Constant.GOOGLE_BIND_CODE){

            // getResult throws ApiException when Google sign-in failed or was cancelled. The catch
            // then shows the bind-cancelled alert instead of binding.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                LoginDialog.account = task.getResult(ApiException.class);
                // Google Play Games popups are attached to the activity's decor view.
                Games.getGamesClient(ActivityTools.getActivity(), LoginDialog.account).setViewForPopups(ActivityTools.getActivity().getWindow().getDecorView());
                // The Google account id and email are sent as thirdId and thirdName with
                // way=googleplay.
                Map<String,String> hashMap = new HashMap<>();
                hashMap.put("thirdId",LoginDialog.account.getId());
                hashMap.put("thirdName",LoginDialog.account.getEmail());
                hashMap.put("way","googleplay");
                SlgSdk.mSlgNetwork.TerabithiaUpdateThirdBind(hashMap, new SlgFloatInterface() {
                    @Override
                    public void onRequestSuccess() {

                    }

                    @Override
                    public void onRequestGetUserBean(UserBean userBean) {
                        ActivityTools.RunOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HashMap<String,Object> hashMap = new HashMap<>();
                                AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(),"google_connect",hashMap);
                                // 更换控件背景
                                tv_terabithia_google_id.setText(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"binded")));
                                rl_terabithia_google_id.setEnabled(false);

                                tv_terabithia_facebook_id.setBackgroundResource(R.drawable.unbind_text_style);
                                rl_terabithia_facebook_id.setEnabled(false);

                            }
                        });

                    }
                });

            } catch (ApiException e) {
                FloatDialog.CancelBind();
            }


        }
        // Forwards to the Facebook callback manager only after the Facebook row set
        // LoginDialog.isFacebookBind. Every request code passes except the Google login and photo
        // codes, so GOOGLE_BIND_CODE results reach it too while the flag is set.
        if (requestCode != Constant.GOOGLE_LOGIN_CODE && requestCode != Constant.CHOOSE_PHOTO_CODE && LoginDialog.isFacebookBind) {
            callbackManager_bind.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Requests the default games scope plus the account id and email, which onActivityResult later
     * reads from the signed-in account.
     */
    public void GoogleLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();
        mFGoogleSignInClient = GoogleSignIn.getClient(ActivityTools.getActivity(), gso);

        // Before the picker opens, prior sign-in is cleared: on LoginDialog's client if it exists,
        // otherwise on the client just created. Sign-out and revoke finish asynchronously and are
        // not waited for.
        if(LoginDialog.mGoogleSignInClient != null){
            FloatDialog.GooglesignOut();
            FloatDialog.revokeAccess();
        }else if (mFGoogleSignInClient != null) {
            FloatDialog.GooglesignOut_Float();
            FloatDialog.revokeAccess_Float();
        }
        Intent signInIntent = mFGoogleSignInClient.getSignInIntent();
        // The result comes back through onActivityResult under GOOGLE_BIND_CODE.
        ActivityTools.getActivity().startActivityForResult(signInIntent, Constant.GOOGLE_BIND_CODE);
    }


    // 退出当前账号
    public static void GooglesignOut() {
        // Any exception, including a null LoginDialog client, is only logged.
        try{
            LoginDialog.mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
            });
        }catch (Exception e){
            Log.i("GooglesignOut",e.toString());
        }
    }

    // 退出当前账号 - 浮标
    public static void GooglesignOut_Float() {
        try{
            // Same as GooglesignOut but acts on the floating client created in GoogleLogin.
            mFGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
            });
        }catch (Exception e){
            Log.i("GooglesignOut",e.toString());
        }
    }



    // 取消关联
    public static void revokeAccess() {
        try{
            // Revoking access also unlinks the app from the Google account. The completion
            // listener is tied to the current activity.
            LoginDialog.mGoogleSignInClient.revokeAccess()
                    .addOnCompleteListener(ActivityTools.getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }catch (Exception e){
            Log.i("revokeAccess",e.toString());
        }
    }
    // 取消关联 - 浮标
    public static void revokeAccess_Float() {
        try{
            mFGoogleSignInClient.revokeAccess()
                    .addOnCompleteListener(ActivityTools.getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
        }catch (Exception e){
            Log.i("revokeAccess",e.toString());
        }
    }


    // Facebook登录，用于绑定
    public void FacebookLogin() {
        // Asks only for public_profile. The outcome reaches the callback registered in InitData
        // after onActivityResult forwards it.
        LoginManager.getInstance().logInWithReadPermissions(ActivityTools.getActivity(), Arrays.asList("public_profile"));
    }


    // 提示绑定已取消
    public static void CancelBind() {
        // Shown when a Facebook login is cancelled or a Google bind throws. The title, message and
        // button text are looked up by resource name, and the button only closes the alert.
        new AlertDialog.Builder(ActivityTools.getActivity())
                .setTitle(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"Terabithia_notify")))
                .setMessage(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"Terabithia_bind_cancel")))
                .setPositiveButton(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"Terabithia_comfirm")),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        })
                .show();
    }


    // 账号绑定与切换点击事件
    class TerabithiaAccountClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A row acts only while its label still equals the "bind" string. After any bind, the
            // labels change and the rows are disabled.
            if (view.getId() == SlgGetIDUtlis.getId(context,"rl_terabithia_google_id")) {
                if (tv_terabithia_google_id.getText().toString().equals(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"bind")))) {
                    FloatDialog.this.GoogleLogin();
                }
            } else if(view.getId() == SlgGetIDUtlis.getId(context,"rl_terabithia_facebook_id")) {
                if (tv_terabithia_facebook_id.getText().toString().equals(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(),"bind")))) {
                    FloatDialog.this.FacebookLogin();
                    // The flag is set here so that the later activity result is forwarded to
                    // callbackManager_bind.
                    LoginDialog.isFacebookBind = true;
                }
            }else if(view.getId() == SlgGetIDUtlis.getId(context,"bt_exit")) {

                // Switch account: signs out Google and Facebook, clears the login state, notifies
                // the SDK listener, closes the panel and stores isSwitchLogin. An exception at any
                // step is logged and skips the steps after it.
                try{
                    //切换
                    GoogleSignIn.getClient(ActivityTools.getActivity(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                }
                            });
                    // The floating client is signed out and revoked only when the network layer
                    // recorded a Google login and GoogleLogin has created the client.
                    if (TerabithiaNetwork.isgoogleLogin && mFGoogleSignInClient != null) {
                        //已经存在谷歌登录账号，退出->切换账号
                        FloatDialog.GooglesignOut_Float();
                        FloatDialog.revokeAccess_Float();
                    }
                    // 先退出Facebook当前登录账号
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    TerabithiaNetwork.isgoogleLogin = false;
                    Constant.OpenId = "";
                    // The listener is called only after isgoogleLogin and Constant.OpenId have
                    // been reset.
                    SlgSdk.mSlgSdkListener.SdkSwitchSuccess();
                    FloatDialog.dialog.dismiss();
                    // Persisted last, so it is stored only if every earlier step in the block
                    // succeeded.
                    TerabithiaUserDataUtlis.put("isSwitchLogin",true);
                }catch (Exception e){
                    Log.i("切换",e.toString());
                }


            }
        }
    }


}
