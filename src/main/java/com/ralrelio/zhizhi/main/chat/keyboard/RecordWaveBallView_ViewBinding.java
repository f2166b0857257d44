/*
 * Connects a RecordWaveBallView to the child views in its inflated layout, then later lets them
 * go. The constructor looks up nine views by id and stores them in the target's fields. unbind
 * clears the same nine fields so the target no longer holds them, and it may run only once per
 * binding.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class RecordWaveBallView_ViewBinding implements Unbinder {
    private RecordWaveBallView target;

    public RecordWaveBallView_ViewBinding(RecordWaveBallView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or its view is of another type, and
        // the quoted text names the field in that error. A layout lacking any of these ids
        // therefore fails here, at bind time.
        target.recordBallIV = Utils.findRequiredViewAsType(source, R.id.iv_record_ball, "field 'recordBallIV'", ImageView.class);
        target.rotateLightIv = Utils.findRequiredViewAsType(source, R.id.iv_record_rotate_light, "field 'rotateLightIv'", ImageView.class);
        target.scaleLightIv = Utils.findRequiredViewAsType(source, R.id.iv_record_scale_light, "field 'scaleLightIv'", ImageView.class);
        // rl_rounded must be a RoundedRelativeLayoutNew in the layout, or this cast fails.
        target.roundedRl = Utils.findRequiredViewAsType(source, R.id.rl_rounded, "field 'roundedRl'", RoundedRelativeLayoutNew.class);
        target.waveOneIv = Utils.findRequiredViewAsType(source, R.id.iv_wave_1, "field 'waveOneIv'", ImageView.class);
        target.waveTwoIv = Utils.findRequiredViewAsType(source, R.id.iv_wave_2, "field 'waveTwoIv'", ImageView.class);
        target.cancelArrowIv = Utils.findRequiredViewAsType(source, R.id.iv_cancel_arrow, "field 'cancelArrowIv'", ImageView.class);
        // recordNoticeIv is bound as a TextView; the class argument, not the name, decides the
        // type.
        target.recordNoticeIv = Utils.findRequiredViewAsType(source, R.id.tv_record_notice, "field 'recordNoticeIv'", TextView.class);
        target.countDownTv = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'countDownTv'", TextView.class);
    }

    @Override
    public void unbind() {
        RecordWaveBallView target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference before the field resets, so it never keeps the view
        // alive after unbind starts.
        this.target = null;

        target.recordBallIV = null;
        target.rotateLightIv = null;
        target.scaleLightIv = null;
        target.roundedRl = null;
        target.waveOneIv = null;
        target.waveTwoIv = null;
        target.cancelArrowIv = null;
        target.recordNoticeIv = null;
        target.countDownTv = null;
    }
}
