/* Stand-in for the file picker library (com.vincent.filepicker), which no registry here serves: a small working replacement with the members the app calls. */
package com.vincent.filepicker.activity;

import android.net.Uri;
import android.provider.MediaStore;

import com.vincent.filepicker.filter.entity.VideoFile;

/** Picks videos; the result is under "ResultPickVideo". */
public class VideoPickActivity extends BasePickActivity<VideoFile> {
    @Override
    Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    VideoFile newFile(String path, String name) {
        return new VideoFile(path, name);
    }

    @Override
    String resultKey() {
        return "ResultPickVideo";
    }
}
