/*
 * Downloads an update package to external storage on a background thread, reporting progress
 * through a notification and DownloadUpdateUIEvent posts. Before success is reported, the
 * downloaded archive must have this app's package name and the same set of signatures. The thread
 * then sends one message to the main-thread handler: what 0 opens the installer, and what 1 shows
 * a failure notification whose tap starts this service again. The handler stops the service in
 * both cases. onStartCommand must set the file paths and notification builder before it starts the
 * thread, because both are used there.
 */
package com.ralrelio.zhizhi.main.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.event.DownloadUpdateUIEvent;
import com.ralrelio.zhizhi.utils.PreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

public class UpdateService extends Service {

  private NotificationManager notificationManager;
  private NotificationCompat.Builder notificationBuilder;

  private File downloadDir;
  private File apkFile;

  /**
   * Created without an explicit Looper, so it runs on the thread that constructs the service, and
   * notifications and startActivity happen there.
   */
  private Handler handler = new Handler () {
    @Override
    public void handleMessage (final Message msg) {
      switch (msg.what) {
        case 0:
          Intent localIntent = new Intent (Intent.ACTION_VIEW);
          localIntent.setDataAndType (Uri.fromFile (apkFile), "application/vnd.android.package-archive");
          localIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
          PendingIntent pd = PendingIntent.getActivity (getApplicationContext (), 0, localIntent, 0);
          // 更改通知
          notificationBuilder
                  .setProgress (1, 1, false)
                  .setContentIntent (pd)
                  .setContentTitle ("下载更新完成")
                  .setTicker ("下载更新完成")
                  .setContentText ("点击安装");
          notificationManager.notify (0, notificationBuilder.build ());
          // The installer is launched right away, and the notification stays tappable to launch it
          // again.
          startActivity (localIntent);
          break;
        case 1:
          Intent intent = new Intent (UpdateService.this, UpdateService.class);
          // Tapping the failure notification starts this service again, which runs onStartCommand
          // and a fresh download.
          PendingIntent pendingIntent = PendingIntent.getService (getApplicationContext (), 0, intent, 0);
          notificationBuilder
                  .setProgress (1, 0, false)
                  .setContentIntent (pendingIntent)
                  .setContentTitle ("下载更新失败")
                  .setTicker ("下载更新失败")
                  .setContentText ("点击重新下载");
          notificationManager.notify (0, notificationBuilder.build ());
          break;
        default:
          break;
      }
      // Runs after either outcome, so the service stops once the result has been shown.
      stopSelf ();
    }
  };

  private class DownloadTask implements Runnable {

    @Override
    public void run () {
      Message message = handler.obtainMessage ();
      // Every Exception thrown inside this block, including a failed signature check or a
      // zero-byte download, ends in message what 1.
      try {
        if (!downloadDir.exists ()) {
          downloadDir.mkdirs ();
        }
        if (!apkFile.exists ()) {
          apkFile.createNewFile ();
        }

        // The URL comes from the PreferenceDownloadUrl preference; the empty default makes new URL
        // throw, which leads to the failure path.
        String downloadUrl = PreferenceUtil.get (getApplicationContext (), "PreferenceDownloadUrl", "");
        long fileSize = downloadFile (downloadUrl, apkFile);
        if (fileSize > 0) {
          // A mismatched archive is deleted before failure is reported, so it is never offered for
          // install.
          if (!hasSameSignature (apkFile)) {
            apkFile.delete ();
            throw new Exception ("fail!");
          }
          EventBus.getDefault ().post (new DownloadUpdateUIEvent (101));
          message.what = 0;
          handler.sendMessage (message);
        } else {
          throw new Exception ("fail!");
        }
      } catch (Exception e) {
        e.printStackTrace ();
        message.what = 1;
        handler.sendMessage (message);
      }
    }
  }


