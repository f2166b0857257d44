package com.ralrelio.zhizhi.model.emotion;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

import java.util.List;

public class TopCustomExpressionModel extends ApiResponse {

    @c_2(a = "emotion_list")
    private List<NewEmotionInfo> newEmotionInfoList;

    public List<NewEmotionInfo> getNewEmotionInfoList() {
        return this.newEmotionInfoList;
    }

    public class NewEmotionInfo {
        @c_2(a = "id")
        private int id;
        @c_2(a = "weight")
        private int weight;

        public int getId() {
            return this.id;
        }

        public int getWeight() {
            return this.weight;
        }
    }

}
