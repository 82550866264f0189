/*
 * Shows the SDK's login flow as three dialogs: a consent dialog with two checkboxes, the main
 * login dialog with Google, Facebook and guest choices, and a warning dialog shown before a guest
 * login. builder() inflates and wires all three and stores them in static fields, so it must run
 * before show() or the static helpers act on them. show() picks the first dialog from the stored
 * isFirstInstall flag. Each login path ends in a call on SlgSdk.mSlgNetwork, and the host activity
 * must pass its results to the static onActivityResult, which sends Google results to the Google
 * handler and other results to Facebook's CallbackManager.
 */
package com.dormedor.slgsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.dormedor.slgsdk.config.Constant;
import com.dormedor.slgsdk.utils.ActivityTools;
import com.dormedor.slgsdk.utils.SlgFloatUtil;
import com.dormedor.slgsdk.utils.SlgGetIDUtlis;
import com.dormedor.slgsdk.utils.TerabithiaUserDataUtlis;
import com.dormedor.slgsdk.view.LookDetailActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * An instance owns the inflated views and checkbox state. The three Dialog objects, the Facebook
 * callback manager and the Google client and account are static, so each call to builder()
 * replaces the dialogs that the static methods act on.
 */
public class LoginDialog {

    private Context context;
    /**
     * The main login dialog. onActivityResult returns at once while this is null, so nothing is
     * handled before builder() has run.
     */
    private static Dialog dialog;
    private static Dialog loginBeforeDialog;
    private static Dialog warningDialog;
    private RelativeLayout RelativeLayout_Terabithia_Login;
    private RelativeLayout RelativeLayout_Slg_Login_Before;
    private RelativeLayout RelativeLayout_Slg_Login_GuestWarning;
    private Display display;
    private LinearLayout ll_facebook_login;
    private LinearLayout ll_google_login;
    private LinearLayout ll_guest_login;
    private Button start;
    private Button start_all;
    private CheckBox cb_policy;
    private CheckBox cb_info;
    private Button bt_policy;
    private Button bt_info;
    private Button warningCancel_bt;
    private Button warningConfirm_bt;
    /**
     * Created in builder() and registered with LoginManager; onActivityResult passes Facebook
     * results to it.
     */
    private static CallbackManager callbackManager;
    //google login
    public static GoogleSignInClient mGoogleSignInClient;
    /**
     * Set by a successful interactive sign-in in onActivityResult or by signInSilently.
     */
    public static GoogleSignInAccount account;

    /**
     * Cleared by FacebookLogin; onActivityResult forwards a result to Facebook only while this is
     * false.
     */
    public static Boolean isFacebookBind = false;

    /**
     * These two flags follow the two checkboxes, and the start button acts only when both are
     * true.
     */
    private Boolean isPolicyChecked = false;
    private Boolean isInfoChecked = false;

