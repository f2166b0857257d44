package com.ralrelio.zhizhi.im.connection.packet.message;

import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;

/**
 * Keep-alive request, empty body. All pings share one key, as do the PingAckPackets that answer.
 */
public class PingPacket extends Packet {
    public PingPacket() {
        super(PING);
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