  /**
   * Returns true only when the archive parses, has at least one signature, has this app's package
   * name, and its signature set equals the installed one; sets ignore order, so an installed {A}
   * against an archive {A, B} gives false.
   */
  private boolean hasSameSignature (File file) {
    PackageManager manager = getPackageManager ();
    PackageInfo archiveInfo = manager.getPackageArchiveInfo (file.getPath (), PackageManager.GET_SIGNATURES);
    if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
            || !getPackageName ().equals (archiveInfo.packageName)) {
      return false;
    }
    try {
      PackageInfo installedInfo = manager.getPackageInfo (getPackageName (), PackageManager.GET_SIGNATURES);
      if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
        return false;
      }
      return new HashSet<Signature> (Arrays.asList (installedInfo.signatures))
              .equals (new HashSet<Signature> (Arrays.asList (archiveInfo.signatures)));
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public long downloadFile(String url, File file) throws Exception {

    HttpURLConnection urlConnection = null;
    InputStream inputStream = null;
    FileOutputStream outputStream = null;
    long total = 0;

    try {
      URL url1 = new URL (url);
      urlConnection = (HttpURLConnection) url1.openConnection();
      urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
      // Connection fails after 10 seconds, and a stalled read fails after 20 seconds.
      urlConnection.setConnectTimeout(10000);
      urlConnection.setReadTimeout(20000);
      // getContentLength returns -1 when the length is unknown; in that case step stays 0 and no
      // progress is posted.
      int totalSize = urlConnection.getContentLength();

      int responseCode = urlConnection.getResponseCode();
      // Only a 404 is turned into an explicit exception here.
      if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
        throw new Exception("fail!");
      }
      inputStream = urlConnection.getInputStream();
      // append false overwrites any earlier file at the same path.
      outputStream = new FileOutputStream (file,
              false);
      byte buffer[] = new byte[1024 * 4];
      int downloadSize = 0;
      int bufferLength = 0;

      while ((bufferLength = inputStream.read(buffer)) > 0) {
        outputStream.write(buffer, 0, bufferLength);
        total += bufferLength;
        // The product is computed in long, so total * 100 does not overflow for large files.
        int step = totalSize > 0 ? (int) (total * 100 / totalSize) : 0;
        // 每前进5%才刷新一次进度
        if (totalSize > 0 && (downloadSize == 0 || step - 5 > downloadSize)) {
          downloadSize += 5;
          EventBus.getDefault ().post (new DownloadUpdateUIEvent ((int) (total * 100 / totalSize)));

          notificationBuilder.setContentText ("已完成" + (total * 100 / totalSize) + "%")
                  .setProgress (totalSize, (int) total, false);
          notificationManager.notify (0, notificationBuilder.build ());
        }
      }
    } finally {
      // Resources are released even when an exception is thrown; the exception still propagates to
      // DownloadTask.
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      if (inputStream != null) {
        inputStream.close();
      }
      if (outputStream != null) {
        outputStream.close();
      }
    }
    // Returns the number of bytes written, and DownloadTask treats 0 as a failure.
    return total;
  }

  @Override
  public IBinder onBind (Intent intent) {
    // Only started, never bound.
    return null;
  }

  @Override
  public void onCreate () {
    super.onCreate ();
    notificationManager = (NotificationManager) getSystemService (NOTIFICATION_SERVICE);
  }

  @Override
  public int onStartCommand (Intent intent, int flag, int startId) {
    // Both paths are rebuilt on each start, and the download thread uses them.
    downloadDir = new File (Environment.getExternalStorageDirectory ().getPath () + "/zhizhi/");
    apkFile = new File (downloadDir.getPath (), "zhizhi.apk");

    // 创建一个空的PendingIntent
    PendingIntent pendingIntent = PendingIntent.getActivity (
            getApplicationContext (), 0, new Intent (), 0);
    String appName = "正在更新 " + getResources ().getString (R.string.app_name);
    notificationBuilder = new NotificationCompat.Builder (getApplicationContext ())
            .setSmallIcon (R.mipmap.ic_launcher)
            .setAutoCancel (true)
            .setContentIntent (pendingIntent)
            .setContentTitle (appName)
            .setTicker (appName)
            .setProgress (0, 0, false)
            .setContentText ("已完成0%");
    Notification notification = notificationBuilder.build ();
    // FLAG_NO_CLEAR applies only to this first notification; later notify calls rebuild from the
    // builder, which does not carry the flag.
    notification.flags = Notification.FLAG_NO_CLEAR;
    notificationManager.notify (0, notification);

    // The download runs off the main thread, and results come back only through the handler.
    new Thread (new DownloadTask ()).start ();
    return super.onStartCommand (intent, flag, startId);
  }


}
