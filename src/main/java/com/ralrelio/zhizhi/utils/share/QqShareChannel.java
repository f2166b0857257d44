/*
 * Shares links, images and screenshots to QQ chat and QQ Zone through the Tencent SDK, and handles
 * QQ login results. One Tencent instance is held statically for the whole process; the first
 * channel built creates it and restores the saved open id and token from preferences. share builds
 * a Bundle for the chosen target and saves any screenshot to a temporary file, then doShare posts
 * the SDK call through MainHandler. QqShareListener reports the outcome through onShareFinished,
 * which deletes that file. After a login, QqAuthListener saves and applies the new token and
 * requests the user profile, which QqUserInfoListener passes on to authListener.
 */
package com.ralrelio.zhizhi.utils.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.ImageUtil;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 分享到qq聊天的处理
 */

public class QqShareChannel extends SharePlatform {
	/**
	 * Static, so it is created once and shared by every channel; later constructors skip both its
	 * setup and the stored-token restore.
	 */
	private static Tencent tencent;
	private QqShareListener uiListener;
	private QqAuthListener authListener2;
	/**
	 * Set only by QqAuthListener after a successful login.
	 */
	private String accessToken;
	private String openId;

	public QqShareChannel(Context context) {
		super(context);
		uiListener = new QqShareListener();
		authListener2= new QqAuthListener();
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
			String openID = PreferenceUtil.get(context, "QQOpenId", "");
			String access_token = PreferenceUtil.get(context, "QQAccessToken", "");
			// The expiry is stored as an absolute time in milliseconds; zero means none was saved.
			long expire = PreferenceUtil.get(context, "QQExpire", 0L);
			if (!openID.equals(""))
				tencent.setOpenId(openID);
			// Converts the absolute expiry into the seconds left that setAccessToken takes, e.g.
			// an expiry 7,200,000 ms from now gives "7200".
			if (!access_token.equals("") && expire != 0)
				tencent.setAccessToken(access_token, (expire - System.currentTimeMillis())/1000 + "");
		}
	}

	/**
	 * 将链接中的 sid= 参数替换为 bsid=
	 */
	private String replaceSidWithBsid(String url) {
		// indexOf also finds the "sid=" inside "bsid=", so the check below leaves any link that
		// already holds "bsid=" unchanged. Only the first match is examined: in "a?usid=1&sid=2"
		// it follows 'u', so nothing is replaced.
		int indexSid = url.indexOf("sid=");
		int indexBsid = url.indexOf("bsid=");
		if (indexSid != -1 && indexBsid == -1) {
			// Rewrites only a real parameter name, one right after '&' or '?'; e.g. "p?sid=9"
			// becomes "p?bsid=9".
			if (String.valueOf(url.charAt(indexSid - 1)).equals("&") || String.valueOf(url.charAt(indexSid - 1)).equals("?")) {
				url = url.substring(0, indexSid) + "bsid=" + url.substring(indexSid + 4, url.length());
			}
		}
		return url;
	}

	private void buildUnionIdUrl(Map result) {
		StringBuffer sb = new StringBuffer("https://graph.qq.com/oauth2.0/me");
		sb.append("?").append("access_token").append("=").append(accessToken)
				.append("&").append("unionid").append("=").append("1");
	}

    /**
     * Launches QQ through the launch intent of its package.
     */
    public void openQqApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
        context.startActivity(intent);
    }

	public interface QqAuthHost {
		void setAuthCallback(QqAuthCallback callback);
	}
	public interface QqAuthCallback {
	}

	@Override
	public void attachActivity(Activity activity) {
		super.attachActivity(activity);
		// A callback is registered only when the attached activity implements QqAuthHost.
		if (activityRef.get() instanceof QqAuthHost) {
			((QqAuthHost) activityRef.get()).setAuthCallback(new QqAuthCallback() {
			});
		}
	}

	@Override
	protected void onShareFinished(boolean success) {
		super.onShareFinished(success);
		// Only the screenshot file saved for this share is removed. The caller's image is left
		// as is.
		deleteTempImage();
	}

	/**
	 * The activity is read from activityRef when the Runnable runs, not when it is posted, and
	 * nothing is sent while tencent is null.
	 */
	private void doShare(final ShareManager.ShareTarget target, final Bundle bundle) {
		MainHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (tencent != null) {
					if (target == ShareManager.ShareTarget.QQ)
						tencent.shareToQQ(activityRef.get(), bundle, uiListener);
					else if (target == ShareManager.ShareTarget.QQ_ZONE)
						tencent.shareToQzone(activityRef.get(), bundle, uiListener);
				}
			}
		});
	}

	private String imageUrl = null;
	private String tempImagePath = null;

	/**
	 * The path is cleared before the delete, so a second call does nothing and a share finished
	 * twice does not touch the file again.
	 */
	private void deleteTempImage () {
		if (tempImagePath == null)
			return;
		File temp = new File(tempImagePath);
		tempImagePath = null;
		if (temp.exists())
			temp.delete();
	}

	@Override
	public void share(String title, String summary, String text, String imgUrl, String shareUrl, ShareManager.ShareTarget target, Bitmap screenshot) {
		super.share(title, summary, text, imgUrl, shareUrl, target, screenshot);

		if (target==ShareManager.ShareTarget.QQ || target==ShareManager.ShareTarget.QQ_ZONE) {
			final Bundle bundle = new Bundle();
			// A missing image falls back to a fixed default icon address, and the address chosen
			// is kept in imageUrl for the bundles below.
			if (TextUtils.isEmpty(imgUrl))
				imgUrl = "http://www.share-assets.example/css/activity/icon.jpg";
			this.imageUrl = imgUrl;

			String screenshotImagePath = null;
			if (screenshot != null) {
				String imgName = "mine_screenshot_" + System.currentTimeMillis() + ".jpg";
				// The screenshot is written to a file with a timestamped name because the bundles
				// below pass a local path, not the bitmap.
				screenshotImagePath = ImageUtil.saveBitmap(screenshot, contextRef.get(), imgName, null, null, false);
			}
			// This overwrites any path left by an earlier share, so onShareFinished deletes only
			// the latest file.
			this.tempImagePath = screenshotImagePath;
			// A Zone share with a screenshot goes through shareToQQ with target QQ and cflag set
			// to 1, not through shareToQzone.
			if (target == ShareManager.ShareTarget.QQ_ZONE && screenshot != null) {
				bundle.putInt("req_type", 5);
				bundle.putString("imageLocalUrl", screenshotImagePath);
				bundle.putInt("cflag", 1);
				doShare(ShareManager.ShareTarget.QQ, bundle);
			} else {
				if (target == ShareManager.ShareTarget.QQ) {
					// Without a screenshot, QQ chat gets req_type 1 with title, summary, targetUrl
					// and the image address. With one, it gets req_type 5 and the saved local
					// image.
					if (screenshot == null) {
						bundle.putInt("req_type", 1);
						bundle.putString("title", title);
						bundle.putString("summary", summary);
						bundle.putString("targetUrl", shareUrl);
						bundle.putString("imageUrl", imageUrl);
					}
					else {
						bundle.putInt("req_type", 5);
						bundle.putString("imageLocalUrl", screenshotImagePath);
					}
					bundle.putString("appName", activityRef.get().getResources().getString(R.string.app_name));
				} else {
					// A Zone link share passes the image as a one-element list and runs the link
					// through replaceSidWithBsid first.
					bundle.putInt("req_type", 1);
					ArrayList<String> shareImageArr = new ArrayList<>();
					shareImageArr.add(imageUrl);
					bundle.putStringArrayList("imageUrl", shareImageArr);
					bundle.putString("title", title);
					bundle.putString("summary", summary);
					String appShareUrl = replaceSidWithBsid(shareUrl);
                    bundle.putString("targetUrl", appShareUrl);
					bundle.putString("appName", activityRef.get().getResources().getString(R.string.app_name));
				}
				doShare(target, bundle);
			}
		}
	}

	@Override
	public boolean isAppInstalled() {
		// This reads activityRef, so attachActivity must run before it is called.
		return tencent.isQQInstalled(activityRef.get());
	}

	/**
	 * Every outcome calls onShareFinished, with success only from onComplete, so the temporary
	 * screenshot is removed after completion, error and cancel alike.
	 */
	private class QqShareListener implements IUiListener {

		@Override
		public void onComplete(Object o) {
			onShareFinished(true);
			Map map = new HashMap<>();
			map.put("result", "1");
			map.put("str", o.toString());
			if (shareType == ShareManager.ShareTarget.QQ) {
			}
		}

		@Override
		public void onError(UiError e) {
			onShareFinished(false);
			Map map = new HashMap<>();
			map.put("result", "0");
			map.put("str", e.errorMessage);
			if (shareType == ShareManager.ShareTarget.QQ) {
			}
		}

		@Override
		public void onCancel() {
			onShareFinished(false);
			Map map = new HashMap<>();
			map.put("result", "0");
			map.put("str", "share cancel");
			if (shareType == ShareManager.ShareTarget.QQ) {
			}
		}
	}

	private class QqAuthListener implements IUiListener {

		@Override
		public void onComplete(Object o) {

			// The response is cast to JSONObject; for a missing key, optString gives empty text
			// and optLong gives zero.
			JSONObject json = (JSONObject) o;
			String openId = json.optString("openid");
			String accessToken = json.optString("access_token");
			QqShareChannel.this.accessToken = accessToken;
			QqShareChannel.this.openId = openId;

			long expires = json.optLong("expires_in");
			PreferenceUtil.put(activityRef.get().getApplicationContext(), "QQOpenId", openId);
			PreferenceUtil.put(activityRef.get().getApplicationContext(), "QQAccessToken", accessToken);
			// Stores the expiry as now plus expires_in converted to milliseconds, the absolute
			// form that the constructor reads back.
			PreferenceUtil.put(activityRef.get().getApplicationContext(), "QQExpire", System.currentTimeMillis() + expires * 1000);
			tencent.setOpenId(openId);
			tencent.setAccessToken(accessToken, String.valueOf(expires));

			// The profile lookup uses the token just set on the shared Tencent instance, so the
			// two set calls above must come first.
			com.tencent.connect.UserInfo  qzone = new com.tencent.connect.UserInfo(activityRef.get() , tencent.getQQToken());
			qzone.getUserInfo(new QqUserInfoListener());

		}

		@Override
		public void onError(UiError uiError) {
			// Both error and cancel report the AUTH step.
			QqShareChannel.this.onError(AuthStep.AUTH);
		}

		@Override
		public void onCancel() {
			QqShareChannel.this.onError(AuthStep.AUTH);
		}

	}

	private class QqUserInfoListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			JSONObject jsonUser = (JSONObject) response;
			HashMap result = new HashMap<>();
			// Province and city are joined with no separator, e.g. "Guangdong" and "Shenzhen" give
			// "GuangdongShenzhen".
			String address = jsonUser.optString("province") + jsonUser.optString("city");
			result.put("nickname", jsonUser.optString("nickname"));
			result.put("avatar", jsonUser.optString("figureurl_2"));
			result.put("address", address);
			result.put("gender", toGender(jsonUser.opt("gender")));
			// The user id passed on is the open id now held by the Tencent instance.
			authListener.onAuthSuccess(ShareManager.PlatformType.QQ, tencent.getOpenId(), result);
			buildUnionIdUrl(result);
		}

		@Override
		public void onError(UiError e) {
			QqShareChannel.this.onError(AuthStep.INFO_ERROR);
		}

		@Override
		public void onCancel() {
			QqShareChannel.this.onError(AuthStep.INFO_ERROR);
		}
	}
}
