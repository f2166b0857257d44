/*
 * Maps a sender and message text to one result string.
 */
package com.ralrelio.zhizhi.widget.countdown;

public interface TextFilter {
    String filter(String phone, String text);
}
