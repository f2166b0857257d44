/*
 * Answers a PingPacket with an empty body and the same fixed key "Ping", so any ack matches the
 * pending ping.
 */
package com.ralrelio.zhizhi.im.connection.packet.message;

import com.ralrelio.zhizhi.im.connection.packet.message.base.AckPacket;

/**
 * Server's answer to a PingPacket, empty body.
 */
public class PingAckPacket extends AckPacket {
    public PingAckPacket() {
        super(PING_ACK);
    }

    @Override
    public String getKey() {
        return "Ping";
    }

    @Override
    public byte[] getBody() {
        return new byte[0];
    }
}
