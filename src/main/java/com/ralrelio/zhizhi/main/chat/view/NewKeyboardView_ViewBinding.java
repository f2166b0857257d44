/*
 * Connects NewKeyboardView's view fields to views found by id under source; a missing id or a
 * wrong type raises an error naming the field. The voice/text switch, face and photo buttons are
 * wired through debouncing click listeners to clickVoice, clickFace and clickPhoto on the target.
 * unbind nulls the fields and detaches those listeners, and it may run only once.
 */
package com.ralrelio.zhizhi.main.chat.view;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.chat.keyboard.EmoticonsEditText;
import com.ralrelio.zhizhi.widget.sticklayout.NRStickyLayout;
import com.ralrelio.zhizhi.widget.sticklayout.NonScrollViewPager;

public class NewKeyboardView_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    private NewKeyboardView target;

    /**
     * The three clickable views are kept here so unbind can still reach them to remove listeners
     * after the target's fields are nulled.
     */
    private View viewVoiceTextSwitch;
    private View viewFace;
    private View viewPhoto;

    public NewKeyboardView_ViewBinding(NewKeyboardView target, View source) {
        this.target = target;

        View view;
        target.viewSticky = Utils.findRequiredViewAsType(source, R.id.sticky_view_layout, "field 'viewSticky'", NRStickyLayout.class);
        target.rlTopView = Utils.findRequiredViewAsType(source, R.id.rl_top_view, "field 'rlTopView'", RelativeLayout.class);
        target.clStickView = Utils.findRequiredViewAsType(source, R.id.cl_stick_view, "field 'clStickView'", ConstraintLayout.class);
        // The description names both the field and the method, so the error raised when the id is
        // absent points to both uses.
        view = Utils.findRequiredView(source, R.id.btn_voice_text_switch, "field 'btnSwitchVoiceOrText' and method 'clickVoice'");
        target.btnSwitchVoiceOrText = Utils.castView(view, R.id.btn_voice_text_switch, "field 'btnSwitchVoiceOrText'", ImageButton.class);
        viewVoiceTextSwitch = view;
        // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession,
        // so a double tap calls clickVoice once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVoice();
            }
        });
        target.etChat = Utils.findRequiredViewAsType(source, R.id.et_chat, "field 'etChat'", EmoticonsEditText.class);
        target.rlInput = Utils.findRequiredViewAsType(source, R.id.rl_input, "field 'rlInput'", RelativeLayout.class);
        target.tvVoiceStatus = Utils.findRequiredViewAsType(source, R.id.tv_voice_status, "field 'tvVoiceStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_face, "field 'btnFace' and method 'clickFace'");
        target.btnFace = Utils.castView(view, R.id.btn_face, "field 'btnFace'", ImageButton.class);
        viewFace = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFace();
            }
        });
        target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tvSend'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_photo, "field 'btnPhoto' and method 'clickPhoto'");
        target.btnPhoto = Utils.castView(view, R.id.btn_photo, "field 'btnPhoto'", ImageButton.class);
        viewPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPhoto();
            }
        });
        target.viewPagerStick = Utils.findRequiredViewAsType(source, R.id.viewpage_stick, "field 'viewPagerStick'", NonScrollViewPager.class);
    }

    @Override
    public void unbind() {
        NewKeyboardView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are reset, so any later unbind call hits the guard above and
        // throws.
        this.target = null;

        target.viewSticky = null;
        target.rlTopView = null;
        target.clStickView = null;
        target.btnSwitchVoiceOrText = null;
        target.etChat = null;
        target.rlInput = null;
        target.tvVoiceStatus = null;
        target.btnFace = null;
        target.tvSend = null;
        target.btnPhoto = null;
        target.viewPagerStick = null;

        // Listeners are removed through the kept references, because the target's button fields
        // were already nulled above.
        viewVoiceTextSwitch.setOnClickListener(null);
        viewVoiceTextSwitch = null;
        viewFace.setOnClickListener(null);
        viewFace = null;
        viewPhoto.setOnClickListener(null);
        viewPhoto = null;
    }
}
