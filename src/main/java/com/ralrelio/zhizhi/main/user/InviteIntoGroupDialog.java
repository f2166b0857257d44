/*
 * A full-screen dialog fragment that asks whether to add a user to a group chat and then adds
 * them. setInviteInfo must be called before the view is created, because onViewCreated reads the
 * user's nickname and the discussion's name to build the highlighted prompt. Tapping the add area
 * shows a rejection toast when the group has reached the threshold from ChatMessageHelper or
 * already contains the user. Otherwise it shows a loading indicator, builds a collage avatar on a
 * background thread if the group still has room after this addition, and asks ImManager to add the
 * member.
 */
package com.ralrelio.zhizhi.main.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.main.base.BaseFragment;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.ImageCollage;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

public class InviteIntoGroupDialog extends BaseFragment {

    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_btn)
    TextView tvBtn;

    /**
     * Must be set through setInviteInfo before onViewCreated and before any click, since both read
     * them without null checks.
     */
    private UserInfo user;
    private String groupName;
    private ZZDiscussion discussion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.FullScreenDialogTheme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty listener makes the root consume taps so they go no further.
        view.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        String nickname = user.getNickName();
        String roomName = discussion.getConvName();
        String addNickname = "是否添加" + nickname + "进入" + roomName + "群聊";
        // With a 3-character nickname, the first span covers indices 4 to 7 after the 4-character
        // prefix, and the group name starts at 4 + 3 + 2 = 9.
        SpannableString ss = new SpannableString(addNickname);
        // Highlight the nickname and the group name
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5ED5DC")), "是否添加".length(), "是否添加".length() + nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FF5ED5DC"));
        ss.setSpan(span2, "是否添加".length() + nickname.length() + "进入".length(), "是否添加".length() + nickname.length() + "进入".length() + roomName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(ss);
        tvBtn.setText("添加");
        tvBtn.setTextColor(Color.WHITE);
    }

    public void setInviteInfo(UserInfo user, String groupName,
                              ZZDiscussion discussion) {
        this.user = user;
        this.groupName = groupName;
        this.discussion = discussion;
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        dismiss();
    }

    @OnClick(R.id.rl_root)
    void clickRoot() {
    }

    @OnClick(R.id.ll_add_or_chat)
    void addUserToGroup() {
        // A group at or over the threshold counts as full. Both rejections show a toast before
        // calling dismiss().
        if (discussion.getMembers().size() >= ChatMessageHelper.getNoticeThreshold()) {
            ToastUtils.getInstance().showToast(getActivity(), "该群已满员！");
            dismiss();
        } else if (discussion.isInDiscussion(String.valueOf(user.getUid()))) {
            ToastUtils.getInstance().showToast(getActivity(), "Ta已经加入群聊啦～");
            dismiss();
        } else {
            LoadingDialogManager.getInstance().showDefaultLoading();
            final List<String> uids = new ArrayList<>();
            uids.add(String.valueOf(user.getUid()));
            // Without a collage avatar when the group is about to be full
            if(discussion.getMembers().size() >= ChatMessageHelper.getNoticeThreshold() - 1){
                // Because the full check above already failed, this branch needs exactly threshold
                // minus one members, such as 8 with a threshold of 9, and sends an empty collage
                // URL.
                inviteUsers(discussion.getId(), uids, "");
            }else {
                // The avatar list is every current member's avatar followed by the new user's
                // image.
                final List<String> avatars = new ArrayList<>();
                for (ZZDiscussionUser member :
                        discussion.getMembers()) {
                    avatars.add(member.getFriend().getAvatarUrl());
                }
                avatars.add(user.getImage());
                // Collage building and upload run on a new thread; inviteUsers is called from the
                // upload callback with the resulting URL.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ImageCollage.createCollageAndUpload(getActivity(), 0, avatars, new ImageCollage.UploadCallback() {
                            @Override
                            public void onUploaded(String url) {
                                inviteUsers(discussion.getId(), uids, url);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Both outcomes hide the loading indicator and call dismiss(). On error the server's reason is shown
     * as the toast.
     */
    private void inviteUsers(String id, List<String> uids, String url) {
        ImManager.getInstance().addGroupMember(id, uids,
                url, new MessageCallbacks.RequestCallback() {
            @Override
            public void onSuccess() {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(getActivity(), "添加进群成功！");
                dismiss();
            }

            @Override
            public void onError(int code, String reason) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(getActivity(), reason);
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_invite_group;
    }

    @Override
    protected void initViews() {
        ApiClients.newImClient().inject(this);
    }
}
