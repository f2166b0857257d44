/*
 * Holds an app entry's numeric id and key, exposed only through getters.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

public class AppItem {
    private int id;
    private String key;

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }
}
