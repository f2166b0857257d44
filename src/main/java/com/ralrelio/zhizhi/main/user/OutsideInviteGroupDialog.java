/*
 * Full-screen dialog that shows a group's image and name with a join button, and adds the current
 * user to that group. setDiscussion must be called before the view is created, because
 * onViewCreated copies the cached image and name into the views, and addToGroup reads the stored
 * discussion. Joining first checks the member count against ChatMessageHelper's threshold. It may
 * then build a new group avatar from member images on a background thread, and sendInvite asks
 * ImManager to add the user. The result either opens the group chat or shows the error message,
 * and each outcome closes the dialog.
 */
package com.ralrelio.zhizhi.main.user;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.MessageCallbacks;
import com.ralrelio.zhizhi.im.model.ZZDiscussion;
import com.ralrelio.zhizhi.im.model.ZZDiscussionUser;
import com.ralrelio.zhizhi.main.base.BaseFragment;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.ImageCollage;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.utils.chat.ChatMessageHelper;
import com.ralrelio.zhizhi.view.RoundedAvatarView;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.ArrayList;
import java.util.List;

public class OutsideInviteGroupDialog extends BaseFragment {

    @BindView(R.id.iv_avatar)
    RoundedAvatarView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.ll_add_or_chat)
    LinearLayout llAddOrChat;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.iv_btn)
    ImageView ivBtn;

    /**
     * Set only by setDiscussion; the three fields below are copies of its id, image and name taken
     * at that moment.
     */
    private ZZDiscussion discussion;
    private String discussionId;
    private String convImage;
    private String discussionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.FullScreenDialogTheme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty listener makes the root view clickable, so taps on it are consumed instead of
        // reaching views beneath the dialog.
        view.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ivAvatar.setImageUrl(convImage);
        tvNickname.setText(discussionName);

        llAddOrChat.setBackgroundResource(R.drawable.btn_huang_normal);
        ivBtn.setVisibility(View.VISIBLE);
        // Resource id 0 clears any drawable while the icon view stays visible.
        ivBtn.setImageResource(0);
        tvBtn.setText("加入群聊");
        tvBtn.setTextColor(Color.WHITE);
    }

    /**
     * A null discussion throws NullPointerException here, because getId is called on it at once.
     */
    public void setDiscussion(ZZDiscussion discussion) {
        this.discussion = discussion;
        this.discussionId = discussion.getId();
        this.convImage = discussion.getConvImage();
        this.discussionName = discussion.getName();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_outside_invite;
    }

    @Override
    protected void initViews() {
        ApiClients.newImClient().inject(this);
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        dismiss();
    }

    @OnClick(R.id.rl_root)
    void clickRoot() {

    }

    @OnClick(R.id.ll_add_or_chat)
    void addToGroup() {
        // A group at or above the threshold is full, so the user is told and the dialog closes
        // before any loading indicator appears, leaving nothing to hide.
        if (discussion.getMembers().size() >= ChatMessageHelper.getNoticeThreshold()) {
            ToastUtils.getInstance().showToast(getActivity(), "来晚啦～该群聊已满员");
            this.dismiss();
            return;
        }
        LoadingDialogManager.getInstance().showDefaultLoading();
        final List<String> uids = new ArrayList<>();
        // Only the current user is added, and the id is sent as a string.
        uids.add(String.valueOf(UserInfoManager.getInstance().getCurrentUid()));
        // If joining fills the group to exactly the threshold, the join goes ahead with an empty
        // avatar and no collage. With a threshold of 9, a group of 8 takes this branch, while a
        // group of 7 builds an 8-image collage below.
        if (discussion.getMembers().size() >= ChatMessageHelper.getNoticeThreshold() - 1) {
            sendInvite(discussion.getId(), uids, "");
        } else {
            // Combine the member images, including the current user's, before joining
            final List<String> images = new ArrayList<>();
            for (ZZDiscussionUser u : discussion.getMembers()) {
                images.add(u.getImage());
            }
            // The current user's image is appended last, so the collage covers the membership as
            // it will be after joining.
            images.add(UserInfoManager.getInstance().getUserInfo().getImage());
            // Collage creation and upload run off the main thread, and sendInvite is reached only
            // once onUploaded delivers the avatar string.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageCollage.createCollageAndUpload(getActivity(), 0, images, new ImageCollage.UploadCallback() {
                        @Override
                        public void onUploaded(String avatar) {
                            sendInvite(discussion.getId(), uids, avatar);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Both outcomes hide the loading indicator shown in addToGroup and then call dismiss(), whether the
     * join succeeded or not.
     */
    private void sendInvite(final String groupId, List<String> uids, String avatar) {
        ImManager.getInstance().accessGroupMember(groupId, uids, avatar, new MessageCallbacks.RequestCallback() {
            @Override
            public void onSuccess() {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ChatMessageHelper.openChatSingleTop(getActivity(), 2, groupId);
                dismiss();
            }

            @Override
            public void onError(int code, String message) {
                LoadingDialogManager.getInstance().hideDefaultLoading();
                ToastUtils.getInstance().showToast(getActivity(), message);
                dismiss();
            }
        });
    }

    /**
     * Only defers to the superclass; no extra cleanup runs on dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
