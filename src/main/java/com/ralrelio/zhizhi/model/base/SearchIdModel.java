/*
 * Gson-mapped wrapper around a pages object that holds a search_id and an is_finish flag; only the
 * value 1 counts as finished.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;

public class SearchIdModel {
    @SerializedName("pages")
    private Pages pages;

    public Pages getPages() {
        return pages;
    }

    public class Pages {
        @SerializedName("is_finish")
        private int isFinish;
        @SerializedName("search_id")
        private long searchId;

        public long getSearchId() {
            return searchId;
        }

        public boolean isFinish() {
            return isFinish == 1;
        }

        public void setIsFinish(boolean finish) {
            // Stores true as 1 and false as 0, which matches what isFinish reads back.
            isFinish = finish ? 1 : 0;
        }

        public void setSearchId(long searchId) {
            this.searchId = searchId;
        }
    }
}
