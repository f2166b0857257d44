package com.ralrelio.zhizhi.im.connection.packet.message;

import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;

/**
 * Ends the session. Body: one byte reason. The client sends reason 0 when it logs out; from the
 * server, reason 1 means this login was replaced by another one (kicked).
 */
public class DisconnectPacket extends Packet {
    private int reason;

    public DisconnectPacket() {
        this(0);
    }

    public DisconnectPacket(int reason) {
        super(DISCONNECT);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    @Override
    public String getKey() {
        return "Disc";
    }

    @Override
    public byte[] getBody() {
        return new byte[]{(byte) reason};
    }
}
