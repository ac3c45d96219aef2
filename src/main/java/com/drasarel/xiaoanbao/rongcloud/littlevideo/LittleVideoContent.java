/*
 * Declares a custom message type under the tag "XAB:LittleVideoMsg" with flag 3. It has no fields
 * of its own.
 */
package com.drasarel.xiaoanbao.rongcloud.littlevideo;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 融云自定义消息，小视频消息内容类
 */
@MessageTag(value = "XAB:LittleVideoMsg", flag = 3)
public class LittleVideoContent extends MessageContent {

    /**
     * Hands the raw bytes to the MessageContent constructor without parsing them.
     */
    public LittleVideoContent(byte[] data) {
        super(data);
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads nothing, matching
     * writeToParcel, which writes nothing.
     */
    public static final Parcelable.Creator<LittleVideoContent> CREATOR = new Parcelable.Creator<LittleVideoContent>() {
        @Override
        public LittleVideoContent createFromParcel(Parcel source) {
            return new LittleVideoContent(source);
        }

        @Override
        public LittleVideoContent[] newArray(int size) {
            return new LittleVideoContent[size];
        }
    };

    public LittleVideoContent(Parcel in){

    }

}
