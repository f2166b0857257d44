/*
 * Fills CreateGroupFragment's view fields from the inflated layout by id and sends touches on the
 * search box to its touch method. unbind undoes both, so the fragment no longer holds views after
 * it.
 */
package com.ralrelio.zhizhi.main.group;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.group.view.IndexFastScrollRecyclerView;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownFragment_ViewBinding;

public class CreateGroupFragment_ViewBinding extends SHPullDownFragment_ViewBinding {
  private CreateGroupFragment target;

  private View etSearchView;

  @SuppressLint("ClickableViewAccessibility")
  public CreateGroupFragment_ViewBinding(final CreateGroupFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.rvFriendList = Utils.findRequiredViewAsType(source, R.id.rv_friend_list, "field 'rvFriendList'", IndexFastScrollRecyclerView.class);
    target.rvSelected = Utils.findRequiredViewAsType(source, R.id.rv_selected, "field 'rvSelected'", RecyclerView.class);
    View view;
    // One lookup serves both the field and the touch listener, and the view is kept so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.et_search_create_group, "field 'etSearch' and method 'touch'");
    target.etSearch = Utils.castView(view, R.id.et_search_create_group, "field 'etSearch'", EditText.class);
    etSearchView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.touch(v, event);
      }
    });
    target.viewDivide = Utils.findRequiredView(source, R.id.view_divide, "field 'viewDivide'");
    target.tvSearchTips = Utils.findRequiredViewAsType(source, R.id.tv_search_tips, "field 'tvSearchTips'", TextView.class);
    target.searchIv = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'searchIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    CreateGroupFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlRoot = null;
    target.rvFriendList = null;
    target.rvSelected = null;
    target.etSearch = null;
    target.viewDivide = null;
    target.tvSearchTips = null;
    target.searchIv = null;

    // The listener holds target, so it is removed to drop that reference.
    etSearchView.setOnTouchListener(null);
    etSearchView = null;

    super.unbind();
  }
}
