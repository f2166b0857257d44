/*
 * Stores the list together with a display type set at the same time; getItem formats by index and
 * returns an empty string for any index outside the list.
 */
package com.ralrelio.zhizhi.view.datepicker.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Items of a WheelView. With type 1 the items are years and are shown with "年".
 */
public class ArrayWheelAdapter {
    public static final int TYPE_YEAR = 1;

    private List<String> items = new ArrayList<>();
    private int type;

    public void setItems(List<String> items) {
        setItemsWithType(items, 0);
    }

    public void setItemsWithType(List<String> items, int type) {
        // A null list becomes an empty one, so getItemsCount never fails.
        this.items = items == null ? new ArrayList<String>() : items;
        this.type = type;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return "";
        }
        return type == TYPE_YEAR ? items.get(index) + "年" : items.get(index);
    }
}
