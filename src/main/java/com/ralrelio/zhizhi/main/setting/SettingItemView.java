/*
 * One row of the settings list: a RelativeLayout that inflates view_setting_item into itself and
 * binds its icon, notice mark, title, content and switch. setData copies a SettingItem into those
 * views when the adapter binds a row. setSwitchChecked lets the activity move the switch after its
 * server update succeeds. All three constructors funnel into initView, so instances created in
 * code and those inflated from XML are set up the same way.
 */
package com.ralrelio.zhizhi.main.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.widget.switchbutton.SwitchButton;

public class SettingItemView extends RelativeLayout {

  ///---------------------------------------------------------------------------------------
  //region ViewBinding Declare
  ///---------------------------------------------------------------------------------------

  @BindView (R.id.iv_icon)
  ImageView ivIcon;
  @BindView (R.id.iv_notice)
  ImageView noticeIv;
  @BindView (R.id.tv_title)
  TextView tvTitle;
  @BindView (R.id.tv_content)
  TextView tvContent;
  @BindView (R.id.switch_btn)
  SwitchButton switchBtn;

  //endregion ViewBinding Declare
  ///---------------------------------------------------------------------------------------

  public SettingItemView (Context context) {
    this (context, null);
  }

  public SettingItemView (Context context, AttributeSet attrs) {
    this (context, attrs, 0);
  }

  public SettingItemView (Context context, AttributeSet attrs, int defStyleAttr) {
    super (context, attrs, defStyleAttr);
    initView ();
  }

  ///---------------------------------------------------------------------------------------
  //region Private Method
  ///---------------------------------------------------------------------------------------

  private void initView () {
    LayoutInflater inflater = (LayoutInflater) getContext ()
            .getSystemService (Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot true puts the layout's children directly under this view; inflating must happen
    // before ButterKnife.bind, which looks the ids up among those children.
    inflater.inflate (R.layout.view_setting_item, this, true);
    ButterKnife.bind (this);
  }

  //endregion Private Method
  ///---------------------------------------------------------------------------------------
  //region Public Method
  ///---------------------------------------------------------------------------------------

  public void setSwitchChecked (boolean checked) {
    switchBtn.setChecked (checked);
  }

  public void setData (SettingItem item) {
    ivIcon.setImageResource (item.getIconResId ());
    tvTitle.setText (item.getTitle ());
    tvContent.setText (item.getContent ());
    // Visibility is set on every call because rows are recycled and would otherwise keep the
    // previous item's state.
    noticeIv.setVisibility (item.isNoticeVisible () ? VISIBLE : GONE);

    if (item.isSwitchVisible ()) {
      // The switch position is set straight from the item, 1.0 for on and 0.0 for off.
      switchBtn.setProcess (item.isSwitchChecked () ? 1.0f : 0.0f);
      switchBtn.setVisibility (VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the switch's space, so rows without a switch lay out like
      // rows with one.
      switchBtn.setVisibility (INVISIBLE);
    }
  }

  //endregion Public Method
  ///---------------------------------------------------------------------------------------
}
