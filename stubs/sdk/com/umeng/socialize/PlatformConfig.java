/* Stand-in for the Umeng share SDK (not served): takes the share platforms' app keys, which no platform here needs. */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
