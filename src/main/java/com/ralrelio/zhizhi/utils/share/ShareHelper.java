/*
 * Turns invite requests into shares over QQ, WeChat or a contacts-based message invite screen.
 * inviteFriend and inviteGroup ask the server for invite content for a platform. On success they
 * build a ShareData and route it: QQ through a ShareToQQEvent on the EventBus, WeChat through
 * shareToWechat, and messages through shareToMessage. shareToQq and shareToWechat record the share
 * and mark the current platform in ShareManager. Each then either shares a link directly or shows
 * a dialog that copies the text to the clipboard and opens the app. The is…Available helpers ask
 * the platform channels whether their app is installed.
 */
package com.ralrelio.zhizhi.utils.share;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.main.group.MessageInviteActivity;
import com.ralrelio.zhizhi.model.event.ShareToQQEvent;
import com.ralrelio.zhizhi.model.friend.InviteGroupModel;
import com.ralrelio.zhizhi.model.friend.InviteNewFriendModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;
import com.ralrelio.zhizhi.utils.visibility.FragmentVisibilityManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareHelper {
    private static String[] mobilePrefixes = new String[]{"139", "138", "135", "136", "137", "134", "132", "133", "145", "158", "159", "153", "156", "150", "151", "157", "152", "155", "189", "186", "185", "188", "187"};
    private static String[] virtualOperatorPrefixes = new String[]{"147", "166", "170", "178", "177", "173", "180", "182", "183", "181", "184", "199"};

    /**
     * Returns the shared array itself, so any change a caller makes is seen by every later caller.
     */
    public static String[] getMobilePrefixes() {
        return mobilePrefixes;
    }

    private static ShareHelper instance = null;

    private ShareHelper() {

    }

    /**
     * Creates the single instance on first use; synchronized so two threads cannot each create
     * one.
     */
    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }



    public static void shareToQq(final Activity activity, final ShareData data) {
        // The share is recorded before the install check, so it is counted even when QQ turns out
        // to be missing.
        FragmentVisibilityManager.getInstance().recordShare("qq", data.getSourceTag());
        ShareManager.getInstance().currentPlatform = ShareManager.PlatformType.QQ;
        final SharePlatform platform = ShareManager.getInstance().getPlatform(ShareManager.PlatformType.QQ);
        if (platform != null) {
            // Attaching must come before isAppInstalled, since the QQ channel reads its activity
            // to check installation.
            platform.attachActivity(activity);
            if (platform.isAppInstalled()) {
                // The callback shows a toast only on success; a failure shows nothing here.
                platform.setResultCallback(new SharePlatform.ResultCallback2() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            ToastUtils.getInstance().showToast(activity, "qq邀请好友成功~");
                        }
                    }
                });
                // "url" content goes out as a link card with the content as its target address and
                // no screenshot; any other type is treated as text to paste.
                if (TextUtils.equals(data.getType(), "url")) {

                    platform.share(data.getTitle(), data.getSummary(),
                            "", data.getImageUrl(), data.getContent(),
                            ShareManager.ShareTarget.QQ, null);
                } else {
                    // The clipboard is written only when the button is pressed, and then QQ is
                    // opened; the cast assumes ShareManager's QQ platform is a QqShareChannel.
                    new AlertDialog.Builder(activity,R.style.ZZAlertDialog)
                            .setTitle("口令复制成功！")
                            .setMessage("快去QQ聊天粘贴口令发送给好友吧")
                            .setPositiveButton("去粘贴", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(data.getContent());
                                    ToastUtils.getInstance().showToast(activity,"复制成功，可以发给朋友们了。");
                                    ((QqShareChannel)platform).openQqApp(activity);
                                }
                            }).show();

                }
            } else {
                platform.showNotInstalled(ShareManager.PlatformType.QQ);
            }
        }
    }

    /**
     * Same flow as shareToQq, except that no activity is attached and the result callback does
     * nothing.
     */
    private void shareToWechat(final Context context, final ShareData data) {
        FragmentVisibilityManager.getInstance().recordShare("wechat", data.getSourceTag());
        ShareManager.getInstance().currentPlatform = ShareManager.PlatformType.WECHAT;
        final SharePlatform platform = ShareManager.getInstance().getPlatform(ShareManager.PlatformType.WECHAT);
        if (platform != null) {
            if (platform.isAppInstalled()) {
                platform.setResultCallback(new SharePlatform.ResultCallback2() {
                    @Override
                    public void onResult(boolean success) {
                    }
                });
                if (TextUtils.equals(data.getType(), "url")) {

                    platform.share(data.getTitle(), data.getSummary(),
                            "", data.getImageUrl(), data.getContent(),
                            ShareManager.ShareTarget.WECHAT, null);
                } else {
                    // Pressing the button copies the content and opens WeChat; the cast assumes
                    // the WECHAT platform is a WechatShareChannel.
                    new AlertDialog.Builder(context,R.style.ZZAlertDialog)
                            .setTitle("口令复制成功！")
                            .setMessage("快去微信聊天粘贴口令发送给好友吧")
                            .setPositiveButton("去粘贴", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                    cmb.setText(data.getContent());
                                    ((WechatShareChannel)platform).openWechat(context);
                                }
                            }).show();

                }
            } else {
                platform.showNotInstalled(ShareManager.PlatformType.WECHAT);
            }
        }
    }

    /**
     * Only checks installation; no activity is attached, and the WeChat channel's check does not
     * read one.
     */
    public static boolean isWechatAvailable(Activity activity) {
        return ShareManager.getInstance().getPlatform(ShareManager.PlatformType.WECHAT).isAppInstalled();
    }


    /**
     * Requests the contacts permission. The callback given to onGranted records the share and
     * opens MessageInviteActivity with the invite text under "inviteMessageContent". The
     * PermissionDeniedHandler set by onDenied shows a prompt to turn the permission on.
     */
    private void shareToMessage(final Context context,final ShareData shareData) {
        PermissionRequest.builder(context).addPermissions(Manifest.permission.READ_CONTACTS)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions) {
                        FragmentVisibilityManager.getInstance().recordShare("message", shareData.getSourceTag());
                        Intent intent = new Intent(context, MessageInviteActivity.class);
                        intent.putExtra("inviteMessageContent", shareData.getContent());
                        context.startActivity(intent);
                    }
                }).onDenied(new PermissionDeniedHandler(context,"通讯录权限已被关闭，请到权限中开启。")).start();
    }

    public static boolean isQqAvailable(Activity activity) {
        SharePlatform platform = ShareManager.getInstance().getPlatform(ShareManager.PlatformType.QQ);
        // The QQ channel needs an activity before its installation check, hence the attach here.
        platform.attachActivity(activity);
        return platform.isAppInstalled();
    }

    public static boolean isWeiboAvailable(Activity activity) {
        SharePlatform platform = ShareManager.getInstance().getPlatform(ShareManager.PlatformType.WEIBO);
        platform.attachActivity(activity);
        return platform.isAppInstalled();
    }

    /**
     * Sends the platform name to the server with a loading indicator and acts only on success. A
     * platform other than "qq", "wechat" or "message" matches no case, and nothing is shared.
     */
    public void inviteFriend(final Context context,final String platform, final String sourceTag) {
        Map<String, Object> param = new HashMap<>();
        param.put("platform", platform);
        HttpClient.getInstance().create(ApiService.class).inviteNewFriend(param).setShowLoading(true)
                .setSuccessListener(new ApiRequest.SuccessListener<InviteNewFriendModel>() {
                    @Override
                    public void onSuccess(InviteNewFriendModel data) {
                        Logger2.debug("getInviteFriendData onResponse data " + data);
                        switch (platform) {
                            case "qq":


                                // QQ is reached through an event that carries the caller's class
                                // name, since shareToQq takes an Activity and only a Context is
                                // held here. The title is the user's nickname plus fixed text, the
                                // image is the user's avatar, and the server result becomes the
                                // content.
                                EventBus.getDefault().post(new ShareToQQEvent(
                                        context.getClass().getSimpleName(),
                                        new ShareData(UserInfoManager.getInstance().getUserInfo().getNickName()+"邀请你加入只只",
                                                "快来开启放飞自我的聊天模式！",
                                                UserInfoManager.getInstance().getUserInfo().getImage(),
                                                data.getResult(),
                                                data.getType(), sourceTag)));
                                break;
                            case "wechat":
                                // WeChat is called directly with the same ShareData as the QQ
                                // case.
                                shareToWechat(context,
                                        new ShareData(UserInfoManager.getInstance().getUserInfo().getNickName()+"邀请你加入只只",
                                                "快来开启放飞自我的聊天模式！",
                                                UserInfoManager.getInstance().getUserInfo().getImage(),
                                                data.getResult(),
                                                data.getType(), sourceTag));

                                break;
                            case "message":
                                // A message invite carries only the server result and the source
                                // tag.
                                shareToMessage(context,new ShareData(data.getResult(), sourceTag));
                                break;
                        }

                    }
                }).execute();
    }

    /**
     * Works like inviteFriend, with the group id also sent to the server.
     */
    public void inviteGroup(final Context context,final String platform, final String groupId, final String sourceTag) {
        Map<String, Object> param = new HashMap<>();
        param.put("platform", platform);
        param.put("group_id", groupId);
        HttpClient.getInstance().create(ApiService.class).inviteGroup(param).setShowLoading(true)
                .setSuccessListener(new ApiRequest.SuccessListener<InviteGroupModel>() {
                    @Override
                    public void onSuccess(final InviteGroupModel data) {
                        Logger2.debug("getInviteGroupData onResponse data " + data);
                        switch (platform) {
                            case "qq":
                                // The group's name and image come from the discussion fetched by
                                // id. If that is null, the QQ and WeChat cases share nothing and
                                // give no notice.
                                ZZDiscussion discussionRemote = ImManager.getInstance().getDiscussionRemote(groupId);
                                if (discussionRemote != null) {

                                    EventBus.getDefault().post(new ShareToQQEvent(
                                            context.getClass().getSimpleName(),
                                            new ShareData(UserInfoManager.getInstance().getUserInfo().getNickName()+"邀请你加入"+ discussionRemote.getConvName(),
                                                    "就缺你一个啦！",
                                                    discussionRemote.getConvImage(),
                                                    data.getResult(),
                                                    data.getType(), sourceTag)));
                                }
                                break;
                            case "wechat":
                                ZZDiscussion discussionRemote1 = ImManager.getInstance().getDiscussionRemote(groupId);
                                if (discussionRemote1 != null) {

                                    shareToWechat(context,
                                            new ShareData(UserInfoManager.getInstance().getUserInfo().getNickName()+"邀请你加入"+ discussionRemote1.getConvName(),
                                                    "就缺你一个啦！",
                                                    discussionRemote1.getConvImage(),
                                                    data.getResult(),
                                                    data.getType(), sourceTag));
                                }
                                break;
                            case "message":
                                // The message case does not need the discussion.
                                shareToMessage(context,new ShareData(data.getResult(), sourceTag));
                                break;
                        }
                    }
                }).execute();
    }

}
