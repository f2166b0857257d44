/*
 * Represents a discussion or group chat target, built from a stored Discussion or Group record
 * with its members wrapped as ZZDiscussionUser. The Group path also records the current user's
 * side and whether all members share one side. setMySide and refreshSameSide update this side data
 * after it is first computed. Gson maps fields through the SerializedName annotations, and
 * instances sort by the ObjectId order of their id. The parcel carries every field except
 * containContent, in one order shared by writeToParcel and readFromParcel.
 */
package com.ralrelio.zhizhi.im.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.im.db.model.Discussion;
import com.ralrelio.zhizhi.im.db.model.DiscussionUser;
import com.ralrelio.zhizhi.im.db.model.Group;
import com.ralrelio.zhizhi.im.db.model.GroupUser;
import com.ralrelio.zhizhi.im.model.objectId.ObjectId;
import com.ralrelio.zhizhi.model.im.IMReportItem;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class ZZDiscussion implements Parcelable, IConversationTarget, Comparable {
    @SerializedName("id") private String id;

    @SerializedName("name") private String name;

    @SerializedName("avatar_url") private String avatarUrl;

    @SerializedName("members") private List<ZZDiscussionUser> members;

    @SerializedName("is_not_disturb") private boolean isNotDisturb;

    /**
     * 0 by default, 1 when built from a Discussion and 2 when built from a Group.
     */
    @SerializedName("discussion_type") private int discussionType = 0;

    @SerializedName("is_robot") private boolean isRobot;

    private boolean canNotUpdate; //讨论组是否不能更新

    /**
     * The current user's side among the group members; stays -1 when that user is not found or the
     * object was built from a Discussion.
     */
    private int mySide = -1;

    private boolean isSameSide = true; //是不是在一个阵营里

    /**
     * Not parceled, so it is back to an empty string after unparcelling.
     */
    private String containContent = ""; //包含的内容

    /**
     * Used by CREATOR, which fills the fields from a parcel.
     */
    ZZDiscussion() {
    }

    /**
     * Discussion members carry no side, so isSameSide stays true and mySide stays -1.
     */
    public ZZDiscussion(Discussion discussion) {
        id = discussion.getDiscussionId();
        name = discussion.getName();
        avatarUrl = discussion.getAvatarUrl();
        members = new ArrayList<>();
        if (discussion.getMembers() != null) {
            for (DiscussionUser user : discussion.getMembers()) {
                members.add(new ZZDiscussionUser(user));
            }
        }
        isNotDisturb = discussion.getIsNotDisturb();
        discussionType = 1;
    }

    public ZZDiscussion(Group group) {
        id = group.getGroupId();
        name = group.getName();
        avatarUrl = group.getAvatarUrl();
        members = new ArrayList<>();

        if (group.getMembers() != null) {
            // tempSide holds the first side seen, and any member whose side differs clears
            // isSameSide. Example: sides 1, 1, 2 give false, while sides 2, 2 keep true. The loop
            // goes on after a mismatch so that every member is still added and mySide is still
            // found.
            int tempSide = -1;
            for (GroupUser user : group.getMembers()) {
                if (tempSide == -1) {
                    tempSide = user.getSide();
                }

                if (tempSide != -1 && tempSide != user.getSide()) {
                    isSameSide = false;
                }

                members.add(new ZZDiscussionUser(user));

                if (user.getUserId() == UserInfoManager.getInstance().getCurrentUid()) {
                    mySide = user.getSide();
                }
            }
        }
        isNotDisturb = group.getIsNotDisturb();
        discussionType = 2;
        isRobot = group.isRobot();
    }

    /**
     * Orders by the ObjectId form of both ids; the argument must be a ZZDiscussion or the cast
     * fails.
     */
    @Override
    public int compareTo(Object another) {
        ZZDiscussion ds = (ZZDiscussion) another;
        return new ObjectId(this.id).compareTo(new ObjectId(ds.id));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContainContent() {
        return containContent;
    }

    @Override
    public String getConvImage() {
        Uri uri = Uri.parse(avatarUrl);
        String imageUrl = uri.getScheme() + "://" + uri.getHost() + uri.getEncodedPath();
        return imageUrl + "!300_webp";
    }

    @Override
    public String getConvName() {
        return name;
    }

    @Override
    public String getConvTitle() {
        return name;
    }

    public int getDiscussionType() {
        return discussionType;
    }

    public String getId() {
        return id;
    }

    public boolean getIsNotDisturb() {
        return isNotDisturb;
    }

    public List<ZZDiscussionUser> getMembers() {
        return members;
    }

    public int getMySide() {
        return mySide;
    }

    public String getName() {
        return name;
    }

    @Override
    public IMReportItem.IMReportType getReportType() {
        return IMReportItem.IMReportType.DISCUSSION;
    }

    @Override
    public int getVipLevel() {
        return 0;
    }

    public boolean isCanNotUpdate() {
        return canNotUpdate;
    }

    /**
     * Compares each member's numeric uid as a string, so "42" matches uid 42; a null uid never
     * matches.
     */
    public boolean isInDiscussion(String uid) {
        boolean isIn = false;

        for (ZZDiscussionUser du : members) {
            if (String.valueOf(du.getUid()).equals(uid)) {
                isIn = true;
                break;
            }
        }

        return isIn;
    }

    public boolean isRobot() {
        return isRobot;
    }

    public boolean isSameSide() {
        return isSameSide;
    }

    /**
     * Reads in exactly the order writeToParcel writes, with booleans stored as 1 or 0;
     * containContent is not read.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        name = in.readString();
        avatarUrl = in.readString();
        members = new ArrayList<>();
        in.readTypedList(members, ZZDiscussionUser.CREATOR);
        isNotDisturb = in.readInt() == 1;
        discussionType = in.readInt();
        mySide = in.readInt();
        isRobot = in.readInt() == 1;
        isSameSide = in.readInt() == 1;
        canNotUpdate = in.readInt() == 1;
    }

    /**
     * Applies the same side test as the Group constructor to the current members list, stopping at
     * the first mismatch; an empty list leaves the result true.
     */
    public void refreshSameSide() {
        isSameSide = true;
        int tempSide = -1;

        for (ZZDiscussionUser user : members) {
            if (tempSide == -1) {
                tempSide = user.getSide();
            }

            if (tempSide != -1 && tempSide != user.getSide()) {
                isSameSide = false;
                return;
            }
        }
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCanNotUpdate(boolean canNotUpdate) {
        this.canNotUpdate = canNotUpdate;
    }

    public void setContainContent(String containContent) {
        this.containContent = containContent;
    }

    public void setDiscussionType(int type) {
        this.discussionType = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsNotDisturb(boolean isNotDisturb) {
        this.isNotDisturb = isNotDisturb;
    }

    public void setMembers(List<ZZDiscussionUser> members) {
        this.members = members;
    }

    /**
     * Also copies the side onto the current user's entry in members, but does not recompute
     * isSameSide; refreshSameSide does that.
     */
    public void setMySide(int mySide) {
        this.mySide = mySide;

        for (ZZDiscussionUser user : members) {
            if (user.getUid() == UserInfoManager.getInstance().getCurrentUid()) {
                user.setSide(mySide);
                break;
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    public void setSameSide(boolean sameSide) {
        isSameSide = sameSide;
    }

    @Override
    public String toString() {
        return "ZZDiscussion{" +
                "id='" + id +
                "\', name=\'" + name + '\'' +
                ", avatarUrl=\'" + avatarUrl +
                "\', members=" + members +
                "\', isNotDisturb=" + isNotDisturb +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeTypedList(members);
        dest.writeInt(isNotDisturb ? 1 : 0);
        dest.writeInt(discussionType);
        dest.writeInt(mySide);
        dest.writeInt(isRobot ? 1 : 0);
        dest.writeInt(isSameSide ? 1 : 0);
        dest.writeInt(canNotUpdate ? 1 : 0);
    }

    public static final Creator<ZZDiscussion> CREATOR = new Creator<ZZDiscussion>() {
        public ZZDiscussion createFromParcel(Parcel in) {
            ZZDiscussion discussion = new ZZDiscussion();
            discussion.readFromParcel(in);
            return discussion;
        }

        public ZZDiscussion[] newArray(int size) {
            return new ZZDiscussion[size];
        }
    };
}
