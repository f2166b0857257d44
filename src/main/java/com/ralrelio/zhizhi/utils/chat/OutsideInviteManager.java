/*
 * Detects invitations brought in from outside the app and turns them into invite dialogs. As
 * activity lifecycle callbacks it keeps currentActivity pointing at the latest created or resumed
 * activity, and the other methods use it for the clipboard, the UI thread, the fragment manager
 * and TCP requests, so they need it non-null. handleClipboardOnEntry matches the clipboard against
 * regular expressions stored in preferences, and each match goes through checkRecommendedUser.
 * That method shows the inviter's profile unless they are already a friend, in which case any
 * group id goes to handleGroupInvite; with no clipboard match, a code set through
 * setPendingInviteCode is resolved instead, while checkClipboardInvite only reports the clipboard
 * result to a caller's callback.
 */
package com.ralrelio.zhizhi.utils.chat;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrelio.zhizhi.im.db.DiscussionGroupStore;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.api.group.GetGroupDetailInfo;
import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.login.ChangeGenderActivity;
import com.ralrelio.zhizhi.main.login.ComplementedUserInfoActivity;
import com.ralrelio.zhizhi.main.user.OutsideInviteFriendDialog;
import com.ralrelio.zhizhi.main.user.OutsideInviteGroupDialog;
import com.ralrelio.zhizhi.model.base.HomePageModel;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.CheckOutsideInviteEvent;
import com.ralrelio.zhizhi.model.login.GetInviteCodeUserModel;
import com.ralrelio.zhizhi.model.login.GetInviteUserInfoModel;
import com.ralrelio.zhizhi.network.ErrorListener;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.ResultListener;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 站外邀请跳转 分享
 */
public class OutsideInviteManager implements Application.ActivityLifecycleCallbacks{
    /**
     * Set from outside through setPendingInviteCode and reset to an empty string, not null, once
     * used or discarded.
     */
    private String pendingInviteCode;
    /**
     * Most recently created or resumed activity, reset to null when that same activity is
     * destroyed; the dialog and TCP methods cast it to BaseActivity.
     */
    private Activity currentActivity;
    /**
     * Built once, when the singleton is constructed.
     */
    private ApiService apiService = HttpClient.getInstance().create(ApiService.class);

    /**
     * The holder class is initialised on the first getInstance call, so the JVM's
     * class-initialisation rules create the instance lazily and exactly once.
     */
    private static class SingletonHolder{
        private static OutsideInviteManager instance = new OutsideInviteManager();
    }

    public static OutsideInviteManager getInstance() {
        return SingletonHolder.instance;
    }

    OutsideInviteManager(){}

    /**
     * Reached from a network success listener without switching threads; the friend info is set on
     * the dialog after show is called.
     */
    private void showFriendInviteDialog(long uid, String image, String nickname, int gender) {
        OutsideInviteFriendDialog outsideInviteFriendDialog = new OutsideInviteFriendDialog();
        outsideInviteFriendDialog.show(((BaseActivity) currentActivity).getSupportFragmentManager(), "outsideInvite");
        outsideInviteFriendDialog.setFriendInfo(uid, image, nickname, gender);
    }

