package com.ralrelio.zhizhi.im.model.objectId;

import java.util.Date;

/**
 * A 12-byte id written as 24 hex digits, whose first 4 bytes are its creation time in seconds
 * (big-endian). Message ids, group ids, friend-apply ids and sync keys are such ids, so comparing
 * two of them orders them by creation.
 */
public class ObjectId implements Comparable<ObjectId> {
    private final byte[] bytes = new byte[12];

    /**
     * Throws IllegalArgumentException unless hex is 24 hex digits.
     */
    public ObjectId(String hex) {
        if (hex == null || hex.length() != 24) {
            throw new IllegalArgumentException("invalid ObjectId: " + hex);
        }
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("invalid ObjectId: " + hex);
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
    }

    /**
     * Creation time in seconds since the epoch.
     */
    public int getTimestamp() {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }

    public Date getDate() {
        return new Date((getTimestamp() & 0xffffffffL) * 1000L);
    }

    /**
     * Byte by byte, unsigned: the older id is the smaller one.
     */
    @Override
    public int compareTo(ObjectId other) {
        for (int i = 0; i < bytes.length; i++) {
            int diff = (bytes[i] & 0xff) - (other.bytes[i] & 0xff);
            if (diff != 0) {
                return diff < 0 ? -1 : 1;
            }
        }
        return 0;
    }
}
