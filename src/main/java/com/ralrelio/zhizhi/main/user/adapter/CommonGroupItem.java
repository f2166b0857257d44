/*
 * Row data for CommonGroupAdapter, which accepts item types 0 and 1 and throws on any other.
 */
package com.ralrelio.zhizhi.main.user.adapter;

public interface CommonGroupItem {
    int getItemType();
    String getAvatarUrl();
    String getName();
    String getId();
}
