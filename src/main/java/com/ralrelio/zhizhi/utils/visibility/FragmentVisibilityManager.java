package com.ralrelio.zhizhi.utils.visibility;

import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.utils.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Page and share statistics. Pages (activities and the fragments of tabbed screens, by simple
 * class name) report when they are shown and hidden; each time a page is hidden, the time it was
 * shown goes to the server. Shares are reported when they start and when they are handed to the
 * share platform. Every record is one data/addEvent call, without loading dialog or error toast.
 */
public class FragmentVisibilityManager {
    private static FragmentVisibilityManager instance;

    /**
     * When each shown page became visible (ms). A page hidden without being shown reports nothing.
     */
    private final Map<String, Long> shownSince = new HashMap<>();
    private String currentPage = "";

    private FragmentVisibilityManager() {
    }

    public static synchronized FragmentVisibilityManager getInstance() {
        if (instance == null) {
            instance = new FragmentVisibilityManager();
        }
        return instance;
    }

    public synchronized void setVisible(String page, boolean visible) {
        if (visible) {
            shownSince.put(page, System.currentTimeMillis());
            currentPage = page;
            return;
        }
        Long since = shownSince.remove(page);
        if (since != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("event", "page");
            params.put("page", page);
            params.put("duration", System.currentTimeMillis() - since);
            send(params);
        }
    }

    /**
     * A share was started on platform ("qq", "wechat", "message") from the place named sourceTag.
     */
    public void recordShare(String platform, String sourceTag) {
        sendShare("share_click", platform, sourceTag);
    }

    /**
     * A share was handed to the platform's app.
     */
    public void onShare(String platform, String sourceTag) {
        sendShare("share", platform, sourceTag);
    }

    private synchronized void sendShare(String event, String platform, String sourceTag) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("platform", platform);
        params.put("source", sourceTag == null ? "" : sourceTag);
        params.put("page", currentPage);
        send(params);
    }

    private void send(Map<String, Object> params) {
        Logger2.debug("FragmentVisibilityManager " + params);
        HttpClient.getInstance().create(ApiService.class)
                .addEvent(params)
                .setShowLoading(false)
                .setShowErrorToast(false)
                .execute();
    }
}
