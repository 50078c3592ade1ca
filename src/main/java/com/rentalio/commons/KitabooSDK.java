/*
 * Holds three server addresses in static fields that anyone can read or set. Each starts as an
 * empty string, so a read before any set gives "" rather than null. A set replaces the value for
 * the whole process, and no check is made on the value.
 */
package com.rentalio.commons;

/**
 * The server addresses the reader's requests go to, as the launcher learns them from the server
 * (or from its offline setting).
 */
public class KitabooSDK {

    private static String serviceUrl = "";
    private static String serviceUrlMicroservices = "";
    private static String downloadUrlForOnline = "";

    public static String getServiceUrl() {
        return serviceUrl;
    }

    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public static String getServiceUrlMicroservices() {
        return serviceUrlMicroservices;
    }

    public static void setServiceUrlMicroservices(String url) {
        serviceUrlMicroservices = url;
    }

    public static String getDownloadUrlForOnline() {
        return downloadUrlForOnline;
    }

    public static void setDownloadUrlForOnline(String url) {
        downloadUrlForOnline = url;
    }
}
