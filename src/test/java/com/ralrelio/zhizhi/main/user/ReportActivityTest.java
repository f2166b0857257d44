/*
 * Opens ReportActivity the way the private chat detail does, with type user, Bob's uid as ReportId
 * and his nickname. It then taps the second reason in the list and checks both the report
 * HttpStandIn recorded and the result text that replaces the list.
 */
package com.ralrelio.zhizhi.main.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.ralrelio.zhizhi.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.http.HttpStandIn;
import standin.http.StandInState;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Test
    public void reportingAUserReachesTheServer() {
        HttpStandIn http = Host.start();
        long bob = http.addUser("13900000012", "secret", "Bob").uid;
        Host.login("13900000011", "Amy");

        // as the private chat detail opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("ExtraReportType", "user").putExtra("ReportId", String.valueOf(bob)).putExtra("ExtraUserNickname", "Bob");
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // Position 1 is the second reason; the server records its content type as erotic.
        Host.await(() -> activity.rvReportList.findViewHolderForAdapterPosition(1) != null);
        activity.rvReportList.findViewHolderForAdapterPosition(1).itemView.performClick();

        Host.await(() -> activity.tvResult.getVisibility() == View.VISIBLE);
        StandInState.Report report = http.lastReport();
        assertEquals("user", report.reportType);
        assertEquals(String.valueOf(bob), report.reportId);
        assertEquals("erotic", report.contentType);
        // The result text uses the nickname passed in the extra, and the reason list is set to
        // GONE below it.
        assertEquals("已成功举报用户Bob", activity.tvResult.getText().toString());
        assertEquals(View.GONE, activity.rvReportList.getVisibility());
    }
}
