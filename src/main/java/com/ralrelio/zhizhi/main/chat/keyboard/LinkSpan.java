/*
 * Clickable span that carries an id, a URL and an index for the text it marks. Clicking does
 * nothing, and the paint is left untouched, so the default link colour and underline are not
 * applied.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {

    private long id;
    private final int linkType = -1;
    private int index = -1;
    private String url = "";


    public LinkSpan(long id, String url, int index) {
        super();
        this.id = id;
        this.url = url;
        this.index = index;
    }


    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }

    /**
     * Returns the id given to the constructor.
     */
    public long getUid() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }
}
