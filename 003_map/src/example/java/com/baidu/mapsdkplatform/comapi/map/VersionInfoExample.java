package com.baidu.mapsdkplatform.comapi.map;

import org.junit.Test;

/** Example: prints the kit name, API version and description of this map kit. */
public class VersionInfoExample {

    @Test
    public void run() {
        System.out.println("kit name:    " + VersionInfo.getKitName());
        System.out.println("api version: " + VersionInfo.getApiVersion());
        System.out.println("description: " + VersionInfo.getVersionDesc());
    }
}
