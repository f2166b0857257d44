/*
 * Binds the dialog's wave-ball view by id and clears it on unbind, which throws if called a second
 * time.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class VoiceRecordBallDialog_ViewBinding implements Unbinder {
    private VoiceRecordBallDialog target;

    public VoiceRecordBallDialog_ViewBinding(VoiceRecordBallDialog target, View source) {
        this.target = target;

        // Fails at bind time if the layout lacks view_record_wave_ball or that view is not a
        // RecordWaveBallView.
        target.recordWaveBallView = Utils.findRequiredViewAsType(source, R.id.view_record_wave_ball, "field 'recordWaveBallView'", RecordWaveBallView.class);
    }

    @Override
    public void unbind() {
        VoiceRecordBallDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recordWaveBallView = null;
    }
}
