/*
 * Gson-mapped data for a user's page: the user's info, a remark, the shared group names, and flags
 * for friend, apply and robot state. The flags arrive as integers, and each boolean getter treats
 * only 1 as true, so a missing field (default 0) reads as false.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePageModel {
    @SerializedName("is_friend")
    private int isFriend;
    @SerializedName("is_apply")
    private int isApply;
    @SerializedName("user_info")
    private UserInfo userInfo;
    @SerializedName("is_robot")
    private int isRobot;
    @SerializedName("intersection_groups")
    private List<String> intersectionGroups;
    @SerializedName("remark")
    private String remark;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isFriend() {
        return isFriend == 1;
    }

    public boolean isApply() {
        return isApply == 1;
    }

    public boolean isRobot() {
        return isRobot == 1;
    }

    public void setRobot(boolean robot) {
        isRobot = robot ? 1 : 0;
    }

    public List<String> getIntersectionGroups() {
        return intersectionGroups;
    }

    public String getRemark() {
        return remark;
    }
}
