/*
 * Maps a response that lists changes to custom expressions: a sync_key, an is_finish flag read as
 * a boolean, and a result list in which each entry pairs a type string with a full EmotionInfo.
 * After parsing, the only mutator is setSyncKey.
 */
package com.ralrelio.zhizhi.model.emotion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

import java.util.List;

public class GetCustomExpressionChangeModel extends ApiResponse {

    @SerializedName("sync_key")
    private int syncKey;
    @SerializedName("is_finish")
    private int isFinish;
    @SerializedName("result")
    private List<NewEmotionInfo> newEmotionInfoList;

    public List<NewEmotionInfo> getNewEmotionInfoList() {
        return this.newEmotionInfoList;
    }

    public int getSyncKey() {
        return this.syncKey;
    }

    /**
     * True only when is_finish is exactly 1, so an absent key leaves 0 and reads as false.
     */
    public boolean isFinish() {
        return isFinish == 1;
    }

    public void setSyncKey(int syncKey) {
        this.syncKey = syncKey;
    }

    public class NewEmotionInfo {
        @SerializedName("type")
        private String type;
        @SerializedName("emotion_info")
        private EmotionInfo emotionInfo;

        public String getType() {
            return type;
        }

        public EmotionInfo getEmotionInfo() {
            return emotionInfo;
        }
    }
}
