/*
 * Keeps each user's custom emoticon list as JSON in the default SharedPreferences, under
 * "CustomData" plus the current uid, serialised by wrapping the list in an instance of this class.
 * Every static mutator reloads the list, changes it and writes it back through saveEmoticons;
 * customEmoticonCache mirrors the last list loaded or saved. loadEmoticons sorts by weight, then
 * user emotion id, both descending, and resets each status to 0. The singleton instance only holds
 * the shared Editor.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class CustomEmoticonStore {
    private static CustomEmoticonStore instance = null;
    private ArrayList<CustomEmoticonEntity> emoticonList;
    /**
     * Created once from the application context and reused for every save.
     */
    private SharedPreferences.Editor editor;
    private static ArrayList<CustomEmoticonEntity> customEmoticonCache;
    public static synchronized CustomEmoticonStore getInstance(){
        if(instance == null){
            instance = new CustomEmoticonStore();
        }
        return instance;
    }

    /**
     * Compares imageMd5 with each entry's emotion id and returns that entry's user emotion id, or
     * 0L when none matches.
     */
    public static Long findUserEmotionId(Context context, String imageMd5) {
        for (CustomEmoticonEntity emoticonEntity : loadEmoticons(context)) {
            if (imageMd5.equals(emoticonEntity.getEmotionId())) {
                return emoticonEntity.getUserEmotionId();
            }
        }
        return 0L;
    }

    public static void addEmoticon(Context context, CustomEmoticonEntity emotion) {
        ArrayList<CustomEmoticonEntity> customEmoticonEntities = loadEmoticons(context);
        // Index 0 holds only in the saved order; the next load re-sorts by weight and id.
        customEmoticonEntities.add(0, emotion);
        saveEmoticons(context, customEmoticonEntities);
    }

    public static void saveEmoticons(Context context, ArrayList<CustomEmoticonEntity> entityList) {
        // The cache is updated even when the current uid is -1, in which case nothing is written.
        customEmoticonCache = entityList;

        if (UserInfoManager.getInstance().getCurrentUid() != -1) {
            long userId = UserInfoManager.getInstance().getCurrentUid();
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate loadEmoticons already sees the new list.
            String data = JsonParser.getInstance().toJson(new CustomEmoticonStore(entityList));
            getInstance().getEditor(context).putString("CustomData" + userId, data).apply();
        }
    }

    public static void removeEmoticons(Context context, List<Long> userEmotionIds) {
        ArrayList<CustomEmoticonEntity> customEmoticonEntities = loadEmoticons(context);
        ArrayList<CustomEmoticonEntity> removeList = new ArrayList<>();
        // Each requested id marks at most the first entry carrying it.
        for (Long userEmotionId : userEmotionIds) {
            for (CustomEmoticonEntity entity : customEmoticonEntities) {
                if (userEmotionId.longValue() == entity.getUserEmotionId()) {
                    removeList.add(entity);
                    break;
                }
            }
        }

        customEmoticonEntities.removeAll(removeList);
        saveEmoticons(context, customEmoticonEntities);
    }

    public static ArrayList<CustomEmoticonEntity> loadEmoticons(Context context) {
        String currentUserId = String.valueOf(UserInfoManager.getInstance().getCurrentUid());

        if (TextUtils.isEmpty(currentUserId)) {
            return new ArrayList<>();
        } else {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            String data = sp.getString("CustomData" + currentUserId, "");
            ArrayList<CustomEmoticonEntity> emoticonListTmp = new ArrayList<>();
            if (data.equals("")) {
                emoticonListTmp = new ArrayList<>();
            } else {
                CustomEmoticonStore util = JsonParser.getInstance().fromJson(data, CustomEmoticonStore.class);

                if (util.emoticonList.size() == 0) {

                    emoticonListTmp = new ArrayList<>();
                } else {
                    emoticonListTmp = new ArrayList<>();

                    boolean addedFlag;

                    // insertion sort: higher weight first, then higher user emotion id
                    for (CustomEmoticonEntity customEmoticonEntity : util.emoticonList) {

                        addedFlag = false;

                        // Stored entries (weight 1, id 5), (2, 3), (1, 7) build [(1,5)], then
                        // [(2,3),(1,5)], then [(2,3),(1,7),(1,5)]. Only a strictly greater pair
                        // moves ahead, so exact ties keep their stored order.
                        for (int i = 0; i < emoticonListTmp.size(); i++) {

                            if ((customEmoticonEntity.getWeight() > emoticonListTmp.get(i).getWeight())
                                    || (customEmoticonEntity.getWeight() == emoticonListTmp.get(i).getWeight() && customEmoticonEntity.getUserEmotionId() > emoticonListTmp.get(i).getUserEmotionId())) {
                                    emoticonListTmp.add(i, customEmoticonEntity);
                                    addedFlag = true;
                                    break;
                            }
                        }
                        if (!addedFlag) {
                            emoticonListTmp.add(customEmoticonEntity);
                        }
                    }
                }

            }
            // Every loaded entry has its status reset to 0, so status never survives a reload.
            for (CustomEmoticonEntity customEmoticonEntity : emoticonListTmp) {
                customEmoticonEntity.setStatus(0);
            }
            customEmoticonCache = emoticonListTmp;
            return emoticonListTmp;
        }
    }

    public static void updateWeight(Context context, CustomEmoticonEntity emoticon) {
        ArrayList<CustomEmoticonEntity> emoticons = loadEmoticons(context);
        for(int i=0;i<emoticons.size();i++){
            // Every entry with the matching id gets the new weight. The list is saved in its
            // current order and re-sorted on the next load.
            if(emoticons.get(i).getUserEmotionId() == emoticon.getUserEmotionId()){
                emoticons.get(i).setWeight(emoticon.getWeight());
            }
        }
        saveEmoticons(context, emoticons);
    }

    public static boolean containsEmotion(Context context, String emotionId) {
        // An empty or null id counts as already present.
        if (TextUtils.isEmpty(emotionId)) {
            return true;
        }

        ArrayList<CustomEmoticonEntity> emoticonEntities = loadEmoticons(context);
        for (CustomEmoticonEntity entity : emoticonEntities) {
            if (entity.getEmotionId().equals(emotionId)) {
                return true;
            }
        }

        return false;
    }




    public SharedPreferences.Editor getEditor(Context context){
        if(this.editor == null){
            this.editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        }
        return this.editor;
    }
    /**
     * The private constructor backs the singleton; the public one wraps a list for JSON output.
     */
    private CustomEmoticonStore() {};
    public CustomEmoticonStore(ArrayList<CustomEmoticonEntity> emoticonList){
        this.emoticonList = emoticonList;
    }
}
