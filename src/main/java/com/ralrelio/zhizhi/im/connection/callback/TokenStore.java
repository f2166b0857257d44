/*
 * Maps packet keys to pending Tokens so that an incoming reply's key can find the request it
 * answers. Registering through a packet first rethrows pendingError if one is set, which refuses
 * new tokens. The string-key put stamps the key onto the token so the token knows its own entry.
 */
package com.ralrelio.zhizhi.im.connection.callback;

import com.ralrelio.zhizhi.im.connection.packet.message.base.Packet;
import com.ralrelio.zhizhi.im.connection.error.ImException;

import java.util.Hashtable;

public class TokenStore {

    private ImException pendingError = null;

    private Hashtable tokens = new Hashtable();

    public TokenStore() {
    }


    /**
     * Looks up without removing, so the token stays registered.
     */
    public Token getToken(Packet message) {
        String key = message.getKey();
        return (Token) tokens.get(key);
    }

    /**
     * A null key returns null without calling Hashtable.remove, which throws on null keys.
     */
    public Token removeToken(String key) {
        Token token = null;
        if (key != null) {
            token = (Token) tokens.remove(key);
        }
        return token;
    }

    public void putToken(Token token, Packet message) throws ImException {
        synchronized (tokens) {
            if (pendingError != null) {
                throw pendingError;
            }
            putToken(token, message.getKey());
        }
    }


    /**
     * Both the key and the token must be non-null, because Hashtable rejects null keys and values.
     */
    public void putToken(Token token, String key) {
        synchronized (tokens) {
            token.setKey(key);
            tokens.put(key, token);
        }
    }

    public Token removeToken(Packet message) {
        Token token = null;
        if (message != null) {
            token = removeToken(message.getKey());
        }
        return token;
    }

}
