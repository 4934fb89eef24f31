/* Stand-in for the Alipay SDK (not served, and no Alipay app here): an authorization ends as cancelled (6001) unless a test's own setNextResultStatus call chose the next answer. */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Map;

public class AuthTask {

    private static String nextResultStatus;

    public AuthTask(Activity activity) {
    }

    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : "6001";
        nextResultStatus = null;
        return status;
    }

    /**
     * Returns at once; the real call blocks.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        return PayTask.result(takeResultStatus());
    }
}
