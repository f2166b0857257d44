/*
 * Dialog that shows a custom emotion and lets the user add it to their own set. showEmotion stores
 * the entity, loads its image, and sets the add button from whether the local store already holds
 * that emotion id. Clicking add sends the id to the server. On success it marks the button added,
 * copies the returned user id and weight into the entity, saves it through CustomEmoticonManager,
 * shows a toast and dismisses. showEmotion must run before add is clicked, since clickAdd reads
 * the entity.
 */
package com.ralrelio.zhizhi.main.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseDialog;
import com.ralrelio.zhizhi.main.chat.keyboard.CustomEmoticonStore;
import com.ralrelio.zhizhi.main.chat.media.CustomEmoticonManager;
import com.ralrelio.zhizhi.model.emotion.AddLocalCustomExpressionByIdModel;
import com.ralrelio.zhizhi.model.emotion.CustomEmoticonEntity;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.view.ZZImageView;

import java.util.HashMap;
import java.util.Map;

public class AddEmotionDialog extends BaseDialog {

    @BindView(R.id.iv_emotion)
    ZZImageView ivEmotion;
    @BindView(R.id.btn_add)
    Button btnAdd;

    ApiService emotionService;

    private CustomEmoticonEntity entity;

    /**
     * Switches between the added look, with the button disabled, and the enabled add look;
     * disabling is what blocks a second add.
     */
    private void updateAddButton(boolean isAdded) {
        if (isAdded) {
            btnAdd.setBackgroundResource(R.drawable.btn_hui_normal);
            btnAdd.setText("已添加");
            btnAdd.setTextColor(Color.parseColor("#B4B9C9"));
            btnAdd.setEnabled(false);
        } else {
            btnAdd.setBackgroundResource(R.drawable.btn_huang_normal);
            btnAdd.setText("添加到表情");
            btnAdd.setTextColor(Color.WHITE);
            btnAdd.setEnabled(true);
        }
    }

    @OnClick(R.id.btn_close)
    void clickClose() {
        dismiss();
    }

    @OnClick(R.id.btn_add)
    void clickAdd() {
        // An empty or null emotion id sends nothing and leaves the dialog open.
        if (!TextUtils.isEmpty(entity.getEmotionId())) {
            Map<String, String> params = new HashMap<>();
            params.put("emotion_id", String.valueOf(entity.getEmotionId()));

            emotionService.addLocalCustomExpressionById(params)
                    .setSuccessListener(new ApiRequest.SuccessListener<AddLocalCustomExpressionByIdModel>() {
                        @Override
                        public void onSuccess(AddLocalCustomExpressionByIdModel response) {
                            updateAddButton(true);

                            // The entity passed to showEmotion is changed in place, so any other
                            // holder of that object sees the new values.
                            entity.setUserEmotionId(response.getUserEmotionId());
                            entity.setWeight(response.getWeight());
                            CustomEmoticonManager.getInstance().saveEmoticon(getContext(), entity);

                            ToastUtils.getInstance().showToast(getContext(), "已添加到表情");
                            dismiss();
                        }
                    })
                    .execute();
        }
    }

    public AddEmotionDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_add_emotion;
    }

    public void showEmotion(CustomEmoticonEntity entity) {
        this.entity = entity;
        ivEmotion.loadGifImage(entity.getUrl());

        // The button state comes from the local store only, not from the server.
        boolean existed = CustomEmoticonStore.containsEmotion(getContext(), entity.getEmotionId());
        updateAddButton(existed);
    }

    @Override
    protected void initViews() {
        // The service here comes from the report client, a different client from the one
        // AddEmotionActivity uses.
        ApiClients.newReportClient().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the back key and taps outside the dialog dismiss it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
