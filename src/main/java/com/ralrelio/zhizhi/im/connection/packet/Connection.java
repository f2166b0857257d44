/*
 * Abstracts a byte-stream transport: connect must run before the streams are requested, and close
 * releases the transport. SocketConnection implements it over a socket.
 */
package com.ralrelio.zhizhi.im.connection.packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.ralrelio.zhizhi.im.connection.error.ImException;

public abstract interface Connection {
    public abstract void connect() throws IOException, ImException;

    public abstract InputStream getInputStream() throws IOException;

    public abstract OutputStream getOutputStream() throws IOException;

    public abstract void close() throws IOException;
}
