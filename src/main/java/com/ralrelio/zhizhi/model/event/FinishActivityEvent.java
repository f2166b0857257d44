package com.ralrelio.zhizhi.model.event;

/**
 * Asks the activity whose simple class name is activityName to finish.
 */
public class FinishActivityEvent {

    private String activityName;

    public FinishActivityEvent(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }
}
