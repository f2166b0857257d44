// Stand-in for Huawei HMS 2.x (com.huawei.hms, not served here): the result of an HMS call that is
// still running.
package com.huawei.hms.support.api.client;

public abstract class PendingResult<R> {
    /** The callback runs on the main thread once the result is there. */
    public abstract void setResultCallback(ResultCallback<R> callback);
}
