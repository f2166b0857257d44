// Stand-in for Huawei HMS 2.x (com.huawei.hms, not served here): one HMS service a client connects
// to.
package com.huawei.hms.api;

public class Api {
}
