/*
 * Stores and queries chat messages in a Realm database for one owner account, converting between
 * ZZMessage objects and persisted IMMessage rows. One shared instance holds the owner id last
 * passed to getInstance, and most methods return early or report failure when that id is empty.
 * Each method opens its own Realm, does its reads or one transaction, then closes it. Writes that
 * add or change a message can also refresh the owning conversation through ConversationDb inside
 * the same transaction. Rows are matched by a locally assigned localId, by serverId, or by
 * convServerId, which ties a server id to its conversation.
 */
package com.ralrelio.zhizhi.im.db;

import android.text.TextUtils;

import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.db.model.Conversation;
import com.ralrelio.zhizhi.im.db.model.IMMessage;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.DiscussionNotifyMessage;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisNotifyContent;
import com.ralrelio.zhizhi.im.model.messageContent.discussionNotify.DisRemoveMemberNotify;
import com.ralrelio.zhizhi.im.model.messageContent.parallel.ParallelMessage;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class IMMessageRepository extends RealmDatabase {

    /**
     * Holder class whose static field is created the first time getInstance touches it; JVM class
     * initialisation builds it only once.
     */
    private static class InstanceHolder {
        static final IMMessageRepository instance = new IMMessageRepository();
    }

    /**
     * Every caller shares the same instance, so each call replaces the owner id used by all later
     * calls, whoever made them.
     */
    public static IMMessageRepository getInstance(String ownerId) {
        InstanceHolder.instance.ownerId = ownerId;
        return InstanceHolder.instance;
    }

    /**
     * Decides whether a message is a discussion notice to skip. Only content of type
     * "discussion_notify" is checked; null messages, null content and every other type give false.
     */
    public static boolean isIgnorableNotify(ZZMessage msg) {
        boolean isIgnore = false;
        if (msg != null && msg.getMsgContent() != null) {
            if ("discussion_notify".equals(msg.getMsgContent().getType())) {
                DiscussionNotifyMessage msgContent = (DiscussionNotifyMessage) msg.getMsgContent();
                // Quit and rename notices are always ignored, whoever they concern.
                if ("quit".equals(msgContent.getNotifyContent().getType()) || "rename_member".equals(msgContent.getNotifyContent().getType())) {
                    isIgnore = true;
                } else if ("remove_member".equals(msgContent.getNotifyContent().getType())) {
                    long uid = UserInfoManager.getInstance().getCurrentUid();
                    boolean contains = false;
                    // The member list is read only when the notify content really is a
                    // DisRemoveMemberNotify; otherwise only the operator check below can keep the
                    // notice.
                    if (msgContent.getNotifyContent() instanceof DisRemoveMemberNotify) {
                        for (DisNotifyContent.Member m : ((DisRemoveMemberNotify) msgContent.getNotifyContent()).members) {
                            if (m.uid == uid) {
                                contains = true;
                            }
                        }
                    }
                    if (msgContent.getOperatorUid() == uid) {
                        contains = true;
                    }
                    if (!contains) {
                        isIgnore = true;
                    }
                } else if ("unknown".equals(msgContent.getNotifyContent().getType())) {
                    isIgnore = true;
                }
            }
        }
        return isIgnore;
    }


    /**
     * Inserts the message unless a matching row already exists, giving new rows the next free
     * localId. Nothing is done when no owner id is set.
     */
    public void saveMessage(final ZZMessage zzMessage) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        Realm realm = openRealm();
        // Synchronous transaction, so the row and any conversation update are written before
        // realm.close() below runs.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                boolean exist;
                // With a server id, duplicates are found through convServerId, the conversation id
                // joined with the server id. The found row's localId is copied back so the
                // caller's object points at the stored row.
                if (zzMessage.getId() != null) {
                    String convId = Conversation.generateId(ownerId, zzMessage);
                    String convServerId = IMMessage.generateConvServerId(convId, zzMessage.getId());
                    IMMessage im = realm.where(IMMessage.class).equalTo("convServerId", convServerId).findFirst();
                    exist = im != null;
                    if (exist) {
                        zzMessage.setMsgLocalId(im.getLocalId());
                    }
                } else {
                    // Without a server id, the message is treated as already stored when a row has
                    // its current local id.
                    IMMessage im = realm.where(IMMessage.class).equalTo("localId", Long.valueOf(zzMessage.getMsgLocalId())).findFirst();
                    exist = im != null;
                }
                if (!exist) {
                    // insert msg
                    IMMessage msg = new IMMessage(zzMessage, ownerId);
                    // Local ids run from 1 on an empty table and otherwise are max plus one.
                    // Example: largest stored localId 41 gives the new row 42.
                    Number maxId = realm.where(IMMessage.class).max("localId");
                    long id = 1;
                    if (maxId != null) {
                        long tempId = maxId.longValue();
                        id = tempId + 1;
                    }
                    msg.setLocalId(id);
                    realm.copyToRealm(msg);
                    // A self-sent message that already carries a non-zero local id keeps it; every
                    // other message takes the new id.
                    if (!zzMessage.isSelfSend() || zzMessage.getMsgLocalId() == 0) {
                        //for self send
                        zzMessage.setMsgLocalId(id);
                    }
                    //update conversation
                    if (zzMessage.isConvTypeValid() && !zzMessage.isHistoryFormServer()) {
                        ConversationDb.forOwner(ownerId).updateConversation(realm, zzMessage);
                    }
                }
            }
        });
        realm.close();
    }


    /**
     * Sets status 1 on the first row with this server id; an unknown id changes nothing.
     */
    public void markSent(final String serverId) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                IMMessage msg = realm.where(IMMessage.class).equalTo("serverId", serverId).findFirst();
                if (msg != null) {
                    msg.setStatus(1);
                }
            }
        });
        realm.close();
    }


    /**
     * Sets the read flag on each row found for the given server ids in one transaction; ids with
     * no row are skipped.
     */
    public void markRead(final List<String> serverIds) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (String id : serverIds) {
                    RealmQuery<IMMessage> where = realm.where(IMMessage.class).equalTo("serverId", id);
                    if (where != null) {
                        IMMessage msg = where.findFirst();
                        if (msg != null) {
                            msg.setRead(true);
                        }
                    }
                }
            }
        });
        realm.close();
    }


    /**
     * Links a locally saved message, found by its localId, to the server id it got back. Returns
     * true unless a row with that server id already exists. When no local row is found nothing is
     * written, and true is still returned.
     */
    public boolean saveServerMessage(final ZZMessage zzMessage) {
        // One-element array because the anonymous transaction cannot assign a captured local
        // variable.
        final boolean[] insert = {true};
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return false;
        }
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // first check existing
                IMMessage im = realm.where(IMMessage.class).equalTo("serverId", zzMessage.getId()).findFirst();
                IMMessage imLocal = realm.where(IMMessage.class).equalTo("localId", Long.valueOf(zzMessage.getMsgLocalId())).findFirst();
                if (imLocal != null) {
                    // No row has the server id yet, so the local row takes the server id, a
                    // recomputed convServerId, the raw content, the sent status, whisper state and
                    // any extra, and the conversation is updated.
                    if (im == null) {
                        imLocal.setContent(zzMessage.getMsgContent().getRawContent());
                        imLocal.setServerId(zzMessage.getId());
                        imLocal.setConvServerId(IMMessage.generateConvServerId(imLocal.getConvId(), zzMessage.getId()));
                        imLocal.setMessageStatus(zzMessage.getSentStatus());
                        imLocal.setWhisperRead(zzMessage.isWhisperRead());
                        imLocal.setWhisperInvalidTime(zzMessage.getWhisperInvalidTime());
                        if (zzMessage.getMsgExtra() != null) {
                            imLocal.setExtra(zzMessage.getMsgExtra().getRawContent());
                        }
                        //update conversation
                        ConversationDb.forOwner(ownerId).updateConversation(realm, zzMessage);
                    } else {
                        // A row with this server id already exists, so false tells the caller
                        // nothing new was kept. The local copy is deleted only when it is a
                        // different row.
                        insert[0] = false;
                        if (im.getLocalId() != imLocal.getLocalId()) {
                            imLocal.deleteFromRealm();
                        }
                    }
                }
            }
        });
        realm.close();
        return insert[0];
    }


    /**
     * Updates the row with the message's localId from the message, including its create time, and
     * refreshes the conversation. The write is queued with executeTransactionAsync, so it can land
     * after this method returns.
     */
    public void updateMessage(final ZZMessage zzMessage) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        Realm realm = openRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                IMMessage imLocal = realm.where(IMMessage.class).equalTo("localId", Long.valueOf(zzMessage.getMsgLocalId())).findFirst();
                if (imLocal != null) {
                    imLocal.setContent(zzMessage.getMsgContent().getRawContent());
                    imLocal.setCreateTime(zzMessage.getCreateTime());
                    imLocal.setServerId(zzMessage.getId());
                    imLocal.setConvServerId(IMMessage.generateConvServerId(imLocal.getConvId(), zzMessage.getId()));
                    imLocal.setMessageStatus(zzMessage.getSentStatus());
                    imLocal.setWhisperRead(zzMessage.isWhisperRead());
                    imLocal.setWhisperInvalidTime(zzMessage.getWhisperInvalidTime());
                    //update conversation
                    ConversationDb.forOwner(ownerId).updateConversation(realm, zzMessage);
                }
            }
        });
        realm.close();
    }

    /**
     * Marks each message as server history before saving it, so saveMessage stores it without
     * touching conversations. Each message gets its own transaction.
     */
    public void saveHistoryMessages(List<ZZMessage> zzMessageList) {
        for (ZZMessage zzMessage : zzMessageList) {
            zzMessage.setHistoryFormServer(true);
            saveMessage(zzMessage);
        }
    }

    /**
     * Removes every message row of the given conversation id in an async transaction, so the rows
     * may still be readable just after the call.
     */
    public void deleteConversation(final String convId) {
        Realm realm = openRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(IMMessage.class).equalTo("convId", convId).findAll().deleteAllFromRealm();
            }
        });
        realm.close();
    }

    /**
     * Deletes at most one row, the first with this localId, in a synchronous transaction.
     */
    public void deleteByLocalId(final long localId) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<IMMessage> where = realm.where(IMMessage.class).equalTo("localId", Long.valueOf(localId));
                if (where != null) {
                    IMMessage msg = where.findFirst();
                    if (msg != null) {
                        msg.deleteFromRealm();
                    }
                }
            }
        });
        realm.close();
    }


    /**
     * Loads up to pageSize messages older than the anchor, oldest first, and hands them to the
     * callback from inside an async transaction. An empty owner id calls onFailure at once.
     */
    public void loadMessages(int convType, String toId, final ZZMessage anchor, final int pageSize, final MessageCallbacks.MessagePageCallback callback) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            callback.onFailure();
            return;
        }
        String convId = Conversation.generateId(ownerId, convType, toId);
        final String finalConvId = convId;
        final Realm realm = openRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<IMMessage> where = realm.where(IMMessage.class).equalTo("convId", finalConvId);
                // Create times are compared as whole numbers, so lessThan(time + 1) keeps rows at
                // or before the anchor's time. An anchor with time 0 adds no time limit.
                if (anchor != null && anchor.getCreateTime() != 0) {
                    where.lessThan("createTime", anchor.getCreateTime() + 1);
                }
                RealmResults<IMMessage> results = where.sort("createTime", Sort.ASCENDING).findAll();
                int end = results.size();
                // The anchor is searched for from the newest end by localId. When found, end is
                // its index, so the page stops just before it. When not found, or with no anchor,
                // end stays at the result count.
                if (anchor != null) {
                    int index = results.size() - 1;
                    // find the offset
                    while (index >= 0) {
                        IMMessage msg = results.get(index);
                        if (msg.getLocalId() == anchor.getMsgLocalId()) {
                            end = index;
                            break;
                        }
                        index--;
                    }
                }
                // The page is results[start, end). Example: 50 rows, anchor at index 30, pageSize
                // 20 gives rows 10 to 29. The flag is false because 30 > 20. An anchor at index 15
                // would give rows 0 to 14 with the flag true, as those reach the oldest row.
                int start = end - pageSize;
                if (start < 0) {
                    start = 0;
                }
                List<ZZMessage> result = ZZMessage.getDPMessageList(results.subList(start, end));
                callback.onSuccess(result, end <= pageSize);
            }
        });
        realm.close();
    }


    /**
     * Returns the image messages of one conversation whose status is 0, oldest first. Returns null
     * when no owner id is set and an empty list when none match.
     */
    public ArrayList<ZZMessage> getImageMessages(int convType, String toId) {
        ArrayList<ZZMessage> result = null;
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        String convId = Conversation.generateId(ownerId, convType, toId);
        Realm realm = openRealm();
        // The notEqualTo(1) and equalTo(0) conditions together keep only rows whose status is
        // exactly 0.
        RealmResults<IMMessage> results = realm.where(IMMessage.class).equalTo("convId", convId).notEqualTo("status", Integer.valueOf(1)).and()
                .equalTo("status", Integer.valueOf(0)).sort("createTime", Sort.ASCENDING).findAll();
        result = new ArrayList<>();
        for (IMMessage message : results) {
            if (TextUtils.equals(message.getMessageType(), "image")) {
                ZZMessage zzMessage = new ZZMessage(message);
                result.add(zzMessage);
            }
        }
        realm.close();
        return result;
    }

    /**
     * Batch form of saveMessage in one transaction. It returns only the messages newly inserted,
     * in input order, or an empty list when no owner id is set.
     */
    public List<ZZMessage> saveMessages(final List<ZZMessage> messages) {
        final List<ZZMessage> result = new ArrayList<>();
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return result;
        }
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (ZZMessage zzMessage : messages) {
                    boolean exist;
                    if (zzMessage.getId() != null) {
                        String convId = Conversation.generateId(ownerId, zzMessage);
                        String convServerId = IMMessage.generateConvServerId(convId, zzMessage.getId());
                        IMMessage im = realm.where(IMMessage.class).equalTo("convServerId", convServerId).findFirst();
                        exist = im != null;
                        if (exist) {
                            zzMessage.setMsgLocalId(im.getLocalId());
                        }
                    } else {
                        IMMessage im = realm.where(IMMessage.class).equalTo("localId", Long.valueOf(zzMessage.getMsgLocalId())).findFirst();
                        exist = im != null;
                    }
                    if (!exist) {
                        // insert msg
                        IMMessage msg = new IMMessage(zzMessage, ownerId);
                        // The max is queried again for each message and sees rows added earlier in
                        // this transaction. Example: max 10 and three new messages give ids 11, 12
                        // and 13.
                        Number maxId = realm.where(IMMessage.class).max("localId");
                        long id = 1;
                        if (maxId != null) {
                            long tempId = maxId.longValue();
                            id = tempId + 1;
                        }
                        msg.setLocalId(id);
                        realm.copyToRealm(msg);
                        // Unlike saveMessage, a self-sent message never takes the new id here,
                        // even when its local id is 0.
                        if (!zzMessage.isSelfSend()) {
                            zzMessage.setMsgLocalId(id);
                        }
                        //update conversation
                        if (zzMessage.isConvTypeValid() && !zzMessage.isHistoryFormServer()) {
                            ConversationDb.forOwner(ownerId).updateConversation(realm, zzMessage);
                        }
                        result.add(zzMessage);
                    }
                }
            }
        });
        realm.close();
        return result;
    }

    /**
     * Finds a message by server id, skipping rows sent by the owner. Returns null when no owner id
     * is set or nothing matches.
     */
    public ZZMessage getMessageByServerId(String messageId) {
        ZZMessage result = null;
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        Realm realm = openRealm();
        // Long.valueOf(ownerId) needs the owner id to be a numeric string, or it throws
        // NumberFormatException.
        IMMessage msg = realm.where(IMMessage.class).equalTo("serverId", messageId).notEqualTo("fromUid", Long.valueOf(ownerId)).findFirst();
        if (msg != null) {
            result = new ZZMessage(msg);
        }
        realm.close();
        return result;
    }

    /**
     * Rewrites the stored content of a parallel message with new content and choice index. The
     * row's content must decode to a ParallelMessage, or the cast throws. An unknown server id
     * changes nothing.
     */
    public void updateParallelChoice(final String messageId, final String content, final int chooseIndex) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                IMMessage msg = realm.where(IMMessage.class).equalTo("serverId", messageId).findFirst();
                if (msg != null) {
                    ZZMessage zzMessage = new ZZMessage(msg);
                    ((ParallelMessage) zzMessage.getMsgContent()).setContent(content);
                    ((ParallelMessage) zzMessage.getMsgContent()).setChooseIndex(chooseIndex);
                    // The content object is re-serialised, and its raw form replaces the stored
                    // content; the stored message type is left as it was.
                    zzMessage.getMsgContent().generateRawTypeAndContent(null);
                    msg.setContent(zzMessage.getMsgContent().getRawContent());
                }
            }
        });
        realm.close();
    }

    /**
     * Overwrites raw content and message type for the row with this server id, without
     * re-serialising or touching the conversation.
     */
    public void updateContentAndType(final String messageId, final String content, final String messageType) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                IMMessage msg = realm.where(IMMessage.class).equalTo("serverId", messageId).findFirst();
                if (msg != null) {
                    msg.setContent(content);
                    msg.setMessageType(messageType);
                }
            }
        });
        realm.close();
    }

    /**
     * Returns the newest message, by create time, in the conversation the given message belongs
     * to. Returns null when the conversation has no rows or no owner id is set.
     */
    public ZZMessage getLastMessage(ZZMessage zzMessage) {
        ZZMessage result = null;
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        String convId = Conversation.generateId(ownerId, zzMessage);
        Realm realm = openRealm();
        RealmResults<IMMessage> query = realm.where(IMMessage.class).equalTo("convId", convId).sort("createTime", Sort.ASCENDING).findAll();
        if (query.size() > 0) {
            IMMessage im = query.last();
            result = new ZZMessage(im);
        }
        realm.close();
        return result;
    }

    /**
     * Like getMessageByServerId, but rows from any sender, the owner included, can match.
     */
    public ZZMessage getServerMessage(String messageId) {
        ZZMessage result = null;
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        Realm realm = openRealm();
        IMMessage msg = realm.where(IMMessage.class).equalTo("serverId", messageId).findFirst();
        if (msg != null) {
            result = new ZZMessage(msg);
        }
        realm.close();
        return result;
    }

    /**
     * Sets the expanded flag inside a stored parallel message and writes the re-serialised content
     * back. As in updateParallelChoice, the row must hold parallel content.
     */
    public void expandParallelMessage(final String messageId) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                IMMessage msg = realm.where(IMMessage.class).equalTo("serverId", messageId).findFirst();
                if (msg != null) {
                    ZZMessage zzMessage = new ZZMessage(msg);
                    ((ParallelMessage) zzMessage.getMsgContent()).setIsExpand(true);
                    zzMessage.getMsgContent().generateRawTypeAndContent(null);
                    msg.setContent(zzMessage.getMsgContent().getRawContent());
                }
            }
        });
        realm.close();
    }
}
