/*
 * Grid cell for the photo picker that inflates a preview image and a selection box into itself,
 * loads a photo path through Glide and toggles the box. Both constructors end in init, which
 * inflates the layout before ButterKnife binds the two image fields.
 */
package com.ralrelio.zhizhi.view.photopicker.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;

public class PhotoPickerItemView extends ConstraintLayout{

    public PhotoPickerItemView(Context context) {
        this(context,null);
    }

    public PhotoPickerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @BindView(R.id.iv_preview)
    ImageView previewIV;

    @BindView(R.id.iv_selected_box)
    ImageView selectedBoxIV;

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout's views become children of this one, and the bind call
        // that follows then finds them by id.
        inflater.inflate(R.layout.view_photo_picker_item,this,true);
        ButterKnife.bind(this);
    }

    public void setData(PhotoBrowserModel model){
        Glide.with(this)
            .load(model.path)
            .into(previewIV);
    }

    @Override
    public void setSelected(boolean selected) {
        // Super is not called, so only the box's visibility changes.
        this.selectedBoxIV.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
