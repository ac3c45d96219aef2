/* Stand-in for the file picker library (com.vincent.filepicker), which no registry here serves: a small working replacement with the members the app calls. */
package com.vincent.filepicker.activity;

import android.net.Uri;
import android.provider.MediaStore;

import com.vincent.filepicker.filter.entity.ImageFile;

/** Picks images; the result is under "ResultPickImage". */
public class ImagePickActivity extends BasePickActivity<ImageFile> {
    @Override
    Uri mediaUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    ImageFile newFile(String path, String name) {
        return new ImageFile(path, name);
    }

    @Override
    String resultKey() {
        return "ResultPickImage";
    }
}
