package com.ralrelio.zhizhi.model.emotion;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.net.api.ApiResponse;

import java.util.List;

public class GetCustomExpressionListModel extends ApiResponse {

    @c_2(a = "sync_key")
    private int syncKey;

    @c_2(a = "custom_expression_list")
    private CustomExpressionList customExpressionList;

    public int getSyncKey() {
        return this.syncKey;
    }

    public CustomExpressionList getCustomExpressionList() {
        return this.customExpressionList;
    }

    public void setSyncKey(int syncKey) {
        this.syncKey = syncKey;
    }

    public class CustomExpressionList {

        @c_2(a = "pages")
        private Pages pages;

        @c_2(a = "result")
        private List<EmotionInfo> emotionInfoList;

        public List<EmotionInfo> getEmotionInfoList() {
            return this.emotionInfoList;
        }

        public int getSearchId() {
            return pages.getSearchId();
        }

        public boolean isFinish() {
            return pages.isFinish();
        }

        private class Pages {

            @c_2(a = "search_id")
            private int searchId;

            @c_2(a = "is_finish")
            private int isFinish;

            public int getSearchId() {
                return this.searchId;
            }

            public boolean isFinish() {
                return isFinish == 1;
            }

            public void setIsFinish(int isFinish) {
                this.isFinish = isFinish;
            }

            public void setSearchId(int searchId) {
                this.searchId = searchId;
            }
        }

    }

}
