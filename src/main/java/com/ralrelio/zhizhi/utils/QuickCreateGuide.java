/*
 * Lazily created singleton that sends the recordIsCloseGuide request with the given type. For
 * "group", it returns early if a per-user preference flag is already set, and otherwise sets the
 * flag, so that type is sent once per user; any other type is sent on every call. A successful
 * "group" response posts ListFooterRefreshEvent(true) on the default EventBus.
 */
package com.ralrelio.zhizhi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ralrelio.zhizhi.model.event.ListFooterRefreshEvent;
import com.ralrelio.zhizhi.model.user.RecordIsCloseGuideModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class QuickCreateGuide {
    private static QuickCreateGuide instance = null;

    private ApiService guideApi;

    private QuickCreateGuide() {
        guideApi = HttpClient.getInstance().create(ApiService.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized QuickCreateGuide getInstance() {
        if (instance == null) {
            instance = new QuickCreateGuide();
        }
        return instance;
    }

    public void showQuickCreateGuide(Context context, String type) {
        if (TextUtils.equals(type, "group")) {
            boolean showQuickCreate = PreferenceUtil.get(context, "showQuickCreateGroup" + UserInfoManager.getInstance().getCurrentUid(), false);
            if (showQuickCreate) {
                return;
            }
        }

        if (TextUtils.equals(type, "group")) {
            // The flag is set before the request is made, so a failed request is not retried on
            // later calls.
            PreferenceUtil.put(context, "showQuickCreateGroup" + UserInfoManager.getInstance().getCurrentUid(), true);
        }

        // Copied into a final local so the anonymous listener can read it.
        final String guideType = type;
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("type" ,type);
        HttpClient.getInstance().create(ApiService.class).
                recordIsCloseGuide(param).setShowLoading(false).setSuccessListener(new ApiRequest.SuccessListener<RecordIsCloseGuideModel>() {
            @Override
            public void onSuccess(RecordIsCloseGuideModel response) {
                Logger2.debug("recordIsCloseGuide onResponse data " + response);

                if (TextUtils.equals(guideType, "group")) {
                    EventBus.getDefault().post(new ListFooterRefreshEvent(true));
                }
            }
        }).execute();
    }
}
