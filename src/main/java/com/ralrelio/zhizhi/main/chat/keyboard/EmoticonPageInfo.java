package com.ralrelio.zhizhi.main.chat.keyboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;

import java.util.List;

/**
 * An emoticon pack: one grid page per EmoticonPageEntity, shown with BigEmoticonsAdapter.
 */
public class EmoticonPageInfo extends PageInfo {
    private final List<EmoticonPageEntity<EmoticonEntity>> pages;
    private final EmoticonFactory.ItemClickListener clickListener;

    public EmoticonPageInfo(List<EmoticonPageEntity<EmoticonEntity>> pages, String iconUri,
                            EmoticonFactory.ItemClickListener clickListener) {
        super(pages.size(), iconUri);
        this.pages = pages;
        this.clickListener = clickListener;
    }

    @Override
    public View instantiatePage(ViewGroup container, int pageIndex) {
        EmoticonPageEntity<EmoticonEntity> page = pages.get(pageIndex);
        GridView grid = new GridView(container.getContext());
        grid.setNumColumns(page.getColumnCount());
        grid.setAdapter(new BigEmoticonsAdapter(container.getContext(), page, clickListener));
        return grid;
    }
}
