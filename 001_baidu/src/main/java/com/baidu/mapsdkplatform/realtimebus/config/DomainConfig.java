package com.baidu.mapsdkplatform.realtimebus.config;

/**
 * Endpoints of the real-time bus service. All come from one setting, the system property
 * {@value #BASE_URL_PROPERTY} (e.g. "http://127.0.0.1:8090"), read on every call so it can be
 * pointed at a server started later.
 */
public final class DomainConfig {

    public static final String BASE_URL_PROPERTY = "realtimebus.base.url";

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090";

    private DomainConfig() {
    }

    private static String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    public static String getBusListDomain() {
        return baseUrl() + "/rtbus/list";
    }

    public static String getBusLineDomain() {
        return baseUrl() + "/rtbus/line";
    }

    public static String getBusStationDomain() {
        return baseUrl() + "/rtbus/station";
    }
}
