/*
 * Connects MainActivity's view fields to views in a given layout root, wires two click handlers,
 * and undoes all of it on unbind. The constructor looks up each view by id, casting where a
 * specific type is needed, and keeps the two clickable views so their listeners can be removed
 * later. unbind works only once: it clears the target reference first, so a second call throws,
 * then nulls every bound field and detaches both listeners.
 */
package com.ralrelio.zhizhi.main;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.ConnectStatusView;
import com.ralrelio.zhizhi.view.UserPageView;
import com.ralrelio.zhizhi.view.ZZImageView;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Null here marks the bindings as already released.
     */
    private MainActivity target;

    private View coverClickView;

    private View backClickView;

    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view has the wrong
        // type; the quoted text names the field in that error.
        target.chatListRv = Utils.findRequiredViewAsType(source, R.id.rv_chat, "field 'chatListRv'", RecyclerView.class);
        target.viewUserPage = Utils.findRequiredViewAsType(source, R.id.user_page_view, "field 'viewUserPage'", UserPageView.class);
        target.viewConnect = Utils.findRequiredViewAsType(source, R.id.view_connect, "field 'viewConnect'", ConnectStatusView.class);
        // One lookup serves both the coverIv field and the clickCover handler, so the same view is
        // cast and also kept for unbinding.
        View view = Utils.findRequiredView(source, R.id.iv_cover, "field 'coverIv' and method 'clickCover'");
        target.coverIv = Utils.castView(view, R.id.iv_cover, "field 'coverIv'", ZZImageView.class);
        coverClickView = view;
        // DebouncingOnClickListener drops further clicks until the main thread posts its
        // re-enable, so a fast double tap runs clickCover only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCover();
            }
        });
        target.viewPlusBg = Utils.findRequiredViewAsType(source, R.id.view_plus_bg, "field 'viewPlusBg'", ImageView.class);
        target.blurBgIv = Utils.findRequiredViewAsType(source, R.id.iv_blur_bg, "field 'blurBgIv'", ImageView.class);
        target.shadeIv = Utils.findRequiredViewAsType(source, R.id.iv_shade, "field 'shadeIv'", ImageView.class);
        target.rlViewBg = Utils.findRequiredViewAsType(source, R.id.view_bg, "field 'rlViewBg'", ConstraintLayout.class);
        target.closeTipsBtn = Utils.findRequiredViewAsType(source, R.id.btn_close_tips, "field 'closeTipsBtn'", ImageView.class);
        target.ivTipEditCover = Utils.findRequiredViewAsType(source, R.id.iv_tip_edit_cover, "field 'ivTipEditCover'", ConstraintLayout.class);
        target.viewCover = Utils.findRequiredView(source, R.id.view_cover, "field 'viewCover'");
        target.viewMainBg = Utils.findRequiredView(source, R.id.view_main_bg, "field 'viewMainBg'");
        target.whiteBg = Utils.findRequiredViewAsType(source, R.id.iv_white_bg, "field 'whiteBg'", ImageView.class);
        target.headerRl = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'headerRl'", RelativeLayout.class);
        // The back button is wired only to a handler, so no field receives the view; it is kept in
        // backClickView for unbind.
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBackBtn'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackBtn();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Guards against a second unbind, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chatListRv = null;
        target.viewUserPage = null;
        target.viewConnect = null;
        target.coverIv = null;
        target.viewPlusBg = null;
        target.blurBgIv = null;
        target.shadeIv = null;
        target.rlViewBg = null;
        target.closeTipsBtn = null;
        target.ivTipEditCover = null;
        target.viewCover = null;
        target.viewMainBg = null;
        target.whiteBg = null;
        target.headerRl = null;

        // The anonymous listeners capture target, so detaching them stops the views from keeping
        // the activity reachable.
        coverClickView.setOnClickListener(null);
        coverClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
