/*
 * Base chat message bubble. On each bind it sets the sending progress bar and failure icon from
 * the message's sent status and hides the avatar, and on long press it opens an action popup above
 * the pressed view. The popup offers recall or delete, plus copy for text messages and
 * add-to-emoticons for custom expressions. A single static PopupWindow is shared by all instances,
 * so opening a popup or calling setData on any bubble closes whatever popup is open. An
 * OperateListener gates the menu and avatar navigation through canOperate and gets onDelete after
 * a delete; subclasses extend initView to draw their own content.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.CustomEmotionMessage;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.chat.media.CustomEmoticonManager;
import com.ralrelio.zhizhi.model.emotion.AddLocalCustomExpressionByIdModel;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.UserNavigator;
import com.ralrelio.zhizhi.view.RoundedAvatarView;

import java.util.HashMap;
import java.util.Map;

public class ChatMessageBaseView extends ChatMessageItemView implements View.OnLongClickListener {

    @BindView(R.id.pb_send)
    public ProgressBar progressBar;
    @BindView(R.id.iv_fail)
    public ImageView failImg;
    @BindView(R.id.avatar_message)
    public RoundedAvatarView avatar;

    /**
     * When null, or when canOperate returns false, there is no long-press menu and no avatar
     * navigation; deleteMessage skips onDelete only when it is null.
     */
    private OperateListener operateListener;
    /**
     * Static flag shared by all bubbles, set true and false by the overridden showAtLocation and
     * dismiss of the popups built in onLongClick.
     */
    public static boolean popupShowing = false;

    public ChatMessageBaseView(Context context) {
        super(context);
    }

    public ChatMessageBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from bindMessage, refresh and setData and needs message to be set. Subclasses override
     * it, call this first, then draw their own content for the same message.
     */
    protected void initView() {
        // Sending shows the progress bar, failed the failure icon and sent neither. Any other value
        // leaves both views as they were.
        switch (message.getSentStatus()) {
            case ZZMessage.SentStatus.SENT:
                progressBar.setVisibility(INVISIBLE);
                failImg.setVisibility(INVISIBLE);
                break;
            case ZZMessage.SentStatus.SENDING:
                progressBar.setVisibility(VISIBLE);
                failImg.setVisibility(INVISIBLE);
                break;
            case ZZMessage.SentStatus.FAILED:
                progressBar.setVisibility(INVISIBLE);
                failImg.setVisibility(VISIBLE);
                break;
            default:
                break;
        }

        message.getUser();

        avatar.setVisibility(GONE);
    }

    public void refresh() {
        this.initView();
    }

    /**
     * Unlike setData, this does not close the shared popup.
     */
    public void bindMessage(ZZMessage msg) {
        this.message = msg;
        initView();
    }

    @OnClick({R.id.avatar_message})
    void clickAvatar() {
        // Navigation needs both permission from the listener and a known sender; a sender uid of 0
        // counts as none, so the tap does nothing.
        if (operateListener != null && operateListener.canOperate())
            if (message != null && message.getSenderUid() != 0) {
                UserNavigator.navigateToUser(getContext(), message.getSenderUid());
            }
    }

    /**
     * Hands the message to ImManager.recallMessage and then tells the listener through onDelete,
     * if one is set.
     */
    protected void deleteMessage() {
        ImManager.getInstance().recallMessage(this.message);
        if (operateListener != null) {
            operateListener.onDelete();
        }
    }

    /**
     * Builds a fresh popup for every long press. Returns true to consume the press only when a
     * popup is shown; with no listener, or canOperate false, it returns false and the press is
     * left unhandled.
     */
    @Override
    public boolean onLongClick(View anchorView) {
        final Context context = getContext();
        // Closes any popup left open by this or another bubble, since only one static popup
        // reference is kept.
        ChatMessageBaseView.dismissPopup();

        if (operateListener != null && operateListener.canOperate()) {
            View contentView = View.inflate(context, R.layout.list_item_station_popup_view, null);
            // Created non-focusable; focusability is decided below from how much of the screen is
            // covered.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false) {
                @Override
                public void dismiss() {
                    ChatMessageBaseView.popupShowing = false;
                    super.dismiss();
                }

                @Override
                public void showAtLocation(View parent, int gravity, int x, int y) {
                    ChatMessageBaseView.popupShowing = true;
                    super.showAtLocation(parent, gravity, x, y);
                }
            };
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setTouchable(true);
            // Outside touches are enabled so a tap outside the popup can close it; the background
            // set above is fully transparent.
            popupWindow.setOutsideTouchable(true);
            int screenHeight = ScreenUtils.getScreenHeight(getContext());
            // Casts the context to Activity, so the bubble must be created with an Activity
            // context.
            int visibleHeight = ScreenUtils.getVisibleFrameBottom((Activity) context);
            // Example: screen height 2000 and visible frame bottom 1200 give a difference of 800,
            // above 500 (a quarter of 2000), so the popup is made non-focusable; a difference of 0
            // makes it focusable.
            int heightDifference = screenHeight - visibleHeight;
            // not focusable while a large part of the screen is covered (e.g. by the soft keyboard)
            if (heightDifference > ScreenUtils.getScreenHeight(context) * 0.25f) {
                popupWindow.setFocusable(false);
            } else {
                popupWindow.setFocusable(true);
            }
            // Only one of the recall and delete entries is made visible here, but click listeners
            // are attached to both below.
            if (this.message.isMessageRevocable()) {
                contentView.findViewById(R.id.tv_recall_text).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.delete_message).setVisibility(View.VISIBLE);
            }
            contentView.findViewById(R.id.delete_message).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMessage();
                    dismissPopup();
                }
            });

            contentView.findViewById(R.id.tv_recall_text).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Revocability is checked again when this entry is tapped and once more when
                    // the dialog is confirmed; a false result at either point shows a toast
                    // instead of withdrawing. The popup closes right away while the dialog stays
                    // open.
                    if (message.isMessageRevocable()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(getContext(), R.style.ZZAlertDialog).create();
                        alertDialog.setMessage("是否撤回这条消息？");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (message.isMessageRevocable()) {
                                            ImManager.getInstance().withdrawMessage(message);
                                        } else {
                                            ToastUtils.getInstance().showToast(getContext(), "消息发送已超过2分钟，不能撤回");
                                        }

                                    }
                                });
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    } else {
                        ToastUtils.getInstance().showToast(getContext(), "消息发送已超过2分钟，不能撤回");
                    }
                    dismissPopup();
                }
            });

            // Only text and custom_expression add entries; every other type, listed or not, leaves
            // the popup with just recall or delete.
            if (this.message != null && this.message.getMsgContent() != null) {
                String type = this.message.getMsgContent().getType();
                switch (type) {
                    case "text":
                        contentView.findViewById(R.id.copy_text).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.copy_line).setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.copy_text).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copies the text shown in the long-pressed view, not a value from
                                // the message model, so the anchor must contain tv_text_message.
                                TextView textView = (TextView) anchorView.findViewById(R.id.tv_text_message);
                                String content = textView.getText().toString();
                                ClipboardManager clipboard = (ClipboardManager) context
                                        .getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("text", content);
                                clipboard.setPrimaryClip(clip);
                                ToastUtils.getInstance().showToast(context, "文本已复制");
                                dismissPopup();
                            }
                        });
                        break;
                    case "custom_expression": {
                        contentView.findViewById(R.id.add_emoji_line).setVisibility(VISIBLE);
                        contentView.findViewById(R.id.add_emoji).setVisibility(VISIBLE);
                        ((TextView) contentView.findViewById(R.id.add_emoji)).setText("添加到表情");

                        contentView.findViewById(R.id.add_emoji).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the popup, then adds nothing if the local store already
                                // holds this emotion id or the id is empty. Otherwise the id is
                                // posted to the server, and on success the returned user emotion
                                // id and weight are copied into the entity before it is saved
                                // locally.
                                if (message.getMsgContent() instanceof CustomEmotionMessage) {
                                    final CustomEmoticonEntity entity = CustomEmotionMessage.convertToCustomEmoticonEntity((CustomEmotionMessage) message.getMsgContent());
                                    dismissPopup();
                                    if (CustomEmoticonStore.containsEmotion(context, entity.getEmotionId())) {
                                        ToastUtils.getInstance().showToast(context, "已有相同表情了");
                                    } else {
                                        if (!TextUtils.isEmpty(entity.getEmotionId())) {

                                            Map<String, String> params = new HashMap<>();
                                            String emotionId = entity.getEmotionId();
                                            params.put("emotion_id", String.valueOf(emotionId));
                                            HttpClient.getInstance()
                                                    .create(ApiService.class)
                                                    .addLocalCustomExpressionById(params)
                                                    .setSuccessListener(new ApiRequest.SuccessListener<AddLocalCustomExpressionByIdModel>() {
                                                        @Override
                                                        public void onSuccess(AddLocalCustomExpressionByIdModel model) {
                                                            entity.setUserEmotionId(model.getUserEmotionId());
                                                            entity.setWeight(model.getWeight());
                                                            CustomEmoticonManager.getInstance().saveEmoticon(getContext(), entity);
                                                            ToastUtils.getInstance().showToast(getContext(), "已添加到表情");
                                                        }
                                                    }).execute();
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    }
                    case "image":
                        break;
                    case "voice":
                        break;
                    case "gif":
                        break;
                    case "link":
                        break;
                    case "photo_share":
                        break;
                    default:
                        break;
                }
            }

            // Places the popup's top-left at the anchor's window position, raised by 40dp.
            // Example: an anchor at (24, 800) with the dimension resolving to 120 px puts the
            // popup at (24, 680).
            int[] position = new int[2];
            anchorView.getLocationInWindow(position);
            int dimension = getResources().getDimensionPixelOffset(R.dimen.accurate_40dp);
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, position[0], position[1] - dimension);

            return true;
        }
        return false;
    }

    /**
     * Rebinding through setData also closes the shared popup, which may belong to a different
     * bubble.
     */
    @Override
    public void setData(ZZMessage data) {
        super.setData(data);
        initView();
        dismissPopup();
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public interface OperateListener {

        boolean canOperate();

        void onDelete();
    }

    /**
     * One popup for all instances. It is set in onLongClick and reset to null only by dismissPopup
     * when it is showing, so a popup closed by an outside tap stays referenced until the next long
     * press replaces it.
     */
    private static PopupWindow popupWindow;

    public static void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * False when no popup has been created yet or the last one has been closed.
     */
    public static boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

}
