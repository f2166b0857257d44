/*
 * Opens the share sheet whenever the user takes a screenshot. shareScreenshot stores the activity
 * and, if ShareHelper reports at least one of the QQ, WECHAT or WEIBO apps, starts the injected
 * ScreenshotObserver and sets a listener on it. For each screenshot, the listener moves to the
 * main thread, decodes the image into a bitmap and passes it to the ShareManager singleton with
 * the ZZ_DIALOG type. release clears the activity and stops observing; screenshots that arrive
 * afterwards are dropped, because the listener checks the activity field first.
 */
package com.ralrelio.zhizhi.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.main.chat.media.ScreenshotObserver;
import com.ralrelio.zhizhi.main.common.photo.PickerPhoto;
import com.ralrelio.zhizhi.utils.ImageUtil;
import com.ralrelio.zhizhi.utils.rxerror.IgnoreErrorConsumer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotSharer {

  /**
   * Package-private so that ScreenshotSharer_MembersInjector can assign it after construction.
   */
  ScreenshotObserver screenshotObserver;

  private Activity activity;

  public ScreenshotSharer(ScreenshotObserver screenshotObserver) {
    this.screenshotObserver = screenshotObserver;
  }

  public void release() {
    activity = null;
    screenshotObserver.stopObserving();
  }

  /**
   * Calling this again replaces the stored activity, calls startObserving again and sets a new
   * listener on the same observer.
   */
  public void shareScreenshot(Activity activity) {
    this.activity = activity;
    boolean qqAvailable = ShareHelper.isQqAvailable(activity);
    boolean wechatAvailable = ShareHelper.isWechatAvailable(activity);
    boolean weiboAvailable = ShareHelper.isWeiboAvailable(activity);
    boolean canShare = qqAvailable || wechatAvailable || weiboAvailable;
    if (!canShare) {
      return;
    }

    screenshotObserver.startObserving();
    screenshotObserver.setListener(new ScreenshotObserver.ScreenshotListener() {
      @Override
      public void onScreenshotTaken(final PickerPhoto photo) {
        // The photo is emitted on the observer's callback thread; observeOn moves the decode and
        // the dialog work onto the main thread, where fragments can be shown.
        io.reactivex.Observable.just(photo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<PickerPhoto>() {
              @Override
              public void accept(PickerPhoto pickedPhoto) throws Exception {
                // The field is null after release, so callbacks that arrive late do nothing.
                if (ScreenshotSharer.this.activity != null) {
                  Bitmap bitmap = ImageUtil.decodeSampledBitmap(Uri.parse(pickedPhoto.path).getPath(), ApplicationLike.getAppContext());
                  List<ShareManager.ShareTarget> shareTypes = new ArrayList<ShareManager.ShareTarget>();
                  shareTypes.add(ShareManager.ShareTarget.QQ);
                  shareTypes.add(ShareManager.ShareTarget.WECHAT);
                  shareTypes.add(ShareManager.ShareTarget.WECHAT_GROUP);
                  shareTypes.add(ShareManager.ShareTarget.WEIBO);
                  // Replaces any listener another caller has set on the shared manager with
                  // callbacks that do nothing.
                  ShareManager.getInstance().listener = new ShareManager.ShareEventListener() {
                    @Override
                    public void onShareStart(ShareManager.ShareTarget shareTarget) {

                    }

                    @Override
                    public void onShareSuccess(ShareManager.ShareTarget shareTarget) {

                    }
                  };

                  // Passes empty text fields and no model. The trailing arguments are autoClose
                  // true, source tag "screenshot", cancelable true, the ZZ_DIALOG type, and
                  // cropStatusBar true, which cuts the status bar strip off the top of the
                  // screenshot.
                  ShareManager.getInstance().share(
                      ScreenshotSharer.this.activity,
                      "",
                      "",
                      "",
                      "",
                      "",
                      null,
                      bitmap,
                      shareTypes,
                      true,
                      "screenshot",
                      true,
                      "",
                      ShareManager.DialogType.ZZ_DIALOG,
                      true
                  );
                }
              }
            }, new IgnoreErrorConsumer());
      }
    });
  }

}
