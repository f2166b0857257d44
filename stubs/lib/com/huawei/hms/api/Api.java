// Stand-in for Huawei HMS 2.x (com.huawei.hms, not served here): names one HMS service a client
// connects to.
package com.huawei.hms.api;

public class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getApiName() {
        return name;
    }
}
