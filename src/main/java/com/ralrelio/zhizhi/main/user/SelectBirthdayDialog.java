/*
 * Shows a bottom-sheet style birthday picker over the current Activity, letting the user pick a
 * Gregorian or lunar date and save it to the server. show() adds the view to the Activity's
 * content frame, rebuilds the DatePickerController from the cached UserInfo, and slides the panel
 * up. Picker changes arrive through onDateChanged, which stores year, month and day and refreshes
 * the birthday and constellation labels. clickSave() sends those fields unless they match the
 * stored values, updates the UserInfoManager cache, posts an UpdateUIBirthdayEvent, then
 * dismisses. dismiss() slides the panel out and removes the view from its parent when the
 * animation ends.
 */
package com.ralrelio.zhizhi.main.user;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.base.BaseRelativeLayout;
import com.ralrelio.zhizhi.model.base.UpdateUserInfoModel;
import com.ralrelio.zhizhi.model.base.UserInfo;
import com.ralrelio.zhizhi.model.event.UpdateUIBirthdayEvent;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.DateUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;
import com.ralrelio.zhizhi.view.datepicker.DatePickerController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 选择生日Dialog
 */
public class SelectBirthdayDialog extends BaseRelativeLayout implements RadioGroup.OnCheckedChangeListener, DatePickerController.OnDateChangedListener {


