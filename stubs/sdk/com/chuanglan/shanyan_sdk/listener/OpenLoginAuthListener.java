/* Stand-in for the ShanYan one-tap login SDK (not served): whether the auth page opened (1000) or not. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
