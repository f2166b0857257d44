/*
 * Contract that SuspensionDecoration uses to group rows under titles.
 */
package com.ralrelio.zhizhi.widget.suspension;

public interface Suspensible {
  /** 获取分类标签 */
  String getSuspensionTag();

  /** 是否显示悬停标题 */
  boolean isShowSuspension();
}
