package com.ralrelio.zhizhi.main.setting;

/**
 * One row of the settings list: icon, title and either a text on the right (with an optional
 * red notice dot) or an on/off switch.
 */
public class SettingItem {
    private int iconResId;
    private String title;
    private String content;
    private boolean noticeVisible;
    private boolean switchVisible;
    private boolean switchChecked;

    public SettingItem(int iconResId, String title, String content) {
        this(iconResId, title, content, false);
    }

    public SettingItem(int iconResId, String title, String content, boolean noticeVisible) {
        this.iconResId = iconResId;
        this.title = title;
        this.content = content;
        this.noticeVisible = noticeVisible;
    }

    /**
     * A row with a switch instead of a text.
     */
    public SettingItem(int iconResId, String title, boolean switchChecked) {
        this(iconResId, title, "", false);
        this.switchVisible = true;
        this.switchChecked = switchChecked;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isNoticeVisible() {
        return noticeVisible;
    }

    public boolean isSwitchVisible() {
        return switchVisible;
    }

    public boolean isSwitchChecked() {
        return switchChecked;
    }
}
