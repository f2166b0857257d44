// Stand-in for ProgressManager (me.jessyan.progressmanager, not served here): a response body that
// counts the bytes read and reports them on the main thread, at most every refreshTime ms and once
// at the end.
package me.jessyan.progressmanager.body;

import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {
    private final Handler handler;
    private final ResponseBody delegate;
    private final List<ProgressListener> listeners;
    private final int refreshTime;
    private final long id = SystemClock.elapsedRealtime() + (long) (Math.random() * 1000);
    private BufferedSource bufferedSource;

    public ProgressResponseBody(Handler handler, ResponseBody delegate, List<ProgressListener> listeners, int refreshTime) {
        this.handler = handler;
        this.delegate = delegate;
        this.listeners = listeners;
        this.refreshTime = refreshTime;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(delegate.source()) {
                private long totalBytesRead;
                private long lastRefreshTime;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead;
                    try {
                        bytesRead = super.read(sink, byteCount);
                    } catch (final IOException e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (ProgressListener listener : listeners) {
                                    listener.onError(id, e);
                                }
                            }
                        });
                        throw e;
                    }
                    boolean finished = bytesRead == -1;
                    if (!finished) {
                        totalBytesRead += bytesRead;
                    }
                    long now = SystemClock.elapsedRealtime();
                    if (finished || now - lastRefreshTime >= refreshTime) {
                        lastRefreshTime = now;
                        // Each report carries only the bytes read so far, the length and the end
                        // flag, while the library's ProgressInfo also carries the bytes and time
                        // of each interval for a speed.
                        final ProgressInfo info = new ProgressInfo(id, totalBytesRead, contentLength(), finished);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (ProgressListener listener : listeners) {
                                    listener.onProgress(info);
                                }
                            }
                        });
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }

    private void post(Runnable runnable) {
        handler.post(runnable);
    }
}