    @BindView(R.id.timepicker_lunar)
    LinearLayout timePickerLunar;
    @BindView(R.id.rg_tab)
    RadioGroup rgTab;
    @BindView(R.id.rb_gregorian)
    RadioButton rbGregorian;
    @BindView(R.id.rb_lunar)
    RadioButton rbLunar;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_constellation)
    TextView tvConstellation;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.view_bg)
    View viewBg;
    /**
     * Filled by the injection call in initViews(), not here.
     */
    ApiService userService;

    //默认生日
    private final String defaultBirthday = "1995-06-15";
    /**
     * Replaced with a new instance on every initDatePicker() call, so each show() starts from the
     * stored birthday.
     */
    private DatePickerController datePicker;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    /**
     * Set only when an animation ends, so during the 300 ms slide isShowing() still reports the
     * previous state.
     */
    private boolean showing;
    private Activity activity;

    /**
     * Last date reported by the picker, month 1-based, for example 1995, 6 and 15; clickSave()
     * compares and sends these.
     */
    private int year, month, day;

    //隐藏需要位移的偏移量
    private int hiddenOffset;

    public SelectBirthdayDialog(Context context) {
        this(context, null);
    }

    public SelectBirthdayDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectBirthdayDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super constructor must already have bound the views, since rootView and viewBg are
        // used right after it returns.
        hiddenOffset = AppUtils.measureView(rootView)[1];
        activity = (Activity) context;
        initDialog();
        viewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The empty listener consumes taps on the panel so they are not passed to the background,
        // whose click dismisses the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void animate(final boolean hide) {
        // Showing slides the panel up by hiddenOffset, making up for the negative bottom margin
        // set in show(); hiding slides it down by the same amount.
        int bottomMargin = hide ? hiddenOffset : -hiddenOffset;

        ObjectAnimator translationY = ObjectAnimator.ofFloat(rootView, "translationY", bottomMargin);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", hide ? 0 : 1);
        ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(viewBg, "alpha", hide ? 0.0f : 0.5f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(translationY).with(bgAlpha).with(alpha);
        animatorSet.setDuration(300);
        animatorSet.start();
        // The listener is added after start(), but the end callback still fires because the
        // animation runs on later frames.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hide detaches the view, so the next show() can add it again.
                if (hide && getParent() != null) {
                    ((ViewGroup) getParent()).removeView(SelectBirthdayDialog.this);
                }
                showing = !hide;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    @Override
    protected void initViews() {
        ApiClients.newImClient().inject(this);
    }

    public void setDateRange(int startYear, int endYear, int endMonth,
                             int endDay) {
        datePicker.setStartYear(startYear);
        // endMonth is a 0-based Calendar month, so January (0) becomes 1 for the picker.
        datePicker.setEndDate(endYear, endMonth + 1, endDay);
    }

    @Override
    public void onDateChanged(String date) {
        // Expects "year-month-day"; for "1995-06-15" the fields become 1995, 6 and 15, and the
        // Gregorian label reads "生日 6-15".
        String[] arr = date.trim().split("-");
        year = Integer.parseInt(arr[0]);
        month = Integer.parseInt(arr[1]);
        day = Integer.parseInt(arr[2]);
        if (rbLunar != null && rbLunar.isChecked()) {
            // DateUtils takes 0-based month and day, hence the -1 on each; it returns month names
            // plus per-month day names and the positions to index them with.
            HashMap<String, Object> hashMap = DateUtils.getLunarDateInfo(year + "", month - 1, day - 1);
            int dayPosition = (int) hashMap.get("dayPosition");
            int monthPosition = (int) hashMap.get("monthPosition");
            ArrayList<ArrayList<String>> dayAll = (ArrayList<ArrayList<String>>) hashMap.get("day");
            ArrayList<String> monthAll = (ArrayList<String>) hashMap.get("month");
            tvBirthday.setText("生日 " + monthAll.get(monthPosition) + dayAll.get(monthPosition).get(dayPosition));
        } else {
            tvBirthday.setText("生日 " + month + "-" + day);
        }
        // The constellation always comes from the picker's month and day, even in lunar mode.
        tvConstellation.setText(DateUtils.getConstellation(month, day));
    }

    public void initDialog() {
        selectedDrawable = getResources().getDrawable(R.drawable.shape_rect_green_blue);
        // setCompoundDrawables draws with the drawable's own bounds, so without these the
        // underline would have zero size.
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(), selectedDrawable.getMinimumHeight());
        unselectedDrawable = getResources().getDrawable(R.drawable.shape_rect_white);
        unselectedDrawable.setBounds(0, 0, unselectedDrawable.getMinimumWidth(), unselectedDrawable.getMinimumHeight());

        initDatePicker();
        datePicker.setTextSize(3.75f);
        rgTab.setOnCheckedChangeListener(this);
        // Called directly with a null group to apply the stored calendar mode's tab styling on
        // first setup.
        onCheckedChanged(null, isStoredLunar() ? R.id.rb_lunar : R.id.rb_gregorian);
    }

    public void initDatePicker() {
        // Falls back to defaultBirthday when there is no user or the stored birthday is empty.
        String currentTime = "";
        if (UserInfoManager.getInstance().getUserInfo() != null) {
            currentTime = UserInfoManager.getInstance().getUserInfo().getBirthday();
        }
        datePicker = new DatePickerController(timePickerLunar,
                DatePickerController.Mode.YEAR_MONTH_DAY);
        datePicker.setOnDateChangedListener(this);
        if (TextUtils.isEmpty(currentTime)) {
            currentTime = defaultBirthday;
        }
        String[] ymd = currentTime.trim().split("-");
        int year = Integer.parseInt(ymd[0]);
        int month = Integer.parseInt(ymd[1]);
        int day = Integer.parseInt(ymd[2]);
        Calendar calendar = Calendar.getInstance();
        // Allowed range runs from 1900 to today's date.
        setDateRange(1900, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePicker.setDate(year, month, day);
        datePicker.setLunar(isStoredLunar());
    }

    private boolean isStoredLunar() {
        UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no cached user, Gregorian mode is the default.
        return userInfo != null && userInfo.isLunar();
    }

    @OnClick(R.id.btn_save)
    void clickSave() {
        final UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no cached user the button does nothing and the dialog stays open.
        if (userInfo != null) {
            if (userInfo.getBirthday() != null) {
                String[] ymd = userInfo.getBirthday().trim().split("-");
                int year = Integer.parseInt(ymd[0]);
                int month = Integer.parseInt(ymd[1]);
                int day = Integer.parseInt(ymd[2]);
                // Unchanged date and calendar mode just close the dialog without a request.
                if (year == this.year && month == this.month && day == this.day && userInfo.isLunar() == (rbLunar.isChecked())) {
                    dismiss();
                    return;
                }
            }
            Map<String, String> params = new HashMap<>();
            params.put("type", "birthday");
            // type_value is a JSON string; the date is not zero-padded, so 1995-6-15 is sent as
            // "1995-6-15" with is_lunar 1 or 0.
            params.put("type_value", new JSONObject(new HashMap<String, Object>() {{
                put("birthday", year + "-" + month + "-" + day);
                put("is_lunar", rbLunar.isChecked() ? 1 : 0);
            }}).toString());

            // Snapshotting keeps the saved value tied to what was sent, even if the picker changes
            // before the response arrives.
            final int sentYear = year, sentMonth = month, sentDay = day;
            final boolean sentLunar = rbLunar.isChecked();
            userService.updateUserInfo(params).setSuccessListener(new ApiRequest.SuccessListener<UpdateUserInfoModel>() {
                @Override
                public void onSuccess(UpdateUserInfoModel result) {
                    // The values sent with the request are used here. The local
                    // cache is updated before the event is posted, so listeners see the new value.
                    UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
                    userInfo.setBirthday(sentYear + "-" + sentMonth + "-" + sentDay);
                    userInfo.setIsLunar(sentLunar ? 1 : 0);
                    UserInfoManager.getInstance().updateUserInfo(userInfo);
                    EventBus.getDefault().post(new UpdateUIBirthdayEvent(userInfo.getBirthday(), sentLunar, DateUtils.getConstellation(sentMonth, sentDay)));
                    dismiss();

                }
            }).execute();
        }
    }


    public void show() {
        //加入到Activity的Root类型ViewGroup中
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Fills the whole content area so the background view can dim the screen and catch
        // dismissing taps.
        content.addView(SelectBirthdayDialog.this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Hidden until the posted step sets the margin and starts the fade-in, so the panel does
        // not flash at its laid-out position.
        rootView.setAlpha(0);//隐藏主体
        //重新生成一个TimePicker
        initDatePicker();
        datePicker.setTextSize(3.75f);
        onCheckedChanged(null, isStoredLunar() ? R.id.rb_lunar : R.id.rb_gregorian);
        // Posting defers the margin change and slide-in until the view is attached and its layout
        // params exist.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                //隐藏到底部
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                layoutParams.bottomMargin = -hiddenOffset;
                rootView.setLayoutParams(layoutParams);
                //滑出
                animate(false);
            }
        });
    }

    public void dismiss() {
        animate(true);
    }


    /**
     * True only after a show animation has finished and before a hide animation finishes.
     */
    public boolean isShowing() {
        return showing;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_select_birthday;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Both buttons are set explicitly because this also runs with a null group, outside
        // RadioGroup's own handling; the chosen tab gets the filled underline and highlight
        // colour. Other ids are ignored.
        switch (i) {
            case R.id.rb_gregorian:
                datePicker.setLunar(false);
                rbGregorian.setChecked(true);
                rbGregorian.setCompoundDrawables(null, null, null, selectedDrawable);
                rbLunar.setChecked(false);
                rbLunar.setCompoundDrawables(null, null, null, unselectedDrawable);
                rbGregorian.setTextColor(Color.parseColor("#66E3F8"));
                rbLunar.setTextColor(Color.parseColor("#BDC2D2"));
                break;
            case R.id.rb_lunar:
                datePicker.setLunar(true);
                rbGregorian.setChecked(false);
                rbGregorian.setCompoundDrawables(null, null, null, unselectedDrawable);
                rbLunar.setChecked(true);
                rbLunar.setCompoundDrawables(null, null, null, selectedDrawable);
                rbGregorian.setTextColor(Color.parseColor("#BDC2D2"));
                rbLunar.setTextColor(Color.parseColor("#66E3F8"));

                break;
        }
    }
}
