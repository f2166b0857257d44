/*
 * Binds views from the inflated layout of AddFriendAndCreateGroupActivity to its fields and routes
 * clicks on the friend tab, group tab, finish, back and close buttons to its methods. The
 * constructor looks up each view by id and fails if one is missing. It keeps the clickable views
 * in fields so that unbind can clear their listeners later. unbind nulls the activity's fields and
 * may run only once.
 */
package com.ralrelio.zhizhi.main.group;

import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.yzq.zxinglibrary.view.ViewfinderView;

public class AddFriendAndCreateGroupActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in here; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private AddFriendAndCreateGroupActivity target;

  /**
   * Clickable views are kept only so that unbind can remove the listeners set in the constructor.
   */
  private View tvFriendView;

  private View tvGroupView;

  private View btnFinishView;

  private View btnBackView;

  private View btnCloseView;

  public AddFriendAndCreateGroupActivity_ViewBinding(final AddFriendAndCreateGroupActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an error that names the field if the id is absent or the view
    // has a different type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_friend, "field 'tvFriend' and method 'clickFriendTab'");
    target.tvFriend = Utils.castView(view, R.id.tv_friend, "field 'tvFriend'", TextView.class);
    tvFriendView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double
    // tap does not switch tabs twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFriendTab();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_group, "field 'tvGroup' and method 'clickGroupTab'");
    target.tvGroup = Utils.castView(view, R.id.tv_group, "field 'tvGroup'", TextView.class);
    tvGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupTab();
      }
    });
    target.vLine = Utils.findRequiredView(source, R.id.view_line, "field 'vLine'");
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'clickFinish'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    btnFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFinish();
      }
    });
    target.clTitle = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'clTitle'", ConstraintLayout.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", ConstraintLayout.class);
    target.viewScanPic = Utils.findRequiredView(source, R.id.view_scan_pic, "field 'viewScanPic'");
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinder_view, "field 'viewfinderView'", ViewfinderView.class);
    target.previewView = Utils.findRequiredViewAsType(source, R.id.preview_view, "field 'previewView'", SurfaceView.class);
    // btn_back gets no field on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'clickBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    // The close button and the back button both call the same clickBack method.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'clickBack'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
  }

  @Override
  public void unbind() {
    AddFriendAndCreateGroupActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tvFriend = null;
    target.tvGroup = null;
    target.vLine = null;
    target.btnFinish = null;
    target.clTitle = null;
    target.rlTitle = null;
    target.viewScanPic = null;
    target.viewfinderView = null;
    target.previewView = null;

    // Clearing the listeners means the views no longer hold the anonymous classes that reference
    // the activity.
    tvFriendView.setOnClickListener(null);
    tvFriendView = null;
    tvGroupView.setOnClickListener(null);
    tvGroupView = null;
    btnFinishView.setOnClickListener(null);
    btnFinishView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
