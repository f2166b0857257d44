package com.ralrelio.zhizhi.im.connection.packet.message;

import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;

/**
 * Login request, the first packet on a new socket. Body: protocol name (length-prefixed), retry
 * count (1 byte), keep-alive in seconds (2 bytes), then the login payload (Connect JSON) to the
 * end. Answered by a ReturnCodePacket.
 */
public class ConnectPacket extends Packet {
    private String protocolName;
    private int retryCount;
    private int keepAlive;
    private String payload;

    public ConnectPacket(String protocolName, int retryCount, int keepAlive, String payload) {
        super(CONNECT);
        this.protocolName = protocolName;
        this.retryCount = retryCount;
        this.keepAlive = keepAlive;
        this.payload = payload;
    }

    /**
     * One login at a time, so the login and its return code share a fixed key.
     */
    @Override
    public String getKey() {
        return "Con";
    }

    @Override
    public byte[] getBody() {
        return concat(encodeField(protocolName),
                new byte[]{(byte) retryCount, (byte) (keepAlive >> 8), (byte) keepAlive},
                encodeString(payload));
    }
}