    private void showGroupInviteDialog(final ZZDiscussion discussion) {
        // Posted to the UI thread because this is reached from the TCP result callback.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OutsideInviteGroupDialog groupDialog = new OutsideInviteGroupDialog();
                groupDialog.show(((BaseActivity) currentActivity).getSupportFragmentManager(), "outsideInvite");
                groupDialog.setDiscussion(discussion);
            }
        });
    }

    private void showUserInviteDialog(final UserInfo userInfo, final boolean isFriend, final boolean isApply, final String zzGroup){
        // Same UI-thread posting as the group dialog; isFriend, isApply and the group id are
        // handed to the dialog unchanged.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OutsideInviteFriendDialog friendDialog = new OutsideInviteFriendDialog();
                friendDialog.show(((BaseActivity) currentActivity).getSupportFragmentManager(), "outsideInvite");
                friendDialog.setUserInfo(userInfo, isFriend, isApply, zzGroup);
            }
        });
    }

    /**
     * Only the first clip item's text is examined. When isClaredCopyBoard is true and a pattern
     * matched, the clip is replaced with empty text so a later call finds nothing.
     */
    private InviteInfo parseClipboardInvite(boolean isClaredCopyBoard){
        ClipboardManager clipboardManager = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemAt(0) != null && clipboardManager.getPrimaryClip().getItemAt(0).getText() != null) {
            String iosCopied = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            String matchIosRef_zz_id = PreferenceUtil.get(currentActivity, "PreferenceMatchZzId", "");
            String matchIosRef_zz_group = PreferenceUtil.get(currentActivity, "PreferenceMatchZzGroup", "");
            String inviteFriendText = PreferenceUtil.get(currentActivity, "PreferenceInviteFriendText", "");

            // Both stored patterns are compiled before their emptiness is checked, so each must be
            // a valid regular expression or Pattern.compile throws.
            Pattern p_zz_id = Pattern.compile(matchIosRef_zz_id);
            Matcher m_zz_id = p_zz_id.matcher(iosCopied);
            boolean isMatch_Ref_zz_id = false;

            Pattern p_zz_group = Pattern.compile(matchIosRef_zz_group);
            Matcher m_zz_group = p_zz_group.matcher(iosCopied);
            boolean isMatch_Ref_zz_group = false;

            // A pattern counts only when it is non-empty, finds a match in the copied text, and
            // that text also contains the stored invite text.
            if (!TextUtils.isEmpty(matchIosRef_zz_id) && !TextUtils.isEmpty(iosCopied) && m_zz_id.find() && iosCopied.contains(inviteFriendText)) {
                isMatch_Ref_zz_id = true;
            }

            if (!TextUtils.isEmpty(matchIosRef_zz_group) && !TextUtils.isEmpty(iosCopied) && m_zz_group.find() && iosCopied.contains(inviteFriendText)) {
                isMatch_Ref_zz_group = true;
            }

            if (isMatch_Ref_zz_id | isMatch_Ref_zz_group) {
                if (isClaredCopyBoard) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text", ""));
                }
                // A group match takes priority: capture group 1 becomes the zz id and group 2 the
                // group id, so that pattern needs at least two capture groups; captures A and B
                // give InviteInfo(A, B).
                if(isMatch_Ref_zz_group){
                    return new InviteInfo(m_zz_group.group(1), m_zz_group.group(2));
                }else if(isMatch_Ref_zz_id){
                    // An id-only match uses the whole matched text as the id and an empty group
                    // id.
                    return new InviteInfo(m_zz_id.group(), "");
                }
            }

        }
        return null;
    }

    /**
     * True only on MainActivity with a non-empty pending code.
     */
    private boolean canShowInviteDialog(){
        return currentActivity instanceof MainActivity && !TextUtils.isEmpty(pendingInviteCode);
    }

    private void handleGroupInvite(final String zz_group){
        // An empty group id does nothing. Otherwise the fetched discussion is saved to the current
        // user's store, and the dialog appears only if that user is not already a member.
        if(!TextUtils.isEmpty(zz_group)){
            Map<String, Object> parms = new HashMap<>();
            parms.put("group_id", zz_group);
            ((BaseActivity) currentActivity).sendTcpRequest("group.GetGroupDetailInfo", parms, new ResultListener() {
                @Override
                public void onResult(String result) {
                    GetGroupDetailInfo groupInfo = JsonParser.getInstance().fromJson(result, GetGroupDetailInfo.class);
                    if (groupInfo != null && groupInfo.getDiscussion() != null) {
                        DiscussionGroupStore.forUser(String.valueOf(UserInfoManager.getInstance().getCurrentUid())).saveDiscussion(groupInfo.getDiscussion());
                        if (!groupInfo.getDiscussion().isInDiscussion(String.valueOf(UserInfoManager.getInstance().getCurrentUid()))) {
                            showGroupInviteDialog(groupInfo.getDiscussion());
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onError(int errorNumCode, String message) {
                    // Request failures are reported as a toast carrying the server's message.
                    ToastUtils.getInstance().showToast(currentActivity, message);
                }
            });
        }

    }

    private void checkRecommendedUser(final String zzId, final String zzGroup){
        // An invite that points at the user's own zz id is ignored.
        if(!zzId.equals(UserInfoManager.getInstance().getUserInfo().getZzId())){
            Map<String, Object> parms = new HashMap<>();
            parms.put("zz_id", zzId);
            ((BaseActivity) currentActivity).sendTcpRequest("user.GetRecommendUserInfo", parms, new ResultListener() {
                @Override
                public void onResult(String result) {
                    HomePageModel homePageModel = JsonParser.getInstance().fromJson(result, HomePageModel.class);
                    // An existing friend gets no profile dialog; the group id is handled instead,
                    // and handleGroupInvite does nothing when it is empty.
                    if (homePageModel.isFriend()) {
                        handleGroupInvite(zzGroup);
                        return;
                    }
                    showUserInviteDialog(homePageModel.getUserInfo(), homePageModel.isFriend(), homePageModel.isApply(), zzGroup);
                }
            });
        }
     }

    private void fetchInviteUser(final String zzId, final InviteCallback callback){
        // With an empty id no request is sent and the callback is never invoked.
        if (!TextUtils.isEmpty(zzId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("zz_id", zzId);
            apiService.getInviteUserInfo(params)
                    .setShowLoading(false)
                    .setSuccessListener(new ApiRequest.SuccessListener<GetInviteUserInfoModel>() {
                        @Override
                        public void onSuccess(GetInviteUserInfoModel model) {
                            // A response without an invite code is handled the same way as a
                            // failed request.
                            if(TextUtils.isEmpty(model.getInviteCode())){
                                callback.onInviteMissing();
                                return;
                            }
                            callback.onInviteFound(model.getInviteCode(), model.getUserInfo());
                        }
                    }).setErrorListener(new ApiRequest.ErrorListener() {
                @Override
                public void onError(Throwable throwable) {
                    callback.onInviteMissing();
                }
            }).execute();
        }
    }

    private void fetchInviteCodeUser(){
        HashMap<String, Object> params = new HashMap<>();
        // Sends the pending code as it stands; both outcomes clear it, so each code is tried once.
        params.put("code", pendingInviteCode);
        apiService.getInviteCodeUser(params)
                .setShowLoading(false)
                .setSuccessListener(new ApiRequest.SuccessListener<GetInviteCodeUserModel>() {
                    @Override
                    public void onSuccess(GetInviteCodeUserModel model) {
                        showFriendInviteDialog(model.getUid(), model.getImage(), model.getNickname(), model.getGender());
                        clearPendingInviteCode();
                    }
                }).setErrorListener(new ApiRequest.ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                clearPendingInviteCode();
            }
        }).execute();
    }

    public void checkClipboardInvite(final InviteCallback callback){
        // Parses without clearing the clipboard, so a later handleClipboardOnEntry can still see
        // the same invite; only the zz id is used and any group id is dropped.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InviteInfo info = parseClipboardInvite(false);
                if(info != null){
                    fetchInviteUser(info.getZzId(), callback);
                }
            }
        });
    }

    public void setPendingInviteCode(String pendingInviteCode){
        this.pendingInviteCode = pendingInviteCode;
    }

    public void handleClipboardOnEntry(){
        // On the gender and profile-completion screens the clipboard is not read; a sticky event
        // is posted, so a subscriber that registers later still receives it.
        if(currentActivity instanceof ChangeGenderActivity || currentActivity instanceof ComplementedUserInfoActivity){
            EventBus.getDefault().postSticky(new CheckOutsideInviteEvent());
        }else if(currentActivity instanceof BaseActivity){
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On this path a match clears the clipboard.
                    InviteInfo inviteInfo = parseClipboardInvite( true);
                    if(inviteInfo == null){
                        // With no clipboard invite, a pending code is resolved only on
                        // MainActivity; on other activities it is kept for a later call.
                        if(canShowInviteDialog()){
                            fetchInviteCodeUser();
                        }
                        return;
                    }

                    // A clipboard invite takes precedence, and the pending code is discarded only
                    // when on MainActivity; elsewhere it survives.
                    if(canShowInviteDialog()){
                        clearPendingInviteCode();
                    }

                    checkRecommendedUser(inviteInfo.getZzId(), inviteInfo.getZzGroup());

                }
            });
        }
    }

    public void clearPendingInviteCode(){
        pendingInviteCode = "";
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Both creation and resume update the tracked activity, so it follows whichever screen
        // came to the front last.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clearing only when the destroyed activity is the tracked one keeps a newer activity from
        // being dropped when an older one finishes later.
        if(currentActivity == activity){
            currentActivity = null;
        }
    }

    /**
     * Receives the outcome of checkClipboardInvite: onInviteFound with the code and user info when
     * the server returned a code, and onInviteMissing when it returned none or the request failed.
     */
    public interface InviteCallback{

        void onInviteMissing();

        void onInviteFound(String inviteCode, UserInfo userInfo);
    }
}
