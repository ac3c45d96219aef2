/* Stand-in for the RongCloud IM SDK (io.rong), a chat service that is not rebuilt here: plain, called members only. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/** A file to send; its name and size come from the local file. */
public class FileMessage extends MessageContent {
    private final Uri localPath;

    private FileMessage(Uri localPath) {
        this.localPath = localPath;
    }

    public static FileMessage obtain(Uri localUrl) {
        return new FileMessage(localUrl);
    }

    @Override
    public byte[] encode() {
        return String.valueOf(localPath).getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(localPath, flags);
    }
}
