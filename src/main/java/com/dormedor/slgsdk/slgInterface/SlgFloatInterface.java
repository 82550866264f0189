/*
 * Two callbacks: one with no data, one receiving a UserBean.
 */
package com.dormedor.slgsdk.slgInterface;

import com.dormedor.slgsdk.bean.UserBean;

public interface SlgFloatInterface {

    void onRequestSuccess();

    void onRequestGetUserBean(UserBean bean);
}
