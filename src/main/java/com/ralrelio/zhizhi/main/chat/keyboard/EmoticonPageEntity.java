package com.ralrelio.zhizhi.main.chat.keyboard;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticons of one page of the emoticon grid, in rows; with showDelBtn the last cell is the
 * delete key.
 */
public class EmoticonPageEntity<T> {
    private final List<T> emoticonList;
    private final int rowCount;
    private final int columnCount;
    private final boolean showDelBtn;

    public EmoticonPageEntity(List<T> emoticonList, int rowCount, int columnCount, boolean showDelBtn) {
        this.emoticonList = emoticonList == null ? new ArrayList<T>() : emoticonList;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        this.showDelBtn = showDelBtn;
    }

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean isShowDelBtn() {
        return showDelBtn;
    }
}
