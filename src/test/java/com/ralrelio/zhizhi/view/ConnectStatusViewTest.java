/*
 * Checks the connection status bar on MainActivity through a network loss and return. network()
 * changes the active network in the test ConnectivityManager and sends the connectivity broadcast.
 * The bar itself starts visible with both its error and loading rows invisible. The test then
 * waits for the error row, and after the network is back waits for the loading row and then for it
 * to hide again.
 */
package com.ralrelio.zhizhi.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralrelio.zhizhi.Host;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectStatusViewTest {

    @Test
    public void homeShowsDisconnectedConnectingAndConnected() throws InterruptedException {
        // The user is logged in before the activity is built, so home starts connected and shows
        // neither row.
        Host.login("13900000001", "Amy");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View status = activity.findViewById(R.id.view_connect);
        View error = status.findViewById(R.id.ll_error);
        View loading = status.findViewById(R.id.ll_loading);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, loading.getVisibility());

        network(false);
        Host.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, loading.getVisibility());

        // the network comes back: "receiving" shows while the app logs in again, then goes
        network(true);
        // The loading row can show only briefly while the app logs in again, so instead of
        // awaiting it the loop runs main-looper tasks one at a time and checks after each; when
        // the looper is idle it sleeps 10 ms so background work can post more. It gives up after
        // 10 seconds (10_000_000_000 ns), and the assertion below then fails.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 10_000_000_000L;
        while (loading.getVisibility() != View.VISIBLE && System.nanoTime() < end) {
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals("收取中", ((TextView) status.findViewById(R.id.tv_loading)).getText().toString());
        Host.await(() -> loading.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, error.getVisibility());
    }

    /** The system's connectivity broadcast, as Android sends it when the network goes or comes. */
    private static void network(boolean up) {
        // With up true a connected Wi-Fi NetworkInfo becomes active; with up false the active
        // network is cleared so the device reads as offline.
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Changing the manager's network sends nothing by itself; the broadcast is what receivers
        // registered for CONNECTIVITY_ACTION get.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
