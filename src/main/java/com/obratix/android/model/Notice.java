/*
 * Holds one notice's fields and moves them across Android Parcels. writeToParcel writes all ten
 * fields in declaration order, and the Parcel constructor, reached through CREATOR and
 * NoticeCreator, reads them back in that same order. Only some fields have getters; code, message,
 * title and the two times show up only in toString.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notice implements Parcelable {


    /**
     * Android looks up this static CREATOR field by name when it rebuilds a Notice from a Parcel.
     */
    public static final Creator<Notice> CREATOR = new NoticeCreator();

    private int code;
    private String message;

    private int openLogin;

    private int hasNotice;

    private String title;

    private int type;

    private String imageUrl;

    private String content;

    private long startTime;

    private long endTime;


    public Notice(int code, String message, int openLogin, int hasNotice, String title, int type, String imageUrl, String content, long startTime, long endTime) {
        this.code = code;
        this.message = message;
        this.openLogin = openLogin;
        this.hasNotice = hasNotice;
        this.title = title;
        this.type = type;
        this.imageUrl = imageUrl;
        this.content = content;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Reads must keep exactly the order and types used in writeToParcel; adding or moving a field
     * in only one of the two shifts every later value onto the wrong data.
     */
    protected Notice(Parcel in) {
        code = in.readInt();
        message = in.readString();
        openLogin = in.readInt();
        hasNotice = in.readInt();
        title = in.readString();
        type = in.readInt();
        imageUrl = in.readString();
        content = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }




    public int getOpenLogin() {
        return openLogin;
    }

    public int getHasNotice() {
        return hasNotice;
    }

    public int getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "Notice [code=" + code + ", message=" + message + ", open_login="
                + openLogin + ", has_notice=" + hasNotice + ", title=" + title + ", type=" + type
                + ", image_url=" + imageUrl + ", content=" + content + ", start_time=" + startTime
                + ", end_time=" + endTime + "]";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(openLogin);
        dest.writeInt(hasNotice);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(imageUrl);
        dest.writeString(content);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }


}
