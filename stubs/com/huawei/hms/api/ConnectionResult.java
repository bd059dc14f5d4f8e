/*
 * Stand-in for HMS's com.huawei.hms.api.ConnectionResult (the Huawei Mobile Services are not
 * rebuilt): why a connection failed. The stand-in client never fails, so none is ever made.
 */
package com.huawei.hms.api;

public class ConnectionResult {
}
