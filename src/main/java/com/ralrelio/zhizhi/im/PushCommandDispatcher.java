/*
 * Routes push commands by their type string and logs each one first. "Xdp.RedPoint" payloads are
 * parsed into a RedPointCommand and also read as raw JSON, from which the "add_red_point" object
 * is taken. "Xdp.ChangeHealth" payloads are parsed into a ChangeHealthCommand and go no further.
 * Any other type is only logged.
 */
package com.ralrelio.zhizhi.im;

import com.ralrelio.zhizhi.im.model.pushCommand.ChangeHealthCommand;
import com.ralrelio.zhizhi.im.model.pushCommand.RedPointCommand;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class PushCommandDispatcher {
    private static final String TAG = PushCommandDispatcher.class.getSimpleName();

    private static class InstanceHolder {
        private static final PushCommandDispatcher INSTANCE = new PushCommandDispatcher();
    }

    private PushCommandDispatcher() {

    }

    public static PushCommandDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * type must not be null, because switching on a null String throws NullPointerException.
     */
    public void dispatch(String type, String message) {
        Logger2.debug(TAG, "messageType = " + type + " message = " + message);
        switch (type) {
            case "Xdp.RedPoint": {
                RedPointCommand redPointCommand = JsonParser.getInstance().fromJson(message, RedPointCommand.class);
                handleRedPoint(message);
                break;
            }
            case "Xdp.ChangeHealth": {
                ChangeHealthCommand command = JsonParser.getInstance().fromJson(message, ChangeHealthCommand.class);
                break;
            }
        }
    }

    /**
     * Malformed JSON is caught and printed. A missing or non-object "add_red_point" is passed on
     * as null.
     */
    private void handleRedPoint(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            JSONObject redPointJson = jsonObject.optJSONObject("add_red_point");
            handleRedPointJson(redPointJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleRedPointJson(JSONObject redPointJson) {
        // Red point data is not acted on here
    }

}
