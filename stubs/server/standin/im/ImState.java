// Stand-in for the app's IM server: its in-memory state and the topic requests (chat.*, friend.*,
// user.*, group.*, discussion.*) that work on it. Users are the HTTP stand-in's (StandInState);
// friends, friend applies, groups, discussions and messages live here. Every id and sync key is
// an ObjectId minted in increasing order, so a key names a point in each of the logs.
package standin.im;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrelio.zhizhi.im.model.api.Notify;
import com.ralrelio.zhizhi.im.model.objectId.ObjectId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import standin.http.StandInState;

class ImState {

    /** A refused request: its status and message go back in the response. */
    static class Fail extends Exception {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }

        /** Status 4: the app's sender treats it as final and does not retry the message. */
        Fail(String message) {
            this(4, message);
        }
    }

    static class Msg {
        String id;
        long sender;
        int convType;
        /** The receiver's uid for a private message, else the group or discussion id. */
        String target;
        int status;
        /** msg_type, msg_content, extra, msg_local_id and sent_time as stored. */
        JsonObject body;
        final Set<Long> audience = new LinkedHashSet<>();
        final Set<Long> readBy = new LinkedHashSet<>();
    }

    /** A group (type 2) or a discussion (type 1). */
    static class Conv {
        String id;
        int type;
        String name;
        String avatarUrl;
        boolean robot;
        final Map<Long, Member> members = new LinkedHashMap<>();
    }

    static class Member {
        long uid;
        /** Nickname inside a discussion; null means the user's own. */
        String nickname;
        int side;
        boolean notDisturb;
    }

    static class Apply {
        String id;
        /** Changes with every status change, so the apply list sync hands it out again. */
        String version;
        long from;
        long to;
        String message = "";
        String status;
        String source = "";
        JsonObject extra;
        long createTime;
    }

    static class Friend {
        boolean star;
        int relation;
        String remark = "";
    }

    static class Change {
        String id;
        long uid;
        String type;
    }

    static final int PAGE = 100;
    static final int HISTORY_PAGE = 15;
    static final Gson GSON = new Gson();

    private final ImStandIn server;
    final List<Msg> messages = new ArrayList<>();
    final Map<String, Msg> messageById = new HashMap<>();
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final Map<Long, Map<Long, Friend>> friends = new HashMap<>();
    final Map<Long, List<Change>> friendChanges = new HashMap<>();
    final List<Apply> applies = new ArrayList<>();
    final Map<Long, JsonObject> activeChats = new HashMap<>();
    private long lastSecond;
    private long counter;

    ImState(ImStandIn server) {
        this.server = server;
    }

    /** 24 hex digits: 4 bytes of seconds, then a counter, each one greater than the last. */
    synchronized String newId() {
        lastSecond = Math.max(lastSecond, System.currentTimeMillis() / 1000);
        counter++;
        return String.format("%08x%016x", lastSecond, counter);
    }

    //region requests

    /** Runs one topic request for the session's user and returns the response JSON. */
    synchronized String request(ImSession session, String topic, String payload) {
        JsonObject reply = new JsonObject();
        try {
            JsonElement parsed = payload.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(payload);
            if (!parsed.isJsonObject()) {
                throw new Fail("参数错误");
            }
            JsonObject data = handle(session, session.uid, topic, parsed.getAsJsonObject());
            reply.addProperty("status", 0);
            reply.addProperty("message", "");
            reply.add("data", data == null ? new JsonObject() : data);
        } catch (Fail fail) {
            reply.addProperty("status", fail.status);
            reply.addProperty("message", fail.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("status", 500);
            reply.addProperty("message", "参数错误 " + e.getMessage());
        }
        System.out.println("[im-standin] " + session.uid + " " + topic + " -> " + reply.get("status") + " " + reply.get("message").getAsString());
        return GSON.toJson(reply);
    }

    JsonObject handle(ImSession from, long uid, String topic, JsonObject req) throws Fail {
        switch (topic) {
            case "chat.GetMessageList":
                return getMessageList(uid, req);
            case "chat.GetHistoryMessageList":
                return getHistoryMessageList(uid, req);
            case "chat.AddMessage":
                return addMessage(from, uid, req);
            case "chat.WithdrawMessage":
                return withdrawMessage(from, uid, req);
            case "chat.UpdateMessageIsRead":
                return updateMessageIsRead(uid, req);
            case "chat.UpdateUserActiveChat":
                activeChats.put(uid, req);
                return null;
            case "friend.GetFriendInfoList":
                return getFriendInfoList(uid, req);
            case "friend.GetFriendChangeList":
                return getFriendChangeList(uid, req);
            case "friend.GetFriendApplyList":
                return getFriendApplyList(uid, req);
            case "friend.ApplyFriend":
                return applyFriend(from, uid, req);
            case "friend.AcceptFriend":
                return acceptFriend(from, uid, req);
            case "friend.DeleteFriend":
                return deleteFriend(from, uid, lng(req, "uid"));
            case "friend.RemarkFriend":
                return remarkFriend(uid, req);
            case "friend.RecOneself":
                return recOneself(from, uid, req);
            case "user.BatchGetUserInfo":
                return batchGetUserInfo(req);
            case "user.GetUserHomepage":
                return homepage(uid, lng(req, "uid"));
            case "user.GetRecommendUserInfo":
                return homepage(uid, uidByZzId(str(req, "zz_id")));
            case "user.SearchUser":
                return searchUser(str(req, "content"));
            case "user.AccessRobotGroup":
                return accessRobotGroup(from, uid, req);
            case "group.NewGroup":
                return newConv(from, uid, 2, req);
            case "group.AddGroupMember":
                return addMembers(from, uid, conv(req, 2), uids(req), str(req, "avatar_url"), "add_member");
            case "group.AccessGroup":
                return accessGroup(from, uid, req);
            case "group.RemoveGroupMember":
                return removeMembers(from, uid, conv(req, 2), uids(req), str(req, "avatar_url"));
            case "group.QuitGroup":
                return quit(from, uid, conv(req, 2), str(req, "avatar_url"));
            case "group.ModifyGroupName":
                return rename(from, uid, conv(req, 2), str(req, "name"));
            case "group.SwitchGroupSide":
                return switchSide(from, uid, conv(req, 2), (int) lng(req, "side"));
            case "group.SetUserDisturbStatus":
            case "discussion.SetUserDisturbStatus":
                member(conv(req, topic.startsWith("group") ? 2 : 1), uid).notDisturb = bool(req, "is_not_disturb");
                return null;
            case "group.BatchGetGroupInfo":
                return batchGetConvs(uid, 2, req.getAsJsonArray("group_ids"), "conv_groups");
            case "group.GetGroupDetailInfo":
                return obj("group_info", convJson(conv(req, 2), uid));
            case "discussion.NewDiscussion":
                return newConv(from, uid, 1, req);
            case "discussion.AddDiscussionMember":
                return addMembers(from, uid, conv(req, 1), uids(req), null, "add_member");
            case "discussion.RemoveDiscussionMember":
                return removeMembers(from, uid, conv(req, 1), uids(req), null);
            case "discussion.QuitDiscussion":
                return quit(from, uid, conv(req, 1), null);
            case "discussion.ModifyDiscussionName":
                return rename(from, uid, conv(req, 1), str(req, "name"));
            case "discussion.ModifyUserDiscussionNickname":
                return renameMember(from, uid, conv(req, 1), str(req, "nickname"));
            case "discussion.BatchGetDiscussionInfo":
                return batchGetConvs(uid, 1, req.getAsJsonArray("discussion_ids"), "conv_discussions");
            default:
                throw new Fail(404, "unknown topic " + topic);
        }
    }

    //endregion

    //region chat

    /** Every message for this user after the key, oldest first, a page at a time. */
    private JsonObject getMessageList(long uid, JsonObject req) throws Fail {
        String key = syncKey(req, "chat_sync_key");
        JsonArray result = new JsonArray();
        String last = key;
        boolean finished = true;
        for (Msg msg : messages) {
            if (newer(msg.id, key) && msg.audience.contains(uid)) {
                if (result.size() == PAGE) {
                    finished = false;
                    break;
                }
                result.add(view(msg, uid));
                last = msg.id;
            }
        }
        return obj("message_list", obj("result", result, "pages", obj("is_finish", finished, "sync_key", last)));
    }

    /** One conversation's messages older than the key, newest first. */
    private JsonObject getHistoryMessageList(long uid, JsonObject req) throws Fail {
        String convId = str(req, "conv_id");
        int convType = (int) lng(req, "conv_type");
        String key = syncKey(req, "sync_key");
        JsonArray result = new JsonArray();
        String last = key;
        boolean finished = true;
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg msg = messages.get(i);
            if (msg.convType != convType || !msg.audience.contains(uid) || "command".equals(str(msg.body, "msg_type"))
                    || (!key.isEmpty() && !newer(key, msg.id))) {
                continue;
            }
            boolean inConv = convType != 0 ? msg.target.equals(convId)
                    : (msg.sender == uid && msg.target.equals(convId)) || (String.valueOf(msg.sender).equals(convId) && msg.target.equals(String.valueOf(uid)));
            if (inConv) {
                if (result.size() == HISTORY_PAGE) {
                    finished = false;
                    break;
                }
                result.add(view(msg, uid));
                last = msg.id;
            }
        }
        return obj("message_list", obj("result", result, "pages", obj("is_finish", finished, "sync_key", last)));
    }

    private JsonObject addMessage(ImSession from, long uid, JsonObject req) throws Fail {
        JsonObject in = req.has("message") && req.get("message").isJsonObject() ? req.getAsJsonObject("message") : null;
        if (in == null || str(in, "msg_type").isEmpty() || !in.has("msg_content") || !in.get("msg_content").isJsonObject()) {
            throw new Fail("消息格式错误");
        }
        int convType = (int) lng(in, "conv_type");
        JsonObject extra = in.has("extra") && in.get("extra").isJsonObject() ? in.getAsJsonObject("extra").deepCopy() : new JsonObject();
        JsonObject user = userInfo(uid);
        if (user != null) {
            extra.addProperty("last_user_update_time", str(user, "last_user_update_time"));
        }
        JsonObject data = new JsonObject();
        Msg msg;
        if (convType == 0) {
            long to = 0;
            for (String part : str(in, "target_id").split("_")) {
                if (!part.equals(String.valueOf(uid)) && part.matches("[0-9]+")) {
                    to = Long.parseLong(part);
                }
            }
            if (userInfo(to) == null) {
                throw new Fail("用户不存在");
            }
            msg = message(uid, 0, String.valueOf(to), in.get("msg_type").getAsString(), in.getAsJsonObject("msg_content"), extra, uid, to);
        } else {
            Conv conv = convs.get(str(in, "target_id"));
            if (conv == null || conv.type != convType || !conv.members.containsKey(uid)) {
                throw new Fail(convType == 2 ? "你已不在该群中" : "你已不在该讨论组中");
            }
            if (convType == 2) {
                String side = String.valueOf(conv.members.get(uid).side);
                String sameSide = sameSide(conv) ? "1" : "0";
                extra.addProperty("side", side);
                extra.addProperty("same_side", sameSide);
                data.addProperty("side", side);
                data.addProperty("same_side", sameSide);
            }
            msg = message(uid, convType, conv.id, in.get("msg_type").getAsString(), in.getAsJsonObject("msg_content"), extra, conv.members.keySet());
        }
        msg.body.addProperty("msg_local_id", lng(in, "msg_local_id"));
        if (lng(in, "sent_time") > 0) {
            msg.body.addProperty("sent_time", lng(in, "sent_time"));
        }
        deliver(msg, from);
        data.addProperty("id", msg.id);
        return data;
    }

    private boolean sameSide(Conv conv) {
        Set<Integer> sides = new LinkedHashSet<>();
        for (Member member : conv.members.values()) {
            sides.add(member.side);
        }
        return sides.size() <= 1;
    }

    /** The sender recalls a message: it is marked recalled and a withdraw command goes to everyone who had it. */
    private JsonObject withdrawMessage(ImSession from, long uid, JsonObject req) throws Fail {
        Msg msg = messageById.get(str(req, "message_id"));
        if (msg == null || msg.sender != uid) {
            throw new Fail("消息不存在");
        }
        if (msg.status == 0) {
            msg.status = 1;
            deliver(command(uid, msg, "withdraw", new JsonObject()), from);
        }
        return null;
    }

    private JsonObject updateMessageIsRead(long uid, JsonObject req) {
        for (String id : strings(req, "message_ids")) {
            Msg msg = messageById.get(id);
            if (msg != null && msg.audience.contains(uid)) {
                msg.readBy.add(uid);
            }
        }
        return null;
    }

    Msg message(long sender, int convType, String target, String msgType, JsonObject content, JsonObject extra, Long... audience) {
        List<Long> list = new ArrayList<>();
        for (Long uid : audience) {
            list.add(uid);
        }
        return message(sender, convType, target, msgType, content, extra, list);
    }

    Msg message(long sender, int convType, String target, String msgType, JsonObject content, JsonObject extra, Iterable<Long> audience) {
        Msg msg = new Msg();
        msg.sender = sender;
        msg.convType = convType;
        msg.target = target;
        msg.body = obj("msg_type", msgType, "msg_content", content.deepCopy());
        if (extra != null) {
            msg.body.add("extra", extra);
        }
        msg.body.addProperty("sent_time", System.currentTimeMillis());
        for (Long uid : audience) {
            msg.audience.add(uid);
        }
        return msg;
    }

    /** A command message acting on another message, sent to everyone who has that message. */
    Msg command(long sender, Msg about, String type, JsonObject content) {
        return message(sender, about.convType, about.target, "command", obj("type", type, "message_id", about.id, "content", content), null, about.audience);
    }

    /** Files the message and tells its audience, except the session that sent it, to sync. */
    void deliver(Msg msg, ImSession from) {
        msg.id = newId();
        messages.add(msg);
        messageById.put(msg.id, msg);
        Notify notify = new Notify();
        notify.chatSyncKey = msg.id;
        for (Long uid : msg.audience) {
            server.push(uid, notify, from);
        }
    }

    /** The message as this user syncs it. */
    JsonObject view(Msg msg, long viewer) {
        JsonObject json = msg.body.deepCopy();
        json.addProperty("id", msg.id);
        json.addProperty("sender_uid", msg.sender);
        json.addProperty("conv_type", msg.convType);
        if (msg.convType == 0) {
            // "<viewer>_<other>": the app keeps the part after its own uid
            json.addProperty("target_id", viewer + "_" + (msg.sender == viewer ? msg.target : String.valueOf(msg.sender)));
        } else {
            json.addProperty("target_id", msg.target);
        }
        if (msg.sender != viewer) {
            json.addProperty("msg_local_id", 0);
        }
        boolean read = msg.sender == viewer
                ? msg.convType != 0 || msg.readBy.contains(Long.valueOf(msg.target))
                : msg.readBy.contains(viewer);
        json.addProperty("is_read", read ? 1 : 0);
        json.addProperty("status", msg.status);
        return json;
    }

    //endregion

    //region friends

    Map<Long, Friend> friendsOf(long uid) {
        Map<Long, Friend> map = friends.get(uid);
        if (map == null) {
            map = new TreeMap<>();
            friends.put(uid, map);
        }
        return map;
    }

    boolean areFriends(long a, long b) {
        return friendsOf(a).containsKey(b);
    }

    private JsonObject getFriendInfoList(long uid, JsonObject req) {
        String searchId = str(req, "search_id");
        long after = searchId.matches("[0-9]+") ? Long.parseLong(searchId) : 0;
        int limit = lng(req, "limit") > 0 ? (int) lng(req, "limit") : 200;
        JsonArray result = new JsonArray();
        boolean finished = true;
        for (Map.Entry<Long, Friend> entry : friendsOf(uid).entrySet()) {
            if (entry.getKey() <= after) {
                continue;
            }
            if (result.size() == limit) {
                finished = false;
                break;
            }
            Friend friend = entry.getValue();
            result.add(obj("friend_uid", String.valueOf(entry.getKey()), "is_star", friend.star, "relation", friend.relation,
                    "remark", friend.remark, "user_info", userInfo(entry.getKey())));
            searchId = String.valueOf(entry.getKey());
        }
        // every change so far is in the list, so the change sync starts from a key minted now
        return obj("sync_key", newId(), "friend_list", obj("result", result, "pages", obj("search_id", searchId, "is_finish", finished)));
    }

    private JsonObject getFriendChangeList(long uid, JsonObject req) throws Fail {
        String key = syncKey(req, "friend_sync_key");
        JsonArray result = new JsonArray();
        String last = key;
        boolean finished = true;
        List<Change> changes = friendChanges.get(uid);
        for (Change change : changes == null ? new ArrayList<Change>() : changes) {
            if (newer(change.id, key)) {
                if (result.size() == PAGE) {
                    finished = false;
                    break;
                }
                result.add(obj("uid", String.valueOf(change.uid), "id", change.id, "type", change.type, "user_info", userInfo(change.uid), "value", ""));
                last = change.id;
            }
        }
        return obj("is_expire", false, "friend_change_list", obj("result", result, "pages", obj("is_finish", finished, "sync_key", last)));
    }

    private String logChange(long owner, long other, String type) {
        Change change = new Change();
        change.id = newId();
        change.uid = other;
        change.type = type;
        List<Change> changes = friendChanges.get(owner);
        if (changes == null) {
            changes = new ArrayList<>();
            friendChanges.put(owner, changes);
        }
        changes.add(change);
        return change.id;
    }

    /** Both become friends; each side's change log gets an "add" and each is told to sync. */
    void makeFriends(long a, long b, ImSession from) {
        if (areFriends(a, b)) {
            return;
        }
        friendsOf(a).put(b, new Friend());
        friendsOf(b).put(a, new Friend());
        Notify toA = new Notify();
        toA.friendSyncKey = logChange(a, b, "add");
        Notify toB = new Notify();
        toB.friendSyncKey = logChange(b, a, "add");
        server.push(a, toA, null);
        server.push(b, toB, null);
    }

    private JsonObject deleteFriend(ImSession from, long uid, long other) throws Fail {
        if (!areFriends(uid, other)) {
            throw new Fail("你们还不是好友");
        }
        friendsOf(uid).remove(other);
        friendsOf(other).remove(uid);
        Notify toOther = new Notify();
        toOther.friendSyncKey = logChange(other, uid, "delete");
        Notify toSelf = new Notify();
        toSelf.friendSyncKey = logChange(uid, other, "delete");
        server.push(other, toOther, null);
        server.push(uid, toSelf, from);
        for (int i = applies.size() - 1; i >= 0; i--) {
            Apply apply = applies.get(i);
            if ((apply.from == uid && apply.to == other) || (apply.from == other && apply.to == uid)) {
                applies.remove(i);
            }
        }
        return null;
    }

    private JsonObject remarkFriend(long uid, JsonObject req) throws Fail {
        Friend friend = friendsOf(uid).get(lng(req, "friend_uid"));
        if (friend == null) {
            throw new Fail("你们还不是好友");
        }
        friend.remark = str(req, "remark");
        return null;
    }

    Apply findApply(long from, long to) {
        for (Apply apply : applies) {
            if (apply.from == from && apply.to == to) {
                return apply;
            }
        }
        return null;
    }

    /** Makes or renews the apply from -> to and tells the receiver to sync applies. */
    Apply putApply(long from, long to, String status, String source, JsonObject extra, ImSession session) {
        Apply apply = findApply(from, to);
        if (apply == null) {
            apply = new Apply();
            apply.id = newId();
            apply.from = from;
            apply.to = to;
            apply.createTime = System.currentTimeMillis();
            applies.add(apply);
        }
        apply.status = status;
        apply.source = source;
        apply.extra = extra;
        apply.version = newId();
        Notify notify = new Notify();
        notify.friendApplySyncKey = apply.version;
        server.push(to, notify, session);
        return apply;
    }

    private JsonObject applyFriend(ImSession from, long uid, JsonObject req) throws Fail {
        long to = lng(req, "uid");
        if (to == uid) {
            throw new Fail("不能添加自己");
        }
        if (userInfo(to) == null) {
            throw new Fail("用户不存在");
        }
        if (areFriends(uid, to)) {
            return obj("is_friend", true, "message", "你们已经是好友了");
        }
        Apply back = findApply(to, uid);
        if (back != null && "apply".equals(back.status)) {
            // the other side asked first: this apply accepts theirs
            back.status = "accept";
            back.version = newId();
            makeFriends(uid, to, from);
            return obj("is_friend", true, "message", "你们已经是好友了");
        }
        JsonObject extra = req.has("extra") && req.get("extra").isJsonObject() ? req.getAsJsonObject("extra") : null;
        putApply(uid, to, "apply", str(req, "source"), extra, from);
        return obj("is_friend", false, "message", "好友申请已发送");
    }

    private JsonObject acceptFriend(ImSession from, long uid, JsonObject req) throws Fail {
        String id = str(req, "apply_id");
        Apply apply = null;
        for (Apply candidate : applies) {
            if (candidate.id.equals(id) && candidate.to == uid) {
                apply = candidate;
            }
        }
        if (apply == null) {
            throw new Fail("申请不存在");
        }
        if (userInfo(apply.from) == null) {
            throw new Fail("用户不存在");
        }
        apply.status = "accept";
        apply.version = newId();
        makeFriends(apply.from, uid, from);
        return obj("is_friend", true, "message", "");
    }

    /** A user who came through an invite recommends themselves to the inviter. */
    private JsonObject recOneself(ImSession from, long uid, JsonObject req) throws Fail {
        long to = lng(req, "uid");
        if (userInfo(to) == null) {
            throw new Fail("用户不存在");
        }
        Apply existing = findApply(uid, to);
        if (to != uid && !areFriends(uid, to) && (existing == null || !"apply".equals(existing.status))) {
            String groupId = str(req, "group_id");
            putApply(uid, to, "recommend", groupId.isEmpty() ? "share" : "group_share", groupId.isEmpty() ? null : obj("group_id", groupId), from);
        }
        return null;
    }

    /** The applies sent to this user that changed after the key. */
    private JsonObject getFriendApplyList(long uid, JsonObject req) throws Fail {
        String key = syncKey(req, "sync_key");
        int limit = lng(req, "limit") > 0 ? (int) lng(req, "limit") : 50;
        TreeMap<String, Apply> changed = new TreeMap<>();
        for (Apply apply : applies) {
            if (apply.to == uid && newer(apply.version, key)) {
                changed.put(apply.version, apply);
            }
        }
        JsonArray result = new JsonArray();
        String last = key;
        boolean finished = true;
        for (Apply apply : changed.values()) {
            JsonObject user = userInfo(apply.from);
            if (user == null) {
                continue;
            }
            if (result.size() == limit) {
                finished = false;
                break;
            }
            JsonObject json = obj("id", apply.id, "to_uid", apply.to, "from_uid", apply.from, "message", apply.message,
                    "status", apply.status, "source", apply.source, "user_info", user, "expire", apply.createTime + 7L * 24 * 3600 * 1000);
            if (apply.extra != null) {
                json.add("extra", apply.extra);
            }
            result.add(json);
            last = apply.version;
        }
        return obj("friend_apply_list", obj("result", result, "pages", obj("is_finish", finished, "sync_key", last)));
    }

    //endregion

    //region users

    JsonObject userInfo(long uid) {
        StandInState http = server.http();
        synchronized (http) {
            StandInState.User user = http.user(uid);
            return user == null ? null : http.userJson(user);
        }
    }

    private long uidByZzId(String zzId) {
        StandInState http = server.http();
        synchronized (http) {
            StandInState.User user = http.userByZzId(zzId);
            return user == null ? 0 : user.uid;
        }
    }

    private JsonObject batchGetUserInfo(JsonObject req) {
        JsonArray list = new JsonArray();
        for (Long uid : uids(req, "uids")) {
            JsonObject user = userInfo(uid);
            if (user != null) {
                list.add(user);
            }
        }
        return obj("user_info_list", list);
    }

    private JsonObject homepage(long viewer, long uid) throws Fail {
        JsonObject user = userInfo(uid);
        if (user == null) {
            throw new Fail("用户不存在");
        }
        Friend friend = friendsOf(viewer).get(uid);
        Apply apply = findApply(viewer, uid);
        JsonArray groups = new JsonArray();
        for (Conv conv : convs.values()) {
            if (conv.type == 2 && conv.members.containsKey(viewer) && conv.members.containsKey(uid)) {
                groups.add(conv.id);
            }
        }
        return obj("is_friend", friend != null ? 1 : 0, "is_apply", apply != null && "apply".equals(apply.status) ? 1 : 0,
                "user_info", user, "is_robot", 0, "intersection_groups", groups, "remark", friend != null ? friend.remark : "");
    }

    /** By phone number or zz id; no user_info_list when nobody matches. */
    private JsonObject searchUser(String content) {
        StandInState http = server.http();
        JsonArray list = new JsonArray();
        synchronized (http) {
            for (StandInState.User user : http.users.values()) {
                if (!content.isEmpty() && (content.equals(user.phone) || content.equalsIgnoreCase(user.zzId))) {
                    list.add(http.userJson(user));
                }
            }
        }
        return list.size() == 0 ? new JsonObject() : obj("user_info_list", list);
    }

    //endregion

    //region groups and discussions

    private Conv conv(JsonObject req, int type) throws Fail {
        return conv(str(req, type == 2 ? "group_id" : "discussion_id"), type);
    }

    Conv conv(String id, int type) throws Fail {
        Conv conv = convs.get(id);
        if (conv == null || conv.type != type) {
            throw new Fail(type == 2 ? "群不存在" : "讨论组不存在");
        }
        return conv;
    }

    private Member member(Conv conv, long uid) throws Fail {
        Member member = conv.members.get(uid);
        if (member == null) {
            throw new Fail(conv.type == 2 ? "你已不在该群中" : "你已不在该讨论组中");
        }
        return member;
    }

    private String nickname(Conv conv, long uid) {
        Member member = conv.members.get(uid);
        if (member != null && member.nickname != null) {
            return member.nickname;
        }
        JsonObject user = userInfo(uid);
        return user == null ? "" : str(user, "nickname");
    }

    private JsonObject memberJson(Conv conv, Member member) {
        JsonObject user = userInfo(member.uid);
        return obj("uid", member.uid, "nickname", nickname(conv, member.uid), "side", member.side,
                "is_not_disturb", member.notDisturb, "image", user == null ? "" : str(user, "image"));
    }

    /** The group or discussion as this user sees it (is_not_disturb is the user's own setting). */
    JsonObject convJson(Conv conv, long viewer) {
        JsonArray members = new JsonArray();
        for (Member member : conv.members.values()) {
            members.add(memberJson(conv, member));
        }
        Member self = conv.members.get(viewer);
        return obj("id", conv.id, "name", conv.name, "avatar_url", conv.avatarUrl, "members", members,
                "is_not_disturb", self != null && self.notDisturb, "discussion_type", 0, "is_robot", conv.robot);
    }

    private JsonArray notifyMembers(Conv conv, List<Long> uids) {
        JsonArray members = new JsonArray();
        for (Long uid : uids) {
            Member member = conv.members.get(uid);
            members.add(obj("uid", uid, "nickname", nickname(conv, uid), "side", member == null ? 0 : member.side));
        }
        return members;
    }

    /** A discussion_notify message from the operator into the conversation, sent to the audience. */
    private Msg notifyMessage(ImSession from, Conv conv, long operator, String type, JsonObject notifyContent, Iterable<Long> audience) {
        JsonObject content = obj("operator_uid", operator, "operator_nickname", nickname(conv, operator), "type", type, "notify_content", notifyContent);
        Msg msg = message(operator, conv.type, conv.id, "discussion_notify", content, null, audience);
        deliver(msg, from);
        return msg;
    }

    private JsonObject messages(Msg msg, long viewer) {
        JsonArray list = new JsonArray();
        list.add(view(msg, viewer));
        return obj("messages", list);
    }

    /** group.NewGroup / discussion.NewDiscussion: the creator and the listed users. */
    private JsonObject newConv(ImSession from, long uid, int type, JsonObject req) throws Fail {
        Conv conv = new Conv();
        conv.id = newId();
        conv.type = type;
        List<Long> invited = new ArrayList<>();
        for (Long member : uids(req)) {
            if (userInfo(member) == null) {
                throw new Fail("用户不存在");
            }
            if (member != uid && !invited.contains(member)) {
                invited.add(member);
            }
        }
        conv.name = str(req, "name");
        conv.avatarUrl = str(req, "avatar_url");
        if (conv.avatarUrl.isEmpty()) {
            JsonObject creator = userInfo(uid);
            conv.avatarUrl = creator == null ? "" : str(creator, "image");
        }
        addMember(conv, uid);
        for (Long member : invited) {
            addMember(conv, member);
        }
        if (conv.name.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (Long member : conv.members.keySet()) {
                names.add(nickname(conv, member));
            }
            conv.name = String.join("、", names);
        }
        convs.put(conv.id, conv);
        Msg msg = notifyMessage(from, conv, uid, "add_member",
                obj("members", notifyMembers(conv, invited), "is_first", true, "avatar_url", conv.avatarUrl), conv.members.keySet());
        JsonArray init = new JsonArray();
        init.add(view(msg, uid));
        return obj(type == 2 ? "conv_group" : "conv_discussion", convJson(conv, uid), "init_messages", init);
    }

    Member addMember(Conv conv, long uid) {
        Member member = new Member();
        member.uid = uid;
        // a group's members are each on side 1 or 2 (the app files everyone not on 1 under 2); they join on 2
        member.side = conv.type == 2 ? 2 : 0;
        conv.members.put(uid, member);
        return member;
    }

    private JsonObject addMembers(ImSession from, long uid, Conv conv, List<Long> uids, String avatarUrl, String type) throws Fail {
        if (type.equals("add_member")) {
            member(conv, uid);
        }
        List<Long> added = new ArrayList<>();
        for (Long member : uids) {
            if (userInfo(member) == null) {
                throw new Fail("用户不存在");
            }
            if (!conv.members.containsKey(member) && !added.contains(member)) {
                added.add(member);
            }
        }
        if (added.isEmpty()) {
            return obj("messages", new JsonArray());
        }
        for (Long member : added) {
            addMember(conv, member);
        }
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            conv.avatarUrl = avatarUrl;
        }
        Msg msg = notifyMessage(from, conv, uid, type, obj("members", notifyMembers(conv, added), "avatar_url", conv.avatarUrl), conv.members.keySet());
        return messages(msg, uid);
    }

    /** group.AccessGroup: the user joins through an invite (the listed users, or just the user). */
    private JsonObject accessGroup(ImSession from, long uid, JsonObject req) throws Fail {
        List<Long> joining = uids(req);
        if (joining.isEmpty()) {
            joining.add(uid);
        }
        return addMembers(from, uid, conv(req, 2), joining, str(req, "avatar_url"), "access_group");
    }

    private JsonObject accessRobotGroup(ImSession from, long uid, JsonObject req) throws Fail {
        Conv conv = conv(req, 2);
        if (!conv.members.containsKey(uid)) {
            List<Long> joining = new ArrayList<>();
            joining.add(uid);
            addMembers(from, uid, conv, joining, null, "access_group");
        }
        return null;
    }

    private JsonObject removeMembers(ImSession from, long uid, Conv conv, List<Long> uids, String avatarUrl) throws Fail {
        member(conv, uid);
        List<Long> removed = new ArrayList<>();
        for (Long member : uids) {
            if (member != uid && conv.members.containsKey(member) && !removed.contains(member)) {
                removed.add(member);
            }
        }
        if (removed.isEmpty()) {
            throw new Fail("成员不在群中");
        }
        // the removed members hear of it too, so the audience is taken before they go
        List<Long> audience = new ArrayList<>(conv.members.keySet());
        JsonArray members = notifyMembers(conv, removed);
        for (Long member : removed) {
            conv.members.remove(member);
        }
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            conv.avatarUrl = avatarUrl;
        }
        Msg msg = notifyMessage(from, conv, uid, "remove_member", obj("members", members, "avatar_url", conv.avatarUrl), audience);
        return messages(msg, uid);
    }

    private JsonObject quit(ImSession from, long uid, Conv conv, String avatarUrl) throws Fail {
        member(conv, uid);
        String operatorName = nickname(conv, uid);
        conv.members.remove(uid);
        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            conv.avatarUrl = avatarUrl;
        }
        if (conv.members.isEmpty()) {
            convs.remove(conv.id);
            return null;
        }
        JsonObject content = obj("operator_uid", uid, "operator_nickname", operatorName, "type", "quit", "notify_content", obj("avatar_url", conv.avatarUrl));
        deliver(message(uid, conv.type, conv.id, "discussion_notify", content, null, conv.members.keySet()), from);
        return null;
    }

    private JsonObject rename(ImSession from, long uid, Conv conv, String name) throws Fail {
        member(conv, uid);
        if (name.trim().isEmpty()) {
            throw new Fail("名称不能为空");
        }
        conv.name = name;
        return messages(notifyMessage(from, conv, uid, "rename", obj("name", name), conv.members.keySet()), uid);
    }

    private JsonObject renameMember(ImSession from, long uid, Conv conv, String nickname) throws Fail {
        member(conv, uid).nickname = nickname.isEmpty() ? null : nickname;
        notifyMessage(from, conv, uid, "rename_member", obj("nickname", nickname(conv, uid)), conv.members.keySet());
        return null;
    }

    private JsonObject switchSide(ImSession from, long uid, Conv conv, int side) throws Fail {
        if (side < 0 || side > 2) {
            throw new Fail("参数错误 side");
        }
        member(conv, uid).side = side;
        JsonArray side1 = new JsonArray();
        JsonArray side2 = new JsonArray();
        for (Member member : conv.members.values()) {
            if (member.side == 1) {
                side1.add(nickname(conv, member.uid));
            } else if (member.side == 2) {
                side2.add(nickname(conv, member.uid));
            }
        }
        return messages(notifyMessage(from, conv, uid, "switch_side", obj("side", side, "side1_nickname", side1, "side2_nickname", side2),
                conv.members.keySet()), uid);
    }

    private JsonObject batchGetConvs(long uid, int type, JsonArray ids, String key) {
        JsonArray list = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) {
                Conv conv = convs.get(id.getAsString());
                if (conv != null && conv.type == type) {
                    list.add(convJson(conv, uid));
                }
            }
        }
        return obj(key, list);
    }

    //endregion

    //region JSON helpers

    static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            json.add((String) pairs[i], value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return json;
    }

    static String str(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    static long lng(JsonObject json, String key) {
        String value = str(json, key);
        try {
            return value.isEmpty() ? 0 : new java.math.BigDecimal(value).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean bool(JsonObject json, String key) {
        String value = str(json, key);
        return value.equals("true") || value.equals("1");
    }

    static List<String> strings(JsonObject json, String key) {
        List<String> list = new ArrayList<>();
        JsonElement value = json.get(key);
        if (value != null && value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    private static List<Long> uids(JsonObject json) {
        return uids(json, "member_uids");
    }

    private static List<Long> uids(JsonObject json, String key) {
        List<Long> list = new ArrayList<>();
        for (String uid : strings(json, key)) {
            list.add(new java.math.BigDecimal(uid).longValue());
        }
        return list;
    }

    /** A sync key from the request: "" (from the start) or an ObjectId. */
    private static String syncKey(JsonObject req, String key) throws Fail {
        String value = str(req, key);
        if (!value.isEmpty()) {
            try {
                new ObjectId(value);
            } catch (IllegalArgumentException e) {
                throw new Fail("sync_key 无效");
            }
        }
        return value;
    }

    /** Whether id comes after key in ObjectId order; everything comes after "". */
    static boolean newer(String id, String key) {
        return key == null || key.isEmpty() || new ObjectId(id).compareTo(new ObjectId(key)) > 0;
    }

    //endregion
}
