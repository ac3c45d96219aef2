/*
 * A parcelable set of fragment arguments: four identifying strings, two free strings and two
 * integers, with setters that can be chained. writeToParcel and the Parcel constructor must keep
 * the same field order, because a parcel is read back strictly in the order it was written.
 * CREATOR is the hook Android uses to rebuild the object from a parcel.
 */
package io.github.ralvinia.libwidget.appbase;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Arguments handed to a fragment under "ARG_0". Setters return this so calls can be chained.
 */
public class FragmentDataEntity implements Parcelable {
    private String fragmentTag;
    private String fragmentId;
    private String title;
    private String api;
    private String argStr1;
    private String argStr2;
    private int position;
    private int argInt1;

    /**
     * Lets callers start from an empty object and chain setters; every field starts as null or 0.
     */
    public FragmentDataEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or reordering a
     * field means changing both places, or values land in the wrong fields.
     */
    protected FragmentDataEntity(Parcel in) {
        fragmentTag = in.readString();
        fragmentId = in.readString();
        title = in.readString();
        api = in.readString();
        argStr1 = in.readString();
        argStr2 = in.readString();
        // The strings come first and then the two ints; a null string survives the round trip as
        // null.
        position = in.readInt();
        argInt1 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fragmentTag);
        dest.writeString(fragmentId);
        dest.writeString(title);
        dest.writeString(api);
        dest.writeString(argStr1);
        dest.writeString(argStr2);
        dest.writeInt(position);
        dest.writeInt(argInt1);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to unparcel the class, so it must stay public
     * static final.
     */
    public static final Creator<FragmentDataEntity> CREATOR = new Creator<FragmentDataEntity>() {
        @Override
        public FragmentDataEntity createFromParcel(Parcel in) {
            return new FragmentDataEntity(in);
        }

        @Override
        public FragmentDataEntity[] newArray(int size) {
            // Used when unparcelling arrays; it returns an array of nulls for the parcel to fill.
            return new FragmentDataEntity[size];
        }
    };

    public String getFragmentTag() {
        return fragmentTag;
    }

    /**
     * Returns this, so new FragmentDataEntity().setTitle(t).setPosition(2) builds and fills an
     * object in one expression.
     */
    public FragmentDataEntity setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
        return this;
    }

    public String getFragmentId() {
        return fragmentId;
    }

    public FragmentDataEntity setFragmentId(String fragmentId) {
        this.fragmentId = fragmentId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public FragmentDataEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getApi() {
        return api;
    }

    public FragmentDataEntity setApi(String api) {
        this.api = api;
        return this;
    }

    public String getArgStr1() {
        return argStr1;
    }

    public FragmentDataEntity setArgStr1(String argStr1) {
        this.argStr1 = argStr1;
        return this;
    }

    public String getArgStr2() {
        return argStr2;
    }

    public FragmentDataEntity setArgStr2(String argStr2) {
        this.argStr2 = argStr2;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public FragmentDataEntity setPosition(int position) {
        this.position = position;
        return this;
    }

    public int getArgInt1() {
        return argInt1;
    }

    public FragmentDataEntity setArgInt1(int argInt1) {
        this.argInt1 = argInt1;
        return this;
    }
}
