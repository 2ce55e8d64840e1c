/*
 * Supplies fixed version strings for the map module: a description, an API version, and a kit name
 * built by joining a prefix to that version.
 */
package com.baidu.mapsdkplatform.comapi.map;

public class VersionInfo {
    /**
     * 版本描述信息
     */
    public static final String VERSION_DESC = "baidumapapi_" + "map";
    /**
     * 版本信息
     */
    public static final String KIT_NAME = "BaiduMapSDK_" + "map_for_navi_v";

    public static String getApiVersion() {
        return "7_3_0";
    }

    protected static final String MAP_APPROVAL_NUMBER = "GS(2020)6317号";

    public static String getVersionDesc() {
        return VERSION_DESC;
    }

    public static String getKitName() {
        // Joins with no separator, so the result ends in "map_for_navi_v7_3_0".
        return KIT_NAME + getApiVersion();
    }

}
