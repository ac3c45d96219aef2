/*
 * Shows a paged list of one media type's school or class files, lets the user download or open
 * each one, and in image mode lets them pick, compress and upload a photo. A non-empty schoolid,
 * set in initTitlebar, sends the list requests, refreshes and upload records to the school
 * endpoints; otherwise the class endpoints are used. handleLocalName gives each loaded item a
 * local path, and both the adapter and the click handler check that path to choose between opening
 * and downloading. An upload runs album pick, onActivityResult, compressAndUpload, qiniuUpload,
 * then the school or class record request, sharing file2Upload across these steps and refreshing
 * the list when the server answers 200.
 */
package com.drasarel.xiaoanbao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.download.http.HttpFileGetRequest;
import com.drasarel.xiaoanbao.download.http.OnProtocolTaskListener;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.qiniu.QiniuHelper;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassFileEntity;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedResponseData;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.drasarel.xiaoanbao.util.IOUtils;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.image.BitmapUtil;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxIoTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the download listener itself, so progress and completion of whichever download was
 * started last land on the tv_action label.
 */
public class FileListFragment extends RefreshListFragment2 implements OnProtocolTaskListener {
    String type = "1";//1：文件。2：图片。3：视频。4：音频
    /**
     * A non-empty value selects the school endpoints everywhere below; empty means class mode,
     * keyed by classid.
     */
    String schoolid = "";
    String schoolname = "";
    String classid = "";
    String classname = "";
    /**
     * Item tapped most recently, set in onListItemClick.
     */
    FileEntity entity;
    /**
     * Written by the share dialog and read when the class upload record is built.
     */
    boolean isShare = false;//是否为共享文件
    //默认的七牛空间域名
    String defaultDomain = "http://cdn.example/";
    /**
     * Label view of the tapped row, kept so download callbacks can rewrite it; a later tap
     * replaces it.
     */
    TextView tv_action;

    /**
     * Upload record built in onClick and completed across the async steps: the name is set in
     * qiniuUpload and the URL in the upload completion handler.
     */
    FileEntity file2Upload;

