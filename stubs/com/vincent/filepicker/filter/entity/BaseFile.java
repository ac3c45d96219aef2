/* Stand-in for the file picker library (com.vincent.filepicker), which no registry here serves: a small working replacement with the members the app calls. */
package com.vincent.filepicker.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked media file: its path on the device and its name. */
public abstract class BaseFile implements Parcelable {
    private String path;
    private String name;

    protected BaseFile(String path, String name) {
        this.path = path;
        this.name = name;
    }

    protected BaseFile(Parcel in) {
        this(in.readString(), in.readString());
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
