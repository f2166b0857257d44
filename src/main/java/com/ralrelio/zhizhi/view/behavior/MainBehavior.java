/*
 * Plain CoordinatorLayout behavior for any view, with the context-and-attributes constructor used
 * when a behavior is inflated from layout XML.
 */
package com.ralrelio.zhizhi.view.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class MainBehavior extends CoordinatorLayout.Behavior<View> {

	public MainBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
