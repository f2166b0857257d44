/*
 * Joins a source key and a signature into one Glide Key, so two lookups match only when both parts
 * match. Its digest feeds in the source key first and the signature second.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import java.security.MessageDigest;

public class CombinedKey implements com.bumptech.glide.load.Key {
    private final com.bumptech.glide.load.Key sourceKey;
    private final com.bumptech.glide.load.Key signature;

    CombinedKey(com.bumptech.glide.load.Key sourceKey, com.bumptech.glide.load.Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        sourceKey.updateDiskCacheKey(messageDigest);
        // The order matters: swapping the two calls gives a different digest and misses entries
        // written in this order.
        signature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CombinedKey) {
            CombinedKey other = (CombinedKey) o;
            return sourceKey.equals(other.sourceKey) && signature.equals(other.signature);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: a source hash of 2 and a signature hash of 5 give 2*31+5 = 67.
        return sourceKey.hashCode() * 31 + signature.hashCode();
    }

    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + '}';
    }
}
