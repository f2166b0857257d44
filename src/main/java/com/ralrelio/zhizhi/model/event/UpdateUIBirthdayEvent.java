package com.ralrelio.zhizhi.model.event;

/**
 * Carries the user's new birthday (a solar "y-m-d" date), whether it is shown as lunar, and its
 * constellation.
 */
public class UpdateUIBirthdayEvent {

    private String birthday;
    private boolean lunar;
    private String constellation;

    public UpdateUIBirthdayEvent(String birthday, boolean lunar, String constellation) {
        this.birthday = birthday;
        this.lunar = lunar;
        this.constellation = constellation;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean isLunar() {
        return lunar;
    }

    public String getConstellation() {
        return constellation;
    }
}
