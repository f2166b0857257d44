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

    public ConnectPacket(byte[] body) {
        super(CONNECT);
        int offset = fieldLength(body, 0);
        this.protocolName = decodeField(body, 0);
        this.retryCount = body[offset] & 0xff;
        this.keepAlive = ((body[offset + 1] & 0xff) << 8) | (body[offset + 2] & 0xff);
        this.payload = decodeString(tail(body, offset + 3));
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public String getPayload() {
        return payload;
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
