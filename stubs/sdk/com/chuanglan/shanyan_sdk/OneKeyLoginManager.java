/* Stand-in for the ShanYan one-tap login SDK (not served, and no carrier here): answers as a phone with no SIM (init and the auth page fail, so the app falls back to SMS login) unless a test sets a number with setSimPhoneNumber. */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Answers on the main looper with fixed codes. Without a number set, init and openLoginAuth report
 * no SIM (1023). With a number, the auth page counts as open and login succeeds at once with a
 * token built from that number, with no tap needed, unlike the real SDK. Theme and loading calls
 * are ignored.
 */
public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private static volatile String simPhoneNumber;

    private boolean authPageOpen;
    private OneKeyLoginListener pendingLoginListener;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public static void setSimPhoneNumber(String phoneNumber) {
        simPhoneNumber = phoneNumber;
    }

    public void init(Context context, String appId, final InitListener listener) {
        final boolean hasSim = simPhoneNumber != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (hasSim) {
                    listener.getInitStatus(1022, "{\"code\":1022,\"message\":\"预初始化成功\"}");
                } else {
                    listener.getInitStatus(1023, "{\"code\":1023,\"message\":\"未检测到SIM卡\"}");
                }
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        final String number = simPhoneNumber;
        if (number == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    openListener.getOpenLoginAuthStatus(1023, "{\"code\":1023,\"message\":\"未检测到SIM卡\"}");
                }
            });
            return;
        }
        synchronized (this) {
            authPageOpen = true;
            pendingLoginListener = loginListener;
        }
        post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(1000, "{\"code\":1000,\"message\":\"拉起授权页成功\"}");
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (OneKeyLoginManager.this) {
                    if (pendingLoginListener != loginListener) {
                        return;
                    }
                    pendingLoginListener = null;
                }
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"sy-" + number + "\"}");
            }
        });
    }

    public void setLoadingVisibility(boolean visible) {
    }

    public void finishAuthActivity() {
        final OneKeyLoginListener listener;
        synchronized (this) {
            if (!authPageOpen) {
                return;
            }
            authPageOpen = false;
            listener = pendingLoginListener;
            pendingLoginListener = null;
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.getOneKeyLoginStatus(1011, "{\"code\":1011,\"message\":\"用户取消登录\"}");
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
