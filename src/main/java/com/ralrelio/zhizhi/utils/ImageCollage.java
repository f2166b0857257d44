/*
 * Loads up to nine image urls one after another through Glide, draws the results into one square
 * bitmap whose layout depends on how many were loaded, and uploads it as Base64.
 * createCollageAndUpload starts a run with its own list, and each successful load recurses to the
 * next url, appending in url order. When the last url or the ninth image arrives, the final index
 * picks one of nine compose methods. Each compose method sizes a square canvas from the first
 * image's height, scales every input to that square and draws it into fixed fractional cells. A
 * successful upload hands its url to UploadCallback; a lost connection, failed load or upload
 * error hides the default loading dialog instead.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.model.base.UploadMultiBaseImageModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;
import com.ralrelio.zhizhi.widget.loading.LoadingDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCollage {
    //逐张加载图片（最多九张），拼成一张后上传
    public static void createCollageAndUpload(final Context context, final int index, final List<String> urls, final UploadCallback callback) {
        // Each call here creates a fresh list, so two runs started through this method never share
        // collected bitmaps. urls must hold at least one entry, because the first step reads
        // urls.get(index).
        createCollageAndUpload(context, index, urls, callback, new ArrayList<Bitmap>());
    }

    /**
     * One step of a run: loads urls[index], appends the result, then either recurses to index + 1
     * or composes and uploads. The next load is started only from inside the previous load's
     * success callback, so loads run one at a time and the list stays in url order.
     */
    private static void createCollageAndUpload(final Context context, final int index, final List<String> urls, final UploadCallback callback, final List<Bitmap> collectedBitmaps) {
        // Any connection state other than 0 ends the run here with a toast and the loading dialog
        // hidden, and callback is not called. The check repeats at every step, so losing the
        // connection halfway through also stops the run.
        if (ImManager.getInstance().getConnectState() != 0) {
            ToastUtils.getInstance().showToast(ApplicationLike.getAppContext().getApplicationContext(), "emm网络未连接");
            LoadingDialogManager.getInstance().hideDefaultLoading();
        } else {
            // collectedBitmaps belongs to this run and is passed on to each recursive call. A run
            // that starts at index 0 empties it.
            if (index == 0) {
                collectedBitmaps.clear();
            }
            // Glide delivers the decoded bitmap to the listener below; submit(200, 200) at the end
            // starts the request with a 200 by 200 target size.
            Glide.with(context).asBitmap().load(urls.get(index)).listener(new RequestListener<Bitmap>() {

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // Appended before the completion test, so at completion the list holds index +
                    // 1 bitmaps.
                    collectedBitmaps.add(resource);

                    // Collection stops at the last url or at index 8, whichever comes first, so
                    // urls past the ninth are never loaded; for example, 12 urls stop at index 8
                    // with nine bitmaps.
                    if (index == urls.size() - 1 || index == 8) {//收集完成
                        Bitmap collageBitmap = null;
                        // The final index picks the layout by image count: index 0 means one
                        // image, index 2 means three, up to index 8 for nine. Each compose method
                        // returns null if any collected entry is null or recycled.
                        switch (index) {
                            case 0:
                                collageBitmap = composeFramed(collectedBitmaps);
                                break;
                            case 1:
                                collageBitmap = composeTwoColumns(collectedBitmaps);
                                break;
                            case 2:
                                collageBitmap = composeOneAndTwo(collectedBitmaps);
                                break;
                            case 3:
                                collageBitmap = composeFourGrid(collectedBitmaps);
                                break;
                            case 4:
                                collageBitmap = composeFivePanels(collectedBitmaps);
                                break;
                            case 5:
                                collageBitmap = composeSixPanels(collectedBitmaps);
                                break;
                            case 6:
                                collageBitmap = composeSevenPanels(collectedBitmaps);
                                break;
                            case 7:
                                collageBitmap = composeEightPanels(collectedBitmaps);
                                break;
                            case 8:
                                collageBitmap = composeNinePanels(collectedBitmaps);
                                break;
                        }

                        // Emptied before the upload, so the list no longer holds this run's
                        // bitmaps.
                        collectedBitmaps.clear();

                        // The collage is sent as a single field named image, holding the Base64
                        // text produced by ImageUtil.
                        Map<String, String> params = new HashMap<>();
                        params.put("image", ImageUtil.toBase64(collageBitmap));
                        HttpClient.getInstance()
                                .create(ApiService.class)
                                .uploadMultiBaseImage(params)
                                .setSuccessListener(new ApiRequest.SuccessListener<UploadMultiBaseImageModel>() {
                                    @Override
                                    public void onSuccess(UploadMultiBaseImageModel model) {
                                        // callback may be null; the upload still runs. This
                                        // success path does not hide the loading dialog, unlike
                                        // the error path below.
                                        if (callback != null) {
                                            callback.onUploaded(model.getUrl());
                                        }
                                    }
                                })
                                .setErrorListener(new ApiRequest.ErrorListener() {
                                    @Override
                                    public void onError(Throwable error) {
                                        // On upload error the dialog is hidden and callback is not
                                        // called, so the caller receives neither a url nor an
                                        // error.
                                        LoadingDialogManager.getInstance().hideDefaultLoading();
                                    }
                                })
                                .execute();
                    } else {
                        // The same list is passed on, so the next image is appended after this
                        // one; the index 8 stop bounds the recursion to nine steps.
                        createCollageAndUpload(context, index + 1, urls, callback, collectedBitmaps);
                    }
                    // Returning false lets Glide go on to deliver the resource to the request's
                    // target as usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // A failed load does not recurse. The run ends here with no collage, no upload
                    // and no callback, and the default loading dialog is hidden.
                    LoadingDialogManager.getInstance().hideDefaultLoading();
                    // Returning false likewise lets Glide pass the failure on to the target.
                    return false;
                }
            }).submit(200, 200);
        }
    }

    //组装多张图片
    private static final int backgroundColor = Color.parseColor("#FFE6E9F2");

    /**
     * Single-image layout: the image sits on a white square centred on the tinted background
     * colour. With a first image 200 pixels high, the canvas is 200 by 200, the white square spans
     * 40 to 160 on both axes and the image 42 to 158, leaving a 2 pixel white border.
     */
    private static Bitmap composeFramed(List<Bitmap> bitmaps) {
        // Any null or recycled entry makes the method return null before anything is drawn; the
        // empty if body only lets valid entries pass.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }
        // The side length is taken from the first image's height, so a landscape image is measured
        // by its shorter side and a portrait one by its longer side.
        int width = bitmaps.get(0).getHeight();
        int height = width;
        Bitmap compressedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        compressedBitmap.eraseColor(backgroundColor);
        Canvas canvas = new Canvas(compressedBitmap);

        //白色背景
        Bitmap bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap.eraseColor(Color.WHITE);
        // A white bitmap the size of the canvas is squeezed into the middle 60% to form the frame,
        // and is recycled once drawn because nothing else uses it.
        canvas.drawBitmap(bgBitmap,
                new Rect(0, 0, width, height),
                new Rect((int) (width * 0.2f), (int) (height * 0.2f), (int) (width * 0.8f), (int) (height * 0.8f)),
                null);
        bgBitmap.recycle();

        //图片
        Bitmap bitmap = bitmaps.get(0);
        // The image is drawn 1% inside the white square on each side, at 21% to 79% of the canvas.
        canvas.drawBitmap(bitmap,
                new Rect(0, 0, width, height),
                new Rect((int) (width * 0.21f), (int) (height * 0.21f), (int) (width * 0.79f), (int) (height * 0.79f)),
                null);
        return compressedBitmap;
    }

    /**
     * Two images side by side in columns with a white gutter between them.
     */
    private static Bitmap composeTwoColumns(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }

        int width = bitmaps.get(0).getHeight();
        int height = width;
        // createScaledBitmap with filtering off resizes each input to the canvas square, so
        // non-square images are stretched before they are cropped.
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmaps.get(0), width, height, false);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmaps.get(1), width, height, false);

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(composeBitmap);

        // With side 200, each source crop is the middle half, x 50 to 150 by full height (100 by
        // 200), and the columns are 0 to 98 and 102 to 200 wide, so each crop keeps close to its
        // shape and a 4 pixel white gutter remains.
        Rect rect11 = new Rect((int) (width * 0.25f), 0, (int) (width * 0.75f), height);
        Rect rect12 = new Rect((int) (width * 0.25f), 0, (int) (width * 0.75f), height);
        Rect rect21 = new Rect(0, 0, (int) (width * 0.49f), height);
        Rect rect22 = new Rect((int) (width * 0.51f), 0, width, height);
        // The first url goes in the left column, the second in the right.
        canvas.drawBitmap(bitmap1, rect11, rect21, null);
        canvas.drawBitmap(bitmap2, rect12, rect22, null);
        // The scaled bitmaps are recycled once both have been drawn onto the canvas.
        bitmap1.recycle();
        bitmap2.recycle();
        return composeBitmap;
    }

    /**
     * Three images: the second url fills a top strip, and the first and third share the bottom row
     * as squares.
     */
    private static Bitmap composeOneAndTwo(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }

        int width = bitmaps.get(0).getHeight();
        int height = width;
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmaps.get(0), width, height, false);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmaps.get(1), width, height, false);
        Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmaps.get(2), width, height, false);

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(composeBitmap);


        // rect11 crops the middle half vertically of the scaled second image; with side 200 that
        // is a 200 by 100 strip drawn into a 200 by 98 top cell. The other two images are used
        // whole, squeezed into 98 by 98 bottom cells at x 0 and x 102, y 102.
        Rect rect11 = new Rect(0, (int) (width * 0.25f), width, (int) (width * 0.75f));
        Rect rect12 = new Rect(0, 0, width, height);
        Rect rect13 = new Rect(0, 0, width, height);
        Rect rect21 = new Rect(0, 0, width, (int) (height * 0.49f));
        Rect rect22 = new Rect(0, (int) (height * 0.51f), (int) (width * 0.49f), height);
        Rect rect23 = new Rect((int) (width * 0.51f), (int) (height * 0.51f), width, height);
        // The three cells do not overlap, so the drawing order (second, first, third) does not
        // change the result.
        canvas.drawBitmap(bitmap2, rect11, rect21, null);
        canvas.drawBitmap(bitmap1, rect12, rect22, null);
        canvas.drawBitmap(bitmap3, rect13, rect23, null);
        bitmap1.recycle();
        bitmap3.recycle();
        bitmap2.recycle();
        return composeBitmap;
    }

    /**
     * Four images in a 2 by 2 grid whose cells span 0 to 49% and 51% to 100% on each axis, each
     * holding a whole image scaled to the canvas square.
     */
    private static Bitmap composeFourGrid(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }
        int width = bitmaps.get(0).getHeight();
        int height = width;

        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmaps.get(0), width, height, false);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmaps.get(1), width, height, false);
        Bitmap bitmap3 = Bitmap.createScaledBitmap(bitmaps.get(2), width, height, false);
        Bitmap bitmap4 = Bitmap.createScaledBitmap(bitmaps.get(3), width, height, false);

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(composeBitmap);

        Rect rect11 = new Rect(0, 0, width, height);
        Rect rect12 = new Rect(0, 0, width, height);
        Rect rect13 = new Rect(0, 0, width, height);
        Rect rect14 = new Rect(0, 0, width, height);
        Rect rect21 = new Rect(0, 0, (int) (width * 0.49f), (int) (height * 0.49f));
        Rect rect22 = new Rect((int) (width * 0.51f), 0, width, (int) (height * 0.49f));
        Rect rect23 = new Rect(0, (int) (height * 0.51f), (int) (width * 0.49f), height);
        Rect rect24 = new Rect((int) (width * 0.51f), (int) (height * 0.51f), width, height);

        // By url order, the first image goes bottom-left, the second top-left, the third
        // bottom-right and the fourth top-right. All source rects are the full square, so rect11
        // to rect14 differ only in which image they are paired with.
        canvas.drawBitmap(bitmap1, rect12, rect23, null);
        canvas.drawBitmap(bitmap3, rect14, rect24, null);
        canvas.drawBitmap(bitmap2, rect11, rect21, null);
        canvas.drawBitmap(bitmap4, rect13, rect22, null);
        bitmap1.recycle();
        bitmap2.recycle();
        bitmap3.recycle();
        bitmap4.recycle();
        return composeBitmap;
    }

    /**
     * Five images: two in an upper row and three in a lower row, each row backed by a white band
     * over the tinted background.
     */
    private static Bitmap composeFivePanels(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }
        int width = bitmaps.get(0).getHeight();
        int height = width;

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.eraseColor(backgroundColor);
        Canvas canvas = new Canvas(composeBitmap);

        //白色背景
        Bitmap bgBitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap1.eraseColor(Color.WHITE);
        // The upper band spans 17% to 83% across and 17% to 50% down, wide enough for the
        // two-image row; the lower band covers the full width from 50% to 83% down for the
        // three-image row.
        canvas.drawBitmap(bgBitmap1,
                new Rect(0, 0, width, height),
                new Rect((int) (width * 0.17f), (int) (height * 0.17f), (int) (width * 0.83f), (int) (height * 0.5f)),
                null);

        Bitmap bgBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap2.eraseColor(Color.WHITE);
        canvas.drawBitmap(bgBitmap2,
                new Rect(0, 0, width, height),
                new Rect(0, (int) (height * 0.5f), width, (int) (height * 0.83f)),
                null);

        bgBitmap1.recycle();
        bgBitmap2.recycle();

        // The list size equals this layout's panel count because the caller chose the method from
        // the final index, so each i has a matching case.
        for (int i = 0; i < bitmaps.size(); i++) {
            Rect src = new Rect(0, 0, width, height);
            Rect dst = new Rect();
            switch (i) {
                case 0:
                    // The coordinates mix width and height, which gives the same values because
                    // height equals width. With side 200, cell 0 spans (36, 36) to (98, 98) and
                    // cell 2 spans (2, 102) to (64, 164).
                    dst = new Rect((int) (width * 0.18f), (int) (width * 0.18f), (int) (height * 0.49f), (int) (width * 0.49f));
                    break;
                case 1:
                    dst = new Rect((int) (width * 0.51f), (int) (width * 0.18f), (int) (height * 0.82f), (int) (width * 0.49f));
                    break;
                case 2:
                    dst = new Rect((int) (width * 0.01f), (int) (width * 0.51f), (int) (height * 0.32f), (int) (width * 0.82f));
                    break;
                case 3:
                    dst = new Rect((int) (width * 0.34f), (int) (width * 0.51f), (int) (height * 0.65f), (int) (width * 0.82f));
                    break;
                case 4:
                    dst = new Rect((int) (width * 0.67f), (int) (width * 0.51f), (int) (height * 0.99f), (int) (width * 0.82f));
                    break;
            }

            // Each input is scaled to the canvas square and then drawn whole into its smaller
            // cell, so nothing is cropped but every image is forced to a square shape; the scaled
            // bitmap is recycled right after drawing.
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps.get(i), width, height, false);
            canvas.drawBitmap(bitmap, src, dst, null);
            bitmap.recycle();
        }

        return composeBitmap;
    }

    /**
     * Six images in two rows of three on one full-width white band from 17% to 83% down, over the
     * tinted background.
     */
    private static Bitmap composeSixPanels(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }

        int width = bitmaps.get(0).getHeight();
        int height = width;

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.eraseColor(backgroundColor);
        Canvas canvas = new Canvas(composeBitmap);

        //白色背景
        Bitmap bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap.eraseColor(Color.WHITE);
        canvas.drawBitmap(bgBitmap,
                new Rect(0, 0, width, height),
                new Rect(0, (int) (height * 0.17f), width, (int) (height * 0.83f)),
                null);
        bgBitmap.recycle();

        for (int i = 0; i < bitmaps.size(); i++) {
            Rect src = new Rect(0, 0, width, height);
            Rect dst = new Rect();
            switch (i) {
                case 0:
                    // The cells use the three column spans of the five-image lower row (1–32%,
                    // 34–65%, 67–99%) on rows 18–49% and 51–82%; with side 200 the top-left cell
                    // is (2, 36) to (64, 98).
                    dst = new Rect((int) (width * 0.01f), (int) (width * 0.18f), (int) (height * 0.32f), (int) (width * 0.49f));
                    break;
                case 1:
                    dst = new Rect((int) (width * 0.34f), (int) (width * 0.18f), (int) (height * 0.65f), (int) (width * 0.49f));
                    break;
                case 2:
                    dst = new Rect((int) (width * 0.67f), (int) (width * 0.18f), (int) (height * 0.99f), (int) (width * 0.49f));
                    break;
                case 3:
                    dst = new Rect((int) (width * 0.01f), (int) (width * 0.51f), (int) (height * 0.32f), (int) (width * 0.82f));
                    break;
                case 4:
                    dst = new Rect((int) (width * 0.34f), (int) (width * 0.51f), (int) (height * 0.65f), (int) (width * 0.82f));
                    break;
                case 5:
                    dst = new Rect((int) (width * 0.67f), (int) (width * 0.51f), (int) (height * 0.99f), (int) (width * 0.82f));
                    break;
            }

            Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps.get(i), width, height, false);
            canvas.drawBitmap(bitmap, src, dst, null);
            bitmap.recycle();
        }

        return composeBitmap;
    }

    /**
     * Seven images in rows of two, three and two. Three white bands back them: a narrower top band
     * (17% to 83% across, 0 to 33% down), a full-width middle band (33% to 66%) and a narrower
     * bottom band (17% to 83% across, 66% to the bottom edge).
     */
    private static Bitmap composeSevenPanels(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }

        int width = bitmaps.get(0).getHeight();
        int height = width;

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.eraseColor(backgroundColor);
        Canvas canvas = new Canvas(composeBitmap);

        //白色背景
        Bitmap bgBitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap1.eraseColor(Color.WHITE);
        canvas.drawBitmap(bgBitmap1,
                new Rect(0, 0, width, height),
                new Rect((int) (width * 0.17f), 0, (int) (width * 0.83f), (int) (height * 0.33f)),
                null);

        Bitmap bgBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap2.eraseColor(Color.WHITE);
        canvas.drawBitmap(bgBitmap2,
                new Rect(0, 0, width, height),
                new Rect(0, (int) (height * 0.33f), width, (int) (height * 0.66f)),
                null);

        Bitmap bgBitmap3 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap3.eraseColor(Color.WHITE);
        canvas.drawBitmap(bgBitmap3,
                new Rect(0, 0, width, height),
                new Rect((int) (width * 0.17f), (int) (height * 0.66f), (int) (width * 0.83f), height),
                null);

        bgBitmap1.recycle();
        bgBitmap2.recycle();
        bgBitmap3.recycle();

        for (int i = 0; i < bitmaps.size(); i++) {
            Rect src = new Rect(0, 0, width, height);
            Rect dst = new Rect();
            switch (i) {
                case 0:
                    // Rows sit at 1–32%, 34–65% and 67–99% down. The two-image rows use columns
                    // 18–49% and 51–82% so they stay centred over the narrower bands; with side
                    // 200, cell 5 spans (36, 134) to (98, 198).
                    dst = new Rect((int) (width * 0.18f), (int) (height * 0.01f), (int) (height * 0.49f), (int) (width * 0.32f));
                    break;
                case 1:
                    dst = new Rect((int) (width * 0.51f), (int) (height * 0.01f), (int) (height * 0.82f), (int) (width * 0.32f));
                    break;
                case 2:
                    dst = new Rect((int) (width * 0.01f), (int) (height * 0.34f), (int) (height * 0.32f), (int) (width * 0.65f));
                    break;
                case 3:
                    dst = new Rect((int) (width * 0.34f), (int) (height * 0.34f), (int) (height * 0.65f), (int) (width * 0.65f));
                    break;
                case 4:
                    dst = new Rect((int) (width * 0.67f), (int) (height * 0.34f), (int) (height * 0.99f), (int) (width * 0.65f));
                    break;
                case 5:
                    dst = new Rect((int) (width * 0.18f), (int) (height * 0.67f), (int) (height * 0.49f), (int) (width * 0.99f));
                    break;
                case 6:
                    dst = new Rect((int) (width * 0.51f), (int) (height * 0.67f), (int) (height * 0.82f), (int) (width * 0.99f));
                    break;
            }

            Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps.get(i), width, height, false);
            canvas.drawBitmap(bitmap, src, dst, null);
            bitmap.recycle();
        }

        return composeBitmap;
    }

    /**
     * Eight images in rows of two, three and three: the narrower top band holds two, and one
     * full-width band from 33% down to the bottom edge holds the lower two rows.
     */
    private static Bitmap composeEightPanels(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }

        int width = bitmaps.get(0).getHeight();
        int height = width;

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.eraseColor(backgroundColor);
        Canvas canvas = new Canvas(composeBitmap);

        //白色背景
        Bitmap bgBitmap1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap1.eraseColor(Color.WHITE);
        canvas.drawBitmap(bgBitmap1,
                new Rect(0, 0, width, height),
                new Rect((int) (width * 0.17f), 0, (int) (width * 0.83f), (int) (height * 0.33f)),
                null);

        Bitmap bgBitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bgBitmap2.eraseColor(Color.WHITE);
        canvas.drawBitmap(bgBitmap2,
                new Rect(0, 0, width, height),
                new Rect(0, (int) (height * 0.33f), width, height),
                null);

        bgBitmap1.recycle();
        bgBitmap2.recycle();

        for (int i = 0; i < bitmaps.size(); i++) {
            Rect src = new Rect(0, 0, width, height);
            Rect dst = new Rect();
            switch (i) {
                case 0:
                    // Cells 0 and 1 match the seven-image top row; cells 2 to 7 form the full
                    // three-column grid of the lower two rows.
                    dst = new Rect((int) (width * 0.18f), (int) (height * 0.01f), (int) (height * 0.49f), (int) (width * 0.32f));
                    break;
                case 1:
                    dst = new Rect((int) (width * 0.51f), (int) (height * 0.01f), (int) (height * 0.82f), (int) (width * 0.32f));
                    break;
                case 2:
                    dst = new Rect((int) (width * 0.01f), (int) (height * 0.34f), (int) (height * 0.32f), (int) (width * 0.65f));
                    break;
                case 3:
                    dst = new Rect((int) (width * 0.34f), (int) (height * 0.34f), (int) (height * 0.65f), (int) (width * 0.65f));
                    break;
                case 4:
                    dst = new Rect((int) (width * 0.67f), (int) (height * 0.34f), (int) (height * 0.99f), (int) (width * 0.65f));
                    break;
                case 5:
                    dst = new Rect((int) (width * 0.01f), (int) (height * 0.67f), (int) (height * 0.32f), (int) (width * 0.99f));
                    break;
                case 6:
                    dst = new Rect((int) (width * 0.34f), (int) (height * 0.67f), (int) (height * 0.65f), (int) (width * 0.99f));
                    break;
                case 7:
                    dst = new Rect((int) (width * 0.67f), (int) (height * 0.67f), (int) (height * 0.99f), (int) (width * 0.99f));
                    break;
            }

            Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps.get(i), width, height, false);
            canvas.drawBitmap(bitmap, src, dst, null);
            bitmap.recycle();
        }

        return composeBitmap;
    }

    /**
     * Nine images in a full 3 by 3 grid on a plain white canvas, with no tinted background or
     * bands.
     */
    private static Bitmap composeNinePanels(List<Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {

            } else {
                return null;
            }
        }

        int width = bitmaps.get(0).getHeight();
        int height = width;

        Bitmap composeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        composeBitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(composeBitmap);

        for (int i = 0; i < bitmaps.size(); i++) {
            Rect src = new Rect(0, 0, width, height);
            Rect dst = new Rect();
            switch (i) {
                case 0:
                    // Columns and rows both sit at 1–32%, 34–65% and 67–99%, leaving narrow white
                    // gaps; with side 200, the centre cell 4 spans (68, 68) to (130, 130).
                    dst = new Rect((int) (width * 0.01f), (int) (height * 0.01f), (int) (height * 0.32f), (int) (width * 0.32f));
                    break;
                case 1:
                    dst = new Rect((int) (width * 0.34f), (int) (height * 0.01f), (int) (height * 0.65f), (int) (width * 0.32f));
                    break;
                case 2:
                    dst = new Rect((int) (width * 0.67f), (int) (height * 0.01f), (int) (height * 0.99f), (int) (width * 0.32f));
                    break;
                case 3:
                    dst = new Rect((int) (width * 0.01f), (int) (height * 0.34f), (int) (height * 0.32f), (int) (width * 0.65f));
                    break;
                case 4:
                    dst = new Rect((int) (width * 0.34f), (int) (height * 0.34f), (int) (height * 0.65f), (int) (width * 0.65f));
                    break;
                case 5:
                    dst = new Rect((int) (width * 0.67f), (int) (height * 0.34f), (int) (height * 0.99f), (int) (width * 0.65f));
                    break;
                case 6:
                    dst = new Rect((int) (width * 0.01f), (int) (height * 0.67f), (int) (height * 0.32f), (int) (width * 0.99f));
                    break;
                case 7:
                    dst = new Rect((int) (width * 0.34f), (int) (height * 0.67f), (int) (height * 0.65f), (int) (width * 0.99f));
                    break;
                case 8:
                    dst = new Rect((int) (width * 0.67f), (int) (height * 0.67f), (int) (height * 0.99f), (int) (width * 0.99f));
                    break;
            }

            Bitmap bitmap = Bitmap.createScaledBitmap(bitmaps.get(i), width, height, false);
            canvas.drawBitmap(bitmap, src, dst, null);
            bitmap.recycle();
        }

        return composeBitmap;
    }

    /**
     * Receives the url from the upload response; it is called only after a successful upload and
     * only when the caller passed a non-null callback.
     */
    public interface UploadCallback {
        void onUploaded(String url);
    }
}
