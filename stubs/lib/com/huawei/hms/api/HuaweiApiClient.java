// Stand-in for Huawei HMS 2.x (com.huawei.hms, not served here): the link from the app to Huawei
// Mobile Services. This stand-in is that service, so connecting always succeeds; the callbacks run
// on the main thread, as the real ones do.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract Context getContext();

    public abstract void connect(Activity activity);

    public abstract void disconnect();

    public abstract boolean isConnected();

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public HuaweiApiClient build() {
            return new Client(this);
        }
    }

    private static final class Client extends HuaweiApiClient {
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile boolean connected;

        Client(Builder builder) {
            this.builder = builder;
        }

        @Override
        public Context getContext() {
            return builder.context;
        }

        @Override
        public void connect(Activity activity) {
            // The activity is ignored and no service is reached: with no API added every failed
            // listener gets SERVICE_MISSING, otherwise the client connects; HMS instead binds to
            // its mobile service and can also fail for other reasons.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (builder.apis.isEmpty()) {
                        for (OnConnectionFailedListener listener : builder.failedListeners) {
                            listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                        }
                        return;
                    }
                    connected = true;
                    for (ConnectionCallbacks callbacks : builder.connectionCallbacks) {
                        callbacks.onConnected();
                    }
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }
    }
}
