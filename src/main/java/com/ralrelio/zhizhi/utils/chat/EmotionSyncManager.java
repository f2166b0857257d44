/*
 * Keeps the per-user custom emoticon store in step with the server in two phases. startSync sets
 * the syncing flag and calls syncCustomEmotions. That method requests the full list page by page,
 * passing the stored search_id and saving each entry not yet in the local store. After each page
 * it persists the finish flag and search_id before asking for the next page. Once the stored
 * finish flag is true, the flag is cleared and syncEmotionChanges pulls add, delete and top
 * actions keyed by the stored sync key, repeating until the server reports the batch finished;
 * every preference key is suffixed with the current uid and each response is processed on a newly
 * started thread.
 */
package com.ralrelio.zhizhi.utils.chat;

import android.content.Context;

import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.chat.media.CustomEmoticonManager;
import com.ralrelio.zhizhi.model.emotion.EmotionInfo;
import com.ralrelio.zhizhi.model.emotion.GetCustomExpressionChangeModel;
import com.ralrelio.zhizhi.model.emotion.GetCustomExpressionListModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义表情同步
 */
public class EmotionSyncManager {
    /**
     * Lazily created by getInstance, which is synchronized so concurrent first calls still build
     * only one instance.
     */
    private static EmotionSyncManager instance = null;

    private EmotionSyncManager() {
    }

    public static synchronized EmotionSyncManager getInstance() {
        if (instance == null) {
            instance = new EmotionSyncManager();
        }
        return instance;
    }

    /**
     * Entries of the current page still to be handled; reset to the page size on each response and
     * counted down on the worker thread that processes that page.
     */
    private int pendingCount = 0;
    /**
     * Stays true while pages that contain entries keep triggering further page requests, so
     * repeated startSync calls do not start a second chain.
     */
    private boolean syncing = false;

    /**
     * Calls made while a sync is running are dropped. syncing is cleared when a page comes back
     * empty, when a page request fails, or when the full download is already finished.
     */
    public void startSync(Context context) {
        if (syncing) {
            return;
        }
        syncing = true;
        syncCustomEmotions(context);
    }

    /**
     * Final fields initialised with literals are constant variables, which is what lets them serve
     * as case labels in applyEmotionAction.
     */
    private final String actionAdd = "add";
    private final String actionTop = "top";
    private final String actionDelete = "del";

    private void applyEmotionAction(Context context, String type, EmotionInfo emotionInfo) {
        // A type that matches none of the three action strings is ignored without error.
        switch (type) {
            case actionAdd:
                CustomEmoticonManager.getInstance().saveEmotionInfo(context, emotionInfo);
                break;
            case actionDelete:
                // Removal uses the user emotion id and falls back to the plain id only when that
                // is 0; for example userEmotionId 0 with id 42 removes entry 42.
                CustomEmoticonManager.getInstance().removeEmoticon(context, emotionInfo.getUserEmotionId() == 0 ? emotionInfo.getId() : emotionInfo.getUserEmotionId());
                break;
            case actionTop:
                // A top action rewrites the stored entry with the new info rather than adding a
                // new one.
                CustomEmoticonManager.getInstance().updateEmotionInfo(context, emotionInfo);
                break;
        }
    }

