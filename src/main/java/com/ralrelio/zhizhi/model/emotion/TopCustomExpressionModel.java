/*
 * Maps a response whose emotion_list holds id and weight pairs, each parsed into the inner
 * NewEmotionInfo. That inner class shares its name with the one in the change model but has a
 * different shape, and it offers only getters.
 */
package com.ralrelio.zhizhi.model.emotion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

import java.util.List;

public class TopCustomExpressionModel extends ApiResponse {

    @SerializedName("emotion_list")
    private List<NewEmotionInfo> newEmotionInfoList;

    public List<NewEmotionInfo> getNewEmotionInfoList() {
        return this.newEmotionInfoList;
    }

    public class NewEmotionInfo {
        @SerializedName("id")
        private int id;
        @SerializedName("weight")
        private int weight;

        public int getId() {
            return this.id;
        }

        public int getWeight() {
            return this.weight;
        }
    }

}
