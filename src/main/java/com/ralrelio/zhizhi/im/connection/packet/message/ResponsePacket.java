package com.ralrelio.zhizhi.im.connection.packet.message;

import com.ralrelio.zhizhi.im.connection.packet.message.base.AckPacket;

/**
 * Server's answer to a client PublishPacket, with the request's message id in the header. Body:
 * the response JSON {"status":int,"message":str,"data":...} as UTF-8.
 */
public class ResponsePacket extends AckPacket {
    private String response;

    public ResponsePacket(int messageId, String response) {
        super(RESPONSE);
        setMessageId(messageId);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public byte[] getBody() {
        return encodeString(response);
    }
}
