/*
 * Shows a full-screen dialog with two gender buttons and saves the user's choice. A click on
 * either button sets `gender` and the two buttons' selected states, then calls `saveGender`. If
 * the chosen value already matches the stored user info, `saveGender` only dismisses the dialog.
 * Otherwise it sends a "gender" update through `userService`; on success it writes the value into
 * the stored user info, posts an `UpdateGenderEvent` and then dismisses. `setGender` supplies the
 * starting value, which `onViewCreated` shows through `refreshGenderButtons`.
 */
package com.ralrelio.zhizhi.main.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.base.UpdateUserInfoModel;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.UpdateGenderEvent;
import com.ralrelio.zhizhi.main.base.BaseFragment;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改性别对话框
 */

public class ChangeGenderDialog extends BaseFragment {

    //region ButterKnife
    @BindView(R.id.btn_boy)
    ImageButton btnBoy;
    @BindView(R.id.btn_girl)
    ImageButton btnGirl;


    /**
     * A click on the boy button stores 1 in `gender` and selects only that button. If the button
     * is already selected, the state is left alone but `saveGender` still runs, so a repeat click
     * simply dismisses once the stored value matches.
     */
    @OnClick(R.id.btn_boy)
    void clickBoy() {
        if (!btnBoy.isSelected()) {
            gender = 1;
            btnBoy.setSelected(true);
            btnGirl.setSelected(false);
        }
        saveGender();
    }

    /**
     * Mirrors `clickBoy` with the value 0. For example, if the girl button is unselected and the
     * stored gender is 1, a click sets `gender` to 0 and triggers a server update.
     */
    @OnClick(R.id.btn_girl)
    void clickGirl() {
        if (!btnGirl.isSelected()) {
            gender = 0;
            btnBoy.setSelected(false);
            btnGirl.setSelected(true);
        }
        saveGender();
    }
    //endregion

    //region Server API

    ApiService userService;
    //endregion

    private int gender = 0;

    /**
     * Makes the button states match `gender`. A value equal to neither constant leaves both
     * buttons as they were.
     */
    private void refreshGenderButtons() {
        switch (gender) {
            case UserInfo.GENDER_GIRL: {
                btnBoy.setSelected(false);
                btnGirl.setSelected(true);
            }
            break;

            case UserInfo.GENDER_BOY: {
                btnBoy.setSelected(true);
                btnGirl.setSelected(false);
            }
            break;
        }
    }

    //region Activity Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Style 0 is `DialogFragment.STYLE_NORMAL`; only the theme is changed to the full-screen
        // one.
        setStyle(0, R.style.FullScreenDialogTheme);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Taps on the outer view dismiss the dialog. Giving `root_view` an empty listener makes it
        // clickable, so taps on the content are consumed there and do not dismiss.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        View rootView = view.findViewById(R.id.root_view);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Consume the click events.
            }
        });

        // Runs after the views exist, so `setGender` must be called before the view is created for
        // the starting value to show.
        refreshGenderButtons();


        // Lets the back key and touches outside the window cancel the dialog.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }
    //endregion

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_change_gender;
    }

    //region Initialization
    @Override
    protected void initViews() {
        // Injects `userService`; this must happen before any button click reaches `saveGender`.
        ApiClients.newImClient().inject(this);
    }

    /**
     * Compares the stored gender with `gender`. For example, stored 1 and chosen 1 dismiss without
     * a request, while stored 1 and chosen 0 send type=gender, type_value=0.
     */
    void saveGender() {
        if (UserInfoManager.getInstance().getUserInfo().getGender() == gender) {
            dismiss();
        } else {
            Map<String, String> data = new HashMap<>();
            data.put("type", "gender");
            data.put("type_value", String.valueOf(gender));
            // Only a success listener is attached, so the local update, the event and the
            // dismissal all wait for a successful response.
            userService.updateUserInfo(data).setSuccessListener(new ApiRequest.SuccessListener<UpdateUserInfoModel>() {
                @Override
                public void onSuccess(UpdateUserInfoModel response) {
                    UserInfo info = UserInfoManager.getInstance().getUserInfo();
                    info.setGender(gender);
                    UserInfoManager.getInstance().updateUserInfo(info);
                    EventBus.getDefault().post(new UpdateGenderEvent(gender));
                    dismiss();
                }
            }).execute();
        }
    }

    //endregion

    public void setGender(int gender) {
        this.gender = gender;
    }

}
