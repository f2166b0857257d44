/*
 * Implements Connection over a socket made by the supplied SocketFactory, connecting to the host
 * and port with the timeout given to setConnectTimeout. A refused connection is reported as
 * ImException code 32103, and other I/O failures propagate as IOException. The streams come
 * straight from the socket, so connect must run first.
 */
package com.ralrelio.zhizhi.im.connection.packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import com.ralrelio.zhizhi.im.connection.error.ImException;

public class SocketConnection implements Connection {
    protected Socket socket;
    private SocketFactory socketFactory;
    private String host;
    private int port;
    /**
     * In seconds. It stays 0 unless setConnectTimeout is called, and Socket.connect treats a zero
     * timeout as no limit.
     */
    private int connectTimeout;

    public SocketConnection(SocketFactory socketFactory, String host, int port, String clientId){
        this.socketFactory = socketFactory;
        this.host = host;
        this.port = port;
    }

    @Override
    public void connect() throws IOException, ImException {
        try{
            InetSocketAddress socketAddress = new InetSocketAddress(this.host, this.port);
            this.socket = this.socketFactory.createSocket();
            // timeout is configured in seconds
            this.socket.connect(socketAddress, this.connectTimeout*1000);
        }catch (ConnectException ex){
            // Only ConnectException is translated; other IOExceptions, including
            // SocketTimeoutException, escape unchanged.
            throw new ImException(32103, ex);
        }
    }

    public void setConnectTimeout(int connectTimeout){
        this.connectTimeout = connectTimeout;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        // The null check lets close be called before connect has created a socket.
        if(this.socket != null) {
            this.socket.close();
        }
    }
}
