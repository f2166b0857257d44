/*
 * Plain holder for one emoticon set: a name, an icon URL, an expanded flag, two pairs of row and
 * column counts (one pair set in the constructor, the other by setters) and the list of entries.
 */
package com.ralrelio.zhizhi.widget.emoji;

import java.util.ArrayList;

public class EmoticonGroup {
    private String name;

    private boolean expanded;

    private int rowCount;
    private int columnCount;

    private int rows;
    private int columns;

    private ArrayList<EmojiEntry> emoticons;

    private String iconUrl;


    public EmoticonGroup() {

    }

    public EmoticonGroup(String name, int rowCount, int columnCount) {
        this.name = name;
        this.rowCount = rowCount;
        this.columnCount = columnCount;
    }

    public String getName() {
        return name;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * The list reference is stored as given; EmoticonLoader copies its entries into the global
     * list through getEmoticons.
     */
    public void setEmoticons(ArrayList<EmojiEntry> emoticons) {
        this.emoticons = emoticons;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ArrayList<EmojiEntry> getEmoticons() {
        return emoticons;
    }
}
