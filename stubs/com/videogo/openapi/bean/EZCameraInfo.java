/* Stand-in for the EZVIZ open SDK (com.videogo), a camera service and devices that are not rebuilt here: plain, called members only. */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class EZCameraInfo implements Parcelable {
    /**
     * Only the serial, camera number and name are kept and parcelled here, whereas the SDK's
     * camera info also carries other fields, such as the camera's status.
     */
    private String deviceSerial;
    private int cameraNo;
    private String cameraName;

    public EZCameraInfo(String deviceSerial, int cameraNo, String cameraName) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.cameraName = cameraName;
    }

    protected EZCameraInfo(Parcel in) {
        this(in.readString(), in.readInt(), in.readString());
    }

    public String getCameraName() {
        return cameraName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeString(cameraName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in);
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
