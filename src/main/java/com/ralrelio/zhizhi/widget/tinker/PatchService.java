/*
 * Runs as a started service that downloads one patch file into the app's private tinkerFix
 * directory and hands it to Tinker for installation. The intent's PatchName becomes the file name
 * and PatchUrl is the source. Download callbacks are posted through a handler bound to the thread
 * that created the service. On success the file is passed to TinkerInstaller if it exists. On both
 * success and failure a "PatchResult" broadcast is sent and the service stops itself.
 */
package com.ralrelio.zhizhi.widget.tinker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.download.DownloadCallback;
import com.ralrelio.zhizhi.utils.download.FileDownloader;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class PatchService extends Service{

    /**
     * Created with no explicit Looper, so it binds to the thread that constructs the service;
     * callbacks from the downloader are posted back to that thread.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug("tinker PatchService onStartCommand");
        // A restart by the system can deliver a null intent; nothing is downloaded in that case.
        if (intent != null){
            String patchName = intent.getStringExtra("PatchName");
            // A missing or empty name skips the download entirely, so no PatchResult broadcast is
            // sent and stopSelf is not called.
            if (!TextUtils.isEmpty(patchName)){
                StringBuilder sb = new StringBuilder();
                sb.append(patchName+".apk");
                String url = intent.getStringExtra("PatchUrl");
                String path = "/data/data/" + getPackageName() + "/tinkerFix";
                final File patchDirectoryName = new File(path);
                // For the name "2.1.0-3" the target is /data/data/<package>/tinkerFix/2.1.0-3.apk.
                final File patchFile = new File(path, sb.toString());
                // The directory must exist before the downloader writes the file into it.
                if (!patchDirectoryName.exists()){
                    patchDirectoryName.mkdirs();
                }

                Logger2.debug("tinker PatchService download patchUrl "+url);
                // Only the success and failure callbacks act; start and progress are ignored.
                FileDownloader.download(url, patchFile.getAbsolutePath(), new DownloadCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(final String path) {
                        Logger2.debug("tinker PatchService onFinish path "+path);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                File file = new File(path);
                                Logger2.debug("tinker PatchService download SharePatchFileUtil.getFileOrDirectorySize(patchFile) "+SharePatchFileUtil.getFileOrDirectorySize(file));
                                // Installation is requested only if the downloaded file is
                                // present, but the result broadcast below is sent either way.
                                if (file.exists()){
                                    TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), path);
                                }

                                // Success and failure send the same action with no extras, so a
                                // receiver cannot tell the outcome from the intent alone.
                                Intent intent = new Intent();
                                intent.setAction("PatchResult");
                                sendBroadcast(intent);
                                stopSelf();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String error) {
                        Logger2.debug("tinker PatchService onFailure error "+error);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setAction("PatchResult");
                                sendBroadcast(intent);
                                stopSelf();
                            }
                        });
                    }
                });
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
