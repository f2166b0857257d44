// Stand-in for the yzq zxing wrapper's CameraManager (com.yzq.zxinglibrary, not served here). There
// is no camera on a JVM: what the lens sees is a picture handed to showPicture(). Preview frames
// are sent the way a camera sends them (NV21 bytes, width, height), for zxing core to read
// through buildLuminanceSource.
package com.yzq.zxinglibrary.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.IOException;

public final class CameraManager {
    /** The camera that is open now; there is one lens, as on a phone. */
    private static CameraManager openCamera;
    /** What the lens sees next; each picture is sent as one preview frame. */
    private static Bitmap nextPicture;

    private boolean open;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    public CameraManager(Context context, ZxingConfig config) {
    }

    /** Puts a picture in front of the lens. A frame request that is waiting gets it at once. */
    public static void showPicture(Bitmap picture) {
        CameraManager camera;
        synchronized (CameraManager.class) {
            nextPicture = picture;
            camera = openCamera;
        }
        if (camera != null) {
            camera.deliverFrame();
        }
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No SurfaceHolder provided");
        }
        synchronized (CameraManager.class) {
            // The lens goes to the manager that opened it last.
            openCamera = this;
        }
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        open = false;
        previewing = false;
        previewHandler = null;
        synchronized (CameraManager.class) {
            if (openCamera == this) {
                openCamera = null;
            }
        }
    }

    public synchronized void startPreview() {
        if (open) {
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        previewing = false;
        previewHandler = null;
    }

    /**
     * The next preview frame goes to handler as message: arg1 width, arg2 height, obj the NV21
     * bytes. It is sent when the lens sees a picture.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        synchronized (this) {
            if (!open || !previewing) {
                return;
            }
            previewHandler = handler;
            previewMessage = message;
        }
        deliverFrame();
    }

    private void deliverFrame() {
        Handler handler;
        int message;
        Bitmap picture;
        synchronized (this) {
            if (previewHandler == null) {
                return;
            }
            synchronized (CameraManager.class) {
                picture = nextPicture;
                if (picture == null) {
                    return;
                }
                nextPicture = null;
            }
            handler = previewHandler;
            message = previewMessage;
            previewHandler = null;
        }
        int w = picture.getWidth();
        int h = picture.getHeight();
        handler.obtainMessage(message, w, h, toNv21(picture)).sendToTarget();
    }

    /** A frame like a camera's: the luminance plane, then a grey chroma plane. */
    private static byte[] toNv21(Bitmap picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] argb = new int[w * h];
        picture.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int i = 0; i < w * h; i++) {
            int c = argb[i];
            int r = (c >> 16) & 0xff;
            int g = (c >> 8) & 0xff;
            int b = c & 0xff;
            yuv[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
        }
        for (int i = w * h; i < yuv.length; i++) {
            yuv[i] = (byte) 128;
        }
        return yuv;
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
