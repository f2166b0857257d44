/*
 * Base for chat image bubbles. It sizes ivImage from the image dimensions, then loads from a local
 * file when one exists or else from the remote URL. It falls back to overdueIv when the remote
 * image is marked overdue or fails to load. The message's sent status then decides whether
 * progress or the failure look is shown; subclasses supply the layout and showFailed, and extend
 * updateProgress. Taps on the image or the overdue icon go to onClick, which forwards the message
 * and the image rect to an enabled ImageMessageClickListener.
 */
package com.ralrelio.zhizhi.main.chat.view.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.im.model.ZZMessage;
import com.ralrelio.zhizhi.im.model.messageContent.ImageMessage;
import com.ralrelio.zhizhi.utils.ViewUtils;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoadCallback;
import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;
import com.ralrelio.zhizhi.view.ZZFrescoImageView;

import java.io.File;

public abstract class ChatImageBaseView extends ChatMessageBaseView implements View.OnClickListener {
    @BindView(R.id.iv_image)
    ZZFrescoImageView ivImage;
    @BindView(R.id.overdue_img)
    ImageView overdueIv;
    public ImageClickListener imageClickListener;
    private ImageMessageClickListener messageClickListener;

    public ChatImageBaseView(@NonNull Context context) {
        this(context, null);
    }

    public ChatImageBaseView(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatImageBaseView(@NonNull Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ivImage must already be bound when the super constructor returns. Long clicks go to this
        // view, which handles them through the base class.
        ivImage.setOnLongClickListener(this);
    }

    abstract void showFailed();

    @Override
    protected abstract int getResId();

    public ZZFrescoImageView getIvImage() {
        return ivImage;
    }

    @Override
    protected void initView() {
        super.initView();

        if (message.getMsgContent() instanceof ImageMessage) {
            final ImageMessage imageMessage = (ImageMessage) message.getMsgContent();
            overdueIv.setVisibility(INVISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            // The local file is used only if the path is non-empty and the file at its URI path
            // exists. Otherwise the remote URL is tried.
            if (!TextUtils.isEmpty(imageMessage.getLocalPath()) && new File(Uri.parse(imageMessage.getLocalPath()).getPath()).exists()) {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inJustDecodeBounds = true; // 只读取图片尺寸
                // 初始读入图片，此时Bitmap为null
                String imagePath = Uri.parse(imageMessage.getLocalPath()).getPath();
                // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
                // allocating pixels.
                BitmapFactory.decodeFile(imagePath, option);
                int imageWidth = option.outWidth;
                int imageHeight = option.outHeight;
                int degree = ImageUtil.getRotationDegrees(imagePath);
                // A rotation of 90 or 270 degrees swaps the sides, so a 4000x3000 photo stored at
                // 90 degrees is sized as 3000x4000, portrait.
                boolean verticalImg = degree % 180 != 0;
                if (verticalImg) {
                    resizeImage(imageHeight, imageWidth);
                } else {
                    resizeImage(imageWidth, imageHeight);
                }
                ivImage.loadImage(imageMessage.getLocalPath());
                ivImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(imageMessage.getBiggerUrl())) {
                if (!imageMessage.isOverdue()) {
                    resizeImage((int) imageMessage.getWidth(), (int) imageMessage.getHeight());
                    ivImage.loadImageWithCallback(imageMessage.getSingleImageUrl(), new ImageLoadCallback() {
                        @Override
                        public void onSuccess() {
                            ivImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure() {
                            // Recording the failure on the message sends every later bind to the
                            // else branch below, without retrying the load.
                            imageMessage.setOverdue(true);
                            ivImage.setVisibility(INVISIBLE);
                            overdueIv.setVisibility(VISIBLE);
                        }
                    }, 3);
                } else {
                    ivImage.setVisibility(INVISIBLE);
                    overdueIv.setVisibility(VISIBLE);
                }
            }
            int sentStatus = message.getSentStatus();

            // Both views share one handler, so a tap on the overdue icon still reports the rect of
            // ivImage.
            ivImage.setOnClickListener(this);
            overdueIv.setOnClickListener(this);

            // Other statuses change nothing here. Subclasses act on them after super.initView
            // returns.
            switch (sentStatus) {
                case ZZMessage.SentStatus.SENDING:
                    updateProgress(message.getProgress());
                    break;
                case ZZMessage.SentStatus.FAILED:
                    showFailed();
                    break;
            }
        }
    }

    public void updateProgress(int progress) {
        message.setProgress(progress);
        // Every progress update hides the failure icon. Subclasses add their own progress display
        // on top.
        failImg.setVisibility(INVISIBLE);
    }

    private void resizeImage(int originW, int originH) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivImage.getLayoutParams();


        // The longer side becomes 140dp and the shorter side scales but never drops below 60dp.
        // For example, where 140dp is 420px and 60dp is 180px, a 1000x200 image gets 420 by
        // max(84, 180) = 180. Equal sides give a 140dp square.
        if (originW > originH) {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
            layoutParams.height = Math.max(layoutParams.width * originH / originW, getResources().getDimensionPixelOffset(R.dimen.accurate_60dp));
        } else if (originW < originH) {
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
            layoutParams.width = Math.max(layoutParams.height * originW / originH, getResources().getDimensionPixelOffset(R.dimen.accurate_60dp));
        } else {
            layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
            layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.accurate_140dp);
        }
        ivImage.setLayoutParams(layoutParams);
    }


    @Override
    public void onClick(View v) {
        // Nothing happens unless the content is an ImageMessage and the listener exists and
        // reports isEnabled as true.
        if (message.getMsgContent() instanceof ImageMessage && null != messageClickListener && messageClickListener.isEnabled())
            messageClickListener.onImageClick(message, ViewUtils.getViewRect(ivImage));
    }


    public void setOnImageClick(ImageClickListener listener) {
        this.imageClickListener = listener;
    }


    public void setOnImageMessageClickListener(ImageMessageClickListener listener) {
        this.messageClickListener = listener;
    }

    public interface ImageClickListener {
    }

    /**
     * isEnabled is checked on every tap before onImageClick. The rect comes from
     * ViewUtils.getViewRect applied to ivImage.
     */
    public interface ImageMessageClickListener {
        boolean isEnabled();

        void onImageClick(ZZMessage message, Rect rect);
    }
}
