/*
 * Gson-mapped response that groups app version info, a patch description, friend and group limits,
 * a server timestamp, guide-closing flags and two match strings. The integer flags count as true
 * only when they equal 1, while AppVersionInfo reads its flags as JSON booleans. PatchBean and
 * ParallelActivityBean carry no @SerializedName, so Gson matches their JSON keys to the field
 * names fixVersion, url, begin and end as written.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class ZZInitModel extends ApiResponse {

    @SerializedName("app_version_info")
    private AppVersionInfo appVersionInfo;
    @SerializedName("patch")
    private PatchBean patch;
    @SerializedName("invite_friend_text")
    private String inviteFriendText;
    /**
     * Plain counts read as ints, where a missing key leaves 0.
     */
    @SerializedName("friend_limit")
    private int friendLimit;
    @SerializedName("group_limit")
    private int groupLimit;
    @SerializedName("parallel_activity")
    private ParallelActivityBean parallelActivity;
    @SerializedName("server_timestamp")
    private long serverTimestamp;
    /**
     * Only 1 makes isCloseGuide true, and a missing key leaves 0, which reads as false;
     * close_group_guide works the same way.
     */
    @SerializedName("close_homepage_guide")
    private int isCloseGuide;
    @SerializedName("close_group_guide")
    private int isCloseGroupGuide;
    @SerializedName("group_min_limit")
    private int groupMinLimit;
    @SerializedName("user_code_rest_num")
    private int userCodeRestNum;
    @SerializedName("zz_id_match")
    private String zzIdMatch;
    @SerializedName("zz_group_match")
    private String zzGroupMatch;

    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    public PatchBean getPatch() {
        return patch;
    }

    public String getInviteFriendText() {
        return inviteFriendText;
    }

    public int getFriendLimit() {
        return friendLimit;
    }

    public int getGroupLimit() {
        return groupLimit;
    }

    public ParallelActivityBean getParallelActivity() {
        return parallelActivity;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public boolean isCloseGuide() {
        return isCloseGuide == 1;
    }

    public boolean isCloseGroupGuide() {
        return isCloseGroupGuide == 1;
    }

    public int getGroupMinLimit() {
        return groupMinLimit;
    }

    public int getUserCodeRestNum() {
        return userCodeRestNum;
    }

    public String getZzIdMatch() {
        return zzIdMatch;
    }

    public String getZzGroupMatch() {
        return zzGroupMatch;
    }

    public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public void setPatch(PatchBean patch) {
        this.patch = patch;
    }

    public void setFriendLimit(int friendLimit) {
        this.friendLimit = friendLimit;
    }

    public void setParallelActivity(ParallelActivityBean parallelActivity) {
        this.parallelActivity = parallelActivity;
    }

    public void setServerTimestamp(long serverTimestamp) {
        this.serverTimestamp = serverTimestamp;
    }

    public void setGroupLimit(int groupLimit) {
        this.groupLimit = groupLimit;
    }

    public static class PatchBean {
        private int fixVersion;
        private String url;

        public void setFixVersion(int fixVersion) {
            this.fixVersion = fixVersion;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getFixVersion() {
            return fixVersion;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Holds begin and end as ints taken straight from the JSON keys begin and end, with no range
     * check made here.
     */
    public static class ParallelActivityBean {
        private int begin;
        private int end;

        public int getBegin() {
            return begin;
        }

        public int getEnd() {
            return end;
        }

        public void setBegin(int begin) {
            this.begin = begin;
        }

        public void setEnd(int end) {
            this.end = end;
        }
    }

    /**
     * A non-static inner class whose JSON keys are camelCase (isUpdate, isForce, nowVersion),
     * except apk, which fills url.
     */
    public class AppVersionInfo {
        @SerializedName("isUpdate")
        private boolean isUpdate;
        @SerializedName("nowVersion")
        private String nowVersion;
        @SerializedName("latestVersion")
        private String latestVersion;
        @SerializedName("isForce")
        private boolean isForce;
        @SerializedName("apk")
        private String url;
        @SerializedName("message")
        private String message;

        public boolean isUpdate() {
            return isUpdate;
        }

        public void setUpdate(boolean update) {
            isUpdate = update;
        }

        public String getNowVersion() {
            return nowVersion;
        }

        public void setNowVersion(String nowVersion) {
            this.nowVersion = nowVersion;
        }

        public String getLatestVersion() {
            return latestVersion;
        }

        public void setLatestVersion(String latestVersion) {
            this.latestVersion = latestVersion;
        }

        public boolean isForce() {
            return isForce;
        }

        public void setForce(boolean force) {
            isForce = force;
        }

        /**
         * Returns the value read from the apk key, which has no setter in this class.
         */
        public String getUrl() {
            return url;
        }


        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
