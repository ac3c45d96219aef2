/* Stand-in for the RongCloud IM SDK (io.rong), a chat service that is not rebuilt here: plain, called members only. */
package io.rong.imlib.model;

import android.net.Uri;

/** What the app's provider answers for a group; nothing here reads it. */
public class Group {

    public Group(String id, String name, Uri portraitUri) {
    }
}
