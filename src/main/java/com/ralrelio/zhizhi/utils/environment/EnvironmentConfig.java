/*
 * Selects one of four numbered server environments by writing the request referer, signing key and
 * IM socket host into static fields of RequestParams and ImManager. Later requests and connections
 * read those fields. switchEnvironment shows a label toast, saves the code under the
 * NowEnvironment preference and then applies it. useDefaultEnvironment applies code 1 without
 * saving anything.
 */
package com.ralrelio.zhizhi.utils.environment;

import android.content.Context;

import com.ralrelio.zhizhi.im.ImManager;
import com.ralrelio.zhizhi.im.model.TCPHostInfo;
import com.ralrelio.zhizhi.net.api.RequestParams;
import com.ralrelio.zhizhi.utils.PreferenceUtil;
import com.ralrelio.zhizhi.utils.ToastUtils;

public class EnvironmentConfig {

    /**
     * Codes outside 0–3 fall to default and leave whatever values were set before unchanged.
     */
    private static void applyEnvironment(int environment){
        switch (environment){
            case 0:
                RequestParams.referer = "http://local.example/";
                RequestParams.signKey = "DEV_SIGN_KEY";
                ImManager.tcpHostInfo = new TCPHostInfo("tcp://192.168.1.32:4322", false,
                        "DEV_TCP_KEY");
                break;
            case 1:
                RequestParams.referer = "http://www.app.example/";
                RequestParams.signKey = "PROD_SIGN_KEY";
                ImManager.tcpHostInfo = new TCPHostInfo("tcp://api.app.example:8080", false,
                        "PROD_TCP_KEY");
                break;
            case 2:
                RequestParams.referer = "http://dev-a.example/";
                RequestParams.signKey = "DEV_SIGN_KEY";
                // Codes 2 and 3 reuse code 0's socket host and key but pass true as the second
                // argument.
                ImManager.tcpHostInfo = new TCPHostInfo("tcp://192.168.1.32:4322", true,
                        "DEV_TCP_KEY");
                break;
            case 3:
                RequestParams.referer = "http://dev-b.example/";
                RequestParams.signKey = "DEV_SIGN_KEY";
                ImManager.tcpHostInfo = new TCPHostInfo("tcp://192.168.1.32:4322", true,
                        "DEV_TCP_KEY");
                break;
            default:
                break;
        }
    }

    /**
     * The context is unused; only the static fields change, and no preference is written.
     */
    public static void useDefaultEnvironment(Context context){
        applyEnvironment(1);
    }

    public static void switchEnvironment(Context context, int program) {
        switch (program) {
            case 0:
                ToastUtils.getInstance().showToast(context, "测试环境");
                break;
            case 1:
                ToastUtils.getInstance().showToast(context, "线上环境");
                break;
            case 2:
                ToastUtils.getInstance().showToast(context, "我叫张三，请为我打call");
                break;
            case 3:
                ToastUtils.getInstance().showToast(context, "我叫李四，请为我打call");
                break;
            default:
                break;
        }
        // The code is stored even when unknown, and an unknown code shows no toast and changes no
        // settings.
        PreferenceUtil.put(context, "NowEnvironment", program);
        applyEnvironment(program);
    }
}
