/*
 * Gson model with the same two long fields as AddLocalCustomExpressionByIdModel: the JSON "id"
 * maps to userEmotionId and "weight" maps to weight.
 */
package com.ralrelio.zhizhi.model.emotion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

public class AddLocalCustomExpressionModel extends ApiResponse {
    /**
     * The JSON key "id" is stored under the name userEmotionId.
     */
    @SerializedName("id")
    private long userEmotionId;

    @SerializedName("weight")
    private long weight;

    public long getUserEmotionId() {
        return userEmotionId;
    }

    public long getWeight() {
        return weight;
    }

    public void setUserEmotionId(long userEmotionId) {
        this.userEmotionId = userEmotionId;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }
}
