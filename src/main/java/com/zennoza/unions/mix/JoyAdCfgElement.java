/*
 * Holds the string identifiers and credentials one ad source needs, as public fields that start as
 * null and are set and read directly by callers. destoryAd sets every field back to null, so an
 * instance reused afterwards must be filled again; a null field means the value was never set or
 * has been cleared.
 */
package com.zennoza.unions.mix;

public class JoyAdCfgElement {
    public String facebookId = null;
    public String bdIAdId = null;
    public String BdNotificationId = null;
    public String bdPopId = null;
    public String bdDeskId = null;
    public String unionId = null;
    public String unityId = null;
    public String appId = null;
    public String appKey = null;
    public String appSignatures = null;
    public String appToken = null;
    public String appSecret = null;
    public String placement = null;
    public String zoneId = null;
    public String adspace = null;
    public String sectionId = null;
    public String nonRewardedId = null;
    public String publisherId = null;
    public String spotId = null;
    public String siteId = null;

    public void destoryAd() {
        BdNotificationId = null;
        bdPopId = null;
        bdIAdId = null;
        bdDeskId = null;
        unionId = null;
        facebookId = null;
        unityId = null;
        appId = null;
        appKey = null;
        appSignatures = null;
        appToken = null;
        appSecret = null;
        placement = null;
        zoneId = null;
        adspace = null;
        sectionId = null;
        nonRewardedId = null;
        publisherId = null;
        spotId = null;
        siteId = null;
    }
}
