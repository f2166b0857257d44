/*
 * Groups small helpers for the emoticon keyboard: contracts for item clicks and item rendering, a
 * builder for the add-button entry, and a routine that installs the input text filters.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.view.ViewGroup;

import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.emotion.filter.EmojiFilter;
import com.ralrelio.zhizhi.model.emotion.filter.XdpFilter;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions.ImageSource;

public class EmoticonFactory {

    public interface ItemClickListener<T> {

        /**
         * 表情item点击回调
         */
        void onItemClick(T t, int size, boolean isLong);
    }

    interface EmoticonRenderer<T> {

        void render(int layoutId, ViewGroup parent,
                    BaseEmoticonsAdapter.ViewHolder holder,
                    T item, boolean isDelBtn);
    }


    public static CustomEmoticonEntity createAddEntity() {
        // Returns a new entity that has only a drawable icon URI and the add flag set, so callers
        // can tell it from real emoticons by that flag.
        CustomEmoticonEntity addEntity = new CustomEmoticonEntity();
        addEntity.setIconUri(ImageSource.DRAWABLE.wrap("talk_btn_biaoqing_guanli_narmal"));
        addEntity.setAddBtn(true);
        return addEntity;
    }

    public static void addFilters(EmoticonsEditText editText) {
        // Adds EmojiFilter and then XdpFilter to the edit text, in that order.
        editText.addEmoticonFilter(new EmojiFilter());
        editText.addEmoticonFilter(new XdpFilter());
    }
}
