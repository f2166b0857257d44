/*
 * Generic Gson-mapped page of results: a result list of T plus a pages object holding a search_id
 * and an is_finish flag. Gson fills T with the element type only when the caller supplies the full
 * parameterized type, for example through a TypeToken; otherwise the elements arrive as generic
 * maps.
 */
package com.ralrelio.zhizhi.model.base;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.net.api.ApiResponse;

import java.util.List;

public class ZZPageListModel<T> extends ApiResponse {

    @SerializedName("pages")
    private Pages pages;

    @SerializedName("result")
    private List<T> result;

    public Pages getPages() {
        return pages;
    }

    public List<T> getResult() {
        return result;
    }

    public void setPages(Pages pages) {
        this.pages = pages;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

    /**
     * Same shape as SearchIdModel.Pages but a separate type, so the two are not interchangeable.
     * Only an is_finish of 1 reads as finished.
     */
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

        public void setIsFinish(boolean isFinish) {
            this.isFinish = isFinish ? 1 : 0;
        }

        public void setSearchId(long searchId) {
            this.searchId = searchId;
        }
    }
}
