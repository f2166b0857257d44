package com.ralrelio.zhizhi.im.connection.packet.message.base;

import com.ralrelio.zhizhi.im.connection.error.ImException;
import com.ralrelio.zhizhi.im.connection.packet.message.DisconnectPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PingAckPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.PublishPacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ResponsePacket;
import com.ralrelio.zhizhi.im.connection.packet.message.ReturnCodePacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * One packet of the IM link. On the wire every packet is a 7-byte header followed by its body:
 * <pre>
 *   byte 0     type (CONNECT .. DISCONNECT below)
 *   bytes 1-2  message id, unsigned, big-endian (0..65535)
 *   bytes 3-6  body length in bytes, big-endian
 * </pre>
 * Strings inside a body are UTF-8; a string that is followed by more fields carries a 2-byte
 * big-endian length in front of it, the last field of a body runs to its end.
 */
public abstract class Packet {
    public static final byte CONNECT = 1;
    public static final byte RETURN_CODE = 2;
    public static final byte PUBLISH = 3;
    public static final byte RESPONSE = 4;
    public static final byte PING = 12;
    public static final byte PING_ACK = 13;
    public static final byte DISCONNECT = 14;

    private static final String CHARSET = "UTF-8";

    private final byte type;
    private int messageId = 0;

    protected Packet(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Pairs a reply with its request in TokenStore: a request and its reply give the same key.
     * By default that is the message id, which a ResponsePacket carries over from its
     * PublishPacket. Connect, ping and disconnect packets override it with a fixed key.
     */
    public String getKey() {
        return String.valueOf(messageId);
    }

    public abstract byte[] getBody();

    public byte[] getHeader() {
        int length = getBody().length;
        return new byte[]{type, (byte) (messageId >> 8), (byte) messageId,
                (byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length};
    }

    /**
     * Reads one whole packet of a type the server sends. Stream failures are wrapped as 32109 with the IOException as cause,
     * so the reader can tell a closed socket or end of stream from other errors.
     */
    public static Packet read(InputStream input) throws ImException {
        DataInputStream in = new DataInputStream(input);
        try {
            byte type = in.readByte();
            int messageId = in.readUnsignedShort();
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            Packet packet;
            switch (type) {
                case RETURN_CODE:
                    packet = new ReturnCodePacket(body);
                    break;
                case PUBLISH:
                    packet = new PublishPacket(body);
                    break;
                case RESPONSE:
                    packet = new ResponsePacket(messageId, decodeString(body));
                    break;
                case PING_ACK:
                    packet = new PingAckPacket();
                    break;
                case DISCONNECT:
                    packet = new DisconnectPacket(body.length > 0 ? body[0] & 0xff : 0);
                    break;
                default:
                    // unknown packet type
                    throw new ImException(30000);
            }
            packet.setMessageId(messageId);
            return packet;
        } catch (IOException e) {
            throw new ImException(32109, e);
        }
    }

    public static String decodeString(byte[] data) {
        try {
            return new String(data, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encodeString(String text) {
        try {
            return text == null ? new byte[0] : text.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A string with its 2-byte length in front.
     */
    protected static byte[] encodeField(String text) {
        byte[] data = encodeString(text);
        byte[] field = new byte[data.length + 2];
        field[0] = (byte) (data.length >> 8);
        field[1] = (byte) data.length;
        System.arraycopy(data, 0, field, 2, data.length);
        return field;
    }

    /**
     * Reads a string written by encodeField at offset; its end is offset + 2 + the length.
     */
    protected static String decodeField(byte[] body, int offset) {
        int length = ((body[offset] & 0xff) << 8) | (body[offset + 1] & 0xff);
        byte[] data = new byte[length];
        System.arraycopy(body, offset + 2, data, 0, length);
        return decodeString(data);
    }

    protected static int fieldLength(byte[] body, int offset) {
        return 2 + (((body[offset] & 0xff) << 8) | (body[offset + 1] & 0xff));
    }

    protected static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }

    protected static byte[] tail(byte[] body, int offset) {
        byte[] data = new byte[Math.max(0, body.length - offset)];
        System.arraycopy(body, offset, data, 0, data.length);
        return data;
    }
}
