/*
 * Supplies a second fixed set of iAppConfig values with the same layout as TcxzAppImp but
 * different slot ids and host. Every method returns a constant, and no state is held, so any
 * instance behaves identically.
 */
package org.cocos2dx.javascript.box.appconfig;

public class XhzlAppImp implements iAppConfig {
    @Override
    public int getAnswerSlotId() {
        return 8192100;
    }

    @Override
    public int getSplashSlotId() {
        return 8193100;
    }

    @Override
    public int getHotSplashSlotId() {
        return 8193101;
    }

    @Override
    public int getBannerSlotId() {
        return 8196100;
    }

    /**
     * Same value as getBannerSlotId, so both slots resolve to a single id.
     */
    @Override
    public int getInsertSlotId() {
        return 8196100;
    }

    /**
     * Same value as getAnswerSlotId.
     */
    @Override
    public int getRewardSlotId() {
        return 8192100;
    }

    @Override
    public int getFullScreenSlotId() {
        return 8192102;
    }
    /**
     * Same value as getFullScreenSlotId.
     */
    @Override
    public int getForceAnswerSlotId() {
        return 8192102;
    }
    @Override
    public String getTTKEY() {
        return "";
    }

    @Override
    public String getGDT() {
        return "";
    }

    @Override
    public String getKSKEY() {
        return "";
    }

    @Override
    public String getHuoShanSafeSDK() {
        return "";
    }

    @Override
    public String getHuoShanSDKLicenseStr() {
        return "";
    }



    @Override
    public String getWXID() { return "";}

    @Override
    public int getImgSlotId() { return 8194000; }

    @Override
    public String getSMKEY() { return ""; }

    @Override
    public String getTalkingDataKey() { return ""; }

    @Override
    public String getBuglyAppID() { return ""; }

    /**
     * The only string getter here with a non-empty value; it is a bare host with no scheme or
     * path.
     */
    @Override
    public String getBaseUrl() { return "host-two.example"; }

    @Override
    public String getMQAppKey() { return ""; }

    /**
     * Returns null rather than an empty string as most getters here do, so a caller that
     * dereferences it without a check gets a NullPointerException; getZFBAppid and getSSPSKEY
     * behave the same way.
     */
    @Override
    public String getMQGroupId() { return null; }

    @Override
    public String getZFBAppid() { return null; }

    @Override
    public String getSlsProject() { return ""; }

    @Override
    public String getSlsLogStoreName() { return ""; }

    @Override
    public String getpackageName() { return ""; }

    @Override
    public String getSSPSKEY() {
        return null;
    }
}
