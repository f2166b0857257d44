/*
 * Wraps AndPermission runtime requests behind a builder. Callers chain addPermissions, an optional
 * setRationale, onGranted and onDenied on PermissionRequestBuilder. start then copies that state
 * into a new PermissionRequest, whose sendRequest passes it to AndPermission. The library later
 * calls one of the two actions with the granted or denied permission list. Static helpers show the
 * shared alert dialog and check whether permissions are held and whether notifications are
 * enabled.
 */
package com.ralrelio.zhizhi.utils.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.NotificationManagerCompat;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.Logger2;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private static final String TAG = PermissionRequest.class.getSimpleName();

    private Context context;
    private String[] permissions;
    private Rationale<List<String>> rationale;
    private PermissionCallback grantedCallback;
    private PermissionCallback deniedCallback;

    private PermissionRequest(PermissionRequestBuilder builder) {
        this.context = builder.context;
        // Copies the builder's list into an array, so permissions added afterwards do not affect
        // this request. addPermissions must have been called first, since the list is only created
        // there.
        this.permissions = builder.permissions.toArray(new String[builder.permissions.size()]);
        this.rationale = builder.rationale;
        this.grantedCallback = builder.grantedCallback;
        this.deniedCallback = builder.deniedCallback;
    }

    public static PermissionRequestBuilder builder(Context context) {
        return new PermissionRequestBuilder(context);
    }

    /**
     * 显示dialog
     */
    public static void showDialog(Context context, String message, DialogInterface.OnClickListener okButtonListener) {
        // Only a positive button is set, so clicking it runs okButtonListener and closes the
        // dialog.
        new AlertDialog.Builder(context, R.style.ZZAlertDialog)
                .setTitle("重要提示")
                .setMessage(message)
                .setPositiveButton("确定", okButtonListener)
                .create()
                .show();
    }

    /**
     * 判断是否有某些权限
     *
     * @param context     上下文
     * @param permissions 权限数组，例如：Manifest.permission.Xxxx
     * @return true, 已授权; false, 未全部授权。
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    private void sendRequest() {
        AndPermission.with(context).runtime()
                .permission(permissions)
                .rationale(rationale != null ? rationale : new RationaleExecutor())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // The granted list reaches the callback through PermissionCallback's
                        // single method, onDenied.
                        if (grantedCallback != null) {
                            grantedCallback.onDenied(permissions);
                        } else {
                            Logger2.log(TAG, "没有处理授予权限的回调");
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                // With no denied callback, a denial is ignored without logging.
                if (deniedCallback != null) {
                    deniedCallback.onDenied(permissions);
                }
            }
        }).start();
    }

    public static boolean areNotificationsEnabled(Context context) {
        // Reports the app-wide notification setting; it does not check any runtime permission.
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }

    /**
     * Mutable holder for request settings; each setter returns the builder for chaining, and unset
     * callbacks stay null.
     */
    public static class PermissionRequestBuilder {

        private Context context;
        private List<String> permissions;
        private Rationale<List<String>> rationale;
        private PermissionCallback grantedCallback;
        private PermissionCallback deniedCallback;

        public PermissionRequestBuilder(Context context) {
            this.context = context;
        }

        public PermissionRequestBuilder onGranted(PermissionCallback callback) {
            this.grantedCallback = callback;
            return this;
        }

        public PermissionRequestBuilder setRationale(Rationale<List<String>> callback) {
            this.rationale = callback;
            return this;
        }

        public PermissionRequestBuilder addPermissions(String... permissions) {
            // The list is created lazily, duplicates are skipped and first-seen order is kept. For
            // example, adding (A, B) then (B, C) gives [A, B, C].
            if (this.permissions == null) {
                this.permissions = new ArrayList<String>();
            }
            for (String permission : permissions) {
                if (!this.permissions.contains(permission)) {
                    this.permissions.add(permission);
                }
            }
            return this;
        }

        public void start() {
            // Each start makes a fresh request from the builder's current state, so one builder
            // can start several requests.
            PermissionRequest permissionRequest = new PermissionRequest(this);
            permissionRequest.sendRequest();
        }

        public PermissionRequestBuilder onDenied(PermissionCallback permissionCallback) {
            this.deniedCallback = permissionCallback;
            return this;
        }

    }
}
