/*
 * Holds one string, set only by the constructor and read through getText.
 */
package com.ralrelio.zhizhi.main.chat;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
