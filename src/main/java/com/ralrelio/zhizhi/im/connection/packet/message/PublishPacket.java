package com.ralrelio.zhizhi.im.connection.packet.message;

import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;

/**
 * A topic with a payload. From the client it is a request ("module.Method", JSON payload) whose
 * message id the server's ResponsePacket repeats; from the server it is a push ("Notify",
 * "Game.*", "Xdp.*"). Body: topic (length-prefixed), then the payload to the end.
 */
public class PublishPacket extends Packet {
    public final String topic;
    private final Payload payload;

    public PublishPacket(String payload, String topic) {
        super(PUBLISH);
        this.topic = topic;
        this.payload = new Payload(encodeString(payload));
    }

    public PublishPacket(byte[] body) {
        super(PUBLISH);
        this.topic = decodeField(body, 0);
        this.payload = new Payload(tail(body, fieldLength(body, 0)));
    }

    public Payload getPayload() {
        return payload;
    }

    @Override
    public byte[] getBody() {
        return concat(encodeField(topic), payload.getData());
    }

    /**
     * The payload bytes as sent; Packet.decodeString gives the text.
     */
    public static class Payload {
        private final byte[] data;

        Payload(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
