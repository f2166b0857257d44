/*
 * Callbacks the emotion presenter uses to report results to its view. A page of emotions arrives
 * through showEmotions or appendEmotions, with a flag that is true when no more pages remain. The
 * remove and add callbacks also pass back the list position the caller gave.
 */
package com.ralrelio.zhizhi.main.chat;

import com.ralrelio.zhizhi.main.base.presenter.MvpView;
import com.ralrelio.zhizhi.model.emotion.AddLocalCustomExpressionByIdModel;
import com.ralrelio.zhizhi.model.emotion.EmotionInfo;
import com.ralrelio.zhizhi.model.emotion.RemoveCustomExpressionModel;

import java.util.List;

public interface EmotionContract {
    interface View extends MvpView {
        /**
         * Replaces the shown list; the presenter calls it for a first page, after a reset.
         */
        void showEmotions(List<EmotionInfo> models, boolean finish);

        /**
         * Adds a further page to the shown list; the presenter calls it from loadMore.
         */
        void appendEmotions(List<EmotionInfo> models, boolean finish);

        void onRemoveEmotion(RemoveCustomExpressionModel model, int position);

        void onAddLocalEmotion(AddLocalCustomExpressionByIdModel model, int position);
    }
}
