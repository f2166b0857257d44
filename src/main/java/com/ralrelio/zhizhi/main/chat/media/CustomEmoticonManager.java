/*
 * Keeps the local custom emoticon collection in step with what the user adds, removes or reorders,
 * and sends delete and pin-to-top requests for those emoticons to the server. Each local change
 * goes through CustomEmoticonStore with the application context and is then followed by posting an
 * UpdateCustomExpressionEvent on the default EventBus, so that listeners can reload. The two
 * remote calls only build an ids request and pass the outcome to the caller's listeners, leaving
 * any local change to the caller. One shared instance is obtained through getInstance.
 */
package com.ralrelio.zhizhi.main.chat.media;

import android.content.Context;

import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.emotion.EmotionInfo;
import com.ralrelio.zhizhi.model.event.UpdateCustomExpressionEvent;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 自定义表情管理器
 */
public class CustomEmoticonManager {
    /**
     * Created lazily on the first getInstance call; that method is synchronized so two threads
     * calling it first cannot build two instances.
     */
    private static CustomEmoticonManager instance = null;

    private CustomEmoticonManager() {
    }

    public static synchronized CustomEmoticonManager getInstance() {
        if (instance == null) {
            instance = new CustomEmoticonManager();
        }
        return instance;
    }


    /**
     * 添加收集表情
     */
    public void saveEmoticon(Context context, CustomEmoticonEntity emoticon) {
        // An emotion id already in the store is skipped silently and no event is posted, so saving
        // the same emoticon twice has no effect.
        if (CustomEmoticonStore.containsEmotion(context,emoticon.getEmotionId())) {
            return;
        }
        // The icon is shown from the entity's own url, copied into the icon uri before storing.
        emoticon.setIconUri(emoticon.getUrl());
        CustomEmoticonStore.addEmoticon(context.getApplicationContext(), emoticon);
        EventBus.getDefault().post(new UpdateCustomExpressionEvent());
    }

    /**
     * 保存远程表情
     */
    public void saveEmotionInfo(Context context, EmotionInfo emotionInfo) {
        EmotionInfo.CustomExpressionInfo customExpressionInfo = emotionInfo.getCustomExpressionInfo();
        if (CustomEmoticonStore.containsEmotion(context,emotionInfo.getEmotionId())) {
            return;
        }
        CustomEmoticonEntity emoticon = new CustomEmoticonEntity();
        emoticon.setName(emotionInfo.getName());
        emoticon.setHost(customExpressionInfo.getHost());
        emoticon.setPath(customExpressionInfo.getPath());
        emoticon.setFileName(customExpressionInfo.getFile());
        emoticon.setWidth(Integer.valueOf(customExpressionInfo.getWidth()));
        emoticon.setHeight(Integer.valueOf(customExpressionInfo.getHeight()));
        // The icon address is a plain concatenation with no separator added, e.g. host "H/", path
        // "p/" and file "f.png" give "H/p/f.png", so any slashes must already be in the parts.
        String url = customExpressionInfo.getHost() + customExpressionInfo.getPath() + customExpressionInfo.getFile();
        emoticon.setIconUri(url);
        emoticon.setLocalFilePath("");
        emoticon.setType(customExpressionInfo.getType());
        emoticon.setWeight(emotionInfo.getWeight());
        emoticon.setEmotionId(emotionInfo.getEmotionId());
        // Falls back to the record's own id when the user emotion id is 0, e.g. userEmotionId 0
        // with id 42 stores 42, while userEmotionId 7 stores 7; updateEmotionInfo applies the same
        // rule so both work on the same key.
        emoticon.setUserEmotionId(emotionInfo.getUserEmotionId() == 0 ? emotionInfo.getId() : emotionInfo.getUserEmotionId());

        CustomEmoticonStore.addEmoticon(context.getApplicationContext(), emoticon);
        EventBus.getDefault().post(new UpdateCustomExpressionEvent());
    }


    /**
     * The single id is wrapped in a one-element list for the store's list-based removal, and the
     * event is posted whether or not the store held that id.
     */
    public void removeEmoticon(Context context, Long userEmotionId) {
        List<Long> userEmotionIds = new ArrayList<>();
        userEmotionIds.add(userEmotionId);
        CustomEmoticonStore.removeEmoticons(context.getApplicationContext(), userEmotionIds);
        EventBus.getDefault().post(new UpdateCustomExpressionEvent());
    }

    /**
     * 删除远程表情
     */
    public void deleteRemoteEmoticons(List<Long> userEmotionIds, ApiRequest.SuccessListener successListener, ApiRequest.ErrorListener errorListener) {
        // A null or empty list returns before any request is built, so neither listener is called
        // in that case.
        if (userEmotionIds == null || userEmotionIds.size() == 0) {
            return;
        }
        Map<String, Object> requestParam = new HashMap<>();
        // The ids are sent as a JSON array under the key "ids".
        requestParam.put("ids", new JSONArray(userEmotionIds));
        HttpClient.getInstance().create(ApiService.class).removeCustomExpression(requestParam)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener)
                .execute();
    }

    /**
     * 置顶远程表情
     */
    public void hideRemoteEmoticons(List<Long> userEmotionIds, ApiRequest.SuccessListener successListener, ApiRequest.ErrorListener errorListener) {
        // Same guard as the delete call: nothing is sent and no listener fires for a null or empty
        // list; the request goes to topCustomExpression.
        if (userEmotionIds == null || userEmotionIds.size() == 0) {
            return;
        }
        Map<String, Object> requestParam = new HashMap<>();
        requestParam.put("ids", new JSONArray(userEmotionIds));
        HttpClient.getInstance().create(ApiService.class).topCustomExpression(requestParam)
                .setSuccessListener(successListener)
                .setErrorListener(errorListener).execute();
    }


    /**
     * Builds a partial entity carrying only the weight and the user emotion id, which is all
     * updateWeight is given to find the stored entry and change its order.
     */
    public void updateEmotionInfo(Context context, EmotionInfo emotionInfo) {
        CustomEmoticonEntity emoticon = new CustomEmoticonEntity();
        emoticon.setWeight(emotionInfo.getWeight());
        emoticon.setUserEmotionId(emotionInfo.getUserEmotionId() == 0 ? emotionInfo.getId() : emotionInfo.getUserEmotionId());
        CustomEmoticonStore.updateWeight(context.getApplicationContext(), emoticon);
        EventBus.getDefault().post(new UpdateCustomExpressionEvent());
    }

}
