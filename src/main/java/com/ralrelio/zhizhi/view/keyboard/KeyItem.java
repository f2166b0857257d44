package com.ralrelio.zhizhi.view.keyboard;

/**
 * One key of ZZKeyBoard: type 0 blank, 1 text (inserts getText()), 2 delete.
 */
public class KeyItem {
    private final String text;
    private final int type;

    public KeyItem(String text, int type) {
        this.text = text;
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }
}
