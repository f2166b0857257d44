/*
 * Shows the settings screen as a vertical list of SettingItem rows, drawn by the inner adapter
 * with one SettingItemView per row. A row click is dispatched on the row's title text. It opens a
 * dialog or another screen, sends the push-detail setting to the server, or confirms logout by
 * posting a LogoutEvent. The activity is registered on EventBus from onCreate to onDestroy, and a
 * gender event rewrites the row at index 1. settingItems is shared by the adapter, the click
 * handler and the event handlers, and must be filled before the adapter is attached.
 */
package com.ralrelio.zhizhi.main.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.base.WebActivity;
import com.ralrelio.zhizhi.main.friend.InviteFriendDialog;
import com.ralrelio.zhizhi.main.friend.MyCodeDialog;
import com.ralrelio.zhizhi.main.user.ChangeGenderDialog;
import com.ralrelio.zhizhi.model.base.UpdateUserInfoModel;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.LogoutEvent;
import com.ralrelio.zhizhi.model.event.ShareToQQEvent;
import com.ralrelio.zhizhi.model.event.UpdateGenderEvent;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.rv_setting)
    RecyclerView rvSetting;

    /**
     * Package-private so that SettingActivityInjector, in the same package, can assign it;
     * updateHidePushContent needs it set before any click reaches it.
     */
    ApiService apiService;

    private SettingAdapter adapter;
    /**
     * Backing list for the adapter; its order is fixed by initSettingItems, and updateGender
     * depends on the gender row staying at index 1.
     */
    private ArrayList<SettingItem> settingItems = new ArrayList<> ();

    ///---------------------------------------------------------------------------------------
    //region Override Method
    ///---------------------------------------------------------------------------------------

    @Override
    public void finish () {
        super.finish ();
        // The transition must be set right after finish() to apply to this closing animation.
        overridePendingTransition (R.anim.stay_out, R.anim.slide_out_right);
    }

    @Override
    protected int getLayoutResId () {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews () {
        // Fills apiService through the client's inject call, which the server request in
        // updateHidePushContent needs.
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        ClickThrottle.resetClickTime ();
        // Registered here and unregistered in onDestroy, so the subscriber methods below only
        // receive events while this activity exists.
        EventBus.getDefault ().register (this);
        // Items are built before the adapter is attached, so the first layout already sees every
        // row.
        initSettingItems ();
        initRecyclerView ();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        EventBus.getDefault ().unregister (this);
    }

    //endregion Override Method
    ///---------------------------------------------------------------------------------------
    //region Logic Method
    ///---------------------------------------------------------------------------------------

    private void updateHidePushContent (final boolean hidePushContent, final SettingItemView itemView) {
        Map<String, String> map = new HashMap<> ();
        map.put ("type", "hide_push_content");
        // Sends "0" when hidePushContent is true and "1" otherwise.
        map.put ("type_value", hidePushContent ? "0" : "1");

        // Local state changes only in the success callback; if the request fails, the cached user
        // info and the switch keep their old values.
        apiService.updateUserInfo(map).setSuccessListener(new ApiRequest.SuccessListener<UpdateUserInfoModel>() {
            @Override
            public void onSuccess(UpdateUserInfoModel response) {
                UserInfo userInfo = UserInfoManager.getInstance ().getUserInfo ();
                // Uses the same 0/1 mapping as the request, so the cached user info matches what
                // was sent to the server.
                userInfo.setPushContent (hidePushContent ? 0 : 1);
                UserInfoManager.getInstance ().updateUserInfo (userInfo);

                itemView.setSwitchChecked (hidePushContent);
            }
        }).execute ();
    }

    private void initSettingItems () {
        // Row order here fixes the indices: phone at 0, gender at 1, then code, notification
        // detail, feedback, about, recommend and logout.
        settingItems.add (new SettingItem (R.drawable.sz_image_shoujihao, "手机号", UserInfoManager.getInstance ().getUserInfo ().getPhone ()));
        // A gender of 0 shows 女, and any other value shows 男.
        settingItems.add (new SettingItem (R.drawable.sz_image_xingbie, "更换性别", UserInfoManager.getInstance ().getUserInfo ().getGender () == 0 ? "女" : "男"));

        settingItems.add (new SettingItem (R.drawable.sz_image_erweima, "我的只只码", ""));
        settingItems.add (new SettingItem (R.drawable.sz_image_tongzhi, "通知显示消息详情", UserInfoManager.getInstance ().getUserInfo ().isPushContent ()));
        settingItems.add (new SettingItem (R.drawable.sz_image_yijian, "意见反馈", ""));

        // The patch number is stored as a string with a default of "0"; a non-numeric stored value
        // makes Integer.valueOf throw NumberFormatException.
        int patchVersion = Integer.valueOf (PreferenceUtil.get (getApplicationContext (), "PreferencePatchVersion", "0"));
        String versionName = "";
        try {
            PackageManager manager = getPackageManager ();
            PackageInfo info = manager.getPackageInfo (getPackageName (), 0);
            // For example, versionName "2.1" with patch 4 gives "版本2.1.4"; if the package lookup
            // fails, the label stays empty.
            versionName = "版本" + info.versionName;
            versionName += "." + patchVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace ();
        }
        // The extra flag comes from the PreferenceNeedUpdate preference and defaults to false.
        settingItems.add (new SettingItem (R.drawable.sz_image_guanyu, "关于只只", versionName,
                PreferenceUtil.get (this, "PreferenceNeedUpdate", false)));
        settingItems.add (new SettingItem (R.drawable.sz_image_tuijian, "推荐给好友", ""));
        settingItems.add (new SettingItem (R.drawable.sz_image_tuichu, "退出账号", ""));
    }

    private void initRecyclerView () {
        rvSetting.setLayoutManager (new LinearLayoutManager (this));
        adapter = new SettingAdapter ();
        rvSetting.setAdapter (adapter);
    }

    //endregion Logic Method
    ///---------------------------------------------------------------------------------------
    //region OnClick Method
    ///---------------------------------------------------------------------------------------

    @OnClick (R.id.btn_back)
    void clickBack () {
        onBackPressed ();
    }


    //endregion OnClick Method
    ///---------------------------------------------------------------------------------------
    //region Inner Class
    ///---------------------------------------------------------------------------------------

    public class SettingAdapter extends RecyclerView.Adapter {
        class SettingViewHolder extends RecyclerView.ViewHolder {
            SettingViewHolder (View itemView) {
                super (itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            // Every row is a SettingItemView built in code, and viewType is ignored because all
            // rows are the same kind.
            return new SettingViewHolder (new SettingItemView (SettingActivity.this));
        }

        @Override
        public void onBindViewHolder (final RecyclerView.ViewHolder holder, int position) {
            final SettingItemView itemView = (SettingItemView) holder.itemView;
            itemView.setData (settingItems.get (holder.getAdapterPosition ()));

            // The listener is set again on each bind because holders are recycled; the position is
            // read at click time, so a row replaced by updateGender is found correctly.
            itemView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // Dispatch depends on the exact title strings added in initSettingItems; a
                    // title with no matching case does nothing.
                    switch (settingItems.get (holder.getAdapterPosition ()).getTitle ()) {
                        case "通知显示消息详情":
                            if (!ClickThrottle.isFastClick ()) {
                                // The current value is read from the cached user info, not from
                                // the switch view.
                                boolean checked = UserInfoManager.getInstance ().getUserInfo ().isPushContent ();
                                // Requests the opposite of the stored setting, which the switch shows.
                                updateHidePushContent (!checked, itemView);
                            }
                            break;
                        case "更换性别":
                            ChangeGenderDialog changeGenderDialog = new ChangeGenderDialog ();
                            changeGenderDialog.show (SettingActivity.this.getSupportFragmentManager (), "changeGender");
                            // Passes the cached gender to the dialog that was just shown.
                            changeGenderDialog.setGender (UserInfoManager.getInstance ().getUserInfo ().getGender ());
                            break;
                        case "意见反馈":
                            Intent intent = new Intent (SettingActivity.this, WebActivity.class);
                            // Opens the feedback survey page in WebActivity through the webUrl
                            // extra, then slides it in from the right.
                            intent.putExtra ("webUrl", "http://www.app.example/act/question/survey?id=125");
                            startActivity (intent);
                            overridePendingTransition (R.anim.slide_in_right, R.anim.stay_out);
                            break;
                        case "我的只只码":
                            if (!ClickThrottle.isFastClick ()) {
                                MyCodeDialog myCodeDialog = new MyCodeDialog ();
                                myCodeDialog.show (SettingActivity.this.getSupportFragmentManager (), "myCode");
                            }
                            break;
                        case "关于只只":
                            if (!ClickThrottle.isFastClick ()) {
                                Intent intent1 = new Intent (SettingActivity.this, AboutZZActivity.class);
                                startActivity (intent1);
                                overridePendingTransition (R.anim.slide_up, R.anim.stay_out);
                            }
                            break;
                        case "推荐给好友":
                            if (!ClickThrottle.isFastClick ()) {
                                InviteFriendDialog inviteFriendDialog = new InviteFriendDialog (SettingActivity.this);
                                inviteFriendDialog.show ();
                                inviteFriendDialog.showInvite ("recommendFriend");
                            }
                            break;
                        case "切换环境":
                            String[] env = new String[]{"测试环境", "线上环境", "张三", "李四"};
                            // The picker preselects the stored NowEnvironment index, which
                            // defaults to 0.
                            int nowEnv = PreferenceUtil.get (getApplicationContext (), "NowEnvironment", 0);
                            final int choseEnv = nowEnv;

                            AlertDialog.Builder builder = new AlertDialog.Builder (SettingActivity.this, R.style.ZZAlertDialog);
                            builder.setTitle ("切换环境");
                            builder.setSingleChoiceItems (env, nowEnv, new DialogInterface.OnClickListener () {
                                @Override
                                public void onClick (DialogInterface dialog, int which) {
                                    // Tapping the already-selected entry leaves the dialog open;
                                    // any other entry posts a LogoutEvent carrying the new index
                                    // and closes the dialog.
                                    if (choseEnv != which) {
                                        EventBus.getDefault ().post (new LogoutEvent (which));
                                        dialog.dismiss ();
                                    }
                                }
                            });
                            builder.show ();
                            break;
                        case "退出账号":
                            AlertDialog.Builder logoutDialog = new AlertDialog.Builder (SettingActivity.this, R.style.ZZAlertDialog);
                            logoutDialog.setMessage ("退出后可能会错过朋友的消息\n确定退出当前账号吗？");
                            logoutDialog.setNegativeButton ("取消", new DialogInterface.OnClickListener () {
                                @Override
                                public void onClick (DialogInterface dialog, int which) {
                                    dialog.dismiss ();
                                }
                            });
                            logoutDialog.setPositiveButton ("确定", new DialogInterface.OnClickListener () {
                                @Override
                                public void onClick (DialogInterface dialog, int which) {
                                    // Confirming posts a LogoutEvent with no argument; logout
                                    // itself is carried out by whichever subscriber receives it.
                                    EventBus.getDefault ().post (new LogoutEvent ());
                                    dialog.dismiss ();
                                }
                            });
                            logoutDialog.show ();
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount () {
            return settingItems.size ();
        }
    }

    //endregion Inner Class
    ///---------------------------------------------------------------------------------------
    //region Event Bus
    ///---------------------------------------------------------------------------------------

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onShareToQQEvent (ShareToQQEvent event) {
        // Acts only when the event's activityName equals this class's simple name, so share events
        // meant for other screens are ignored.
        if (event.activityName.equals (this.getClass ().getSimpleName ())) {
            ShareHelper.shareToQq (this, event.shareInfo);
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void updateGender (UpdateGenderEvent event) {
        // Replaces the row at index 1 and notifies only that position; for example, gender 1 turns
        // the row's content into 男.
        settingItems.remove (1);
        settingItems.add (1, new SettingItem (R.drawable.sz_image_xingbie, "更换性别", event.getGender () == 0 ? "女" : "男"));
        adapter.notifyItemChanged (1);
    }

    //endregion Event Bus
    ///---------------------------------------------------------------------------------------
}
