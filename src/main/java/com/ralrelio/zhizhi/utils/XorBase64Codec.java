package com.ralrelio.zhizhi.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Codec of the QR code contents: the UTF-8 bytes of the text are XORed with a repeating key and
 * written as URL-safe Base64 without line breaks, so the result can stand in a URL query.
 * decode(encode(s)) gives s back.
 */
public class XorBase64Codec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "zhizhi".getBytes(UTF_8);
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;

    private static byte[] xor(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    public static String encode(String text) {
        return Base64.encodeToString(xor(text.getBytes(UTF_8)), FLAGS);
    }

    /**
     * Text that is not valid Base64 decodes to "".
     */
    public static String decode(String code) {
        try {
            return new String(xor(Base64.decode(code, FLAGS)), UTF_8);
        } catch (IllegalArgumentException e) {
            Logger2.error("XorBase64Codec decode failed: " + e.getMessage());
            return "";
        }
    }
}
