/*
 * Uploads files to Qiniu cloud storage through one UploadManager held by a singleton that is
 * created when the class loads. compressAndUpload re-encodes an image into a copy in the download
 * directory on an io thread. It then hands that copy to upload, using either the caller's key or
 * one built by getUniqueKey. upload refuses to start when the token is empty. When the ApiFactory
 * base-URL system property is set, the upload host is fixed to that URL's authority over plain
 * HTTP; otherwise the SDK's default configuration is used.
 */
package com.drasarel.xiaoanbao.qiniu;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.util.IOUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.github.ralvinia.libnetwork.ApiFactory;
import io.github.ralvinia.libwidget.image.BitmapUtil;
import io.github.ralvinia.rx.HandleErrorSubscriber;

import java.io.File;
import java.util.Random;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class QiniuHelper {
    UploadManager uploadManager;
    private static QiniuHelper instance = new QiniuHelper();

    private QiniuHelper() {
        // The private constructor runs only from the static field initializer, so one manager
        // exists per class load.
        if (uploadManager == null) {
            // The API setting, when set, also names the upload host.
            String baseUrl = System.getProperty(ApiFactory.BASE_URL_PROPERTY);
            uploadManager = baseUrl == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{Uri.parse(baseUrl).getEncodedAuthority()})).useHttps(false).build());
        }
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static QiniuHelper getInstance() {
        return instance;
    }

    /**
     * 随时间变化的key
     *
     * @param path the path
     * @return unique key
     */
    public String getUniqueKey(String path) {
        // The name comes from the target path, so it carries the leading underscore. For path
        // "/a/b.jpg", millis ending in 1234 and random 57, the key is "123457_b.jpg".
        String absolutePath = getTargetPath(path).getAbsolutePath();
        String this_filename = absolutePath.substring(absolutePath.lastIndexOf("/") + 1);
        String curTime = String.valueOf(System.currentTimeMillis());
        curTime = curTime.substring(curTime.length() - 4);
        // The random part is 0 to 99 and is not padded, so the prefix before the file name is 5 or
        // 6 characters long.
        curTime = curTime + (new Random().nextInt(100));
        return curTime + this_filename;
    }

    /**
     * 图片存放路径
     *
     * @param path the path
     * @return target path
     */
    public File getTargetPath(String path) {
        // Only the text after the last slash is kept; a path with no slash is used whole, since
        // lastIndexOf returns -1 and substring starts at 0.
        String filename = path.substring(path.lastIndexOf("/") + 1);
        // The underscore prefix keeps a source file that already sits in the download directory
        // from being overwritten by its own copy.
        return IOUtils.getFilepathInDownloadDir("_" + filename);


    }

    /**
     * 七牛上传
     *
     * @param token   the token
     * @param srcPath the src path
     * @param key     the key
     */
    public void upload(String token, String srcPath, String key, UpCompletionHandler upCompletionHandler) {
        // A null or empty token shows a toast and returns without calling the handler, so the
        // caller gets no completion callback.
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(App.getApp(), "上传token为空，请重试一次", Toast.LENGTH_SHORT).show();
            return;
        }
        // put is asynchronous: the outcome reaches the handler later. The options add no extra
        // params, mime type, progress handler or cancel signal, and they turn crc checking off.
        uploadManager.put(srcPath, key, token,
                upCompletionHandler, new UploadOptions(null, null, false,
                        null, null));
    }

    /**
     * 七牛上传图片，并压缩图片
     *
     * @param token   the token
     * @param srcPath the src path
     * @param key     the key
     */
    public void compressAndUpload(final String token, final String srcPath, final String key, final UpCompletionHandler callback) {
        //缩放图片，并存放压缩后路径
        Observable.just(srcPath)
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String path) {
                        // This uses the same naming as getTargetPath: the compressed copy is saved
                        // as "_" plus the source file name.
                        String filename = path.substring(path.lastIndexOf("/") + 1);
                        File targetFile = IOUtils.getFilepathInDownloadDir("_" + filename);
                        // This runs on an io thread because of subscribeOn below. If it throws,
                        // the upload is skipped and the error goes to HandleErrorSubscriber.
                        return BitmapUtil.compressByQuality(path, targetFile);
                    }
                })
                .doOnNext(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        String targetKey = key;
                        // The generated key is built from the already prefixed copy, so it ends in
                        // "__" plus the source name, e.g. "123457__b.jpg".
                        if (TextUtils.isEmpty(targetKey)) {
                            targetKey = getUniqueKey(file.getAbsolutePath());
                        }
                        // The upload result arrives on callback, not through this Observable.
                        upload(token, file.getAbsolutePath(), targetKey, callback);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleErrorSubscriber<File>());
    }

    /**
     * 七牛上传图片，并压缩图片
     *
     * @param token   the token
     * @param srcPath the src path
     */
    public void compressAndUpload(String token, String srcPath, UpCompletionHandler callback) {
        // A null key makes the inner doOnNext generate one from the compressed file's name.
        compressAndUpload(token,srcPath,null,callback);
    }

}