    /**
     * Takes the current activity as context and keeps its default display, whose width later sets
     * the dialog widths.
     */
    public LoginDialog() {
        context = ActivityTools.getActivity();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Builds the views, listeners and dialogs and returns this so show() can be chained. Calling
     * it again makes new dialogs and registers a new Facebook callback manager.
     */
    public LoginDialog builder() {

        // 获取Dialog布局
        View Terabithia_View = LayoutInflater.from(context).inflate(SlgGetIDUtlis.getLayoutId(context,"terabithia_dialog_login_portrait"), null);
        RelativeLayout_Terabithia_Login = Terabithia_View.findViewById(SlgGetIDUtlis.getId(context,"RelativeLayout_Terabithia_Login"));

        ll_facebook_login = Terabithia_View.findViewById(SlgGetIDUtlis.getId(context,"facebook_login"));
        ll_google_login = Terabithia_View.findViewById(SlgGetIDUtlis.getId(context,"google_login"));
        ll_guest_login = Terabithia_View.findViewById(SlgGetIDUtlis.getId(context,"guest_login"));

        ll_google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each handler here acts only when SlgFloatUtil.isFastClick() returns false, so
                // rapid taps do not start several logins or open several dialogs.
                if (!SlgFloatUtil.isFastClick()) {

                    //GoogleLogin
                    GoogleLogin();

                }
            }
        });

        ll_facebook_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!SlgFloatUtil.isFastClick()) {

                    //FacebookLogin
                    FacebookLogin();
                }


            }
        });

        ll_guest_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!SlgFloatUtil.isFastClick()) {

                    // A guest login goes through the warning dialog first; its confirm button
                    // performs the actual guest login.
                    warningDialog.show();

                }

            }
        });

        // 初始化Dialog LoginBefore布局
        View LoginBefore_View = LayoutInflater.from(context).inflate(SlgGetIDUtlis.getLayoutId(context,"slg_dialog_login_before"), null);
        RelativeLayout_Slg_Login_Before = LoginBefore_View.findViewById(SlgGetIDUtlis.getId(context,"RelativeLayout_Slg_Login_Before"));

        start = LoginBefore_View.findViewById(SlgGetIDUtlis.getId(context,"start"));
        start_all = LoginBefore_View.findViewById(SlgGetIDUtlis.getId(context,"start_all"));
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!SlgFloatUtil.isFastClick()) {

                    // The checkbox listeners already disable this button, but the click still
                    // re-checks both flags, so the main dialog opens only after both boxes have
                    // been ticked.
                    if (isPolicyChecked == true && isInfoChecked == true) {

                        if(loginBeforeDialog!=null) {
                            loginBeforeDialog.dismiss();
                        }
                        dialog.show();

                    }

                }
            }
        });

        start_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!SlgFloatUtil.isFastClick()) {

                    // Only the checkbox drawables are changed here; the checked state and the two
                    // flags stay as they are, and the main dialog opens after the delay whatever
                    // they hold.
                    cb_policy.setButtonDrawable(ActivityTools.getActivity().getResources()
                            .getDrawable(R.mipmap.icon_checkbox_checked));
                    cb_info.setButtonDrawable(ActivityTools.getActivity().getResources()
                            .getDrawable(R.mipmap.icon_checkbox_checked));

                    // The timer cancels itself in its task, so it fires once, and the dialog work
                    // goes through runOnUiThread because TimerTask runs on a background thread.
                    final Timer timer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();

                            ActivityTools.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    if(loginBeforeDialog!=null) {
                                        loginBeforeDialog.dismiss();
                                    }
                                    dialog.show();


                                }
                            });

                        }
                    };
                    // A delay of 1000 ms lets the user see the boxes drawn as ticked before the
                    // consent dialog closes.
                    timer.schedule(task, 1000);

                }

            }
        });
        cb_policy = LoginBefore_View.findViewById(SlgGetIDUtlis.getId(context,"cb_policy"));
        cb_info = LoginBefore_View.findViewById(SlgGetIDUtlis.getId(context,"cb_info"));
        // Ticking sets the flag and enables start only when the other flag is true too; unticking
        // clears the flag, greys the button and disables it. With policy ticked and info unticked,
        // start stays grey until info is ticked.
        cb_policy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ActivityTools.Log("Checked");
                    isPolicyChecked = true;
                    if (isPolicyChecked == true && isInfoChecked == true) {
                        start.setBackgroundResource(R.drawable.look_detail_shape_corner);
                        start.setClickable(true);
                    }

                } else {
                    ActivityTools.Log("unChecked");
                    isPolicyChecked = false;
                    start.setBackgroundResource(R.drawable.gary_shape_corner);
                    start.setClickable(false);
                }
            }
        });
        cb_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ActivityTools.Log("Checked");
                    isInfoChecked = true;
                    if (isPolicyChecked == true && isInfoChecked == true) {
                        start.setBackgroundResource(R.drawable.look_detail_shape_corner);
                        start.setClickable(true);
                    }
                } else {
                    ActivityTools.Log("unChecked");
                    isInfoChecked = false;
                    start.setBackgroundResource(R.drawable.gary_shape_corner);
                    start.setClickable(false);
                }
            }
        });


        bt_policy = LoginBefore_View.findViewById(SlgGetIDUtlis.getId(context,"bt_policy"));
        bt_info = LoginBefore_View.findViewById(SlgGetIDUtlis.getId(context,"bt_info"));
        // Both text buttons open LookDetailActivity and pass a Bundle under the extra "result"
        // whose "url" key comes from Constant; only the constant differs between them.
        bt_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(ActivityTools.getActivity(), LookDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Constant.Tab1);
                intent.putExtra("result", bundle);
                ActivityTools.getActivity().startActivity(intent);

            }
        });
        bt_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(ActivityTools.getActivity(), LookDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", Constant.Tab3);
                intent.putExtra("result", bundle);
                ActivityTools.getActivity().startActivity(intent);

            }
        });


        // 初始化Dialog 玩家警告框 布局
        View GuestWarning_View = LayoutInflater.from(context).inflate(SlgGetIDUtlis.getLayoutId(context,"slg_dialog_login_guest_warning"), null);
        RelativeLayout_Slg_Login_GuestWarning = GuestWarning_View.findViewById(SlgGetIDUtlis.getId(context,"RelativeLayout_Slg_Login_GuestWarning"));

        warningCancel_bt = GuestWarning_View.findViewById(SlgGetIDUtlis.getId(context,"warningCancel"));
        warningConfirm_bt = GuestWarning_View.findViewById(SlgGetIDUtlis.getId(context,"warningConfirm"));

        warningCancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!SlgFloatUtil.isFastClick()) {

                    warningDialog.dismiss();
                }

            }
        });
        // Confirming records that the login is not third-party, asks the network layer for a guest
        // login and closes only the warning dialog; the main login dialog stays open.
        warningConfirm_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!SlgFloatUtil.isFastClick()) {

                    //当前登录为游客登录
                    TerabithiaUserDataUtlis.put("ThirdLogin", false);

                    //游客登陆接口
                    SlgSdk.mSlgNetwork.TerabithiaGuestLogin();

                    warningDialogdismiss();
                }

            }
        });

        // FacebookLogin
        callbackManager = CallbackManager.Factory.create();
        // Facebook reports outcomes here with a status code as the first argument to
        // TerabithiaFacebookLogin: 0 success, 1 cancel, 2 error. On an error or a cancel the
        // message goes in the second argument and the name is empty.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // A successful login yields only a token, so a Graph "me" request fetches
                        // the user's id and name before the backend call is made.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {

                                        Map<String, Object> eventValue = new HashMap<>();

                                        AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(), "fb_connect", eventValue);

                                        // optString returns an empty string when a field is
                                        // absent, so the backend may receive "" rather than null
                                        // for id or name.
                                        String facebook_id = object.optString("id");
                                        String facebook_name = object.optString("name");

                                        ActivityTools.Log("facebook_loginSuccess" + "facebook_id=" + facebook_id + "facebook_name" + facebook_name);

                                        //facebook登陆接口
                                        SlgSdk.mSlgNetwork.TerabithiaFacebookLogin(0, facebook_id,facebook_name);

                                    }
                                });
                        // Runs the request in the background; the callback above makes the backend
                        // call when it completes.
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        ActivityTools.Log("facebook_cancel");

                        //facebook登陆接口
                        SlgSdk.mSlgNetwork.TerabithiaFacebookLogin(1,"Cancel Login","");

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        ActivityTools.Log("facebook_loginFailed" + exception.toString());

                        //facebook登陆接口
                        SlgSdk.mSlgNetwork.TerabithiaFacebookLogin(2,"Error :" + exception.toString(),"");

                        // After an error, a current access token is logged out so the next attempt
                        // starts without an old session.
                        if (AccessToken.getCurrentAccessToken() != null) {

                            LoginManager.getInstance().logOut();

                        }

                    }
                });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, SlgGetIDUtlis.getStyleId(context,"StyleTerabithiaDialog"));
        dialog.setContentView(Terabithia_View);
        dialog.setCanceledOnTouchOutside(false);  //禁止点外部取消

        // 调整dialog背景大小
        if (Constant.ScreenOrientation == true) {
            // The width depends on Constant.ScreenOrientation: half the display width when true,
            // 80% otherwise, and the height wraps its content. On a 1080 px wide display that
            // gives 540 or 864 px. The same rule is applied to all three dialogs.
            RelativeLayout_Terabithia_Login.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.5),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            RelativeLayout_Terabithia_Login.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        //loginBeforeDialog
        loginBeforeDialog = new Dialog(context, SlgGetIDUtlis.getStyleId(context,"StyleTerabithiaDialog"));
        loginBeforeDialog.setContentView(LoginBefore_View);
        loginBeforeDialog.setCanceledOnTouchOutside(false);  //禁止点外部取消
        // 调整dialog背景大小
        if (Constant.ScreenOrientation == true) {
            RelativeLayout_Slg_Login_Before.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.5),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            RelativeLayout_Slg_Login_Before.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        //warningDialog
        warningDialog = new Dialog(context, SlgGetIDUtlis.getStyleId(context,"StyleTerabithiaDialog"));
        warningDialog.setContentView(GuestWarning_View);
        warningDialog.setCanceledOnTouchOutside(false);  //禁止点外部取消
        // 调整dialog背景大小
        if (Constant.ScreenOrientation == true) {
            RelativeLayout_Slg_Login_GuestWarning.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.5),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            RelativeLayout_Slg_Login_GuestWarning.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8),
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }


        // 监听back事件
        loginBeforeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only the first back press, with repeat count 0, is acted on; returning true
                // keeps the dialog's default back handling from also running for that event.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    if(warningDialog!=null) {

                        loginBeforeDialog.dismiss();
                    }
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });

        // 监听back事件
        warningDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                    if(warningDialog!=null) {

                        warningDialog.dismiss();
                    }
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });

        // 监听back事件
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The main dialog closes itself on back; dismissing leaves no login call pending.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {

                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });

        // Returning the instance allows new LoginDialog().builder().show().
        return this;
    }

    // 展示dialog
    public void show() {

        // isFirstInstall defaults to true, so when the flag has never been stored the consent
        // dialog is shown first and the main dialog opens from its buttons.
        if((Boolean) TerabithiaUserDataUtlis.get("isFirstInstall", true)){

            loginBeforeDialog.show();
            ActivityTools.Log(" loginBeforeDialog.show()");
        }
        else {
            ActivityTools.Log(" dialog.show()");
            dialog.show();
        }
    }

    // 关闭dialog
    public static void dismiss() {
        if(dialog!=null) {

            dialog.dismiss();
        }
    }

    /**
     * Static and null-checked, so other code can close the guest warning without holding an
     * instance.
     */
    public static void warningDialogdismiss() {
        if(warningDialog!=null) {

            warningDialog.dismiss();
        }
    }

    /**
     * Closes only the main login dialog; the consent and warning dialogs are left as they are.
     */
    public static void onDestroy() {

        if(dialog!=null) {

            dialog.dismiss();
        }
    }


    //Google login
    public void GoogleLogin() {
        //当前登录为第三方登录

        TerabithiaUserDataUtlis.put("isGuestFlag", false);
        // Marks the session as a third-party login and not a guest one before the sign-in screen
        // is launched.
        TerabithiaUserDataUtlis.put("ThirdLogin", true);

        GoogleSignInOptions default_opts = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        // Starts from the games sign-in defaults and also asks for the account id and email, which
        // onActivityResult sends to the backend.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(default_opts)
                .requestId()
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(ActivityTools.getActivity(), gso);

        //FGoogle登陆
        if (mGoogleSignInClient != null) {

            // Before the chooser opens, FloatDialog's sign-out and revoke methods are called, on
            // its own client here and on its float client in the other branch.
            FloatDialog.GooglesignOut();
            FloatDialog.revokeAccess();

        } else if (FloatDialog.mFGoogleSignInClient != null) {

            FloatDialog.GooglesignOut_Float();
            FloatDialog.revokeAccess_Float();
        }


        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through the host activity's onActivityResult with
        // GOOGLE_LOGIN_CODE, which must be forwarded to the static onActivityResult below.
        ActivityTools.getActivity().startActivityForResult(signInIntent, Constant.GOOGLE_LOGIN_CODE);
    }

    public static void signInSilently() {

        GoogleSignInOptions default_opts = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        // Reuses the last signed-in account when it already holds the games scopes; otherwise it
        // replaces the shared client with one built on the default games options and tries a
        // silent sign-in.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(ActivityTools.getActivity());
        if (GoogleSignIn.hasPermissions(
                account, default_opts.getScopeArray())) {
            // Already signed in.
            // The signed in account is stored in the 'account' variable.
            LoginDialog.account = account;

        } else {
            // Haven't been signed-in before. Try the silent sign-in first.
            mGoogleSignInClient = GoogleSignIn.getClient(ActivityTools.getActivity(), default_opts);
            Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
            task.addOnCompleteListener(ActivityTools.getActivity(), new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {

                    // A failed silent sign-in leaves account unchanged, and nothing is reported to
                    // the backend here.
                    if (task.isSuccessful()) {
                        // The signed in account is stored in the task's result.
                        LoginDialog.account = task.getResult();
                    }
                }
            });
        }
    }

    public void FacebookLogin() {

        TerabithiaUserDataUtlis.put("isGuestFlag", false);
        TerabithiaUserDataUtlis.put("ThirdLogin", true);

        // Clearing the flag ensures onActivityResult passes the coming Facebook result to the
        // callback manager.
        isFacebookBind = false;
        // Only the public_profile permission is requested, matching the id and name read in the
        // Graph callback.
        LoginManager.getInstance().logInWithReadPermissions(ActivityTools.getActivity(), Arrays.asList("public_profile"));
    }

    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Without a built dialog the callback manager may not exist yet, so every result is
        // ignored until builder() has run.
        if(dialog == null){
            return;
        }


        if (requestCode == Constant.GOOGLE_LOGIN_CODE) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {

                // getResult throws ApiException when sign-in failed or was cancelled, so the catch
                // branch reports status 1 with the error text and an empty email.
                account = task.getResult(ApiException.class);
                // After success, Games popups are attached to the activity's decor view, an
                // analytics event with no values is sent, and the id and email go to the backend
                // with status 0.
                Games.getGamesClient(ActivityTools.getActivity(), account)
                        .setViewForPopups(ActivityTools.getActivity().getWindow().getDecorView());

                Map<String, Object> eventValue = new HashMap<>();

                AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(), "google_connect", eventValue);

                //google登陆
                SlgSdk.mSlgNetwork.TerabithiaGoogleLogin(0,account.getId(),account.getEmail());

            } catch (ApiException e) {

                //google登陆
                SlgSdk.mSlgNetwork.TerabithiaGoogleLogin(1,"Error :" + e.toString(),"");
            }

        }
        // Any code other than the Google and photo-picker codes is passed to Facebook, as long as
        // isFacebookBind is false.
        if(requestCode != Constant.GOOGLE_LOGIN_CODE
                && requestCode != Constant.CHOOSE_PHOTO_CODE
                && isFacebookBind == false){

            // facebook
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }
}
