/*
 * Builds a WeiboMultiMessage from the intent extras in onCreate and sends it through the shared
 * WeiboShareHandler.weiboApi. The Weibo app's answer comes back as a new intent, which onNewIntent
 * passes to the API, which then calls onResponse. A failed send and each response both end in
 * reportResult, which broadcasts the code and finishes the activity.
 */
package com.ralrelio.zhizhi.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;

/**
 * Hands the share built by WeiboShareHandler to the Weibo app and reports its answer to
 * ShareManager through the "ShareResult" broadcast (request code 104; result 0 success,
 * 1 cancelled, 2 failed).
 */
public class WeiboShareActivity extends Activity implements IWeiboHandler.Response {
    private static final int REQUEST_CODE_WEIBO = 104;
    private static final int RESULT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sending only on a fresh start keeps a recreated activity from sending the share a second
        // time.
        if (savedInstanceState != null) {
            // back from the Weibo app after a restart: the answer comes through onNewIntent
            return;
        }
        Intent intent = getIntent();
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.title = intent.getStringExtra("title");
        textObject.description = intent.getStringExtra("description");
        // The three extras are joined with single spaces: title "A", description "B" and
        // defaultText "C" give "A B C".
        textObject.text = intent.getStringExtra("title") + " " + intent.getStringExtra("description")
                + " " + intent.getStringExtra("defaultText");
        message.textObject = textObject;
        byte[] image = intent.getByteArrayExtra("image");
        // The picture is optional: no bytes, or bytes BitmapFactory cannot decode, leave a
        // text-only message.
        if (image != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap != null) {
                ImageObject imageObject = new ImageObject();
                imageObject.setImageObject(bitmap);
                message.imageObject = imageObject;
            }
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;
        // With no API object, or when sendRequest returns false, failure is reported at once and
        // the activity finishes instead of waiting for an answer.
        if (WeiboShareHandler.weiboApi == null || !WeiboShareHandler.weiboApi.sendRequest(this, request)) {
            reportResult(RESULT_FAILED);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest intent rather than the one that started the
        // activity.
        setIntent(intent);
        if (WeiboShareHandler.weiboApi != null) {
            WeiboShareHandler.weiboApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        // The SDK's errCode is forwarded unchanged as the broadcast's resultCode.
        reportResult(response.errCode);
    }

    private void reportResult(int resultCode) {
        Intent result = new Intent("ShareResult");
        result.putExtra("requestCode", REQUEST_CODE_WEIBO);
        result.putExtra("resultCode", resultCode);
        sendBroadcast(result);
        finish();
    }
}
