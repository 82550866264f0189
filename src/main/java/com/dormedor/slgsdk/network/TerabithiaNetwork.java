/*
 * Runs the SDK's account and payment traffic with the backend. The constructor loads SDK settings
 * from an ini asset into static Constant fields, then asks the server for a package id that
 * matches the device language. Each login method posts device details through HttpReq. On error
 * code "0" it hands the response to LoginSuccess, which stores the OpenId and fetches the user
 * record. When that record arrives it calls Login, which reports a UserInfo to
 * SlgSdk.mSlgSdkListener. Payment, binding and profile calls read the same Constant values, so
 * they assume the constructor and a login have already run.
 */
package com.dormedor.slgsdk.network;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dormedor.slgsdk.SlgSdk;
import com.dormedor.slgsdk.bean.GmccInfo;
import com.dormedor.slgsdk.bean.UserBean;
import com.dormedor.slgsdk.bean.UserInfo;
import com.dormedor.slgsdk.config.Constant;
import com.dormedor.slgsdk.config.UrlConfig;
import com.dormedor.slgsdk.dialog.FloatDialog;
import com.dormedor.slgsdk.dialog.LoginDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormedor.slgsdk.network.http.HttpReq;
import com.dormedor.slgsdk.network.http.RespCallBack;
import com.dormedor.slgsdk.network.http.TrackMsg;
import com.dormedor.slgsdk.slgInterface.SlgFloatInterface;
import com.dormedor.slgsdk.utils.ActivityTools;
import com.dormedor.slgsdk.utils.PlatformParam;
import com.dormedor.slgsdk.utils.SlgGetIDUtlis;
import com.dormedor.slgsdk.utils.TerabithiaIniReader;
import com.dormedor.slgsdk.utils.TerabithiaUserDataUtlis;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TerabithiaNetwork {
	
	/**
	 * Reader over the Constant.TerabithiaConfig file; it is static, so each new instance replaces
	 * it.
	 */
	private static TerabithiaIniReader mTerabithiaIniReader;
	private static TerabithiaIniReader mJsonReader;
	/**
	 * Set to true in LoginSuccess when the bound data has a Google Play name, and passed to
	 * SdkLoginSuccess in Login; nothing here sets it back to false.
	 */
	public static Boolean isgoogleLogin= false;
	
	public TerabithiaNetwork() {
		try {
			// All values come from the "SDK" section. If the reader throws IOException, the
			// Constant fields keep their previous values and the package-id request is never sent.
			mTerabithiaIniReader = new TerabithiaIniReader(ActivityTools.getActivity(), Constant.TerabithiaConfig);
			Constant.Tab1 = mTerabithiaIniReader.getValue("SDK", "Terabithia_tab1");
			Constant.Tab3 = mTerabithiaIniReader.getValue("SDK", "Terabithia_tab3");
			Constant.AppId = mTerabithiaIniReader.getValue("SDK", "Terabithia_AppId");
			Constant.AppKey = mTerabithiaIniReader.getValue("SDK", "Terabithia_AppKey");
			// This ini PackageId is only a fallback: TerabithiaGetPackageIdByCountry overwrites it
			// when its response arrives, so requests sent before then use the ini value.
			Constant.PackageId = mTerabithiaIniReader.getValue("SDK", "Terabithia_PackageId");
			Constant.SdkId = mTerabithiaIniReader.getValue("SDK", "Terabithia_SdkId");
			Constant.GooglePayPublicKey = mTerabithiaIniReader.getValue("SDK", "Terabithia_GooglePayPublicKey");
			Constant.TerabithiaPayPublicKey = mTerabithiaIniReader.getValue("SDK", "Terabithia_PayPublicKey");
			Constant.AppsFlyerDevKey = mTerabithiaIniReader.getValue("SDK", "Terabithia_AppsFlyerDevKey");
			// Sent after AppId, SdkId and the keys are assigned, so the log in its callback shows
			// the loaded settings.
			TerabithiaGetPackageIdByCountry();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游客登录
	 */
	public void TerabithiaGuestLogin() {
		// Guest requests send wap "0", while the Facebook and Google logins send "2".
		TrackMsg msg = new TrackMsg(UrlConfig.Visitlogin);
		msg.addParam("wap", "0");
		msg.addParam("ip", PlatformParam.getLocalIpAddress());
		msg.addParam("deviceUin", PlatformParam.getDeviceUin());
		msg.addParam("deviceId", PlatformParam.getAndroidId());
		HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
			@Override
			public void execute(UserBean bean) {
				ActivityTools.Log(String.valueOf(bean));
				// Any non-zero error code is dropped without notice: the dialog stays open and no
				// listener is called.
				if (bean != null && "0".equals(bean.getErrorcode())) {
					LoginSuccess(bean, null);
					PlatformParam.setDeviceUin(bean.getDeviceUin());
					LoginDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Facebook登录
	 * @param code
	 * @param thirdId
	 * @param name
	 */
	public void TerabithiaFacebookLogin(int code, String thirdId, String name) {
		ActivityTools.Log("TerabithiaFacebookLogincode="+code);
		// Only code 0 continues; any other code ends the call after the log line above.
		if(code == 0) {
			TrackMsg msg = new TrackMsg(UrlConfig.FacebookLogin);
			msg.addParam("wap", "2");
			msg.addParam("ip", PlatformParam.getLocalIpAddress());
			msg.addParam("deviceUin", PlatformParam.getDeviceUin());
			msg.addParam("deviceId", PlatformParam.getAndroidId());
			msg.addParam("thirdId", thirdId);
			msg.addParam("data", new JSONObject().fluentPut("name", name).toJSONString());
			HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
				@Override
				public void execute(UserBean bean) {
					if("0".equals(bean.getErrorcode())) {
						// The server's deviceUin replaces the stored one before LoginSuccess, so
						// later requests such as binding send the new value.
						PlatformParam.setDeviceUin(bean.getDeviceUin());
						LoginSuccess(bean, null);
						LoginDialog.dismiss();
					}
				}
			});
		}
	}
	
	/**
	 * Google登录
	 * @param code
	 * @param thirdId
	 * @param name
	 */
	public void TerabithiaGoogleLogin(int code,String thirdId,String name) {
		if(code == 0) {
			TrackMsg msg = new TrackMsg(UrlConfig.GoogleLogin);
			msg.addParam("wap", "2");
			msg.addParam("ip", PlatformParam.getLocalIpAddress());
			msg.addParam("deviceUin", PlatformParam.getDeviceUin());
			msg.addParam("deviceId", PlatformParam.getAndroidId());
			msg.addParam("thirdId", thirdId);
			msg.addParam("data", new JSONObject().fluentPut("name", name).toJSONString());
			HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
				@Override
				public void execute(UserBean bean) {
					// Exceptions in the handler, including one from a null bean, are caught here,
					// so the callback never throws back into HttpReq.
					try {
						if ("0".equals(bean.getErrorcode())) {
							PlatformParam.setDeviceUin(bean.getDeviceUin());
							LoginSuccess(bean, null);
							LoginDialog.dismiss();
						} else {
							ActivityTools.ToastShort(ActivityTools.getActivity().getResources().getString(
									SlgGetIDUtlis.getStringId(ActivityTools.getActivity(), "Terabithia_Signed_failure")));
						}
					} catch (Exception e) {
					}
				}
			});
		}else {
			// On a non-zero code thirdId is only logged and no request is sent.
			ActivityTools.Log(thirdId);
		}
	}
	
	/**
	 * 登录 更换账号
	 * @param openId
	 * @param token
	 */
	private void Login(String openId,String token) {
		// Exchanges openId and token for a session. The callback sets Constant.Uid, which
		// TerabithiaGetOrderId later sends, and clears isSwitchLogin before telling the game.
		TrackMsg msg=new TrackMsg(UrlConfig.Login);
		msg.addParam("data", 
				  "{" + "\"token\":\"" + token + "\",\"openId\":\"" + openId + "\""
				+ "}");
		msg.addParam("sdkId", Constant.SdkId);
		msg.addParam("deviceId", PlatformParam.getAndroidId());
		HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
			@Override
			public void execute(final UserBean mUserBean) {
				ActivityTools.RunOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null response is ignored, so the game listener is not called for it.
						if(mUserBean != null){
							Constant.Uid = mUserBean.getUid();
							UserInfo info = new UserInfo(mUserBean.getUin(),mUserBean.getToken());
							TerabithiaUserDataUtlis.put("isSwitchLogin", false);
							// SlgSdk.mSlgSdkListener must be set before any login finishes.
							SlgSdk.mSlgSdkListener.SdkLoginSuccess(info,isgoogleLogin);
						}
					}
				});
			}
		});
	}
	
	/**
	 * 登录成功后的相关处理
	 * @param mUserBean
	 * @param map
	 */
	private void LoginSuccess(final UserBean mUserBean,final Map<String, String> map) {
		// Cleared on every successful login, whichever login method was used.
		TerabithiaUserDataUtlis.put("isFirstInstall", false);
		// OpenId must be set before TerabithiaGetUserBean runs, because that request sends it as
		// the lookup key.
		Constant.OpenId = mUserBean.getOpenId();
		// The AppsFlyer guest_connect event fires only when there is no saved user-data md5,
		// ReadUserData is empty, and PlatformParam.isRegister is true.
		if(!TerabithiaUserDataUtlis.contains("TerabithiaUserDataMd5") && TextUtils.isEmpty(TerabithiaUserDataUtlis.ReadUserData())) {
			if (PlatformParam.isRegister ) {
				Log.i("测试", "111");
				HashMap<String, Object> map1 = new HashMap<>();
				AppsFlyerLib.getInstance().trackEvent(ActivityTools.getActivity(), "guest_connect", map1);
			}
		}
		// Login waits for the user record to arrive, so the game learns of success only after two
		// more round trips.
		TerabithiaGetUserBean(new SlgFloatInterface() {
			
			@Override
			public void onRequestSuccess() {
				
			}
			
			@Override
			public void onRequestGetUserBean(UserBean bean) {
				// getBindData holds JSON for the bound accounts. A non-empty googleplayName sets
				// isgoogleLogin and starts a silent Google sign-in before the session login.
				UserBean user = JSON.parseObject(bean.getBindData(), UserBean.class);
				if (user!=null && !TextUtils.isEmpty(user.getGoogleplayName())) {
					isgoogleLogin = true;
					LoginDialog.signInSilently();
				}
				// mUserBean is the first login response, captured by the closure, not the user
				// record passed into this callback.
				Login( mUserBean.getOpenId(), mUserBean.getToken());
			}
		});
	}
	
	/**
	 * 获取用户信息
	 */
	public void TerabithiaGetUserBean(final SlgFloatInterface mTerabithiaFloatInterface) {
		// Two separate requests go out here, and their callbacks may return in either order.
		TrackMsg msg=new TrackMsg(UrlConfig.GetUserInfo);
		msg.addParam("openId", Constant.OpenId);
		HttpReq.sendJsonPost(msg.getUrl(), msg.getJsonMsg(), new RespCallBack() {
			@Override
			public void execute(final UserBean mUserBean) {
				ActivityTools.RunOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Constant.Name is updated before the caller's callback runs, so the
						// caller can read the new nickname. A null response is ignored.
						if(mUserBean != null){
							Constant.Name = mUserBean.getNickname();
							mTerabithiaFloatInterface.onRequestGetUserBean(mUserBean);
						}
					}
				});
			}
		});
		// Asks for settings keys 2, 3 and 4; only key "4" is stored, as Constant.FacebookUrl.
		TrackMsg msg2=new TrackMsg(UrlConfig.CustomerService);
		msg2.addParam("key", "2,3,4");
		HttpReq.sendPost(msg2.getUrl(), msg2.getMsg(), new RespCallBack() {
			@Override
			public void execute(final UserBean bean) {
				if (bean == null || bean.getRes() == null) {
					return;
				}
				for(GmccInfo info : bean.getRes()) {
					if("2".equals(info.getPramKey())) {
					}else if("3".equals(info.getPramKey())) {
					} else if ("4".equals(info.getPramKey())) {
						Constant.FacebookUrl = info.getValue();
					}
				}
			}
		});
	}
	
	/**
	 * 设置玩家信息
	 */
	public void TerabithiaSetUserBean(Map<String,String> map) {
		TrackMsg msg=new TrackMsg(UrlConfig.UpdateUserInfo);
		msg.addParam("openId", Constant.OpenId);
		 // Each map entry becomes a request field after openId. The reply is ignored, so callers
		 // get no confirmation.
		 for (Map.Entry<String, String> entry: map.entrySet()) {
			 // Keys and values must be non-null, because toString is called on each one.
			 msg.addParam(entry.getKey().toString(), entry.getValue().toString());
		 }
		HttpReq.sendJsonPost(msg.getUrl(), msg.getJsonMsg(), new RespCallBack() {
			@Override
			public void execute(UserBean bean) {
			}
		});
	}
	
	/**
	 * 绑定第三方
	 * @param map
	 * @param mTerabithiaFloatInterface
	 */
	public void TerabithiaUpdateThirdBind(final Map<String,String> map,final SlgFloatInterface mTerabithiaFloatInterface) {
		// Binds a third-party account to the current OpenId; the caller's map supplies the
		// provider fields.
		TrackMsg msg=new TrackMsg(UrlConfig.UpdateThirdBind);
		msg.addParam("openId", Constant.OpenId);
		msg.addParam("wap", "2");
		msg.addParam("ip", PlatformParam.getLocalIpAddress());
		msg.addParam("deviceUin", PlatformParam.getDeviceUin());
		 for (Map.Entry<String, String> entry: map.entrySet()) {
			 msg.addParam(entry.getKey().toString(), entry.getValue().toString());
		 }
		HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
			@Override
			public void execute(final UserBean mUserBean) {
				ActivityTools.RunOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mUserBean == null) {
							return;
						}
						// On success the code sets isGuestFlag and gives the response to the
						// caller. It then URL-encodes the returned nickname as UTF-8 and writes it
						// back through TerabithiaSetUserBean.
						if("0".equals(mUserBean.getErrorcode())) {
							TerabithiaUserDataUtlis.put("isGuestFlag", true);
							mTerabithiaFloatInterface.onRequestGetUserBean(mUserBean);
							 Map<String,String> map_t1=new HashMap<String,String>();			 
							// UTF-8 is always supported on Java, so this catch is not expected to
							// run.
							try {
								map_t1.put("nickname", URLEncoder.encode(mUserBean.getNickname(),"UTF-8"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							TerabithiaSetUserBean(map_t1);
							for (Map.Entry<String, String> entry: map.entrySet()) {
								 if(entry.getValue().toString().equals("googleplay")){
				                     }
								 else if(entry.getValue().toString().equals("facebook")){
								 }
									 else if(entry.getValue().toString().equals("email")){
									 }
							}
						}
						else  if("4".equals(mUserBean.getErrorcode())) {
							// The Google account is bound elsewhere, so drop the current Google sign-in
							if (LoginDialog.mGoogleSignInClient!=null) {
								// The non-null client decides the path: the login dialog's client
								// is signed out and revoked; otherwise the float dialog's client
								// is.
								FloatDialog.GooglesignOut();
								FloatDialog.revokeAccess();
							}else if(FloatDialog.mFGoogleSignInClient!=null) {
								FloatDialog.GooglesignOut_Float();
								FloatDialog.revokeAccess_Float();
							}
							ActivityTools.ToastShort(ActivityTools.getActivity().getResources().getString(
									SlgGetIDUtlis.getStringId(ActivityTools.getActivity(), "Terabithia_Another_guest_account_has_been_bound")));
						}
						else if("6".equals(mUserBean.getErrorcode())) {
							// Error "6" follows the same sign-out and toast path as "4".
							if (LoginDialog.mGoogleSignInClient!=null) {
								FloatDialog.GooglesignOut();
								FloatDialog.revokeAccess();
							}else if(FloatDialog.mFGoogleSignInClient!=null) {
								FloatDialog.GooglesignOut_Float();
								FloatDialog.revokeAccess_Float();
							}
							ActivityTools.ToastShort(ActivityTools.getActivity().getResources().getString(SlgGetIDUtlis.getStringId(ActivityTools.getActivity(), "Terabithia_Another_guest_account_has_been_bound")));
						}
						// Runs for every error code and refreshes Constant.Name; both callbacks
						// are left empty.
						TerabithiaGetUserBean(new SlgFloatInterface() {
							@Override
							public void onRequestGetUserBean(UserBean bean) {
							}
							@Override
							public void onRequestSuccess() {	
							}
						});
					}
				});
			}
		});
	}
	
	/**
	 * 获取资源
	 */
	public void TerabithiaGetPackageIdByCountry() {
		// Posts system "0" and the device language. The first entry of the returned data supplies
		// PackageId and replaces the ini value; a failed reply or an empty list keeps the ini value.
		TrackMsg msg=new TrackMsg(UrlConfig.GetPackageIdByCountry);
		msg.addParam("data", "{"+"\"system\":\"0\""+",\"language\":\""+PlatformParam.getLanguage()+"\"}");
		HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
			@Override
			public void execute(UserBean bean) {
				if (bean != null && bean.getData() != null && !bean.getData().isEmpty()) {
					Constant.PackageId = bean.getData().get(0).getPackageId();
				}
				ActivityTools.Log("AppId="+Constant.AppId+",PackageId="+Constant.PackageId+",SdkId="+Constant.SdkId+",GooglePayPublicKey="+Constant.GooglePayPublicKey+","+"TerabithiaPayPublicKey="+Constant.TerabithiaPayPublicKey);
			}
		});
	}
	
	/**
	 * 请求订单
	 */
	public void TerabithiaGetOrderId(String money,String cpExt,String serverName,String roleName,final SlgFloatInterface mTerabithiaFloatInterface) {
		// AppId, PackageId and SdkId form the URL path, and Uid comes from Login, so a login must
		// already be complete. deviceId here carries the deviceUin, not the Android id that login
		// sends.
		TrackMsg msg=new TrackMsg(UrlConfig.Create + "/" + Constant.AppId + "/" + Constant.PackageId + "/" + Constant.SdkId);
		msg.addParam("deviceId", PlatformParam.getDeviceUin());
		msg.addParam("uid", Constant.Uid);
		msg.addParam("money", money);
		msg.addParam("cpExt", cpExt);
		msg.addParam("serverName", serverName);
		msg.addParam("roleName", roleName);
		HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
			@Override
			public void execute(UserBean bean) {
				// The response goes to the caller unchecked, whatever its error code.
				mTerabithiaFloatInterface.onRequestGetUserBean(bean);
			}
		});
	}

	/**
	 * Google支付回调
	 */
	public void GooglePayCallback(String money,String orderId, String purchaseData, String dataSignature, String customInfo,final SlgFloatInterface mSlgFloatInterface) {
		// Converts milliseconds to whole seconds; for example, 12345678 ms becomes "12345".
		String createTime= String.valueOf((new Date().getTime()/1000));
		// The map holds only the nine signed fields, and their values must match the request
		// fields exactly. inapp_purchase_data, inapp_data_signature and custom_info are sent but
		// not signed.
		HashMap<String, String> map = new HashMap<String,String>();

		map.put("appId", Constant.AppId);
		map.put("packageId", Constant.PackageId);
		map.put("orderId", orderId);
		map.put("openId", Constant.OpenId);
		map.put("money", money);

		map.put("way", "googlepay");
		map.put("ext", orderId);
		map.put("status", "0");
		map.put("createTime", createTime);

		TrackMsg msg=new TrackMsg(UrlConfig.Callback + "/" + Constant.AppId + "/" + Constant.PackageId + "/"+Constant.SdkId);
		msg.addParam("ext", orderId);
		msg.addParam("money", money);
		msg.addParam("orderId", orderId);
		msg.addParam("createTime", createTime);
		msg.addParam("openId", Constant.OpenId);
		msg.addParam("appId", Constant.AppId);
		msg.addParam("packageId", Constant.PackageId);
		// The signature is made over the map using TerabithiaPayPublicKey through
		// PlatformParam.getSign.
		msg.addParam("sign", PlatformParam.getSign(map,Constant.TerabithiaPayPublicKey));

		msg.addParam("way", "googlepay");
		msg.addParam("status", "0");
		msg.addParam("inapp_purchase_data", purchaseData);
		msg.addParam("inapp_data_signature", dataSignature);
		msg.addParam("custom_info", customInfo);
		// The full request body is saved before sending, under a key made of order id and amount,
		// e.g. "A1-4.99". A copy therefore exists even if the request never completes.
		TerabithiaUserDataUtlis.WritePayOrderData(orderId +"-"+ money, msg.getMsg());
		HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
			@Override
			public void execute(final UserBean mUserBean) {
				// Only a msg of exactly "SUCCESS" triggers onRequestSuccess; any other reply
				// produces no callback.
				if("SUCCESS".equals(mUserBean.getMsg())) {
					mSlgFloatInterface.onRequestSuccess();
				}
			}
		});
	}
	
	/**
	 *  Preview+ 支付成功回调
	 * @param content
	 */
	public void SlgPayPreviewCallback(String content,final SlgFloatInterface mSlgFloatInterface) {
		TrackMsg msg=new TrackMsg(UrlConfig.Callback + "/" + Constant.AppId + "/" + Constant.PackageId + "/"+Constant.SdkId);
		// content becomes the whole body through setMsg, and no fields are added here.
		msg.setMsg(content);
		HttpReq.sendPost(msg.getUrl(), msg.getMsg(), new RespCallBack() {
			@Override
			public void execute(final UserBean mUserBean) {
				if("SUCCESS".equals(mUserBean.getMsg())) {
					mSlgFloatInterface.onRequestSuccess();
				}
			}
		});
	}
	
	/***
	 * 支付统计
	 * @param status
	 */
	public void TerabithiaPaySuccess(String status){
	}
	
	/**
	 * Facebook Register Statistics
	 * @param appKey
	 */
	public void logCompleteRegistrationEvent(String appKey) {
		AppEventsLogger logger = AppEventsLogger.newLogger(ActivityTools.getActivity());
        Bundle parameters = new Bundle();
        // appKey is reported as the registration method.
        parameters.putString("fb_registration_method", appKey);
        logger.logEvent("fb_mobile_complete_registration", parameters);
	}
	
	/**
	 * Facebook Login Statistics
	 */
	public void logLoginEvent() {
		AppEventsLogger logger = AppEventsLogger.newLogger(ActivityTools.getActivity());
        Bundle params = new Bundle();
        // Reads Constant.OpenId, so call this only after LoginSuccess has set it.
        params.putString("fb_content_id", Constant.OpenId);
        logger.logEvent("FBSDKAppEventNameCompletedLogin", params);
	}
	
	/**
	 * One Store 支付回调
	 */
	public void SlgOnestorePayCallback(String money,String orderId, String purchaseData, String dataSignature, String customInfo,String status,String way,String sign,final SlgFloatInterface sfi) {}
}
