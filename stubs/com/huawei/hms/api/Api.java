/*
 * Stand-in for HMS's com.huawei.hms.api.Api (the Huawei Mobile Services are not rebuilt): the name
 * of an API a client is built with.
 */
package com.huawei.hms.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
