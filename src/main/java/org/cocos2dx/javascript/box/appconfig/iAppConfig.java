/*
 * Contract for per-app configuration: integer slot ids for each ad placement, plus string keys,
 * ids and endpoints for the integrated services and the package name. Implementations supply every
 * value; the interface holds none.
 */
package org.cocos2dx.javascript.box.appconfig;

public interface iAppConfig {
    int getAnswerSlotId();
    int getSplashSlotId();
    int getHotSplashSlotId();
    int getBannerSlotId();
    int getInsertSlotId();
    int getRewardSlotId();
    int getFullScreenSlotId();
    int getForceAnswerSlotId();
    String getTTKEY();
    String getGDT();
    String getKSKEY();
    String getHuoShanSafeSDK();
    String getHuoShanSDKLicenseStr();
    String getWXID();
    int getImgSlotId();
    String getSMKEY();
    String getTalkingDataKey();
    String getBuglyAppID();
    String getBaseUrl();
    String getMQAppKey();
    String getMQGroupId();
    String getZFBAppid();
    String getSlsProject();
    String getSlsLogStoreName();
    String getpackageName();
    String getSSPSKEY();
}
