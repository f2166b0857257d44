package com.ralrelio.zhizhi.im.connection.packet.message;

import com.ralrelio.zhizhi.im.connection.packet.message.base.AckPacket;

/**
 * Server's answer to a ConnectPacket. Body: one byte, 0 = logged in, 3 = kicked, any other value
 * = login refused with that code.
 */
public class ReturnCodePacket extends AckPacket {
    private int returnCode;

    public ReturnCodePacket(int returnCode) {
        super(RETURN_CODE);
        this.returnCode = returnCode;
    }

    public ReturnCodePacket(byte[] body) {
        this(body.length > 0 ? body[0] & 0xff : 0);
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public String getKey() {
        return "Con";
    }

    @Override
    public byte[] getBody() {
        return new byte[]{(byte) returnCode};
    }
}
