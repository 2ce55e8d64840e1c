/*
 * Checks that VersionInfo reports API version 7_3_0, this module's kit name and the description
 * "baidumapapi_map".
 */
package com.baidu.mapsdkplatform.comapi.map;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionInfoTest {

    @Test
    public void namesKitAndVersion() {
        assertEquals("7_3_0", VersionInfo.getApiVersion());
        assertEquals("BaiduMapSDK_map_for_navi_v7_3_0", VersionInfo.getKitName());
        assertEquals("baidumapapi_map", VersionInfo.getVersionDesc());
    }
}
