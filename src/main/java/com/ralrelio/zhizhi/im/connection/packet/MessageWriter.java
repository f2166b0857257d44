/*
 * Runs a background thread that takes packets from ConnectionManager.nextOutgoing, writes them to
 * the output stream and flushes after each one. Acks are sent directly. Other packets are sent
 * only when the TokenStore holds a token for them; notifySent is then called, and a
 * DisconnectPacket also completes its token. Any failure stops the loop and reports one
 * ImException to the manager.
 */
package com.ralrelio.zhizhi.im.connection.packet;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

import com.ralrelio.zhizhi.im.connection.packet.message.DisconnectPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.base.AckPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;
import com.ralrelio.zhizhi.im.connection.ConnectionManager;
import com.ralrelio.zhizhi.im.connection.callback.Token;
import com.ralrelio.zhizhi.im.connection.callback.TokenStore;
import com.ralrelio.zhizhi.im.connection.error.ImException;

public class MessageWriter implements Runnable {
    private volatile boolean running;
    private ConnectionManager client = null;
    private Thread thread = null;
    private OutputStream output;
    private TokenStore registry;

    public MessageWriter(ConnectionManager client, OutputStream output, TokenStore registry) {
        this.client = client;
        this.output = output;
        this.registry = registry;
    }

    /**
     * Logs the error, wraps anything that is not an ImException under code 32109, and clears
     * running before reporting so the loop exits after this pass.
     */
    private void handleError(Exception ex) {
        Log.e("IM_LOG","exception is "+ex.toString());
        ImException error = null;
        if(ex instanceof ImException) {
            error = (ImException)ex;
        } else {
            error = new ImException(32109, ex);
        }

        this.running = false;
        this.client.handleError(error, (Token)null);
    }

    public void start() {
        if(!this.running) {
            this.running = true;
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    /**
     * Writes the header in one call, then the body in slices, passing the exact byte count of each
     * write to markOutgoing.
     */
    public void writePacket(Packet packet) throws IOException, ImException {
        byte[] header = packet.getHeader();
        byte[] body = packet.getBody();
        this.output.write(header,0,header.length);
        this.client.markOutgoing(header.length);
        int offset = 0;
        // body is written in chunks of 1024 bytes
        for(int i=body.length;i>0;i=i-1024){
            int len = Math.min(1024,i);
            this.output.write(body,offset,len);
            offset = offset + 1024;
            this.client.markOutgoing(len);
        }
    }

    public void stop(){
        if(this.running){
            this.running = false;
        }
    }

    @Override
    public void run(){
        while (this.running && output != null){
            try{
                // When nextOutgoing returns null, nothing is written and the loop simply asks
                // again.
                Packet packet = client.nextOutgoing();
                if(packet != null){
                    if(packet instanceof AckPacket){
                        writePacket(packet);
                        output.flush();
                    }else {
                        // A non-ack packet with no token in the store is skipped without being
                        // written or reported.
                        Token token = registry.getToken(packet);
                        if(token!=null){
                            writePacket(packet);
                            try {
                                output.flush();
                            }catch (IOException ex){
                                Log.d("IM_LOG","send runnable exception "+ex.toString());
                                if(!(packet instanceof DisconnectPacket)){
                                    throw ex;
                                }
                            }
                            if(packet instanceof DisconnectPacket){
                                token.complete();
                            }
                            client.notifySent(packet);
                        }
                    }
                }
            }catch (ImException e){
                handleError(e);
            }catch (Exception e){
                handleError(e);
            }
        }
    }

}
