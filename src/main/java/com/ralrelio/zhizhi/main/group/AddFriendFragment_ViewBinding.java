/*
 * Binds AddFriendFragment's views and its touch and click handlers after the parent
 * SHPullDownFragment binding has run. unbind clears this class's fields and listeners, then
 * delegates to the parent. Views that carry handlers are kept in fields so their listeners can be
 * removed.
 */
package com.ralrelio.zhizhi.main.group;

import android.annotation.SuppressLint;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.friend.view.InviteFriendView;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment_ViewBinding;

public class AddFriendFragment_ViewBinding extends SHPullDownFragment_ViewBinding {
  private AddFriendFragment target;

  private View etSearchView;

  private View clearBtnView;

  private View scanBtnView;

  @SuppressLint("ClickableViewAccessibility")
  public AddFriendFragment_ViewBinding(final AddFriendFragment target, View source) {
    // The parent binding runs first, so its views are bound before these.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_search_add_friend, "field 'etSearch' and method 'touch'");
    target.etSearch = Utils.castView(view, R.id.et_search_add_friend, "field 'etSearch'", EditText.class);
    etSearchView = view;
    // This touch listener is not debounced; whatever touch returns decides whether the event is
    // consumed, so the box ignores touches while the pull-down panel is open.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.touch(p0, p1);
      }
    });
    target.ivCode = Utils.findRequiredViewAsType(source, R.id.iv_code, "field 'ivCode'", ImageView.class);
    target.clMainCode = Utils.findRequiredViewAsType(source, R.id.cl_main_code, "field 'clMainCode'", ConstraintLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.viewInviteFriend = Utils.findRequiredViewAsType(source, R.id.view_invite_friend, "field 'viewInviteFriend'", InviteFriendView.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'clearBtn' and method 'clickClear'");
    target.clearBtn = Utils.castView(view, R.id.btn_clear, "field 'clearBtn'", Button.class);
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear();
      }
    });
    target.backView = Utils.findRequiredView(source, R.id.back_view, "field 'backView'");
    // rl_scan gets no field; only its click is bound to clickScanCode.
    view = Utils.findRequiredView(source, R.id.rl_scan, "method 'clickScanCode'");
    scanBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickScanCode();
      }
    });
  }

  @Override
  public void unbind() {
    AddFriendFragment target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivCode = null;
    target.clMainCode = null;
    target.tvName = null;
    target.viewInviteFriend = null;
    target.clearBtn = null;
    target.backView = null;

    etSearchView.setOnTouchListener(null);
    etSearchView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    scanBtnView.setOnClickListener(null);
    scanBtnView = null;

    // The parent's unbind runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
