/* Stand-in for the ShanYan one-tap login SDK (not served): the login result, 1000 with the token JSON, 1011 when the user left. */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
