/*
 * Pages emotion lists into an EmotionContract.View from one of two server lists and handles
 * removing and adding single custom emotions. searchMode picks the list, and searchId is the
 * paging cursor: each reply overwrites it and the next request sends it back. resetAndLoad sets
 * the cursor to 0 and replaces the shown list, while loadMore keeps the cursor and appends.
 * searchEmotions and clearSearch switch the mode, then reset.
 */
package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.main.base.presenter.BasePresenter;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.chat.media.CustomEmoticonManager;
import com.ralrelio.zhizhi.model.base.ZZPageListModel;
import com.ralrelio.zhizhi.model.emotion.AddLocalCustomExpressionByIdModel;
import com.ralrelio.zhizhi.model.emotion.EmotionInfo;
import com.ralrelio.zhizhi.model.emotion.RemoveCustomExpressionModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmotionPresenter extends BasePresenter<EmotionContract.View> {
    public EmotionPresenter(ApiService repository) {
        emotionRepository = repository;
    }

    /**
     * xdp 0
     * search 1
     */
    private
    int searchMode;

    /**
     * Set by searchEmotions and cleared by every successful load, so only the first page of a new
     * search shows the loading indicator.
     */
    private boolean searching;

    ApiService emotionRepository;

    /**
     * Paging cursor, sent as search_id. 0 requests the first page; after that it holds the value
     * from the last reply's pages.
     */
    private long searchId = 0;
    /**
     * Sent as emotion_name only in search mode. It stays null until searchEmotions runs.
     */
    private String keyword;

    public void resetAndLoad() {
        searchId = 0;
        loadEmotions(false);
    }

    public void loadMore() {
        loadEmotions(true);
    }

    /**
     * Has no error listener, so a failed load leaves searchId and searching unchanged and does not
     * notify the view.
     */
    private void loadEmotions(final boolean append) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("search_id", String.valueOf(searchId));

        ApiRequest<ZZPageListModel<EmotionInfo>> request;

        if (searchMode == 0) {
            // In list mode the loading indicator shows only for a fresh load (append false), never
            // for loadMore.
            request = emotionRepository.getXdpEmotionList(dataMap).setShowLoading(!append);
        } else {
            dataMap.put("emotion_name", keyword);
            request = emotionRepository.searchEmotion(dataMap);
            request.setShowLoading(searching);
        }

        request.setSuccessListener(new ApiRequest.SuccessListener<ZZPageListModel<EmotionInfo>>() {
            @Override
            public void onSuccess(ZZPageListModel<EmotionInfo> emotionInfoZZPageListModel) {
                searching = false;
                // Stores the server's next cursor before the view is notified, so a loadMore
                // started from the view callback already uses it.
                searchId = emotionInfoZZPageListModel.getPages().getSearchId();
                if (append) {
                    view.appendEmotions(emotionInfoZZPageListModel.getResult(), emotionInfoZZPageListModel.getPages().isFinish());
                } else {
                    view.showEmotions(emotionInfoZZPageListModel.getResult(), emotionInfoZZPageListModel.getPages().isFinish());
                }
            }
        }).execute();
    }

    public void removeCustomEmotion(long id, final int position) {
        final List<Long> ids = new ArrayList<>();
        ids.add(id);
        // The local store is updated only after the server confirms the delete, so a failed call
        // leaves both sides unchanged and only shows a toast.
        CustomEmoticonManager.getInstance().deleteRemoteEmoticons(ids, new ApiRequest.SuccessListener<RemoveCustomExpressionModel>() {
            @Override
            public void onSuccess(RemoveCustomExpressionModel removeCustomExpressionModel) {
                // Removes the same single-id list that was sent to the server.
                CustomEmoticonStore.removeEmoticons(ApplicationLike.getAppContext(), ids);
                view.onRemoveEmotion(removeCustomExpressionModel, position);
            }
        }, new ApiRequest.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                ToastUtils.getInstance().showToast(ApplicationLike.getAppContext(), "删除失败");
            }
        });
    }

    public void searchEmotions(String keyword) {
        searchMode = 1;
        this.searching = true;
        this.keyword = keyword;
        // The order matters: mode, flag and keyword must be set before resetAndLoad, because
        // loadEmotions reads all three.
        resetAndLoad();
    }

    public void clearSearch() {
        // Reloads only when leaving search mode, so calling this in list mode makes no request;
        // the keyword is cleared in both cases.
        if (searchMode == 1) {
            searchMode = 0;
            resetAndLoad();
        }

        this.keyword = "";
    }

    public void addCustomEmotion(String id, final int position) {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("emotion_id", id);
        final ApiRequest request = emotionRepository.addLocalCustomExpressionById(dataMap);
        // The request's own indicator is switched off, and LoadingDialogManager shows and hides a
        // dialog tied to this request instead.
        request.setShowLoading(false).setSuccessListener(new ApiRequest.SuccessListener<AddLocalCustomExpressionByIdModel>() {
            @Override
            public void onSuccess(AddLocalCustomExpressionByIdModel addLocalCustomExpressionByIdModel) {
                // The dialog is hidden inside the success callback, before the view is told.
                LoadingDialogManager.getInstance().hideLoading(request);
                view.onAddLocalEmotion(addLocalCustomExpressionByIdModel, position);
            }
        });
        LoadingDialogManager.getInstance().showLoading(request);
        request.execute();
    }
}
