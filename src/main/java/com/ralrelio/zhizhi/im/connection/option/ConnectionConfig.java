/*
 * Holds connection settings with fixed defaults: timeout 60, heartbeat interval 30 and retry count
 * 1. The socket factory stays null, and all values are exposed only through getters.
 */
package com.ralrelio.zhizhi.im.connection.option;

import javax.net.SocketFactory;

public class ConnectionConfig {
    private int timeout = 60;
    private int heartbeatInterval = 30;
    private int retryCount = 1;
    private SocketFactory socketFactory;

    public ConnectionConfig(){

    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public SocketFactory getSocketFactory() {
        return socketFactory;
    }
}
