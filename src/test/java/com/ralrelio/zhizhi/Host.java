package com.ralrelio.zhizhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.ralrelio.zhizhi.im.ipc.IMService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.http.HttpStandIn;
import standin.im.ImStandIn;

/**
 * The host's part that Robolectric leaves undone, shared by the launcher and the tests: the stand-in
 * servers run, and the main looper is idled while background work finishes.
 */
public final class Host {

    private Host() {
    }

    public static HttpStandIn start() {
        HttpStandIn http = HttpStandIn.start();
        http.state().captchaInterval = 0;
        ImStandIn.start();
        bindImService();
        return http;
    }

    /** Android binds IMService for ImManager; Robolectric needs to be handed the binder. */
    static void bindImService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, IMService.class);
        IBinder binder = Robolectric.buildService(IMService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), binder);
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
