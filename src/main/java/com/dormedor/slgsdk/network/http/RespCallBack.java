/*
 * Receives the parsed reply of an HttpReq post, on the post's worker thread.
 */
package com.dormedor.slgsdk.network.http;

import com.dormedor.slgsdk.bean.UserBean;

public interface RespCallBack {

    void execute(UserBean bean);
}
