/*
 * Default TextFilter: ignores the sender and returns the message text unchanged.
 */
package com.ralrelio.zhizhi.widget.countdown;

public class PassthroughFilter implements TextFilter {

    @Override
    public String filter(String phone, String text) {
        return text;
    }

}
