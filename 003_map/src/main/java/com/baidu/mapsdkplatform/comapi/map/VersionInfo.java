/*
 * Exposes fixed version strings for the map module, with the kit name built by appending the API
 * version to a constant prefix.
 */
package com.baidu.mapsdkplatform.comapi.map;

/**
 * 获取地图版本信息
 * 
 */
public class VersionInfo {

    public static final String VERSION_DESC = "baidumapapi_map";
    public static final String KIT_NAME = "BaiduMapSDK_map_for_bikenavi_v";
    /**
     * 地图审图号
     */
    protected static final String MAP_APPROVAL_NUMBER = "GS(2020)6317号";

    /**
     * 获取api版本号
     *
     * @return api版本号
     */
    public static String getApiVersion() {
        return "7_3_0";
    }

    /**
     * 获取版本描述
     *
     * @return 版本描述
     */
    public static String getVersionDesc() {
        return VERSION_DESC;
    }

    /**
     * 获取开发包名称
     *
     * @return 开发包名称
     */
    public static String getKitName() {
        // Concatenation yields BaiduMapSDK_map_for_bikenavi_v7_3_0, so changing getApiVersion also
        // changes the kit name.
        return KIT_NAME + getApiVersion();
    }
}
