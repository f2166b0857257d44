package com.ralrelio.zhizhi.im.connection.ssl;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory for TLS hosts (TCPHostInfo.isTLS): the platform's default TLS factory, which
 * checks the server certificate against the system's trusted roots.
 */
public class NetworkUtil {
    private static NetworkUtil instance;

    private NetworkUtil() {
    }

    public static synchronized NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    public SocketFactory getSocketFactory() {
        return SSLSocketFactory.getDefault();
    }
}
