/*
 * Builds a footer-like view that inflates view_chat_loading_item into itself, binds its loading
 * and load-end children through ButterKnife, and starts gone. hideLoading makes the loading child
 * invisible and the whole view gone, and nothing here shows it again. Window attach and detach are
 * passed to an optional listener, so a caller can react when the view enters or leaves the window.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;

public class ChatLoadingView extends RelativeLayout {

    @BindView(R.id.load_more_loading_view)
    LinearLayout loadMoreLoadingView;

    @BindView(R.id.load_more_load_end_view)
    FrameLayout loadMoreLoadEndView;

    private VisibleChangedListener listener;

    public ChatLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the attached root makes both bound children descendants of
        // it, which ButterKnife.bind(this) on the next line needs to find them.
        inflater.inflate(R.layout.view_chat_loading_item, this, true);
        ButterKnife.bind(this);
        setVisibility(GONE);
    }

    public void hideLoading() {
        loadMoreLoadingView.setVisibility(INVISIBLE);
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onAttached();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) listener.onDetached();
    }

    public void setOnVisibleChangedListener(VisibleChangedListener listener) {
        this.listener = listener;
    }

    public interface VisibleChangedListener {

        void onAttached();

        void onDetached();

    }
}
