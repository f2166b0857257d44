package com.ralrelio.zhizhi.model.emotion;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

import java.util.List;

public class GetCustomExpressionChangeModel extends ApiResponse {

    @c_2(a = "sync_key")
    private int syncKey;
    @c_2(a = "is_finish")
    private int isFinish;
    @c_2(a = "result")
    private List<NewEmotionInfo> newEmotionInfoList;

    public List<NewEmotionInfo> getNewEmotionInfoList() {
        return this.newEmotionInfoList;
    }

    public int getSyncKey() {
        return this.syncKey;
    }

    public boolean isFinish() {
        return isFinish == 1;
    }

    public void setSyncKey(int syncKey) {
        this.syncKey = syncKey;
    }

    public class NewEmotionInfo {
        @c_2(a = "type")
        private String type;
        @c_2(a = "emotion_info")
        private EmotionInfo emotionInfo;

        public String getType() {
            return type;
        }

        public EmotionInfo getEmotionInfo() {
            return emotionInfo;
        }
    }
}
