/*
 * ApiResponse whose raw data string is parsed on demand into a single custom expression record.
 */
package com.ralrelio.zhizhi.model.emotion;

import com.ralrelio.zhizhi.net.api.ApiResponse;
import com.ralrelio.zhizhi.utils.JsonParser;

public class AddEmotionModel extends ApiResponse {

    /**
     * Each call parses getDataStr() again through the shared JsonParser and returns a new object;
     * the cast assumes that the parser returns that requested class.
     */
    public EmotionInfo.CustomExpressionInfo getCustomEmoticonEntity() {
        Object item = JsonParser.getInstance().fromJson(this.getDataStr(), EmotionInfo.CustomExpressionInfo.class);
        return (EmotionInfo.CustomExpressionInfo) item;
    }

}