    @Override
    protected BaseQuickAdapter initAdapter() {
        // Rows start empty; the list requests fill them through setNewData or addData.
        return new BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.item_filelist2, new ArrayList<FileEntity>()) {
            @Override
            protected void convert(BaseViewHolder helper, FileEntity item) {
                if (item != null) {
                    helper.setText(R.id.tv_filename, item.getName());
                    helper.setText(R.id.tv_date, item.getCreateTime());

                    // The label reflects whether a copy already sits at the local path that
                    // handleLocalName assigned when the page was loaded.
                    File file = new File(item.getLocalPath());
                    if (file.exists()) {
                        helper.setText(R.id.tv_action, "打开");
                    } else {
                        helper.setText(R.id.tv_action, "下载");
                    }
                }
            }
        };
    }

    @Override
    protected void initTitlebar() {
        // type is read from the fragment arguments before the null check below, so
        // fragmentDataEntity must already be set here.
        type = fragmentDataEntity.getArgStr1();
        String title;
        switch (type) {
            case "1":
                title = "文件";
                break;
            case "2":
                title = "图片";
                break;
            case "3":
                title = "视频";
                break;
            case "4":
                title = "音频";
                break;
            default:
                title = "文件列表";
                break;
        }
        tv_title.setText(title);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_right.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        // Only the image type offers uploading; the button's clicks go to onClick.
        if ("2".equals(type)) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("上传图片");
            tv_right.setOnClickListener(this);
        }

        // The fragment tag serves as the school id and the fragment id as the class id, while the
        // title fills both names.
        if (fragmentDataEntity != null) {
            type = fragmentDataEntity.getArgStr1();
            schoolid = fragmentDataEntity.getFragmentTag();
            schoolname = fragmentDataEntity.getTitle();
            classid = fragmentDataEntity.getFragmentId();
            classname = fragmentDataEntity.getTitle();
        }
        // School mode wins whenever a school id is present, even if a class id is also set.
        if (!TextUtils.isEmpty(schoolid)) {
            reqSchoolFileList(type);
        } else {
            reqClassFileList(type);
        }
    }

    @Override
    protected View onCreateHeaderView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected void onListItemClick(BaseQuickAdapter mAdapter, View view, int position) {
        // Found within the tapped row so the download callbacks update that row's label.
        tv_action = ViewUtil.findMyView(view, R.id.tv_action);
        entity = (FileEntity) mAdapter.getData().get(position);
        if (entity != null) {
            // Rows without a URL can be neither opened nor downloaded.
            if (TextUtils.isEmpty(entity.getUrl())) {
                Toast.makeText(App.app, "该文件无法下载", Toast.LENGTH_SHORT).show();
                return;
            }
            // The local path was assigned by handleLocalName when the page loaded.
            File file = new File(entity.getLocalPath());
            if (file.exists()) {//如果文件存在
                AMUtils.openFileInDownloadDir(getActivity(), file);
            } else {//如果不存在
                // Downloads to the local path and reports to this fragment's onProgressUpdate,
                // onCompletion and onError.
                HttpFileGetRequest request = new HttpFileGetRequest(entity.getUrl(), entity.getLocalPath());
                request.setCallBack(this);
                request.performRequest();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Load-more is ended and disabled while page 1 reloads; the response handler turns it back
        // on if more pages exist.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        // Page 1 makes the response handler replace the list instead of appending to it.
        currentPage = 1;
        if (!TextUtils.isEmpty(schoolid)) {
            reqSchoolFileList(type);
        } else {
            reqClassFileList(type);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back arrow and, in image mode, the upload button.
        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        } else if (v.getId() == tv_right.getId()) {
            // A fresh record on each tap, so fields from an earlier upload are not carried over;
            // type "2" marks an image.
            file2Upload = new FileEntity();
            file2Upload.setCreateId(App.getAccount().getId());
            file2Upload.setCreateAuthor(App.getAccount().getTeachername());
            file2Upload.setSchoolId(schoolid);
            file2Upload.setSchoolName(schoolname);
            file2Upload.setType("2");

            // Only school files ask about sharing; class files go straight to the album.
            if (TextUtils.isEmpty(classid)) {//如果是校园文件
                new AlertDialog.Builder(getActivity())
                        .setMessage("文件是否共享？")
                        .setCancelable(false)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                file2Upload.setShare(true);
                                isShare = true;
                                // Request code 119 is matched in onActivityResult.
                                AMUtils.toSystemAlbum(FileListFragment.this, 119);
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                file2Upload.setShare(false);
                                isShare = false;
                                AMUtils.toSystemAlbum(FileListFragment.this, 119);
                            }
                        }).show();
            } else {// 如果是班级文件
                AMUtils.toSystemAlbum(FileListFragment.this, 119);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns null data and is ignored, leaving the button as it is.
        if (requestCode == 119 && data != null) {
            Uri uri = data.getData();
            String filePath = IOUtils.getPathByUri(getActivity(), uri);
            // A URI that resolves to no path restores the button and stops here.
            if (TextUtils.isEmpty(filePath)) {
                //恢复按钮
                tv_right.setText("上传图片");
                tv_right.setOnClickListener(this);
                Toast.makeText(App.app, "上传失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Clearing the listener blocks a second upload until a result handler restores it.
            tv_right.setText("上传中..");
            tv_right.setOnClickListener(null);
            compressAndUpload(filePath);
        }
    }

    /**
     * Compression runs on an IO thread; its result arrives on the main thread, where qiniuUpload
     * starts the network steps.
     */
    private void compressAndUpload(String filePath) {
        Observable.just(filePath).map(new Func1<String, File>() {
            @Override
            public File call(String s) {
                // The target is the download directory, named after the picked file's base name
                // with an underscore prefix, e.g. /sdcard/DCIM/p.jpg maps to _p.jpg.
                return BitmapUtil.compressByQuality(s, IOUtils.getFilepathInDownloadDir("_" + s.substring(s.lastIndexOf("/") + 1)));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HandleErrorSubscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        qiniuUpload(file);
                    }
                });
    }

    private void qiniuUpload(File file) {
        final String filepath = file.getAbsolutePath();
        // The unique key serves both as the stored object name and, after the upload, as the URL
        // suffix.
        final String filename = QiniuHelper.getInstance().getUniqueKey(filepath);
        file2Upload.setName(filename);
        // Fetches an upload token and an optional domain from the app API before anything is sent
        // to storage.
        App.getApiXiaoanbao1().uploadToken()
                .compose(new RxIoTransformer<ResponseJson<Map<String, String>>>())
                .map(new Func1<ResponseJson<Map<String, String>>, Map<String, String>>() {
                    @Override
                    public Map<String, String> call(ResponseJson<Map<String, String>> mapResponseJson) {
                        // A null response becomes an empty map, so token and domain below read as
                        // null.
                        if (mapResponseJson != null) {
                            return mapResponseJson.getData();
                        }
                        return new HashMap<>();
                    }
                })
                .doOnNext(new Action1<Map<String, String>>() {
                    @Override
                    public void call(Map<String, String> m) {
                        final String token = m.get("token");
                        final String domain = m.get("domain");
                        // The upload starts as a side effect of doOnNext; the final subscriber
                        // handles only errors from the token request.
                        QiniuHelper.getInstance().compressAndUpload(token, filepath, filename, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // Restores the button on the UI thread after every completion,
                                // successful or not, but only while the fragment is still
                                // attached.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //恢复按钮
                                            tv_right.setText("上传图片");
                                            tv_right.setOnClickListener(FileListFragment.this);
                                        }
                                    });
                                }
                                if (info != null && info.isOK()) {// 上传回调
                                    if (response != null) {
                                        String finalUrl = (TextUtils.isEmpty(domain) ? defaultDomain : domain) + key;
                                        file2Upload.setUrl(finalUrl);
                                        List<FileEntity> list = new ArrayList<>();
                                        list.add(file2Upload);
                                        Gson gson = new Gson();
                                        String json = gson.toJson(list);
                                        // School mode posts the whole file2Upload record as a
                                        // one-item JSON array; class mode builds a separate record
                                        // from the URL and key.
                                        if (!TextUtils.isEmpty(schoolid)) {
                                            reqschoolUploadImage(json);
                                        } else {
                                            reqClassUploadImage(finalUrl, key, isShare);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }).subscribe(new Subscriber<Map<String, String>>() {
            @Override
            public void onCompleted() {
            }

            // Only failures before the upload starts, such as in the token request, reach this
            // handler.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                //恢复按钮
                tv_right.setText("上传图片");
                tv_right.setOnClickListener(FileListFragment.this);
                Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Map<String, String> m) {
            }
        });

    }


    @Override
    public void onLoadMoreRequested() {
        // Stops the pull-to-refresh spinner so it does not show alongside the load-more footer.
        swipeLayout.setRefreshing(false);
        if (!TextUtils.isEmpty(schoolid)) {
            // currentPage already points past the last loaded page, because each response handler
            // increments it.
            reqSchoolFileList(type);
        } else {
            reqClassFileList(type);
        }
    }

    private void reqSchoolFileList(String type) {
        // Pages are requested by the account id; the school id only selects this endpoint.
        App.getApiXiaoanbao1().schoolFileList(App.getAccount().getId(), type, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<FileEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request stops the spinner but leaves the paging state
                        // unchanged.
                        e.printStackTrace();
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<FileEntity>> result) {
                        swipeLayout.setRefreshing(false);
                        if (result != null) {
                            ArrayList<FileEntity> data = result.getData().getResults();
                            if (data == null) {
                                return;
                            }
                            handleLocalName(data);
                            // The page number the server reports, not the one requested, decides
                            // between replacing and appending.
                            currentPage = result.getData().getCurrent();
                            pageSize = result.getData().getLength();
                            totalPages = result.getData().getTotalPages();

                            if (1 == currentPage) {
                                adapter.setNewData(data);
                            } else {
                                adapter.addData(data);
                            }

                            //判断还有没有更多的数据
                            hasMoreData = currentPage < totalPages;
                            //根据是否还有数据设置能否加载更多
                            adapter.setEnableLoadMore(hasMoreData);

                            // Moves currentPage to the next page for onLoadMoreRequested; e.g.
                            // page 2 of 3 keeps load-more on and the next request asks for page 3,
                            // while page 3 of 3 turns it off.
                            currentPage++;
                            adapter.loadMoreComplete();
                        }
                    }
                });
    }

    private void reqClassFileList(String type) {
        // Class pages are fetched 20 items at a time.
        App.getApiXiaoanbao1().classFiles(classid, type, 20, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<FeedResponseData<FileEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<FeedResponseData<FileEntity>> result) {
                        swipeLayout.setRefreshing(false);
                        if (result != null) {
                            ArrayList<FileEntity> data = result.getData().getResults();
                            if (data == null) {
                                return;
                            }
                            handleLocalName(data);
                            currentPage = result.getData().getCurrent();
                            pageSize = result.getData().getLength();
                            totalPages = result.getData().getTotalPages();

                            if (1 == currentPage) {
                                adapter.setNewData(data);
                            } else {
                                adapter.addData(data);
                            }

                            //判断还有没有更多的数据
                            hasMoreData = currentPage < totalPages;
                            //根据是否还有数据设置能否加载更多
                            adapter.setEnableLoadMore(hasMoreData);

                            currentPage++;
                            adapter.loadMoreComplete();
                        }
                    }
                });
    }


    /**
     * Gives each item a path in the download directory built from its reduced name; the URL's
     * extension is used only in the fallback name.
     */
    private void handleLocalName(ArrayList<FileEntity> files) {
        for (int i = 0; i < files.size(); i++) {
            String fileName = files.get(i).getName();
            String url = files.get(i).getUrl();
            String fileEnd = "";
            if (!TextUtils.isEmpty(url)) {
                // Takes the text from the last dot, e.g. .../b.pdf gives .pdf; when the last dot
                // sits in an earlier segment, as in /v1.2/file, the result holds a slash and is
                // dropped.
                fileEnd = url.substring(url.lastIndexOf("."));
                if (fileEnd.indexOf('/') >= 0 || fileEnd.indexOf('\\') >= 0) {
                    fileEnd = "";
                }
                Log.d("fileend", fileEnd);
            }
            fileName = toLocalFileName(fileName);
            // Null, empty, "." or ".." names fall back to noname plus the current date string and
            // the URL extension.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "noname" + DateUtil.getCurDateStr() + fileEnd;
            }
            File file = IOUtils.getFilepathInDownloadDir(fileName);
            files.get(i).setLocalPath(file.getAbsolutePath());
        }
    }

    /**
     * Keeps the local path a single file name inside the download directory: backslashes become
     * slashes and only the last segment is kept, e.g. ..\x\r.doc gives r.doc.
     */
    private static String toLocalFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            // Null or empty names pass through unchanged, and the caller then replaces them.
            return name;
        }
        String base = new File(name.replace('\\', '/')).getName();
        // These segments name directories, not files, so they count as no name.
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * Posts the JSON upload record to the school endpoint; code 200 refreshes the list so the new
     * image appears.
     */
    private void reqschoolUploadImage(String json) {
        App.getApiXiaoanbao1().schoolUpload_Image(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson mResponseJson) {

                        if (mResponseJson != null) {
                            // Any other code shows the server's message, while a null response
                            // shows nothing.
                            if (mResponseJson.getCode() == 200) {
                                Toast.makeText(App.app, "上传成功", Toast.LENGTH_SHORT).show();
                                //刷新数据
                                onRefresh();
                            } else {
                                Toast.makeText(App.app, mResponseJson.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a one-item class file record; the name parameter receives the storage key passed in
     * by the upload handler.
     */
    private void reqClassUploadImage(String url, String name, boolean share) {
        List<ClassFileEntity> files = new ArrayList<>();
        ClassFileEntity file = new ClassFileEntity();
        file.setUrl(url);
        file.setName(name);
        file.setType("2");
        file.setShare(share);
        file.setClassId(classid);
        file.setClassName(classname);
        file.setCreateAuthor(App.getAccount().getTeachername());
        file.setCreateId(App.getAccount().getId());
        files.add(file);
        Gson gson = new Gson();
        String json = gson.toJson(files);
        Log.d("uploadimage", json);
        App.getApiXiaoanbao1().classUploadImage(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson mResponseJson) {

                        if (mResponseJson != null) {
                            // As with school uploads, code 200 reloads page 1 and other codes show
                            // the server's message.
                            if (mResponseJson.getCode() == 200) {
                                Toast.makeText(App.app, "上传成功", Toast.LENGTH_SHORT).show();
                                //刷新数据
                                onRefresh();
                            } else {
                                Toast.makeText(App.app, mResponseJson.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    @Override
    public void onProgressUpdate(int downloaded, int total) {
        if (tv_action != null) {
            // Shows the progress in the tapped row as downloaded over total, each with a k suffix.
            tv_action.setText(downloaded + "k / " + total + "k");
        }
    }

    @Override
    public void onCompletion(File finalFile) {
        if (tv_action != null) {
            // Matches the label the adapter shows when the local file exists.
            tv_action.setText("打开");
        }
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

}
