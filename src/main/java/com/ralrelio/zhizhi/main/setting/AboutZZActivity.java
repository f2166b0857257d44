/*
 * Shows the app's version and update state and drives the display of an in-app update download.
 * onCreate reads stored update flags to set the status line and version label, then registers on
 * the default EventBus. Tapping update starts UpdateService and hides the button. After that,
 * DownloadUpdateUIEvent values received on the main thread either resize a progress bar or switch
 * to the up-to-date state. onDestroy unregisters so no event reaches a destroyed activity.
 */
package com.ralrelio.zhizhi.main.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.event.DownloadUpdateUIEvent;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutZZActivity extends SHPullDownActivity
{

    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.view_gray)
    View viewGrayProgress;
    @BindView(R.id.view_yellow)
    View viewYellowProgress;


    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews()
    {
    }

    @OnClick(R.id.btn_back)
    void clickBack()
    {
        onBackPressed();
    }

    @OnClick(R.id.tv_update)
    void clickUpdate()
    {
        // The service is started rather than bound, so the download is not tied to this screen;
        // clearing the status text makes room for the progress that the event handler shows.
        Intent intent = new Intent(this, UpdateService.class);
        startService(intent);
        tvUpdate.setVisibility(View.GONE);
        tvStatus.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setSlideOutOnFinish(true);
        // Runs before registering for events, so the stored status appears first and any later
        // progress event overwrites it.
        refreshVersionStatus();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void refreshVersionStatus()
    {
        // A missing preference reads as false, which selects the up-to-date branch.
        boolean hasNewVersion = PreferenceUtil.get(this, "PreferenceNeedUpdate", Boolean.valueOf(false)).booleanValue();

        if (hasNewVersion)
        {
            tvStatus.setText("检测到新版本" + PreferenceUtil.get(this, "PreferenceLatestVersion", ""));
            tvStatus.setVisibility(View.VISIBLE);
            tvUpdate.setVisibility(View.VISIBLE);
        } else
        {
            tvStatus.setText("已经是最新版本");
            tvStatus.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            viewYellowProgress.setVisibility(View.GONE);
            viewGrayProgress.setVisibility(View.GONE);
        }

        int patchVersion = Integer.valueOf(PreferenceUtil.get(getApplicationContext(), "PreferencePatchVersion", "0"));

        String version = null;
        try
        {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tvVersion.setText("只只" + version + "." + patchVersion);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * MAIN mode delivers events on the UI thread, which the view changes below require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadUpdateUIEvent e)
    {
        // Values above 100 mean the download is done and restore the up-to-date look; negative
        // values match neither branch and change nothing.
        if (e.percent > 100)
        {
            tvStatus.setText("已经是最新版本");
            tvProgress.setVisibility(View.GONE);
            tvUpdate.setVisibility(View.GONE);
            viewYellowProgress.setVisibility(View.GONE);
            viewGrayProgress.setVisibility(View.GONE);
        } else if (e.percent >= 0)
        {
            tvStatus.setText("");
            tvUpdate.setVisibility(View.GONE);
            tvProgress.setText(e.percent + "%");
            tvProgress.setVisibility(View.VISIBLE);

            viewGrayProgress.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewYellowProgress.getLayoutParams();
            // The yellow bar's width is the percent share of a fixed dimension: if that dimension
            // resolves to 800 px, 50 percent gives 0.5 × 800 = 400 px, and 100 fills it. The float
            // cast keeps the fraction, since integer division would give 0 for any value below
            // 100.
            params.width = (int) (((float) e.percent / 100) * getResources().getDimensionPixelOffset(R.dimen.accurate_278dp));
            viewYellowProgress.setLayoutParams(params);
            viewYellowProgress.setVisibility(View.VISIBLE);
        }
    }
}
