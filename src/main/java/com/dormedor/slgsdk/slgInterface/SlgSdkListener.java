package com.dormedor.slgsdk.slgInterface;

import com.dormedor.slgsdk.bean.PayInfo;
import com.dormedor.slgsdk.bean.UserInfo;

/**
 * Implemented by the game and set through SlgSdk.setSlgSdkListener.
 */
public interface SlgSdkListener {

    void SdkLoginSuccess(UserInfo userInfo, Boolean isGoogleLogin);

    void SdkPaySuccess(PayInfo payInfo);

    void SdkChangeAccount();

    void SdkLogoutSuccess();

    void SdkSwitchSuccess();
}
