// Stand-in for ProgressManager (me.jessyan.progressmanager, not served here): an OkHttp
// interceptor that wraps each response body of a watched url so its listeners see the download
// progress.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.progressmanager.body.ProgressResponseBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class ProgressManager {
    private static final int REFRESH_TIME = 150;
    private static volatile ProgressManager instance;

    /**
     * Listeners are held strongly here and are never removed, while the library keeps its listener
     * maps in a WeakHashMap.
     */
    private final Map<String, List<ProgressListener>> responseListeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Only response bodies are wrapped here, while the library also wraps request bodies
            // so that listeners can see upload progress.
            return wrapResponseBody(chain.request().url().toString(), chain.proceed(chain.request()));
        }
    };

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (instance == null) {
            synchronized (ProgressManager.class) {
                if (instance == null) {
                    instance = new ProgressManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(interceptor);
    }

    public void addResponseListener(String url, ProgressListener listener) {
        synchronized (responseListeners) {
            List<ProgressListener> listeners = responseListeners.get(url);
            if (listeners == null) {
                listeners = new ArrayList<>();
                responseListeners.put(url, listeners);
            }
            listeners.add(listener);
        }
    }

    private Response wrapResponseBody(String url, Response response) {
        List<ProgressListener> listeners;
        synchronized (responseListeners) {
            List<ProgressListener> registered = responseListeners.get(url);
            listeners = registered == null ? null : new ArrayList<>(registered);
        }
        if (listeners == null || listeners.isEmpty() || response.body() == null) {
            return response;
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(handler, response.body(), listeners, REFRESH_TIME))
                .build();
    }
}