    private void syncCustomEmotions(Context context) {
        // The finish flag defaults to false, so a user with no stored progress starts with the
        // full download.
        if (!(boolean) PreferenceUtil.get(context, "PreferenceIsDownloadFinishEmotion" + UserInfoManager.getInstance().getCurrentUid(), false)) {
            Map<String, Object> params = new HashMap<>();
            // The first request sends no search_id; later ones send the value saved after the
            // previous page, so the server continues from there.
            if (PreferenceUtil.contains(context, "PreferenceIsDownloadEmotionSearchId" + UserInfoManager.getInstance().getCurrentUid())) {
                params.put("search_id", PreferenceUtil.get(context, "PreferenceIsDownloadEmotionSearchId" + UserInfoManager.getInstance().getCurrentUid(), 0));
            }
            HttpClient.getInstance().create(ApiService.class)
                    .getCustomExpressionList(params)
                    .setShowLoading(false)
                    .setSuccessListener(new ApiRequest.SuccessListener<GetCustomExpressionListModel>() {
                        @Override
                        public void onSuccess(final GetCustomExpressionListModel getCustomExpressionListModel) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean isFinish = getCustomExpressionListModel.getCustomExpressionList().isFinish();
                                    int searchId = getCustomExpressionListModel.getCustomExpressionList().getSearchId();
                                    // A sync key of 0 is not stored, which leaves any earlier key
                                    // in place for the change phase.
                                    if (getCustomExpressionListModel.getSyncKey() != 0) {
                                        PreferenceUtil.put(context, "PreferenceCustomEmotionSyncKey" + UserInfoManager.getInstance().getCurrentUid(), getCustomExpressionListModel.getSyncKey());
                                    }

                                    // The count drops once per entry, and reaching 0 on the last
                                    // entry is what saves progress and requests the next page; for
                                    // example 3 entries give 2, 1, 0, and only the third entry
                                    // triggers the request.
                                    pendingCount = getCustomExpressionListModel.getCustomExpressionList().getEmotionInfoList().size();
                                    // An empty page saves progress and clears syncing without
                                    // requesting again; if isFinish was true here, the next
                                    // startSync goes straight to the change phase.
                                    if (pendingCount == 0) {//没有新数据可拉取
                                        syncing = false;
                                        PreferenceUtil.put(context, "PreferenceIsDownloadFinishEmotion" + UserInfoManager.getInstance().getCurrentUid(), isFinish);
                                        PreferenceUtil.put(context, "PreferenceIsDownloadEmotionSearchId" + UserInfoManager.getInstance().getCurrentUid(), searchId);
                                    }
                                    for (int i = 0; i < getCustomExpressionListModel.getCustomExpressionList().getEmotionInfoList().size(); i++) {
                                        EmotionInfo emotionInfo = getCustomExpressionListModel.getCustomExpressionList().getEmotionInfoList().get(i);
                                        // Entries already present under their emotion id are not
                                        // saved again but still count toward the page total.
                                        if (CustomEmoticonStore.containsEmotion(context, emotionInfo.getEmotionId())) {
                                            pendingCount--;
                                            if (pendingCount <= 0) {
                                                PreferenceUtil.put(context, "PreferenceIsDownloadFinishEmotion" + UserInfoManager.getInstance().getCurrentUid(), isFinish);
                                                PreferenceUtil.put(context, "PreferenceIsDownloadEmotionSearchId" + UserInfoManager.getInstance().getCurrentUid(), searchId);
                                                // The next page request is issued from this worker
                                                // thread while syncing stays true.
                                                syncCustomEmotions(context);
                                            }
                                        } else {
                                            CustomEmoticonManager.getInstance().saveEmotionInfo(context, emotionInfo);
                                            pendingCount--;
                                            if (pendingCount <= 0) {
                                                PreferenceUtil.put(context, "PreferenceIsDownloadFinishEmotion" + UserInfoManager.getInstance().getCurrentUid(), isFinish);
                                                PreferenceUtil.put(context, "PreferenceIsDownloadEmotionSearchId" + UserInfoManager.getInstance().getCurrentUid(), searchId);
                                                syncCustomEmotions(context);
                                            }
                                        }
                                    }
                                }
                            }).start();
                        }
                    })
                    .setErrorListener(new ApiRequest.ErrorListener() {
                        @Override
                        public void onError(Throwable error) {
                            // Only the flag is reset; because progress is saved per page, the next
                            // startSync resumes from the last stored search_id.
                            syncing = false;
                        }
                    }).execute();
        } else {
            // With the full download done, the flag is released before the change phase starts, so
            // that phase runs outside its guard.
            syncing = false;
            syncEmotionChanges(context);
        }
    }

    private void syncEmotionChanges(Context context) {
        Map<String, Object> params = new HashMap<>();
        // Sends the stored sync key, or 0 if none has been saved yet.
        params.put("sync_key", PreferenceUtil.get(context, "PreferenceCustomEmotionSyncKey" + UserInfoManager.getInstance().getCurrentUid(), 0));
        HttpClient.getInstance().create(ApiService.class)
                .getCustomExpressionChange(params)
                .setSkipNetworkCheck(true)
                .setShowLoading(false)
                .setSuccessListener(new ApiRequest.SuccessListener<GetCustomExpressionChangeModel>() {
                    @Override
                    public void onSuccess(final GetCustomExpressionChangeModel getCustomExpressionChangeModel) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Actions are applied one by one in the order the server lists
                                // them.
                                for (int i = 0; i < getCustomExpressionChangeModel.getNewEmotionInfoList().size(); i++) {
                                    GetCustomExpressionChangeModel.NewEmotionInfo newEmotionInfo = getCustomExpressionChangeModel.getNewEmotionInfoList().get(i);
                                    applyEmotionAction(context, newEmotionInfo.getType(), newEmotionInfo.getEmotionInfo());
                                }
                                boolean isFinish = getCustomExpressionChangeModel.isFinish();

                                // Unlike the full-download phase, the returned key is stored even
                                // when it is 0.
                                PreferenceUtil.put(context, "PreferenceCustomEmotionSyncKey" + UserInfoManager.getInstance().getCurrentUid(), getCustomExpressionChangeModel.getSyncKey());

                                // Each unfinished batch starts another request, whose response
                                // again runs on a new thread, until the server reports isFinish.
                                if (!isFinish) {
                                    syncEmotionChanges(context);
                                }
                            }
                        }).start();
                    }
                }).execute();
    }
}
