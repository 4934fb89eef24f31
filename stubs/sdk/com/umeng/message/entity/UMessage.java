/* Stand-in for the Umeng push SDK (not served): one push message, read from {"msg_id","display_type":"notification"|"custom","body":{"title","text","ticker","custom"}}. */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String custom;

    /**
     * Keeps only six keys; the SDK's UMessage also reads extra, after_open and more.
     */
    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id", null);
        display_type = json.getString("display_type");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title", null);
        text = body.optString("text", null);
        ticker = body.optString("ticker", null);
        custom = body.optString("custom", null);
    }
}
