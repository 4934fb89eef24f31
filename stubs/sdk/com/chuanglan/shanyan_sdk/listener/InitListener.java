/* Stand-in for the ShanYan one-tap login SDK (not served): the result of OneKeyLoginManager.init. */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
