package com.ralrelio.zhizhi.utils.capture;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralrelio.zhizhi.main.group.AddFriendAndCreateGroupActivity;
import com.ralrelio.zhizhi.utils.Logger2;
import com.yzq.zxinglibrary.camera.CameraManager;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs the QR scan of the add-friend screen on the main thread: it starts the camera preview and
 * hands one preview frame at a time to a decode thread, until a QR code is read. The result goes
 * to the activity's handleScanResult, after which no more frames are taken. stop() ends the scan.
 */
public class CaptureHandler extends Handler {
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;

    private final AddFriendAndCreateGroupActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean scanning;

    public CaptureHandler(AddFriendAndCreateGroupActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, cameraManager);
        scanning = true;
        cameraManager.startPreview();
        requestFrame();
    }

    /**
     * The camera delivers the next preview frame to the decode thread as MSG_DECODE.
     */
    private void requestFrame() {
        if (scanning) {
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_DECODE_SUCCEEDED:
                if (scanning) {
                    scanning = false;
                    activity.handleScanResult((Result) message.obj);
                }
                break;
            case MSG_DECODE_FAILED:
                requestFrame();
                break;
        }
    }

    public void stop() {
        scanning = false;
        cameraManager.stopPreview();
        decodeHandler.removeMessages(MSG_DECODE);
        decodeThread.quit();
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }

    /**
     * Decodes the frames on the decode thread: obj is the YUV frame, arg1 and arg2 its width and
     * height. Only QR codes are looked for.
     */
    private static class DecodeHandler extends Handler {
        private final Handler resultHandler;
        private final CameraManager cameraManager;
        private final MultiFormatReader reader = new MultiFormatReader();

        DecodeHandler(Looper looper, Handler resultHandler, CameraManager cameraManager) {
            super(looper);
            this.resultHandler = resultHandler;
            this.cameraManager = cameraManager;
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what != MSG_DECODE) {
                return;
            }
            Result result = null;
            PlanarYUVLuminanceSource source =
                    cameraManager.buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2);
            if (source != null) {
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // no code in this frame
                } finally {
                    reader.reset();
                }
            }
            if (result != null) {
                Logger2.debug("CaptureHandler decoded " + result.getText());
                Message.obtain(resultHandler, MSG_DECODE_SUCCEEDED, result).sendToTarget();
            } else {
                Message.obtain(resultHandler, MSG_DECODE_FAILED).sendToTarget();
            }
        }
    }
}
