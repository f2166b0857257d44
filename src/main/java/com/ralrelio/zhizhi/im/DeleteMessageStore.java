/*
 * Keeps a bounded, insertion-ordered set of message ids in memory and mirrors it to preferences as
 * one underscore-joined string under a single key. The constructor and reload both rebuild the set
 * from that string. contains answers from memory only. add writes the whole set back after each
 * new id, dropping the oldest once the set is over its limit.
 */
package com.ralrelio.zhizhi.im;

import android.content.Context;
import android.text.TextUtils;

import com.ralrelio.zhizhi.utils.PreferenceUtil;

import java.util.Collections;
import java.util.LinkedHashSet;

public class DeleteMessageStore {
    /**
     * Created on the first getInstance call; later calls reuse it and ignore their context
     * argument.
     */
    private static DeleteMessageStore instance = null;

    private Context context;
    private final String DELETE_KEY = "delete_message_id";
    private final int MAX_SIZE = 20;
    private LinkedHashSet<String> deletedIds = new LinkedHashSet<>();

    private DeleteMessageStore(Context context) {
        this.context = context;
        String deletes = PreferenceUtil.get(context, DELETE_KEY, "");
        if (!TextUtils.isEmpty(deletes)) {
            String ids[] = deletes.split("_");
            Collections.addAll(deletedIds, ids);
        }
    }

    public synchronized static DeleteMessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeleteMessageStore(context);
        }
        return instance;
    }

    void reload() {
        deletedIds.clear();
        String deletedMessages = PreferenceUtil.get(context, DELETE_KEY, "");
        if (!TextUtils.isEmpty(deletedMessages)) {
            String ids[] = deletedMessages.split("_");
            Collections.addAll(deletedIds, ids);
        }
    }

    boolean contains(String id) {
        return deletedIds.contains(id);
    }

    /**
     * A duplicate id is ignored and nothing is written. Eviction runs only while the size is above
     * 20, so after 21 adds the 22nd drops the first id and the set stays at 21 entries.
     */
    void add(String id) {
        if (!deletedIds.contains(id)) {
            if (deletedIds.size() > MAX_SIZE) {
                // Insertion order is kept, so index 0 is the oldest id
                String firstId = (String) deletedIds.toArray()[0];
                deletedIds.remove(firstId);
            }
            deletedIds.add(id);
            String ids = TextUtils.join("_", deletedIds);
            PreferenceUtil.put(context, DELETE_KEY, ids);
        }
    }

}
