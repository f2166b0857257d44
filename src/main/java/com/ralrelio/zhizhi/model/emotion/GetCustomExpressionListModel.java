/*
 * Maps a paged response that lists custom expressions: a top-level sync_key plus a
 * custom_expression_list object holding the EmotionInfo results and a pages block. Pages is
 * private, so callers reach its search_id and is_finish only through the delegating getSearchId
 * and isFinish on CustomExpressionList.
 */
package com.ralrelio.zhizhi.model.emotion;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

import java.util.List;

public class GetCustomExpressionListModel extends ApiResponse {

    @SerializedName("sync_key")
    private int syncKey;

    @SerializedName("custom_expression_list")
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

        @SerializedName("pages")
        private Pages pages;

        @SerializedName("result")
        private List<EmotionInfo> emotionInfoList;

        public List<EmotionInfo> getEmotionInfoList() {
            return this.emotionInfoList;
        }

        /**
         * Delegates to pages, so it throws NullPointerException when the response had no pages
         * object.
         */
        public int getSearchId() {
            return pages.getSearchId();
        }

        /**
         * An is_finish of 1 gives true and anything else gives false. A missing pages object
         * throws, as it does in getSearchId.
         */
        public boolean isFinish() {
            return pages.isFinish();
        }

        private class Pages {

            @SerializedName("search_id")
            private int searchId;

            @SerializedName("is_finish")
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
