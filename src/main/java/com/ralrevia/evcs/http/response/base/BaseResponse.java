/*
 * Base for server replies, where the result string tells the caller how to handle the reply,
 * compared case-insensitively by each predicate.
 */
package com.ralrevia.evcs.http.response.base;

public class BaseResponse {

    /**
     * result : OK失败/成功
     * message : 消息
     */
    public String result;
    public String message;

    public boolean isSuccess(){
        // Comparing from the literal means a null result gives false instead of throwing.
        return "OK".equalsIgnoreCase(result);
    }

    public boolean isRetry(){
        return "RETRY".equalsIgnoreCase(result);
    }

    public boolean isTips(){
        return "APP_TIPS".equalsIgnoreCase(result);
    }

    public boolean isConfirm(){
        return "APP_CONFIRM".equalsIgnoreCase(result);
    }
}
