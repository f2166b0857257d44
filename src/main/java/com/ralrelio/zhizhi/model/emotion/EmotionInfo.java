/*
 * Holds one emotion entry parsed by Gson from JSON, with each annotated field bound to the
 * snake_case key named in its @SerializedName. A nested custom_expression_info object is parsed
 * into the inner CustomExpressionInfo, which splits the image location into host, path and file
 * parts. The integer is_has flag is read and written as a boolean through isHas and setIsHas,
 * which share a 1/0 encoding. userEmotionId has no annotation and is set here only through
 * setUserEmotionId.
 */
package com.ralrelio.zhizhi.model.emotion;

import com.google.gson.annotations.SerializedName;

public class EmotionInfo {

    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("url")
    private String url;
    @SerializedName("emotion_id")
    private String emotionId;
    @SerializedName("weight")
    private long weight;
    @SerializedName("custom_expression_info")
    private CustomExpressionInfo customExpressionInfo;

    /**
     * Kept as an int to match the JSON number, while callers see a boolean through isHas and
     * setIsHas.
     */
    @SerializedName("is_has")
    private int isHas;

    private long userEmotionId;

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getImage() {
        return this.image;
    }

    public String getUrl() {
        return this.url;
    }

    public String getEmotionId() {
        return this.emotionId;
    }

    public long getWeight() {
        return this.weight;
    }

    public CustomExpressionInfo getCustomExpressionInfo() {
        return this.customExpressionInfo;
    }

    /**
     * Only the value 1 counts as true, so 0, any other number, or a missing key (the field keeps
     * its default 0) all give false.
     */
    public boolean isHas() {
        return isHas == 1;
    }

    /**
     * Writes the same 1/0 encoding that isHas reads, so a value set here reads back unchanged.
     */
    public void setIsHas(boolean isHas) {
        this.isHas = isHas ? 1 : 0;
    }

    public void setUserEmotionId(long userEmotionId) {
        this.userEmotionId = userEmotionId;
    }

    public long getUserEmotionId() {
        return userEmotionId;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCustomExpressionInfo(CustomExpressionInfo customExpressionInfo) {
        this.customExpressionInfo = customExpressionInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    /**
     * Declared non-static, so creating one outside Gson needs an enclosing EmotionInfo instance.
     */
    public class CustomExpressionInfo {
        @SerializedName("id")
        private long id;
        @SerializedName("host")
        private String host;
        @SerializedName("path")
        private String path;
        @SerializedName("file")
        private String file;
        @SerializedName("type")
        private String type;
        @SerializedName("emotion_id")
        private String emotionId;
        /**
         * Height and width arrive as strings, so a caller that needs numeric sizes must parse
         * them. The weight here is an int, while the outer weight is a long.
         */
        @SerializedName("height")
        private String height;
        @SerializedName("width")
        private String width;
        @SerializedName("weight")
        private int weight;

        public long getId() {
            return this.id;
        }

        public String getHost() {
            return this.host;
        }

        public String getPath() {
            return this.path;
        }

        public String getFile() {
            return this.file;
        }

        public String getType() {
            return this.type;
        }

        public String getEmotionId() {
            return this.emotionId;
        }

        public String getHeight() {
            return this.height;
        }

        public String getWidth() {
            return this.width;
        }

        public int getWeight() {
            return this.weight;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setWidth(String width) {
            this.width = width;
        }
    }
}
