/*
 * Hosts the IM binder in an Android service. The first bind creates one ImHandler, and every bind
 * pauses that handler and returns it. A disconnect reported by the handler stops the service, and
 * destroying the service resumes the handler's client and then ends the whole process.
 */
package com.ralrelio.zhizhi.im.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralrelio.zhizhi.im.ImHandler;
import com.ralrelio.zhizhi.utils.Logger2;

public class IMService extends Service implements ImHandler.DisconnectListener{

    private final String tag = IMService.class.getSimpleName();

    /**
     * Created lazily on the first bind and reused for later binds, so all bound clients share one
     * handler.
     */
    private ImHandler binder;

    @Override
    public void onDisconnect() {
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.log(tag, "onBind, pid=" + android.os.Process.myPid());
        if (binder == null) {
            binder = new ImHandler(this);
            binder.disconnectListener = this;
        }
        // Runs on every bind, including the first, before the handler is handed out.
        binder.pauseClient();
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger2.log(tag, "onCreate, pid=" + android.os.Process.myPid());
    }

    @Override
    public void onDestroy() {
        Logger2.log(tag, "onDestroy, pid=" + android.os.Process.myPid());
        binder.resumeClient();
        // The client is resumed before killProcess, because that call ends this process and
        // nothing after it would run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.log(tag, "onUnbind, pid=" + android.os.Process.myPid());
        return super.onUnbind(intent);
    }
}
