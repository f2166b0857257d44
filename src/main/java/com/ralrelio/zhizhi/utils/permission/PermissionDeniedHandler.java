/*
 * Denied-permission callback that can send the user to this app's settings page through a dialog
 * built by PermissionRequest.showDialog.
 */
package com.ralrelio.zhizhi.utils.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionDeniedHandler implements PermissionCallback {
    private Context context;
    /**
     * Text shown in that dialog; the context is held to build the dialog and to start the settings
     * screen.
     */
    private String message;

    public PermissionDeniedHandler(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void onDenied(List<String> permissions) {
        // 引导用户到设置页手动授予权限。
        if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
            // The dialog appears only when AndPermission.hasAlwaysDeniedPermission returns true for
            // the denied list; otherwise nothing happens.
            PermissionRequest.showDialog(
                    context,
                    message,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The package: URI makes the details settings screen open on this app
                            // rather than on a list of apps.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            context.startActivity(intent);
                        }
                    }
            );
        }
    }
}
