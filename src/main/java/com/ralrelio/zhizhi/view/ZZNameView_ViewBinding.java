/*
 * Hand-written ButterKnife binder. The constructor looks up both children in source and assigns
 * them to the target's package-private fields, throwing if either is missing or has the wrong
 * type. unbind nulls them, and a second unbind throws IllegalStateException.
 */
package com.ralrelio.zhizhi.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrelio.zhizhi.R;

public class ZZNameView_ViewBinding implements Unbinder{
    private ZZNameView target;

    public ZZNameView_ViewBinding(ZZNameView target, View source) {
        this.target = target;
        target.tvName=(TextView) Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.ivGender=(ZZImageView) Utils.findRequiredViewAsType(source,R.id.iv_gender,"field 'ivGender'",ZZImageView.class);
    }

    @Override
    public void unbind() {
        ZZNameView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName=null;
        target.ivGender=null;
    }
}
