package com.ralrelio.zhizhi.model.event;

/**
 * Carries the user's new gender (0 female, 1 male).
 */
public class UpdateGenderEvent {

    private int gender;

    public UpdateGenderEvent(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
