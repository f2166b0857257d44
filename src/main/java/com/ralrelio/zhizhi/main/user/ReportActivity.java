/*
 * Screen that lists fixed report reasons and submits one report for the user or group passed in
 * the launching intent. onCreate reads the report type, target id and nickname from intent extras
 * and fills reportItems. Only then does it attach the adapter, which reads that list for both the
 * displayed labels and the values sent. Tapping a row calls submitReport with that row's value,
 * and a successful response makes showReportResult hide the list and show the confirmation views.
 */
package com.ralrelio.zhizhi.main.user;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.base.ReportModel;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.ApiClients;
import com.ralrelio.zhizhi.utils.shPullDown.SHPullDownActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ReportActivity extends SHPullDownActivity {

    @BindView(R.id.rv_report_list)
    RecyclerView rvReportList;
    @BindView(R.id.iv_result)
    ImageView ivResult;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    /**
     * Filled by initViews through the API client's inject call, which must run before submitReport
     * uses it.
     */
    @Inject
    ApiService reportApi;
    private String reportType;
    private String reportId;
    private String userNickname = "";

    /**
     * Each entry pairs the label shown in the list with the value sent as content_type, and list
     * order is display order.
     */
    private List<ReportItem> reportItems = new ArrayList<>();

    private class ReportItem {
        private String label;
        private String value;

        ReportItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    @Override
    protected void initViews() {
        ApiClients.newApiClient().inject(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_report;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPullDownEnabled(true);
        // A missing extra yields null, which replaces the empty default of userNickname.
        reportType = getIntent().getStringExtra("ExtraReportType");
        reportId = getIntent().getStringExtra("ReportId");
        userNickname = getIntent().getStringExtra("ExtraUserNickname");
        // Items are added before the adapter is set, so the first layout already sees all six
        // without a change notification.
        initReportItems();
        initRecyclerView();
    }

    @OnClick(R.id.btn_back)
    void clickBack() {
        onBackPressed();
    }

    private void submitReport(String contentType) {
        // Three string fields are sent: report_type and report_id from the intent, and
        // content_type from the tapped row.
        Map<String, String> map = new HashMap<>();
        map.put("report_type", reportType);
        map.put("report_id", reportId);
        map.put("content_type", contentType);
        // showReportResult runs only after a successful response.
        reportApi.report(map).setSuccessListener(new ApiRequest.SuccessListener<ReportModel>() {
            @Override
            public void onSuccess(ReportModel model) {
                showReportResult();
            }
        }).execute();
    }

    private void initReportItems() {
        reportItems.add(new ReportItem("人身攻击", "personal_abuse"));
        reportItems.add(new ReportItem("色情", "erotic"));
        reportItems.add(new ReportItem("违反法律法规", "illegal"));
        reportItems.add(new ReportItem("暴恐血腥", "violent"));
        reportItems.add(new ReportItem("谣言及虚假信息", "rumour"));
        reportItems.add(new ReportItem("其他", "other"));
    }

    private void initRecyclerView() {
        rvReportList.setLayoutManager(new LinearLayoutManager(this));
        rvReportList.setAdapter(new RecyclerViewAdapter());
        attachRecyclerView(rvReportList);
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter {

        class ContentViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_content)
            TextView tvContent;

            ContentViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_text_view, parent, false);
            return new ContentViewHolder(view);
        }

        public void bindContentViewHolder(final ContentViewHolder holder, int position) {
            TextView tvContent = holder.tvContent;
            // Reads through getAdapterPosition, so the label follows the holder's current position
            // rather than the position argument.
            tvContent.setText(reportItems.get(holder.getAdapterPosition()).getLabel());
            tvContent.setTextColor(Color.parseColor("#595056"));
            // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without further
            // scaling by density or font scale.
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.accurate_16dp));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time, not captured at bind time, so the
                    // submitted value matches the row as it stands when tapped.
                    submitReport(reportItems.get(holder.getAdapterPosition()).getValue());
                }
            });
        }

        @Override
        public int getItemCount() {
            return reportItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindContentViewHolder((ContentViewHolder) holder, position);
        }

        /**
         * All rows share one type, so viewType is passed through unused.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createContentViewHolder(parent, viewType);
        }
    }

    private void showReportResult() {
        rvReportList.setVisibility(View.GONE);
        ivResult.setVisibility(View.VISIBLE);
        // reportType must be non-null here, since a switch on a null String throws
        // NullPointerException. Any value other than user or group leaves tvResult's text
        // unchanged.
        switch (reportType) {
            case "user": {
                tvResult.setText("已成功举报用户" + userNickname);
                break;
            }
            case "group": {
                tvResult.setText("已成功举报该群");
                break;
            }
        }
        tvResult.setVisibility(View.VISIBLE);
        tvTips.setVisibility(View.VISIBLE);
        // Pull-down touch handling moves to contentView now that the list attached in
        // initRecyclerView is hidden.
        pullDownHelper.bindTouchView(contentView);
    }
}
