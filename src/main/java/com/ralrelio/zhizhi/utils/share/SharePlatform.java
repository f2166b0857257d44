/*
 * Base class for a share channel. ShareManager creates a subclass with a context, sets
 * shareListener, calls attachActivity and then share, which in this class only records the target.
 * Subclasses report completion through onShareFinished, which notifies shareListener and then the
 * one-shot resultCallback. The context and activity are held weakly, so their get() calls may
 * return null. AuthStep, AuthListener and toGender support login through the same channels.
 */
package com.ralrelio.zhizhi.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class SharePlatform {

  public AuthListener authListener;
  public ShareListener shareListener;
  protected ShareManager.ShareTarget shareType;
  protected WeakReference<Context> contextRef;
  protected WeakReference<Activity> activityRef;
  public ResultCallback2 resultCallback;

  public abstract boolean isAppInstalled();

  protected enum AuthStep {
    AUTH, TOKEN_NETWORK, TOKEN_ERROR, INFO_NETWORK, INFO_ERROR
  }

  public interface AuthListener {
    void onAuthSuccess(ShareManager.PlatformType platformType, String token, Map baseInfo);

    void onAuthFailed();
  }

  public interface ShareListener {
    void onShareResult(boolean succeeded, ShareManager.ShareTarget type);
  }

  public interface ResultCallback2 {
    void onResult(boolean result);
  }

  public SharePlatform(Context context) {
    contextRef = new WeakReference<>(context);
  }

  /**
   * The strings "m" and "男" give "male", and "f" and "女" give "female"; any other string gives "".
   * A number equal to 1 gives "male" and any other number, such as 0 or 2, gives "female"; any
   * other type gives "".
   */
  protected String toGender(Object object) {
    String gender = "";
    if (object instanceof String) {
      if (object.equals("m") || object.equals("男")) {
        gender = "male";
      } else if (object.equals("f") || object.equals("女")) {
        gender = "female";
      }
    } else if (object instanceof Number) {
      int genderInt = ((Number) object).intValue();
      gender = genderInt == 1 ? "male" : "female";
    }
    return gender;
  }

  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
  }

  public void attachActivity(Activity activity) {
    activityRef = new WeakReference<>(activity);
  }

  /**
   * The step is ignored: every failure is reported only as onAuthFailed.
   */
  protected void onError(AuthStep step) {
    if (authListener != null) {
      authListener.onAuthFailed();
    }
  }

  /**
   * shareType must already have been set by share; if it is null, the log line throws before any
   * listener is called.
   */
  protected void onShareFinished(boolean result) {
    Logger2.log("分享结束回调~~~~~~ shareType is " + shareType.toString());
    if (shareListener != null) {
      shareListener.onShareResult(result, shareType);
    }
    if (resultCallback != null) {
      resultCallback.onResult(result);
      // Cleared after one call, so a callback receives at most one result.
      resultCallback = null;
    }
  }

  public void setResultCallback(ResultCallback2 callback) {
    this.resultCallback = callback;
  }

  public void showNotInstalled(ShareManager.PlatformType type) {
    ToastUtils.getInstance().showToast(contextRef.get(), "未安装" + type.getLabel() + "客户端或不支持授权登陆，请使用其他登陆方式吧~");
  }

  /**
   * onShareFinished reports the target recorded here, so subclasses that override this must still
   * set it.
   */
  public void share(String title, String content, String thumbUrl, String imageUrl, String url, ShareManager.ShareTarget shareType, Bitmap bitmap) {
    this.shareType = shareType;
  }


}
