package com.ralrelio.zhizhi.utils.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ralrelio.zhizhi.R;

import java.util.List;

import eightbitlab.com.blurview.BlurView;

/**
 * Screenshot share sheet: the screenshot above a row of share targets. A tap goes to the
 * ShareCallback (ShareManager), which closes the sheet when the share is done.
 */
public class ZZShareDialog extends BaseShareDialog {
    BlurView blurView;
    ImageView ivBgShade;
    ImageView ivScreenShot;
    ConstraintLayout clBottomSheet;
    RecyclerView rvShare;

    private Bitmap screenShot;
    private ShareCallback callback;
    private List<ShareManager.ShareTarget> shareTypes;

    public void setShareData(Bitmap screenShot, ShareCallback callback, List<ShareManager.ShareTarget> shareTypes) {
        this.screenShot = screenShot;
        this.callback = callback;
        this.shareTypes = shareTypes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_zz_share;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (screenShot != null) {
            ivScreenShot.setImageBitmap(screenShot);
        }
        // taps on the sheet itself must not reach the root, which closes the dialog
        clBottomSheet.setClickable(true);
        rvShare.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvShare.setAdapter(new ShareDialog.TargetAdapter(shareTypes, new ShareDialog.TargetAdapter.OnTargetClickListener() {
            @Override
            public void onTargetClick(ShareManager.ShareTarget target) {
                if (callback != null) {
                    callback.onShareAction(target);
                }
            }
        }));
    }

    void clickCancel() {
        if (callback != null) {
            callback.onShareDismissed();
        }
        dismissAllowingStateLoss();
    }
}
