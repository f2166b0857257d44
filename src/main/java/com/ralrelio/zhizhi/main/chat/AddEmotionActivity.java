/*
 * Screen that previews a picked image and uploads it as a custom emotion. onCreate reads the image
 * path and an already-exists flag from the intent, then shows the image. The confirm button closes
 * at once when the image already exists; otherwise it sends the image Base64-encoded to the
 * server. On success it posts events to close the photo picker and to hand on the new entity with
 * its local path, then closes itself.
 */
package com.ralrelio.zhizhi.main.chat;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseActivity;
import com.ralrelio.zhizhi.main.common.photo.PhotoPickerActivity;
import com.ralrelio.zhizhi.model.emotion.AddEmotionModel;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.model.event.AddEmotionEvent;
import com.ralrelio.zhizhi.model.event.FinishActivityEvent;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.view.ZZImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddEmotionActivity extends BaseActivity {

    @BindView(R.id.iv_emotion)
    ZZImageView ivEmotion;

    ApiService emotionService;

    private String picturePath;

    private boolean isExist = false;

    /**
     * Blocks a second upload while a request is in flight; it is cleared on both success and
     * error.
     */
    private boolean isSubmitting = false;

    @OnClick(R.id.btn_sure)
    void clickAddEmotion() {
        // An image that already exists is not uploaded again; the screen just shows a toast and
        // closes.
        if (isExist) {
            ToastUtils.getInstance().showToast(this, "已有相同表情了！");
            finish();
        } else {
            if (!isSubmitting) {
                isSubmitting = true;
                Map<String, String> params = new HashMap<>();
                String encodedString = ImageUtil.fileToBase64(picturePath);
                // The image goes to the server as a Base64 string under the key "image".
                params.put("image", encodedString);

                emotionService.addCustomExpression(params)
                        .setShowLoading(true)
                        .setSuccessListener(new ApiRequest.SuccessListener<AddEmotionModel>() {
                            @Override
                            public void onSuccess(AddEmotionModel response) {
                                Logger2.log("返回数据：" + response.toString());
                                isSubmitting = false;
                                // The picker screen is closed through an event that names it by
                                // its simple class name.
                                EventBus.getDefault().post(new FinishActivityEvent(PhotoPickerActivity.class.getSimpleName()));
                                CustomEmoticonEntity entity = new CustomEmoticonEntity(response.getCustomEmoticonEntity());
                                // The copy of the server entity also carries the local file path.
                                entity.setLocalFilePath(picturePath);
                                EventBus.getDefault().post(new AddEmotionEvent(entity));
                                finish();
                            }
                        })
                        .setErrorListener(new ApiRequest.ErrorListener() {
                            @Override
                            public void onError(Throwable error) {
                                Logger2.log("返回数据：" + error.getMessage());
                                // Only the flag is reset, so pressing the button again retries the
                                // upload.
                                isSubmitting = false;
                            }
                        })
                        .execute();
            }
        }
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressedSupport();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_emotion;
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picturePath = getIntent().getStringExtra("PickPhoto");
        // A missing flag defaults to false, which sends the image through the upload path.
        isExist = getIntent().getBooleanExtra("extraIsExist", false);
        showPickedPhoto();
    }

    private void showPickedPhoto() {
        ivEmotion.loadGifImage(picturePath);
    }
}
