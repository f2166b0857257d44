/*
 * Singleton that coordinates sharing. share copies the content into fields, optionally cropping
 * the bitmap by the status bar height, and opens ShareDialog or ZZShareDialog with this manager as
 * the callback. onShareAction then either performs a local action (clipboard copy, delete
 * confirmation, or forwarding to the listener) or resolves the target to a PlatformType and calls
 * share on a cached SharePlatform with the stored fields. Platforms report back through
 * onShareResult, which notifies the listener and closes the dialogs. init must run first:
 * platforms and clipboard access use its context, and it registers the receiver that routes
 * "ShareResult" broadcasts to the current platform.
 */
package com.ralrelio.zhizhi.utils.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.IModel;
import com.ralrelio.zhizhi.net.api.RequestParams;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.visibility.FragmentVisibilityManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager implements SharePlatform.ShareListener, ShareCallback {

  /**
   * Cache keyed by PlatformType.toString, so each of "wechat", "weibo" and "qq" is created once
   * and then reused.
   */
  private HashMap<String, SharePlatform> platforms = new HashMap<>();
  /**
   * Assigned by init. Until then, getPlatform passes null to platform constructors, and the
   * clipboard branches throw on getSystemService.
   */
  private Context context;

  private IModel model;
  public String sourceTag;

  public String title;
  public String content;
  public String thumbUrl;
  public String imageUrl;
  public String url;
  private Bitmap bitmap;

  private RequestParams statsHelper = null;

  /**
   * Platform of the share in progress; handleActivityResult forwards results to it, and a
   * successful result clears it.
   */
  public PlatformType currentPlatform;

  private ShareDialog shareDialog;
  private String copyText;

  /**
   * Single public slot, so whoever assigned it last receives every event.
   */
  public ShareEventListener listener;

  private ZZShareDialog zzShareDialog;

  private static ShareManager instance = null;
  private static final Object LOCK = new Object();
  /**
   * Held weakly so the singleton does not keep the activity alive; get() returns null once the
   * activity has been collected.
   */
  private WeakReference<Activity> activityRef;

  private ShareManager() {
  }

  /**
   * Creates the shared instance lazily and checks again under LOCK, so two threads that both see
   * null don't each build one.
   */
  public static ShareManager getInstance() {
    if (instance == null) {
      synchronized (LOCK) {
        if (instance == null) {
          instance = new ShareManager();
        }
      }
    }

    return instance;
  }

  /**
   * Returns null for a null type, and also for NONE, which has no case in the switch. Otherwise it
   * creates the matching channel with the stored context, registers this manager as its
   * shareListener and caches it.
   */
  public SharePlatform getPlatform(PlatformType platformType) {
    SharePlatform platform = null;
    if (platformType == null) {
      return null;
    }

    platform = platforms.get(platformType.toString());

    if (platform == null) {
      switch (platformType) {
        case WECHAT:
          platform = new WechatShareChannel(context);
          break;
          case WEIBO:
            platform = new WeiboShareHandler(context);
            break;
          case QQ:
            platform = new QqShareChannel(context);
            break;
        default:
          break;
      }
      if (platform != null) {
        platform.shareListener = this;
        platforms.put(platformType.toString(), platform);
      }
    }
    return platform;
  }

  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    SharePlatform platform = getPlatform(currentPlatform);
    if (platform != null) {
      platform.handleActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Icon resource for each share target; targets without an entry make get return null.
   */
  public static Map<ShareTarget, Integer> SHARE_ICONS = new HashMap<>();

  static {
    SHARE_ICONS.put(ShareTarget.QQ, R.drawable.image_share_qq);
    SHARE_ICONS.put(ShareTarget.QQ_ZONE, R.mipmap.ic_launcher);
    SHARE_ICONS.put(ShareTarget.WECHAT, R.drawable.image_share_wechat);
    SHARE_ICONS.put(ShareTarget.WECHAT_GROUP, R.drawable.image_share_pengyouquan);
    SHARE_ICONS.put(ShareTarget.WEIBO, R.drawable.image_share_weibo);
  }

  public void share(
      Activity activity,
      String title,
      String content,
      String thumbUrl,
      String imageUrl,
      String url,
      IModel model,
      Bitmap bitmapData,
      List<ShareTarget> shareTypes,
      boolean autoClose,
      String sourceTag,
      boolean cancelable,
      String copyText,
      DialogType dialogType,
      boolean cropStatusBar
  ) {
    activityRef = new WeakReference<>(activity);
    this.title = title;
    this.content = content;
    this.thumbUrl = thumbUrl;
    this.imageUrl = imageUrl;
    this.url = url;
    // Example: a 1080x1920 screenshot with a 72 px status bar becomes a 1080x1848 bitmap that
    // starts at y = 72. bitmapData must be non-null and taller than the status bar, or
    // createBitmap throws.
    if (cropStatusBar) {
      int statusBarHeight = ScreenUtils.getStatusBarHeight(ApplicationLike.getAppContext());
      bitmap = Bitmap.createBitmap(bitmapData, 0, statusBarHeight, bitmapData.getWidth(), bitmapData.getHeight() - statusBarHeight);
    } else {
      bitmap = bitmapData;
    }
    this.model = model;
    this.copyText = copyText;

    // A null url is replaced by a fixed default, while an empty string is kept as it is.
    if (this.url == null) {
      this.url = "http://homepage.example";
    }
    // A null sourceTag keeps the tag from the previous share instead of clearing it.
    if (sourceTag != null) {
      this.sourceTag = sourceTag;
    }
    // A null dialogType throws here, because switching on a null enum throws NullPointerException.
    switch (dialogType) {
      case DIALOG:
        // The previous dialog is only dismissed while it still has a fragment manager, which means
        // it is attached.
        if (shareDialog != null && shareDialog.getFragmentManager() != null) {
          shareDialog.dismissAllowingStateLoss();
        }
        shareDialog = new ShareDialog();
        shareDialog.shareTypes = shareTypes;
        shareDialog.listener = this;
        shareDialog.autoClose = autoClose;
        shareDialog.cancelable = cancelable;
        // The activity must be a FragmentActivity that is still reachable through the weak
        // reference.
        shareDialog.show(((FragmentActivity) activityRef.get()).getSupportFragmentManager(), "share");
        break;
      // ACTIVITY_SHARE stores the data above but opens nothing.
      case ACTIVITY_SHARE:

        break;
      case ZZ_DIALOG:
        // A request made while a ZZ dialog is still added is ignored, but the fields above have
        // already been overwritten with the new data.
        if (zzShareDialog != null && zzShareDialog.isAdded()) {
          return;
        }
        if (zzShareDialog != null && zzShareDialog.getFragmentManager() != null) {
          zzShareDialog.dismissAllowingStateLoss();
        }
        zzShareDialog = new ZZShareDialog();
        zzShareDialog.setShareData(
            bitmap,
            this,
            shareTypes
        );
        zzShareDialog.show(((FragmentActivity) activityRef.get()).getSupportFragmentManager(), "zzShare");
        break;
    }
  }

  /**
   * Each call registers another receiver, so after several calls every broadcast is handled once
   * per registration.
   */
  public void init(Context context) {
    this.context = context;
    context.registerReceiver(new ShareResultReceiver(), new IntentFilter("ShareResult"));
  }

  @Override
  public void onShareDismissed() {
    if (listener != null) {
      listener.onShareSuccess(ShareTarget.NONE);
    }
  }

  @Override
  public void onShareResult(boolean succeeded, ShareTarget type) {
    if (succeeded) {
      currentPlatform = null;
      if (listener != null) {
        listener.onShareSuccess(type);
      }
    }
    dismissDialogs();
  }

  public void dismissDialogs() {
    if (shareDialog != null) {
      shareDialog.dismissAllowingStateLoss();
      shareDialog = null;
    }
    if (zzShareDialog != null) {
      zzShareDialog.dismissAllowingStateLoss();
      zzShareDialog = null;
    }
  }


  /**
   * Channels backed by a SharePlatform. toString gives the cache key and getLabel the display
   * name; NONE returns "" from both.
   */
  public enum PlatformType {
    NONE,
    WEIBO,
    WECHAT,
    QQ,
    ;

    public String getLabel() {
      String label = "";
      switch (this) {
        case WECHAT:
          label = "微信";
          break;
        case WEIBO:
          label = "微博";
          break;
        case QQ:
          label = "QQ";
          break;
        default:
          break;
      }
      return label;
    }

    @Override
    public String toString() {
      String key = "";
      switch (this) {
        case WECHAT:
          key = "wechat";
          break;
        case WEIBO:
          key = "weibo";
          break;
        case QQ:
          key = "qq";
          break;
        default:
          break;
      }
      return key;
    }

  }

  /**
   * Everything a share sheet can offer: external targets and local actions. toPlatform maps QQ and
   * QQ_ZONE to QQ, WECHAT and WECHAT_GROUP to WECHAT, WEIBO to WEIBO, and every other value to
   * NONE. toString gives the key sent to FragmentVisibilityManager.onShare.
   */
  public enum ShareTarget {
    NONE,
    WEIBO,
    WECHAT,
    WECHAT_GROUP,
    QQ,
    QQ_ZONE,
    REPORT,
    DELETE,
    PHOTO,
    CHAT,
    SAVE,
    COPY_URL,
    COPY_TEXT,
    TOP,
    CANCLE_TOP,
    ;

    public PlatformType toPlatform() {
      PlatformType platform = PlatformType.NONE;
      switch (this) {
        case QQ:
        case QQ_ZONE:
          platform = PlatformType.QQ;
          break;
        case WEIBO:
          platform = PlatformType.WEIBO;
          break;
        case WECHAT:
        case WECHAT_GROUP:
          platform = PlatformType.WECHAT;
          break;
        default:
          break;
      }
      return platform;
    }

    @Override
    public String toString() {
      String key = "";
      switch (this) {
        case QQ:
          key = "qq";
          break;
        case QQ_ZONE:
          key = "qqZone";
          break;
        case WECHAT:
          key = "wechat";
          break;
        case WECHAT_GROUP:
          key = "wechatGroup";
          break;
        case WEIBO:
          key = "weibo";
          break;
        case REPORT:
          key = "report";
          break;
        case DELETE:
          key = "delete";
          break;
        case PHOTO:
          key = "photo";
          break;
        case CHAT:
          key = "chat";
          break;
        case SAVE:
          key = "save";
          break;
        case COPY_URL:
          key = "copyUrl";
          break;
        case COPY_TEXT:
          key = "copyText";
          break;
        case TOP:
          key = "top";
          break;
        case CANCLE_TOP:
          key = "cancle_top";
          break;
        default:
          break;
      }
      return key;
    }

  }


  public enum DialogType {
    DIALOG,
    ACTIVITY_SHARE,
    ZZ_DIALOG,
  }

  /**
   * onShareStart reports the tapped target; onShareSuccess reports a completed share, and also a
   * dismissal, as NONE.
   */
  public interface ShareEventListener {
    void onShareStart(ShareTarget type);

    void onShareSuccess(ShareTarget type);
  }

  @Override
  public void onShareAction(final ShareTarget type) {
    // REPORT does nothing: no dialog closes and the listener gets no event.
    if (type == ShareTarget.REPORT) {

    } else if (type == ShareTarget.DELETE) {
      // Delete asks for confirmation first. Only the positive button notifies the listener and
      // closes the share dialogs; the negative button just closes the alert.
      AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), R.style.ZZAlertDialog);
      builder.setMessage("确定删除吗？");
      builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
          if (listener != null) {
            listener.onShareStart(type);
          }
          dismissDialogs();
        }
      });
      builder.setNegativeButton("取消", null);
      builder.show();
    } else if (type == ShareTarget.PHOTO) {
      dismissDialogs();
      if (listener != null) {
        listener.onShareStart(type);
      }
    } else if (type == ShareTarget.CHAT) {
      dismissDialogs();
      if (listener != null) {
        listener.onShareStart(type);
      }
    } else if (type == ShareTarget.SAVE) {
      dismissDialogs();
      if (listener != null) {
        listener.onShareStart(type);
      }
    } else if (type == ShareTarget.COPY_URL) {
      ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
      // Copies the stored url, which share never leaves null because of the default.
      ClipData mClipData = ClipData.newPlainText("text", url);
      cm.setPrimaryClip(mClipData);
      ToastUtils.getInstance().showToast(context, "文本已复制");
      dismissDialogs();
      if (listener != null) {
        listener.onShareStart(type);
      }
    } else if (type == ShareTarget.COPY_TEXT) {
      // A successful copy clears copyText, so a second COPY_TEXT within the same share shows the
      // nothing-to-copy toast. This branch never notifies the listener.
      if (TextUtils.isEmpty(copyText)) {
        ToastUtils.getInstance().showToast(context, "没有内容可以复制喔");
      } else {
        ClipboardManager cm2 = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData2 = ClipData.newPlainText("text", copyText);
        copyText = "";
        cm2.setPrimaryClip(mClipData2);
        ToastUtils.getInstance().showToast(context, "文字复制成功");
      }
      dismissDialogs();
    } else if (type == ShareTarget.TOP || type == ShareTarget.CANCLE_TOP) {
      dismissDialogs();
      if (listener != null) {
        listener.onShareStart(type);
      }
    } else {
      // Every other target goes to a platform, and onShareStart fires even if the app turns out to
      // be missing. NONE and unmapped targets resolve to PlatformType.NONE, for which getPlatform
      // returns null, so only the visibility event below is sent.
      if (listener != null) {
        listener.onShareStart(type);
      }
      currentPlatform = type.toPlatform();
      SharePlatform platform = getPlatform(currentPlatform);
      if (platform != null) {
        platform.attachActivity(activityRef.get());
        // A missing app returns before the visibility event and leaves the dialog open.
        if (!platform.isAppInstalled()) {
          ToastUtils.getInstance().showToast(activityRef.get(), "分享助手没有找到你的" + type.toPlatform().getLabel() + " app哦~");
          return;
        }
        // content must be non-null here. The field itself is trimmed to its first 100 characters;
        // for example, a 150-character text keeps characters 0 to 99.
        if (content.length() > 100) {
          content = content.substring(0, 100);
        }
        platform.share(title, content, thumbUrl, imageUrl, url, type, bitmap);
      }
      // Runs even when no platform was resolved.
      FragmentVisibilityManager.getInstance().onShare(type.toString(), sourceTag);
    }
  }

  /**
   * Turns "ShareResult" broadcasts into activity results for the current platform; missing extras
   * default to 0.
   */
  private class ShareResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

      int requestCode = intent.getIntExtra("requestCode", 0);
      int resultCode = intent.getIntExtra("resultCode", 0);

      handleActivityResult(requestCode, resultCode, intent);

    }
  }
}
