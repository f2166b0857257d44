/*
 * Runs a background thread that reads packets from the input stream, marks each arrival on the
 * ConnectionManager and dispatches it. Acks go to notifyReceivedAck and all other packets to
 * notifyReceivedMsg. A read failure ends the loop: socket and end-of-stream causes end it quietly,
 * and any other error is reported once through handleError.
 */
package com.ralrelio.zhizhi.im.connection.packet;

import android.util.Log;

import java.io.EOFException;
import java.io.InputStream;
import java.net.SocketException;

import com.ralrelio.zhizhi.im.connection.packet.message.base.AckPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;
import com.ralrelio.zhizhi.im.connection.ConnectionManager;
import com.ralrelio.zhizhi.im.connection.callback.Token;
import com.ralrelio.zhizhi.im.connection.callback.TokenStore;
import com.ralrelio.zhizhi.im.connection.error.ImException;

public class MessageReader implements Runnable {
    /**
     * Volatile so that a stop call from another thread is seen by the loop. It only takes effect
     * after the blocking read returns or fails.
     */
    private volatile boolean running = false;
    private ConnectionManager client = null;
    private Thread thread = null;
    private InputStream input;
    private TokenStore registry;

    public MessageReader(ConnectionManager client, InputStream input, TokenStore registry) {
        this.client = client;
        this.input = input;
        this.registry = registry;
    }

    public void start() {
        // Guard prevents a second reader thread when start is called while one is already running.
        if(!this.running) {
            this.running = true;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }
    public void stop() {
        if(this.running) {
            this.running = false;
        }

    }


    @Override
    public void run() {
        Token token = null;

        while(this.running && this.input != null) {
            Packet packet = null;

            try {
                packet = Packet.read(input);
                // Called before dispatch, so it runs for every packet read, even when dispatch
                // later throws.
                this.client.markIncoming();
                Log.d("IM_LOG", "receive messaege type is "+(int) packet.getType());

            } catch (Exception e) {
                this.running = false;
                // socket closed or end of stream ends the loop without reporting
                if(!(e.getCause() instanceof SocketException) && !(e.getCause() instanceof EOFException)) {
                    if(e instanceof ImException){
                        client.handleError((ImException) e, token);
                    }else {
                        // Failures that are not ImException are wrapped under code 32109 before
                        // reporting.
                        client.handleError(new ImException(32109, e), token);
                    }
                }
                continue;
            }



            try {
                if(packet instanceof AckPacket) {

                    // The token is held only while notifyReceivedAck runs and is then cleared, so
                    // a read error reported on a later pass gets a null token.
                    token = this.registry.getToken(packet);
                    this.client.notifyReceivedAck((AckPacket) packet);
                    token = null;
                }
                else {
                    this.client.notifyReceivedMsg(packet);
                }
            } catch (Exception e) {
                // dispatch failures are ignored
            }


        }
    }
}
