/*
 * Callback from a share dialog: either the target the user tapped, or dismissal.
 */
package com.ralrelio.zhizhi.utils.share;

public interface ShareCallback {
  void onShareAction(ShareManager.ShareTarget type);
  void onShareDismissed();
}
