package com.ralrelio.zhizhi.im.connection.packet.message.base;

/**
 * A packet the server sends in answer to one of ours. The reader passes it to
 * ConnectionManager.notifyReceivedAck, which completes the token stored under the same key.
 */
public abstract class AckPacket extends Packet {
    protected AckPacket(byte type) {
        super(type);
    }
}
