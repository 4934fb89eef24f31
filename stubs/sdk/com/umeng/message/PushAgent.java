/* Stand-in for the Umeng push SDK (not served, and no push server here): register answers only when a test calls deliverDeviceToken, and messages arrive only through deliverMessage. */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static PushAgent instance;
    private static String deliveredDeviceToken;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private IUmengRegisterCallback registerCallback;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized void deliverDeviceToken(String deviceToken) {
        deliveredDeviceToken = deviceToken;
        if (instance != null && instance.registerCallback != null) {
            instance.answerRegister();
        }
    }

    public static synchronized void deliverMessage(final UMessage message) {
        if (instance == null) {
            throw new IllegalStateException("PushAgent.getInstance was never called");
        }
        final PushAgent agent = instance;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                agent.messageHandler.handleMessage(agent.context, message);
            }
        });
    }

    public void register(IUmengRegisterCallback callback) {
        synchronized (PushAgent.class) {
            registerCallback = callback;
            if (deliveredDeviceToken != null) {
                answerRegister();
            }
        }
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Does nothing here, whereas the SDK's onAppStart records app-start data for its push
     * statistics.
     */
    public void onAppStart() {
    }

    /**
     * Only onSuccess is ever called here; the SDK can also report a failed registration through
     * onFailure.
     */
    private void answerRegister() {
        final IUmengRegisterCallback callback = registerCallback;
        final String deviceToken = deliveredDeviceToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }
}
