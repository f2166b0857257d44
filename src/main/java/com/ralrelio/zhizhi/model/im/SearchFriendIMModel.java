package com.ralrelio.zhizhi.model.im;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.model.base.UserInfo;

import java.util.List;

/**
 * The data of "user.SearchUser": the users found for the searched phone number or id.
 */
public class SearchFriendIMModel {
    @SerializedName("user_info_list")
    private List<UserInfo> userInfoList;

    public List<UserInfo> getUserInfoList() {
        return userInfoList;
    }
}
