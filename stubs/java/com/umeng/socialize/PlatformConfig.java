// Stand-in for the Umeng share SDK's PlatformConfig, which no registry serves: the app keys of the share platforms are accepted; the stand-in share does not use them.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
