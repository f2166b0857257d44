package com.ralrelio.zhizhi.model.emotion;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One emoticon of a keyboard page: the icon uri and the text it stands for (such as "[微笑]").
 * Custom emoticons also keep the host, path and file name their icon uri is built from.
 */
public class EmoticonEntity implements Parcelable {

    public static final Parcelable.Creator<EmoticonEntity> CREATOR = new Parcelable.Creator<EmoticonEntity>() {

        @Override
        public EmoticonEntity createFromParcel(Parcel source) {
            return new EmoticonEntity(source);
        }

        @Override
        public EmoticonEntity[] newArray(int size) {
            return new EmoticonEntity[size];
        }
    };

    private String iconUri;
    private String content;
    private String host;
    private String path;
    private String fileName;

    public EmoticonEntity() {
    }

    public EmoticonEntity(String iconUri, String content) {
        this.iconUri = iconUri;
        this.content = content;
    }

    public EmoticonEntity(Parcel source) {
        // Same order as writeToParcel; subclasses read their own fields after these.
        iconUri = source.readString();
        content = source.readString();
        host = source.readString();
        path = source.readString();
        fileName = source.readString();
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public String getContent() {
        return content;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(iconUri);
        dest.writeString(content);
        dest.writeString(host);
        dest.writeString(path);
        dest.writeString(fileName);
    }
}
