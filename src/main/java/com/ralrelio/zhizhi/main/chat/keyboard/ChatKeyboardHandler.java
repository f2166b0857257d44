/*
 * Connects the chat input keyboard to a host activity. Send taps, typed text, emoticon taps,
 * app-panel picks and hold-to-talk touches become calls on ChatKeyboardCallback, which is the
 * activity itself when it implements it. A single TextWatcher caps the text length, removes a
 * mention when its end marker is deleted, and feeds a short-text search whose matches appear in a
 * popup that a delayed task closes. Recording runs through the shared VoiceRecorder: touch-down
 * posts a start task, and touch-up or SendVoiceMessageEvent stops it and sends. The constructor
 * registers with EventBus, so release must be called to unregister.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.chat.ChatActivity;
import com.ralrelio.zhizhi.main.chat.MyEmotionsActivity;
import com.ralrelio.zhizhi.main.chat.media.PhotoLoader;
import com.ralrelio.zhizhi.main.chat.view.NewKeyboardView;
import com.ralrelio.zhizhi.main.chat.view.message.ChatVoiceBaseView;
import com.ralrelio.zhizhi.main.common.photo.PhotoPickerActivity;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.emotion.EmoticonEntity;
import com.ralrelio.zhizhi.model.event.SendVoiceMessageEvent;
import com.ralrelio.zhizhi.model.event.UpdateCustomExpressionEvent;
import com.ralrelio.zhizhi.utils.ClickThrottle;
import com.ralrelio.zhizhi.utils.ScreenUtils;
import com.ralrelio.zhizhi.utils.SortTypes;
import com.ralrelio.zhizhi.utils.StringUtils;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.audio.AudioPlayer;
import com.ralrelio.zhizhi.utils.permission.PermissionCallback;
import com.ralrelio.zhizhi.utils.permission.PermissionDeniedHandler;
import com.ralrelio.zhizhi.utils.permission.PermissionRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatKeyboardHandler implements View.OnClickListener,
                                            View.OnTouchListener,
                                            SimpleAppsGridView.OnAppSelectedListener,
                                            ChatKeyboardLayout.SoftCloseListener
{

    /**
     * Implemented by the host activity. The constructor picks it up only when the activity
     * implements it; otherwise callback stays null and the null-checked send paths do nothing.
     */
    public interface ChatKeyboardCallback {
        void sendText(String text);
        void sendVoice(String path, int duration);
        void sendCustomEmoticon(CustomEmoticonEntity customEmoticon);

        void onRecordStart();
        void onRecordEnd();

        void onMentionRequested();
    }

    private BaseActivity host;
    private ChatKeyboardCallback callback;
    private NewKeyboardView keyboardView;
    private VoiceRecordBallDialog voiceDialog;

    /**
     * Created on the constructing thread, so it posts to that thread's Looper. The preview dismiss
     * and record-start tasks both run through it, which lets removeCallbacks cancel them before
     * they run.
     */
    private Handler handler = new Handler();
    /**
     * Built lazily on the first preview and reused afterwards; its content view is always an
     * EmoticonsPreviewListView.
     */
    private PopupWindow emoticonPreview;

    private Vibrator vibrator;
    /**
     * Set only as the last step of VoiceRecordTask.run, so touch-up can tell whether the posted
     * start task has run yet.
     */
    private boolean recordStarted;

    /**
     * Replaced by a new task on each ACTION_DOWN; cancellation and release remove whichever
     * instance this field holds at that moment.
     */
    private VoiceRecordTask voiceRecordTask = new VoiceRecordTask("test");

    /**
     * Gates searchCustomEmoticons and stays false until setSearchEnabled(true) is called.
     */
    private boolean searchEnabled;
    /**
     * A single instance, so every removeCallbacks call cancels the same pending dismiss.
     */
    private PreviewDismissTask dismissTask = new PreviewDismissTask();

    /**
     * The EventBus registration here must be balanced by release. The permission checker handed to
     * the keyboard returns true only when permissionGranted is set. While requests are allowed it
     * delegates to checkRecordPermission; otherwise it shows the settings dialog instead of asking
     * again.
     */
    public ChatKeyboardHandler(final BaseActivity activity, NewKeyboardView keyboard) {
        if (activity instanceof ChatKeyboardCallback) {
            callback = (ChatKeyboardCallback) activity;
        }

        host = activity;
        keyboardView = keyboard;

        EventBus.getDefault().register(this);

        keyboard.getBtnSend().setOnClickListener(this);
        bindTextWatcher();

        keyboard.setVoiceBtnOnTouchListener(this);

        EmoticonFactory.addFilters(keyboard.getEtChat());
        // On each size change of the input box, a ChatActivity host is scrolled to the bottom of
        // its list.
        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                if (activity instanceof ChatActivity) {
                    ((ChatActivity) activity).scrollToBottom();
                }
            }
        });

        // Starts true so the first recording attempt goes through the system permission request.
        permissionRequestAllowed = true;

        keyboard.setOnCheckPermissionListener(new ChatKeyboardLayout.PermissionChecker() {
            @Override
            public boolean hasPermission() {
                if (permissionRequestAllowed) {
                    return checkRecordPermission();
                } else if (!permissionGranted) {
                    showPermissionDeniedDialog();
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Shows the matches in a popup aligned to the right screen edge. An empty list does nothing
     * and leaves any current preview to its dismiss task.
     */
    private void showEmoticonPreview(ArrayList<EmoticonEntity> emoticons) {
        if (emoticons.size() >= 1) {
            if (emoticonPreview == null) {

                EmoticonsPreviewListView previewView = new EmoticonsPreviewListView(host);
                emoticonPreview = new PopupWindow(previewView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);

                // The constructor asked for a focusable window, but it is made non-focusable here
                // so the input box keeps focus and typing continues. Together with the background
                // and outside-touchable, a touch outside closes it.
                emoticonPreview.setBackgroundDrawable(new BitmapDrawable());
                emoticonPreview.setFocusable(false);
                emoticonPreview.setOutsideTouchable(true);

                previewView.setOnImageClickListener(new EmoticonsPreviewListView.OnImageClickListener() {
                    @Override
                    public void onImageClick(EmoticonEntity emoticonEntity) {
                        // Passing SortTypes.typeTwo keeps onEmoticonClick from inserting the
                        // entity's content. The search text that produced the preview is then
                        // cleared.
                        onEmoticonClick(emoticonEntity, SortTypes.typeTwo, false);
                        keyboardView.getEtChat().setText("");
                        emoticonPreview.dismiss();
                    }
                });
            }
            EmoticonsPreviewListView previewView = (EmoticonsPreviewListView) emoticonPreview.getContentView();
            previewView.setData(emoticons);

            // Width grows with the match count: one match uses 96dp, two use 200dp, three or more
            // use 220dp. With a 1080px screen at density 3, two matches give 600px, so the left
            // edge sits at x = 480 and the right edge meets the screen edge.
            int width = 0;
            switch (emoticons.size()) {
                case 1:
                    width = previewView.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_96dp);
                    break;
                case 2:
                    width = previewView.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_200dp);
                    break;
                case 3:
                case 4:
                case 5:
                default:
                    width = previewView.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_220dp);
                    break;
            }

            // The popup's top is placed 135dp above the stick view's top, in window coordinates.
            int[] pos = new int[2];
            keyboardView.getClStickView().getLocationInWindow(pos);
            emoticonPreview.showAtLocation(keyboardView.getClStickView(), Gravity.NO_GRAVITY,
                    ScreenUtils.getScreenWidth(host) - width,
                    pos[1] - previewView.getContext().getResources().getDimensionPixelSize(R.dimen.accurate_135dp));
            // Holding a touch on the preview cancels the auto-dismiss, and lifting restarts the 5
            // second countdown.
            previewView.setOnTouchListListener(new EmoticonsPreviewListView.OnPreviewTouchListener() {
                @Override
                public void onTouchDown() {
                    handler.removeCallbacks(dismissTask);
                }

                @Override
                public void onTouchUp() {
                    handler.postDelayed(dismissTask, 5000);
                }
            });

            // Each new preview restarts the 5 second countdown instead of queuing a second
            // dismiss.
            handler.removeCallbacks(dismissTask);
            handler.postDelayed(dismissTask, 5000);
        }
    }

    /**
     * Carried from beforeTextChanged to afterTextChanged. When set, the characters from
     * mentionStart up to mentionEnd (exclusive) are removed after the edit.
     */
    private boolean pendingMentionDelete;
    private int mentionStart;
    private int mentionEnd;
    private void bindTextWatcher() {
        keyboardView.getEtChat().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String text = s.toString();
                // Acts only when exactly one character equal to StringUtils.defaultPinyin is
                // deleted. Any other edit returns without touching the pending flag.
                if (count != 1 || after != 0 || !s.toString().substring(start, start + 1).equals(StringUtils.defaultPinyin)) {
                    return;
                }

                // Finds the nearest @ at or before the deleted character. For "hi @Tom" followed
                // by the marker at index 7, at is 3 and mentionEnd is 7. The deletion leaves "hi
                // @Tom", then afterTextChanged deletes 3..7, leaving "hi ".
                int at = text.substring(0, start+1).lastIndexOf("@");

                if (at != -1) {
                    pendingMentionDelete = true;
                    mentionStart = at;
                    mentionEnd = start;
                } else {
                    pendingMentionDelete = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A mention is requested only when exactly "@" was inserted in one edit, the host
                // is a ChatActivity with a non-private conversation, and the box is focusable.
                // Pasting text that merely contains @ does not trigger it.
                if (count > 0) {
                    String insertText = s.toString().substring(start, start + count);
                    if (host instanceof ChatActivity && ((ChatActivity) host).conversationTarget.getConvType() != ZZMessage.ConvType.PRIVATE
                            && insertText.equals("@") && keyboardView.getEtChat().isFocusable()) {
                        callback.onMentionRequested();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                // Cuts everything past index 1000, so a 1005-character paste keeps its first 1000
                // characters.
                if (length > 1000) {
                    s.delete(1000, s.toString().length());
                }

                if (pendingMentionDelete) {
                    // Cleared before deleting because s.delete re-enters this watcher, and a flag
                    // still set would delete the range a second time.
                    pendingMentionDelete = false;
                    s.delete(mentionStart, mentionEnd);
                }

                // Runs after truncation and mention removal, so the search sees the final text.
                searchCustomEmoticons(s.toString());
            }
        });
    }

    private boolean permissionRequestAllowed;
    private boolean permissionGranted;
    /**
     * First closes any open recording dialog and reports onRecordEnd. A request starts only while
     * requests are allowed and no grant is recorded. The result is the flag as it stands on
     * return, so if the answer arrives later, this call yields false and the grant callback opens
     * voice input itself.
     */
    private boolean checkRecordPermission() {
        if (voiceDialog != null) {
            voiceDialog.dismiss();
            callback.onRecordEnd();
        }
        if (permissionRequestAllowed && !permissionGranted) {
            PermissionRequest.
                    builder(host).
                    addPermissions(Manifest.permission.RECORD_AUDIO).
                    onGranted(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Runs when the permission is granted. permissionGranted is set only
                            // if VoiceRecorder also reports the microphone usable. Only then is the
                            // voice/text switch clicked in code so voice input opens.
                            if (VoiceRecorder.getInstance().checkMicAvailable()) {
                                permissionGranted = true;
                                keyboardView.getBtnSwitchVoiceOrText().performClick();
                            }
                        }
                    }).
                    onDenied(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // Every denial clears the flag. The settings dialog appears only when
                            // the permission library reports it permanently denied, because a
                            // normal request can no longer ask.
                            permissionGranted = false;

                            if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(host, deniedPermissions)) {
                                showPermissionDeniedDialog();
                            }
                        }
                    }).start();
        }

        return permissionGranted;
    }


    /**
     * Dismisses the preview only if it is still showing. It is posted with a 5 second delay and
     * removed while the preview is being touched.
     */
    private class PreviewDismissTask implements Runnable {

        @Override
        public void run() {
            if (emoticonPreview != null && emoticonPreview.isShowing()) {
                emoticonPreview.dismiss();
            }
        }
    }

    /**
     * Posted on touch-down. It starts recording into fileName, shows the dialog in mode 1, reports
     * onRecordStart and vibrates for 200 ms. recordStarted is set last, so touch-up counts the
     * recording as started only after all of this has run.
     */
    private class VoiceRecordTask implements Runnable {

        private String fileName;

        VoiceRecordTask(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public void run() {
            VoiceRecorder.getInstance().startRecording(host, fileName);
            voiceDialog = new VoiceRecordBallDialog();
            voiceDialog.setMode(1);
            voiceDialog.show(host.getSupportFragmentManager(), "");
            callback.onRecordStart();
            // The vibrator service is fetched on first use and kept.
            if (vibrator == null) {
                vibrator = (Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(200);
            recordStarted = true;
        }
    }

    /**
     * Offers to open this app's details screen in system settings; choosing it also allows
     * permission requests again.
     */
    private void showPermissionDeniedDialog() {
        PermissionRequest.showDialog(host,
                "麦克风权限已被拒绝，请到权限中开启。",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionRequestAllowed = true;
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + host.getPackageName()));
                        host.startActivity(intent);
                    }
        });
    }

    /**
     * Opens the recorder's last file with MediaPlayer to read its length, converts it with
     * ChatVoiceBaseView.durationToSeconds, and passes the path and seconds to the callback.
     * Nothing happens when there is no file or it is gone from disk.
     */
    private void sendVoiceMessage() {
            if (VoiceRecorder.getInstance().getVoiceFile() != null && VoiceRecorder.getInstance().getVoiceFile().exists()) {
                String audioFilePath = VoiceRecorder.getInstance().getVoiceFile().getAbsolutePath();

                try {
                    // MediaPlayer.create returns null when it cannot open the file; the resulting
                    // exception lands in the catch and shows the failure toast.
                    MediaPlayer player = MediaPlayer.create(host, Uri.parse(audioFilePath));

                    if (callback != null) {
                        int durationInt = ChatVoiceBaseView.durationToSeconds(player.getDuration());
                        callback.sendVoice(audioFilePath, durationInt);
                    }
                    // The player is released right after use; it only serves to measure the file.
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.getInstance().showToast(host, "语音发送失败");
                }
            }
    }

    /**
     * Stops the recorder and closes the dialog, without sending and without calling onRecordEnd.
     */
    public void cancelVoiceRecord() {
        VoiceRecorder.getInstance().stopRecording(host);
        if (voiceDialog != null) {
            voiceDialog.dismiss();
        }
    }

    // ----------- Callback Implementation ---------- //
    public void onEmoticonClick(Object model,  int name, boolean delBtnStatus) {

        // An entity flagged as the add button opens MyEmotionsActivity, ignoring rapid repeat
        // taps. ChatActivity.skipKeyboardHideOnPause is set before the activity starts.
        if(model instanceof CustomEmoticonEntity && ((CustomEmoticonEntity) model).isAddBtn()){
            if(!ClickThrottle.isFastClick()) {
                ChatActivity.skipKeyboardHideOnPause = true;
                Intent intent = new Intent(host, MyEmotionsActivity.class);
                host.startActivity(intent);
                host.overridePendingTransition(R.anim.slide_up, R.anim.stay_out);
            }
        } else {
            // A delete-button tap becomes a DEL key press on the input box, so text is removed the
            // same way the key would remove it.
            if(delBtnStatus){
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                this.keyboardView.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }else{
                if(model instanceof CustomEmoticonEntity) {
                    callback.sendCustomEmoticon((CustomEmoticonEntity) model);
                }
            }
            if(!delBtnStatus) {
                if (null != model) {
                    // Content is inserted at the cursor for any name other than typeTwo, when the
                    // model is an EmoticonEntity with non-empty content. typeTwo, which the
                    // preview passes, skips insertion.
                    if (name != SortTypes.typeTwo) {
                        String content = null;
                        if(model instanceof EmoticonEntity){
                            content = ((EmoticonEntity)model).getContent();
                        }
                        if (!TextUtils.isEmpty(content)) {
                            int index = this.keyboardView.getEtChat().getSelectionStart();
                            Editable editable = this.keyboardView.getEtChat().getText();
                            editable.insert(index, content);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAppSelected(String appName) {
        // After storage permissions, this app name opens PhotoPickerActivity in multi-pick mode
        // with MAX_NUM 3 and ReturnGif set. It uses request code 100, so the result reaches the
        // host's onActivityResult.
        if (appName.equals("照片")) {
            PermissionRequest.builder(host)
                    .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            Intent intent = new Intent(host, PhotoPickerActivity.class);
                            intent.setAction("ACTION_MULTIPLE_PICK");
                            intent.putExtra("MAX_NUM", 3);
                            intent.putExtra("isHandleClickPicToCheck", true);
                            intent.putExtra("ReturnGif", true);
                            host.startActivityForResult(intent, 100);
                        }
                    })
                    .onDenied(new PermissionDeniedHandler(host, "使用照片需要访问相册\n可以在“设置”中允许访问照片"))
                    .start();
        } else if (appName.equals("拍摄")) {
            // This app name needs camera and storage permission. The capture writes to photoUri,
            // which is kept public so the host can read the file when result 101 arrives.
            PermissionRequest.builder(host)
                    .addPermissions(Manifest.permission.CAMERA)
                    .addPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(new PermissionCallback() {
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            photoUri = PhotoLoader.createCameraUri();
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            try {
                                // The flag is raised before launching the camera and reset if no
                                // camera activity exists, so it stays set only when the capture
                                // screen actually starts.
                                ApplicationLike.isAppHidden = true;
                                host.startActivityForResult(intent, 101);
                            } catch (ActivityNotFoundException e) {
                                ApplicationLike.isAppHidden = false;
                                return;
                            }
                        }
                    })
                    .onDenied(new PermissionDeniedHandler(host, "您可以在“设置”中开启访问相机权限"))
                    .start();
        }
    }

    /**
     * Set in the camera path before each capture; holds the output location of the latest one.
     */
    public Uri photoUri;

    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    /**
     * Closes the emoticon preview when the keyboard reports a soft close.
     */
    @Override
    public void onSoftClose() {
        if (emoticonPreview != null && emoticonPreview.isShowing()) {
            emoticonPreview.dismiss();
        }
    }

    /**
     * Clears the activity, callback and view references, cancels pending dismiss and record-start
     * tasks, and unregisters from EventBus. Its handlers use the cleared fields, so nothing else
     * on this object should be called afterwards.
     */
    public void release() {
        host = null;
        callback = null;
        keyboardView = null;

        handler.removeCallbacks(dismissTask);
        handler.removeCallbacks(voiceRecordTask);
        if (emoticonPreview != null && emoticonPreview.isShowing()) {
            emoticonPreview.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the Send button gets this listener. The text goes out unchanged, with no trimming or
     * empty check here, and the box is cleared whether or not a callback exists.
     */
    @Override
    public void onClick(View view) {
        if (callback != null) {
            this.callback.sendText(keyboardView.getEtChat().getText().toString());
        }

        keyboardView.getEtChat().setText("");
    }

    /**
     * Delivered on the main thread, where the view refresh is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCustomExpressionEvent event) {
        keyboardView.refreshCustomEmotions();
    }

    /**
     * Returning false lets the button keep its own touch handling. The only other return passes
     * true, when permission is missing at touch-down.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        float x = motionEvent.getX();  //触摸位置在控件内的坐标
        float y = motionEvent.getY();
        int height = view.getHeight();
        int width = view.getWidth();

        // Serves both as the return value of the permission-failure path and as the cancel
        // decision on release.
        boolean cancelRecord = true;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                {
                    // Without a recorded grant, a failed check shows the settings dialog and
                    // consumes the touch, so no recording starts.
                    if (!permissionGranted) {
                        if (!checkRecordPermission()) {

                            PermissionRequest.showDialog(host,
                                    "麦克风权限已被拒绝，请到权限中开启。",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            permissionRequestAllowed = true;
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + host.getPackageName()));
                                            host.startActivity(intent);
                                        }
                                    });
                            return cancelRecord;
                        }
                    }
                    // Stops any voice playback before recording. Each press records into a new
                    // file named by the current time in milliseconds with an .amr suffix.
                    AudioPlayer.getInstance().stop();
                    recordStarted = false;
                    voiceRecordTask = new VoiceRecordTask(new Date().getTime() + ".amr");
                    // Zero delay still runs the task on a later pass of the handler, so a very
                    // quick release can remove it before recording begins.
                    handler.postDelayed(voiceRecordTask, 0);
                    keyboardView.setVoiceStatus(1);

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                {

                    // Without a grant nothing was recorded. A cancel still resets the button and
                    // removes any pending start task.
                    if (!permissionGranted) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            keyboardView.setVoiceStatus(0);
                            handler.removeCallbacks(voiceRecordTask);
                        }
                        break;
                    }
                    keyboardView.setVoiceStatus(0);
                    if (recordStarted && VoiceRecorder.getInstance().isRecording()) {
                        VoiceRecorder.getInstance().stopRecording(host);

                        // Release counts as a cancel when the finger is left or right of the view
                        // or above its top; below the bottom still sends. For a 200x100 view,
                        // release at (50, -20) cancels, while (50, 150) sends.
                        if (x < 0
                                || x > width
                                || y <= (0 - height * 3)
                                || y < 0) {
                            cancelRecord = true;
                        } else {
                            cancelRecord = false;
                        }


                        if (!cancelRecord) {
                            // Recordings under 500 ms are dropped with a toast: 420 ms shows the
                            // toast, and 500 ms is sent.
                            if (VoiceRecorder.getInstance().getElapsedTime() < 500) {
                                ToastUtils.getInstance().showToast(host, "说话时间太短啦");
                            } else {
                                sendVoiceMessage();
                            }
                        }
                        if (voiceDialog != null) {
                            voiceDialog.dismiss();
                        }

                    } else if (!recordStarted) {
                        // The start task has not run yet, so the too-short tap is reported and the
                        // pending task removed before it can start recording.
                        ToastUtils.getInstance().showToast(host, "时间太短啦！长按发语音啵(ﾉﾟ∀ﾟ)ﾉ");
                        handler.removeCallbacks(voiceRecordTask);
                        if (voiceDialog != null) {
                            voiceDialog.dismiss();
                        }
                    } else if (voiceDialog != null) {
                        // The recorder could not start, so only the dialog is closed.
                        voiceDialog.dismiss();
                    }
                    // Reported on every release once permission is granted, whichever branch ran.
                    callback.onRecordEnd();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                {
                    if (!permissionGranted) {
                        break;
                    }
                    // Same zone test as on release. Outside, the dialog switches to mode 2 and
                    // stops its wave; back inside it returns to mode 1, so the dialog matches what
                    // releasing there would do.
                    if (x < 0
                            || x > width
                            || y <= (0 - height * 3)
                            || y < 0) {
                        if (voiceDialog != null) {
                            voiceDialog.stopWaveAnimation();
                            voiceDialog.setMode(2);
                            keyboardView.setVoiceStatus(0);
                        }
                    } else {
                        if (voiceDialog != null) {
                            voiceDialog.startWaveAnimation();
                            voiceDialog.setMode(1);
                            keyboardView.setVoiceStatus(1);
                        }
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Acts only while recording and when VoiceRecorder.maxDuration equals 60000. It then finishes
     * like a normal release, but without the short-recording check or the cancel zone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendVoiceMessageEvent event) {
        if (VoiceRecorder.getInstance().isRecording() && VoiceRecorder.maxDuration == 60000) {
            VoiceRecorder.getInstance().stopRecording(host);
            if (voiceDialog != null) {
                voiceDialog.dismiss();
            }
            callback.onRecordEnd();
            sendVoiceMessage();
        }
    }

    // --------------- Private ---------------//


    private void searchCustomEmoticons(String text) {
        // Search runs only when enabled and the text is non-empty with a
        // StringUtils.getDisplayWidth of at most 6.
        if (!searchEnabled || TextUtils.isEmpty(text)) {
            return;
        }

        if (StringUtils.getDisplayWidth(text) > 6) {
            return;
        }

        if (StringUtils.getDisplayWidth(text) > 6) {
            return;
        }

        // Collects at most 5 matches in list order: custom entries match by exact name, all others
        // by exact content.
        final ArrayList<EmoticonEntity> matches = new ArrayList<>();
        final int count = 5;
        List<EmoticonEntity> customEmotionDataList =
                keyboardView.getCustomEmotionDataList();

        if (customEmotionDataList != null) {
            for (EmoticonEntity e : customEmotionDataList) {
                if (matches.size() >= count) {
                    break;
                }

                if (e instanceof CustomEmoticonEntity) {
                    if (TextUtils.equals(text, ((CustomEmoticonEntity) e).getName())) {
                        matches.add(e);
                    }
                    continue;
                }

                if (TextUtils.equals(text, e.getContent())) {
                    matches.add(e);
                }
            }

            // Posted to the stick view, so the preview is shown after the current text change
            // finishes and placed from the view's current location.
            keyboardView.getClStickView().post(new Runnable() {
                @Override
                public void run() {
                    showEmoticonPreview(matches);
                }
            });
        return;
        }
    }

}
