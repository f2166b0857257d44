package com.ralrelio.zhizhi.im.db;

import android.text.TextUtils;

import com.ralrelio.zhizhi.im.db.model.Conversation;
import com.ralrelio.zhizhi.im.db.model.IMFriend;
import com.ralrelio.zhizhi.im.model.ZZConversation;
import com.ralrelio.zhizhi.im.model.ZZMessage;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance. forOwner overwrites ownerId for every holder of it, so the owner last set
 * applies to all later calls.
 */
public class ConversationDb extends RealmDatabase {
    private static class ConversationDbHolder {
        final static ConversationDb instance = new ConversationDb();
    }

    public static ConversationDb forOwner(String ownerId) {
        ConversationDbHolder.instance.ownerId = ownerId;
        return ConversationDbHolder.instance;
    }

    /**
     * Returns null when the owner is empty or no row matches. The ZZConversation is built before
     * the realm is closed.
     */
    public ZZConversation getConversation(String targetId, int type) {
        ZZConversation result = null;
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return result;
        }
        String convId = Conversation.generateId(ownerId, type, targetId);
        Realm realm = openRealm();
        Conversation conversation = realm.where(Conversation.class)
                .equalTo("convId", convId).findFirst();
        result = conversation == null ? null : new ZZConversation(conversation);
        realm.close();
        return result;
    }

    /**
     * Returns "" when the owner is empty or no conversation exists.
     */
    public String getDraft(int type, String targetId) {
        String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return "";
        }
        String convId = Conversation.generateId(ownerId, type, targetId);
        Realm realm = openRealm();
        Conversation conversation = realm.where(Conversation.class)
                .equalTo("convId", convId)
                .findFirst();
        String result = conversation != null ? conversation.getDraft() : "";
        realm.close();
        return result;
    }

    /**
     * Updates only an existing conversation and never creates one.
     */
    public void setMentionedTime(int type, String targetId, final int mentionedTime) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String conversationId = Conversation.generateId(ownerId, type, targetId);
        Realm realm = openRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Conversation conversation = realm.where(Conversation.class).equalTo("convId", conversationId).findFirst();
                if (conversation != null) {
                    conversation.setMentionedTime(mentionedTime);
                }
            }
        });
        realm.close();
    }

    /**
     * A stored null draft compares as "", so saving "" over null changes nothing. lastUpdateTime
     * moves only when the draft text actually changes.
     */
    public void saveDraft(int type, String targetId, final String draft, final long time) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String conversationId = Conversation.generateId(ownerId, type, targetId);
        Realm realm = openRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Conversation conversation = realm.where(Conversation.class).equalTo("convId", conversationId).findFirst();
                if (conversation != null) {
                    final String lastDraft = conversation.getDraft() == null ? "" : conversation.getDraft();
                    if (!lastDraft.equals(draft)) {
                        conversation.setDraft(draft);
                        conversation.setLastUpdateTime(time);
                    }
                }
            }
        });
        realm.close();
    }

    /**
     * Has no owner check of its own; updateConversation returns early on an empty owner.
     * isConnected is passed through unchanged.
     */
    public void saveMessage(final ZZMessage message, final boolean isConnected) {
        Realm realm = openRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                updateConversation(realm, message, isConnected);
            }
        });
        realm.close();
    }

    /**
     * Deletes with deleteFromRealm, so the realm passed in must already be inside a write
     * transaction. For type 0 with no IMFriend row, the work goes to clearConversation, which
     * opens its own realm and also deletes messages.
     */
    void removeConversation(Realm realm, int type, String targetId) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        if (type == 0) {
            String id = IMFriend.generateId(ownerId, targetId);
            IMFriend user = realm.where(IMFriend.class).equalTo("id", id).findFirst();
            if (user == null) {
                clearConversation(type, targetId);
                return;
            }
        }
        final String conversationId = Conversation.generateId(ownerId, type, targetId);
        final Conversation conversation = realm.where(Conversation.class)
                .equalTo("convId", conversationId).findFirst();
        if (conversation != null) {
            conversation.deleteFromRealm();
        }
    }

    void updateConversation(Realm realm, ZZMessage message) {
        updateConversation(realm, message, false);
    }

    void updateConversation(Realm realm, ZZMessage message, boolean isConnected) {
        if (!realm.isInTransaction()) {
            return;
        }
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId) || message == null) {
            return;
        }
        // Ignorable notifications never create or change a conversation.
        if (IMMessageRepository.isIgnorableNotify(message)) {
            return;
        }
        final String conversationId = Conversation.generateId(ownerId, message);
        final Conversation conversation = realm.where(Conversation.class)
                .equalTo("convId", conversationId)
                .findFirst();
        if (conversation != null) {
            // Compares whole seconds. Created at 5,500 ms with the last update at 5,900 ms gives 5
            // >= 5, so the message still counts as latest. Connected syncs and recalls always
            // overwrite.
            if (message.getCreateTime() / 1000 >= conversation.getLastUpdateTime() / 1000
                    || isConnected || message.getStatus() == ZZMessage.Status.RECALL) {
                conversation.setLastUpdateTime(message.getCreateTime());
                conversation.setLatestMessageId(message.getMsgLocalId());
                conversation.setMessageStatus(message.getSentStatus());
                if (message.getMsgContent() != null) {
                    conversation.setLatestMessageContent(message.getMsgContent().getRawContent());
                    conversation.setLatestMessageType(message.getMsgContent().getRawType());
                    conversation.setMessageServerStatus(message.getStatus());
                } else {
                    conversation.setLatestMessageContent("");
                    conversation.setLatestMessageType("");
                }
                conversation.setLastSenderId(String.valueOf(message.getSenderUid()));
                // Unread and mention counters change only when not connected.
                if (!isConnected) {
                    if (message.isSelfSend() || message.isRead()) {
                        conversation.setUnreadCount(0);
                    } else {
                        // Status 1 lowers unread by one, floored at 0, instead of adding.
                        if (message.getStatus() == ZZMessage.Status.RECALL) {
                            final int unreadCount = Math.max(conversation.getUnreadCount() - 1, 0);
                            conversation.setUnreadCount(unreadCount);
                        } else {
                            // "discussion_notify" messages update the preview but add nothing to
                            // unread.
                            int valueToInc = message.getMsgContent().getType().equals("discussion_notify") ? 0 : 1;
                            conversation.setUnreadCount(conversation.getUnreadCount() + valueToInc);
                        }

                        // Counted only for messages that are neither self-sent nor read.
                        if (message.getMsgContent().isMentionMe()) {
                            int mentionedTime = conversation.getMentionedTime() + 1;
                            conversation.setMentionedTime(mentionedTime);
                        }
                    }
                }
            }
        } else {
            // With no existing row, a new one comes from Conversation.obtain, and the counting
            // rules above are not applied.
            realm.copyToRealm(Conversation.obtain(message, ownerId));
        }
    }

    /**
     * Resets both unread and mention counts. A missing conversation is ignored.
     */
    public void clearUnread(int type, String targetId) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        final String conversationId = Conversation.generateId(ownerId, type, targetId);
        Realm realm = openRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Conversation conversation = realm.where(Conversation.class)
                        .equalTo("convId", conversationId)
                        .findFirst();
                if (conversation != null) {
                    conversation.setUnreadCount(0);
                    conversation.setMentionedTime(0);
                }
            }
        });
        realm.close();
    }

    /**
     * Returns an empty list when the owner is empty. Rows are sorted by topStatus, then
     * lastUpdateTime, both descending.
     */
    public List<ZZConversation> getConversations() {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return new ArrayList<>();
        }
        List<ZZConversation> result;
        Realm realm = openRealm();
        final RealmResults<Conversation> conversations = realm.where(Conversation.class)
                .equalTo("ownerId", ownerId)
                .beginGroup()
                .equalTo("conversationType", 0).or()
                .equalTo("conversationType", 1).or()
                .equalTo("conversationType", 2)
                .endGroup()
                .sort("topStatus", Sort.DESCENDING, "lastUpdateTime", Sort.DESCENDING)
                .findAll();
        result = new ArrayList<>();
        // Each row is wrapped into a ZZConversation before the realm is closed.
        for (Conversation conversation : conversations) {
            result.add(new ZZConversation(conversation));
        }
        realm.close();
        return result;
    }

    /**
     * Has no owner check here; removeConversation returns early on an empty owner.
     */
    public void deleteConversation(final int type, final String targetId) {
        Realm realm = openRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                removeConversation(realm, type, targetId);
            }
        });
        realm.close();
    }

    /**
     * Deletes the row in its own transaction. After closing, it asks IMMessageRepository to delete
     * by convId when an instance is returned.
     */
    public void clearConversation(int type, String targetId) {
        final String ownerId = getOwnerId();
        if (TextUtils.isEmpty(ownerId)) {
            return;
        }
        Realm realm = openRealm();
        final String convId = Conversation.generateId(ownerId, type, targetId);
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                final Conversation conversation = realm.where(Conversation.class)
                        .equalTo("convId", convId).findFirst();
                if (conversation != null) {
                    conversation.deleteFromRealm();
                }
            }
        });
        realm.close();
        final IMMessageRepository dataService = IMMessageRepository.getInstance(ownerId);
        if (dataService != null) {
            dataService.deleteConversation(convId);
        }
    }
}
