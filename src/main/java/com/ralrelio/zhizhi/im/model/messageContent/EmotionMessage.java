/*
 * Abstract base for sticker messages. It holds image data (file, path, host, width, height, name),
 * store data (emotion id, price, store uid), an optional voice clip URL and duration, a weight
 * string and a local id. Gson fills the fields from their keys, and subclasses supply the message
 * kind. Parcelling writes the base class data and then these thirteen fields in one fixed order,
 * and subclasses add their own fields after that block.
 */
package com.ralrelio.zhizhi.im.model.messageContent;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public abstract class EmotionMessage extends MessageContent {
    @SerializedName("file") private String file;
    @SerializedName("height") private int height;//表情高度
    @SerializedName("width") private int width;//表情宽度
    /**
     * Used when the JSON has no path key, because Gson overwrites only the keys that are present;
     * setPath replaces it.
     */
    @SerializedName("path") private String path="/xdp/emotion/1/";
    @SerializedName("name") private String name;//表情名称
    @SerializedName("host") private String host;
    @SerializedName("emotion_id") private String emotionId;//表情标识
    /**
     * An integer price as received; this class does no unit conversion.
     */
    @SerializedName("price") private int price;

    @SerializedName("store_uid") private long storeUid;//商店uid
    @SerializedName("voice_url") private String voiceUrl;//声音url
    @SerializedName("duration") private String duration;//时长

    /**
     * Has no SerializedName, so Gson matches it by its field name id. CustomEmotionMessage copies
     * it to an entity's user emotion id.
     */
    private long id;

    @SerializedName("weight") private String weight;


    public String getFile() {
        return file;
    }


    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }


    public void setFile(String file) {
        this.file = file;
    }



    public void setHeight(int height) {
        this.height = height;
    }


    public void setWidth(int width) {
        this.width = width;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setHost(String host) {
        this.host = host;
    }

    public String getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(String emotionId) {
        this.emotionId = emotionId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }


    public void setStoreUid(long storeUid) {
        this.storeUid = storeUid;
    }

    public long getStoreUid() {
        return storeUid;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Reads in write order, which differs from the declaration order: name, host, path, file,
     * height, width, emotion id, price, store uid, id, weight, voice URL, duration. A new field
     * must go at the same position in both methods, and subclass reads start after duration.
     */
    @Override public void readFromParcel(Parcel dest) {
        super.readFromParcel(dest);
        this.name = dest.readString();
        this.host = dest.readString();
        this.path = dest.readString();
        this.file = dest.readString();
        this.height = dest.readInt();
        this.width = dest.readInt();
        this.emotionId = dest.readString();
        this.price = dest.readInt();
        this.storeUid = dest.readLong();
        this.id = dest.readLong();
        this.weight = dest.readString();
        this.voiceUrl = dest.readString();
        this.duration = dest.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.host);
        dest.writeString(this.path);
        dest.writeString(this.file);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeString(this.emotionId);
        dest.writeInt(this.price);
        dest.writeLong(this.storeUid);
        dest.writeLong(this.id);
        dest.writeString(this.weight);
        dest.writeString(this.voiceUrl);
        dest.writeString(this.duration);
    }

}
