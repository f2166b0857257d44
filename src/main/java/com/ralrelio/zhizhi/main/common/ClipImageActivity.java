/*
 * Lets the user crop one image and writes the result back for the caller. The caller supplies
 * three intent extras: the source image URI, the URI to save to, and a clip shape code. onCreate
 * reads the extras and loads the source image into the clip layout. The confirm button calls
 * saveClippedImage, which crops, writes the result as a JPEG to the save URI, and returns that URI
 * with RESULT_OK. The back button finishes without setting a result.
 */
package com.ralrelio.zhizhi.main.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.utils.Image.clip.ClipView;
import com.ralrelio.zhizhi.utils.Image.clip.ClipViewLayout;

import java.io.IOException;
import java.io.OutputStream;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 截图Activity
 */
public class ClipImageActivity extends BaseActivity implements CancelAdapt {
    private static final String TAG = ClipImageActivity.class.getSimpleName();
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.clip_view_layout)
    ClipViewLayout clipViewLayout;

    private String cropUri;
    private String saveUri;
    private int     clipType;

    @OnClick(R.id.btn_sure)
    void clickBtnSure() {
        saveClippedImage();
    }

    @OnClick(R.id.iv_back)
    void clickIvBack() {
        finish();
    }

    @Override
    protected boolean isHelperEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        // The fullscreen flags are applied here as a side effect of supplying the layout id, so
        // the crop screen hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_clip_image;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropUri = getIntent().getStringExtra("extraCropUri");
        saveUri = getIntent().getStringExtra("extraCropSaveUri");
        // -1 is only the fallback for a missing extra, so a caller that omits the shape crashes
        // the screen at once instead of showing a crop with an undefined frame.
        clipType = getIntent().getIntExtra("extraClipBoarderType", -1);

        if (clipType == -1)
            throw new RuntimeException("clip activity not set clipType!");
        setupClipView();
    }

    private void setupClipView() {
        // Only 0 selects a rectangle; every other value, including 1, selects a circle.
        ClipView.ClipType clipType = this.clipType == 0 ? ClipView.ClipType.RECTANGLE : ClipView.ClipType.CIRCLE;
        clipViewLayout.setClipType(clipType);
        // Posting defers loading until the clip view is attached and has been through layout, so
        // the image can be fitted to a measured frame.
        clipViewLayout.getClipView().post(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(cropUri);
                clipViewLayout.setImageSrc(uri);
            }
        });
    }

    /**
     * If clip() yields no bitmap, or the save URI cannot be parsed, the method returns early and
     * the screen stays open so the user can try again.
     */
    private void saveClippedImage() {
        Bitmap zoomedCropBitmap = clipViewLayout.clip();
        if (zoomedCropBitmap == null) {
            return;
        }
        Uri uri = Uri.parse(saveUri);
        if (uri == null) {
            return;
        }
        OutputStream outputStream = null;
        try {
            outputStream = this.getContentResolver().openOutputStream(uri);
            if (outputStream != null) {
                // Quality 100 keeps JPEG loss to a minimum; the bitmap is written through the
                // ContentResolver, so the save URI can be a file or a content URI.
                zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // An IOException leaves the activity open with no result set, and the finally block
            // still closes any stream that was opened.
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Intent intent = new Intent();
        // The caller gets back the save URI it supplied, which now holds the cropped JPEG.
        intent.setData(uri);
        setResult(RESULT_OK, intent);
        finish();
    }
}
