/*
 * Parcelable emoticon that adds custom-expression fields to EmoticonEntity (size, weight, type,
 * ids, price, local path). It can be built from a server CustomExpressionInfo or restored from a
 * Parcel. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * after the superclass's own data. isAddBtn and status are not written to the parcel, so they are
 * kept only in memory.
 */
package com.ralrelio.zhizhi.model.emotion;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomEmoticonEntity extends EmoticonEntity {

    /**
     * Android uses this creator to rebuild instances from a Parcel, through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<CustomEmoticonEntity> CREATOR = new Parcelable.Creator<CustomEmoticonEntity>() {

        @Override
        public CustomEmoticonEntity createFromParcel(Parcel source) {
            return new CustomEmoticonEntity(source);
        }

        @Override
        public CustomEmoticonEntity[] newArray(int size) {
            return new CustomEmoticonEntity[size];
        }
    };
    /**
     * Values for the status field; a new or unparcelled entity starts at STATUS_NONE.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_UNCHECKED = 1;
    public static final int STATUS_CHECKED = 2;


    private String voiceUrl;
    private String duration;
    private String name;
    private int width;
    private int height;
    private long weight;
    private String type;
    private String storeId;
    private long userEmotionId;
    private long storeUid;
    private int price;
    /**
     * Not written to the parcel, so a restored copy always has false here.
     */
    private boolean isAddBtn = false;
    private String localFilePath = "";
    private int status = STATUS_NONE;

    public CustomEmoticonEntity() {

    }

    /**
     * Sets the icon URI to host + path + file concatenated, for example "h/" + "p/" + "a.png"
     * gives "h/p/a.png". Integer.parseInt throws NumberFormatException if the width or height
     * string is not a number, and the later setters are then never reached.
     */
    public CustomEmoticonEntity(EmotionInfo.CustomExpressionInfo info) {

        this.setIconUri(info.getHost() + info.getPath() + info.getFile());
        this.setHost(info.getHost());
        this.setPath(info.getPath());
        this.setFileName(info.getFile());
        this.setWeight(info.getWeight());
        this.setWidth(Integer.parseInt(info.getWidth()));
        this.setHeight(Integer.parseInt(info.getHeight()));
        this.setType(info.getType());
        this.setUserEmotionId(info.getId());
        this.setEmotionId(info.getEmotionId());
    }

    /**
     * Field initializers run after super(source), so isAddBtn and status keep their defaults, and
     * localFilePath is replaced by the parcelled value.
     */
    public CustomEmoticonEntity(Parcel source) {
        super(source);
        voiceUrl = source.readString();
        duration = source.readString();
        name = source.readString();
        width = source.readInt();
        height = source.readInt();
        weight = source.readLong();
        type = source.readString();
        storeId = source.readString();
        userEmotionId = source.readLong();
        storeUid = source.readLong();
        price = source.readInt();
        localFilePath = source.readString();
    }


    /**
     * Returns storeId, the value that setEmotionId stores.
     */
    public String getEmotionId() {
        return storeId;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public long getStoreUid() {
        return storeUid;
    }

    public String getType() {
        return type;
    }

    /**
     * Rebuilt from the superclass parts on every call, so it follows later setHost, setPath or
     * setFileName changes, unlike the icon URI set in the info constructor.
     */
    public String getUrl() {
        return getHost() + getPath() + getFileName();
    }

    public long getUserEmotionId() {
        return userEmotionId;
    }

    public long getWeight() {
        return weight;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAddBtn() {
        return isAddBtn;
    }

    public void setAddBtn(boolean isAddBtn) {
        this.isAddBtn = isAddBtn;
    }

    public void setEmotionId(String storeId) {
        this.storeId = storeId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStoreUid(long storeUid) {
        this.storeUid = storeUid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserEmotionId(long userEmotionId) {
        this.userEmotionId = userEmotionId;
    }

    public void setWeight(long weight) {
        this.weight = weight;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, matching the super(source) call in the Parcel constructor;
        // the write order below must stay the same as the read order there.
        super.writeToParcel(dest, flags);
        dest.writeString(voiceUrl);
        dest.writeString(duration);
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(weight);
        dest.writeString(type);
        dest.writeString(storeId);
        dest.writeLong(userEmotionId);
        dest.writeLong(storeUid);
        dest.writeInt(price);
        dest.writeString(localFilePath);
    }
}
