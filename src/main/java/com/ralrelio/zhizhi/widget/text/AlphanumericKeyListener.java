/*
 * Accepts only ASCII digits and Latin letters, and reports whichever input type the constructor
 * received, so the keyboard type can vary while the accepted characters stay fixed.
 */
package com.ralrelio.zhizhi.widget.text;

import android.text.method.NumberKeyListener;

public class AlphanumericKeyListener extends NumberKeyListener {

    private int inputType;

    public AlphanumericKeyListener(int inputType) {
        this.inputType = inputType;
    }

    @Override
    protected char[] getAcceptedChars() {
        return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    }

    @Override
    public int getInputType() {
        return inputType;
    }
}
