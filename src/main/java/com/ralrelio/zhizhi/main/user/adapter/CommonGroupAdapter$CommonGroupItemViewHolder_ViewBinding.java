/*
 * Fills the four view fields of a common-group row holder from its item layout, and nulls them
 * again on unbind. Each lookup throws if the id is missing or the view has another type. unbind
 * throws on a second call, because target is cleared at its start. No listeners are set here, so
 * there is nothing else to undo.
 */
package com.ralrelio.zhizhi.main.user.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

public class CommonGroupAdapter$CommonGroupItemViewHolder_ViewBinding implements Unbinder {
  private CommonGroupAdapter.CommonGroupItemViewHolder target;

  public CommonGroupAdapter$CommonGroupItemViewHolder_ViewBinding(
      CommonGroupAdapter.CommonGroupItemViewHolder target, View source) {
    this.target = target;

    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    target.tvGroupCount = Utils.findRequiredViewAsType(source, R.id.tv_group_count, "field 'tvGroupCount'", TextView.class);
    target.tvLookAll = Utils.findRequiredViewAsType(source, R.id.tv_look_all, "field 'tvLookAll'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", RoundedAvatarView.class);
  }

  @Override
  public void unbind() {
    CommonGroupAdapter.CommonGroupItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGroupName = null;
    target.tvGroupCount = null;
    target.tvLookAll = null;
    target.ivAvatar = null;
  }
}
