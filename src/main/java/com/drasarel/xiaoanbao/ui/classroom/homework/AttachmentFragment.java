/*
 * Lets the user record Speex audio clips and pick images as attachments for one homework row,
 * shows them in two four-column grids, and passes the chosen items back over RxBus. Each adapter
 * list keeps a placeholder at index 0: the record button for audio and the add button for images.
 * The gallery offset, handleImgUrlList and the confirm handler all rely on that slot. The type
 * argument controls editing: 0 and 1 block recording and picking, delete buttons are wired only
 * for -1, and confirm sends items only for -1 and 2. The record, play, back and confirm handlers
 * share isStart, so none of them proceeds while a clip is being recorded.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.itbox.testspeex.media.SpeexDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.download.http.HttpFileGetRequest;
import com.drasarel.xiaoanbao.download.http.OnProtocolTaskListener;
import com.drasarel.xiaoanbao.imagegallery.ImageGalleryActivity;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.drasarel.xiaoanbao.util.IOUtils;
import com.drasarel.xiaoanbao.util.PermissionUtil;
import com.vincent.filepicker.activity.ImagePickActivity;
import com.vincent.filepicker.filter.entity.ImageFile;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.rx.RxBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 *
 * 附件fragment(录音和图片)
 */

public class AttachmentFragment extends BaseTitleBarFragment {

    /**
     * Looked up only so that initBindContentView can hide it.
     */
    TextView tv_classname;

    /**
     * audioRecyclerView uses the layout's rv_notfinish list and imageRecyclerView uses rv_finish.
     */
    RecyclerView audioRecyclerView;
    RecyclerView imageRecyclerView;
    /**
     * The click handlers edit each adapter's data list in place and then pass it back through
     * setNewData, so the rows rebind and their stored positions match again.
     */
    BaseQuickAdapter<HomeworkEntity.Attachments, BaseViewHolder> audioAdapter;
    BaseQuickAdapter<HomeworkEntity.Attachments, BaseViewHolder> imageAdapter;

    /**
     * Captions for the two grids, set to the recording and image labels.
     */
    TextView tv_action1;

    TextView tv_action2;

    /**
     * True while no recording is running, so the next tap on the record button starts one. It is
     * false between start and stop, and playback, back and confirm are refused during that time.
     */
    boolean isStart = true;
    /**
     * Server id taken from the fragment's title argument; when it is non-empty it becomes the id
     * of each attachment created here.
     */
    String serverId = "";
    /**
     * Row position taken from the caller. It is stamped on each new attachment and written back to
     * StudentHomeworkListFragment on confirm.
     */
    int index = -1;
    /**
     * Mode taken from the fragment's first int argument; the handlers compare it with -1, 0, 1 and
     * 2.
     */
    int type = -1;
    // 播放点击事件
    View.OnClickListener playClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A recording in progress holds the audio, so playback is refused until the recording
            // stops.
            if(!isStart){
                Toast.makeText(App.app, "正在录音..", Toast.LENGTH_SHORT).show();
                return;
            }
            final ImageView iv = (ImageView) v;
            // In mode -1 the clip is played straight from its local path. Other modes look for the
            // clip in the download directory and fetch its url if it is missing.
            if(-1 == type){ // 录音
                // These tags are set in audioAdapter's convert: value_content holds the local path,
                // value_index the name, and viewPager the url.
                final String path = (String) v.getTag(R.id.value_content);
                if(// 不是默认录音按钮，且路径不为空
                        !"rc_ac_audio_file_icon".equals(path)
                                && !TextUtils.isEmpty(path)){
                    // SpeexUtil tracks one playing path at a time. Tapping the clip that is
                    // playing stops it, and tapping a different clip is refused.
                    if(!TextUtils.isEmpty(SpeexUtil.getPlayingPath())){ // 当前正在播放语音
                        if(path.equals(SpeexUtil.getPlayingPath())){
                            SpeexUtil.stopPlay();
                        }
                        else{
                            Toast.makeText(App.app, "请先停止正在播放的音频", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        // The icon changes to the playing state before playback starts. onPlayStop
                        // posts back to the UI thread to restore the play icon and clear
                        // SpeexUtil's playing state, which lets the next tap start a new clip.
                        iv.setImageResource(R.mipmap.ic_recording);
                        SpeexUtil.play(path, new SpeexDecoder.OnPlayStopCallback() {
                            @Override
                            public void onPlayStop() {
                                // The fragment may be detached by the time playback ends, and then
                                // there is no activity to post to.
                                if(getActivity() == null){
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv.setImageResource(R.mipmap.ic_play);
                                        SpeexUtil.makePlayNull();
                                    }
                                });
                            }
                        });
                    }
                }
            }
            else{
                final String url = (String) v.getTag(R.id.viewPager);
                // The cache file is named after the attachment's name, reduced to its last path
                // segment.
                String url_name = fileNameOf((String) v.getTag(R.id.value_index));
                final File file = IOUtils.getFilepathInDownloadDir(url_name);

                // A clip that was already downloaded plays from the cache without fetching the url
                // again.
                if(file.exists()){
                    if(!TextUtils.isEmpty(SpeexUtil.getPlayingPath())) {// 当前正在播放语音
                        if (file.getAbsolutePath().equals(SpeexUtil.getPlayingPath())) {
                            SpeexUtil.stopPlay();
                        } else {
                            Toast.makeText(App.app, "请先停止正在播放的音频", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{ // 当前没有播放语音
                        iv.setImageResource(R.mipmap.ic_recording);
                        SpeexUtil.play(file.getAbsolutePath(), new SpeexDecoder.OnPlayStopCallback() {
                            @Override
                            public void onPlayStop() {
                                if(getActivity() == null){
                                    return;
                                }
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv.setImageResource(R.mipmap.ic_play);
                                        SpeexUtil.makePlayNull();
                                    }
                                });
                            }
                        });
                    }
                }
                else{

                    // An empty url leaves nothing to download.
                    if(TextUtils.isEmpty(url)){
                        Toast.makeText(App.app, "无效文件", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Toast.makeText(App.app, "下载中..", Toast.LENGTH_SHORT).show();
                    // The download goes to the same cache file checked above, so the next tap
                    // finds it and plays it directly.
                    HttpFileGetRequest request = new HttpFileGetRequest(url, file.getAbsolutePath());
                    request.setCallBack(new OnProtocolTaskListener() {
                        @Override
                        public void onError(Exception e) {
                            // A failed download is only printed; the icon has not changed yet, so
                            // nothing needs restoring.
                            e.printStackTrace();
                        }

                        @Override
                        public void onCompletion(File f) {
                            // 不在前台就不要在更新UI
                            if(getActivity() == null){
                                return;
                            }
                            if(f != null && f.exists()){
                                // Playback starts after the download only if no other clip began
                                // playing in the meantime; otherwise the file stays cached for the
                                // next tap.
                                if(TextUtils.isEmpty(SpeexUtil.getPlayingPath())) {// 当前没有播放语音
                                    Toast.makeText(App.app, "开始播放", Toast.LENGTH_SHORT).show();
                                    iv.setImageResource(R.mipmap.ic_recording);
                                    SpeexUtil.play(f.getAbsolutePath(), new SpeexDecoder.OnPlayStopCallback() {
                                        @Override
                                        public void onPlayStop() {
                                            if(getActivity() == null){
                                                return;
                                            }
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    iv.setImageResource(R.mipmap.ic_play);
                                                    SpeexUtil.makePlayNull();
                                                }
                                            });
                                        }
                                    });
                                }
                            }

                        }

                        @Override
                        public void onProgressUpdate(int curLen, int totalLen) {

                        }
                    });
                    request.performRequest();
                }

            }
        }
    };

    // 录音点击事件
    View.OnClickListener recordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Modes 0 and 1 cannot record.
            if(AttachmentFragment.this.type == 0 || AttachmentFragment.this.type == 1){
                return;
            }

            // The new clip is added to the adapter's own list without a refresh; it appears when
            // the recording stops.
            List<HomeworkEntity.Attachments> data = AttachmentFragment.this.audioAdapter.getData();

            if(AttachmentFragment.this.isStart) {
                ((ImageView) v).setImageResource(R.mipmap.ic_recording);
                // Each clip gets a new .spx file in the download directory, named from the current
                // date-time string.
                File file = IOUtils.getFilepathInDownloadDir(DateUtil.getCurDateTimeStr2File()+".spx");
                HomeworkEntity.Attachments attachment = new HomeworkEntity.Attachments(AttachmentFragment.this.index, file.getAbsolutePath());
                if(!TextUtils.isEmpty(AttachmentFragment.this.serverId)){
                    attachment.setId(AttachmentFragment.this.serverId);
                }
                attachment.setName(file.getName());
                attachment.setNewName(file.getName());
                // Type "4" marks audio attachments; images made in handleImgResult use "2".
                attachment.setType("4");
                // The clip is appended at the end, because the stop branch and onDestroy look for
                // the clip being recorded in the last list entry.
                data.add(attachment);
                SpeexUtil.startRecord(attachment.getLocalpath());
            }
            else{
                ((ImageView) v).setImageResource(R.mipmap.ic_recordstart);
                // Stopping uses the last entry's path, which is the clip the start branch added.
                // setNewData then redraws it as a play button.
                SpeexUtil.stopRecord(data.get(data.size()-1).getLocalpath());
                AttachmentFragment.this.audioAdapter.setNewData(data);
            }

            // 更新状态
            AttachmentFragment.this.isStart = !AttachmentFragment.this.isStart;

        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Playback stops whenever the fragment leaves the screen, so no clip keeps playing after
        // that.
        SpeexUtil.stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpeexUtil.stopPlay();
        // Leaving by the system back while recording stops the clip, started last.
        if(!isStart){
            SpeexUtil.stopRecord(audioAdapter.getData().get(audioAdapter.getData().size()-1).getLocalpath());
        }
    }

    @Override
    protected void initTitlebar() {
        tv_title.setText("学业附件");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        // The back arrow and the confirm text both go to this fragment's onClick.
        iv_left.setOnClickListener(this);
        iv_right.setVisibility(View.GONE);
        tv_right.setText("确定");
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The arguments are read first, because the adapters, placeholders and handlers below all
        // use index, type and serverId.
        index = fragmentDataEntity.getPosition();
        type = fragmentDataEntity.getArgInt1();
        serverId = fragmentDataEntity.getTitle();

        tv_action1 = ViewUtil.findMyView(fragmentRootView, R.id.tv_action1);
        tv_action2 = ViewUtil.findMyView(fragmentRootView, R.id.tv_action2);
        tv_action1.setText("录音");
        tv_action2.setText("图片");

        tv_classname = ViewUtil.findMyView(fragmentRootView, R.id.tv_classname);
        tv_classname.setVisibility(View.GONE);

        audioRecyclerView = ViewUtil.findMyView(fragmentRootView, R.id.rv_notfinish);
        imageRecyclerView = ViewUtil.findMyView(fragmentRootView, R.id.rv_finish);

        audioRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        imageRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        audioAdapter = new BaseQuickAdapter<HomeworkEntity.Attachments, BaseViewHolder>(R.layout.only_imageview, new ArrayList<HomeworkEntity.Attachments>()) {
            @Override
            protected void convert(final BaseViewHolder helper, final HomeworkEntity.Attachments item) {
                ImageView imageView = helper.getView(R.id.iv);
                // playClick reads these three tags back to find the clip's local path, name and
                // url.
                imageView.setTag(R.id.value_content, item.getLocalpath());
                imageView.setTag(R.id.value_index, item.getName());
                imageView.setTag(R.id.viewPager, item.getUrl());
                // The placeholder is recognised by its marker local path. It becomes the record
                // button and gets no delete button.
                if("rc_ac_audio_file_icon".equals(item.getLocalpath())){
                    helper.setImageResource(R.id.iv, R.mipmap.ic_recordstart);
                    imageView.setOnClickListener(recordClick);
                    helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                }
                else{
                    helper.setImageResource(R.id.iv, R.mipmap.ic_play);
                    imageView.setOnClickListener(playClick);
                    // The position is taken at bind time. After a delete, setNewData rebinds every
                    // row, so the tags match the shorter list.
                    final int imgPos = audioAdapter.getData().indexOf(item);
                    // Clips can be deleted only in mode -1.
                    if(AttachmentFragment.this.type == -1){
                        helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_delete).setTag(imgPos);
                        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = (int) v.getTag();
                                List<HomeworkEntity.Attachments> data = audioAdapter.getData();
                                // The item is removed by index from the adapter's list. The
                                // placeholder at 0 never gets a delete button, so it stays first.
                                data.remove(pos);
                                audioAdapter.setNewData(data);
                            }
                        });
                    }
                }
            }
        };

        imageAdapter = new BaseQuickAdapter<HomeworkEntity.Attachments, BaseViewHolder>(R.layout.only_imageview, new ArrayList<HomeworkEntity.Attachments>()) {
            @Override
            protected void convert(final BaseViewHolder helper, final HomeworkEntity.Attachments item) {
                ImageView imageView = helper.getView(R.id.iv);

                // This is the add-image placeholder, kept at index 0 of imageAdapter.
                if("rc_ext_tab_add".equals(item.getLocalpath())){ // 添加图片按钮
                    helper.setImageResource(R.id.iv, R.mipmap.ic_addimg);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(AttachmentFragment.this.type == 0 || AttachmentFragment.this.type == 1){
                                return;
                            }
                            // The picker opens with the camera option. Its request code 119 is the
                            // one onActivityResult checks.
                            Intent intent = new Intent(AttachmentFragment.this.getActivity(),ImagePickActivity.class);
                            intent.putExtra("IsNeedCamera", true);
                            intent.putExtra("IsTakenAutoSelected", false);
                            AttachmentFragment.this.startActivityForResult(intent, 119);
                        }
                    });
                    helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                }
                else{ // 不是添加图片按钮，就是图片
                    // 当前图片的位置
                    int imgPos = imageAdapter.getData().indexOf(item);

                    imageView.setTag(R.id.rv_finish, imgPos);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imgUrlList != null) {
                                // Gallery indices are one less than adapter positions because
                                // imgUrlList leaves out the placeholder. For example, the first
                                // image at adapter position 1 opens gallery page 0.
                                int pos = (int)v.getTag(R.id.rv_finish) - 1;
                                ImageGalleryActivity.show(getActivity(), imgUrlList, pos, false);
                            }
                        }
                    });

                    // 加载网络图片
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        // When an item has both a url and a local path, both loads are issued and
                        // the local one is requested last.
                        GlideImageLoader.getInstance().displayImage(getActivity(), item.getUrl(), imageView);
                    }
                    // 加载本地图片
                    if(!TextUtils.isEmpty(item.getLocalpath())){
                        GlideImageLoader.getInstance().displayImage(getActivity(), item.getLocalpath(), imageView);
                    }

                    // Images can be deleted only in mode -1.
                    if(AttachmentFragment.this.type == -1){
                        helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                        helper.getView(R.id.iv_delete).setTag(imgPos);
                        helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = (int) v.getTag();
                                List<HomeworkEntity.Attachments> data = imageAdapter.getData();
                                data.remove(pos);
                                // imgUrlList is rebuilt before the refresh so the gallery indices
                                // match the list without the removed image.
                                handleImgUrlList(data);
                                imageAdapter.setNewData(data);
                            }
                        });
                    }
                }
            }
        };
        audioRecyclerView.setAdapter(audioAdapter);
        imageRecyclerView.setAdapter(imageAdapter);

        // Without the record permission the host activity is finished, yet the setup below still
        // runs on the closing screen.
        if(!PermissionUtil.isPermissionGranted(getActivity(), "android.permission.RECORD_AUDIO")){
            Toast.makeText(App.app, "请开启录音权限", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        // Each grid starts with only its placeholder until attachments arrive.
        initPlaceholders();

        // A list posted on the "Attachments" RxBus tag replaces the contents of both grids. The
        // subscription is registered through addSubscribe.
        addSubscribe(RxBus.INSTANCE.toObservable(List.class, "Attachments")
                .subscribe(new Action1<List>() {
                    @Override
                    public void call(List list) {
                        // A null or empty list leaves the current grids unchanged.
                        if(list == null || list.isEmpty()){
                            return;
                        }

                        HomeworkEntity.Attachments audioIcon = new HomeworkEntity.Attachments(AttachmentFragment.this.index, "rc_ac_audio_file_icon");
                        HomeworkEntity.Attachments addIcon = new HomeworkEntity.Attachments(AttachmentFragment.this.index, "rc_ext_tab_add");

                        // The field lists are cleared and refilled with their placeholders first,
                        // which keeps the placeholder at index 0.
                        audioList.clear();
                        imageList.clear();

                        audioList.add(audioIcon);
                        imageList.add(addIcon);

                        for(int i=0; i<list.size(); i++){
                            HomeworkEntity.Attachments attachment = (HomeworkEntity.Attachments) list.get(i);
                            if(attachment == null || TextUtils.isEmpty(attachment.getName())){
                                continue;
                            }
                            // Items are split by name only: a ".spx" suffix means audio and
                            // anything else is an image. Null entries and entries without a name
                            // are dropped.
                            if(attachment.getName().endsWith(".spx")){
                                audioList.add(attachment);
                            }
                            else{
                                imageList.add(attachment);
                            }
                        }
                        handleImgUrlList(imageList);
                        imageAdapter.setNewData(imageList);
                        audioAdapter.setNewData(audioList);

                    }
                }));
    }

    /**
     * Rebuilt by each RxBus update and then handed to the adapters.
     */
    List<HomeworkEntity.Attachments> audioList = new ArrayList<>();
    List<HomeworkEntity.Attachments> imageList = new ArrayList<>();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 119 is the code the add button uses to start the picker. A return without result data is
        // ignored.
        if(requestCode == 119 && data != null){
            ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
            if(list == null || list.isEmpty()){
                return;
            }
            handleImgResult(list);
        }
    }

    void handleImgResult(List<ImageFile> list){
        // A new list is built here, so a new pick replaces every image shown instead of adding to
        // them.
        List<HomeworkEntity.Attachments> imgs = new ArrayList<>();
        imgs.add(new HomeworkEntity.Attachments(AttachmentFragment.this.index, "rc_ext_tab_add"));
        for(int i=0; i<list.size(); i++){
            String path = list.get(i).getPath();
            if(TextUtils.isEmpty(path)){
                continue;
            }
            String name = list.get(i).getName();
            HomeworkEntity.Attachments attachment = new HomeworkEntity.Attachments(AttachmentFragment.this.index, path);
            if(!TextUtils.isEmpty(serverId)){
                attachment.setId(serverId);
            }
            // When the picker gives no name, the name is the current milliseconds plus the path's
            // extension. For example, "/x/photo.png" at 12345 ms gives "12345.png".
            if(TextUtils.isEmpty(name)){
                String ext = path.substring(path.lastIndexOf("."));
                name = System.currentTimeMillis() + ext;
            }
            attachment.setName(name);
            attachment.setNewName(name);
            attachment.setType("2");
            imgs.add(attachment);
        }
        // The gallery list is updated before the grid is refreshed.
        handleImgUrlList(imgs);
        imageAdapter.setNewData(imgs);
    }

    /**
     * These are the gallery sources in imageAdapter order without the add placeholder. The local
     * path wins over the url.
     */
    String[] imgUrlList;
    /**
     * Expects the placeholder at index 0 and drops it from a copy, so the caller's list keeps it.
     * For example, [add, A with local "a.jpg", B with only url "u"] gives ["a.jpg", "u"].
     */
    void handleImgUrlList(List<HomeworkEntity.Attachments> list){
        List<HomeworkEntity.Attachments> imgs = new ArrayList<>();
        imgs.addAll(list);
        imgs.remove(0);
        imgUrlList = new String[imgs.size()];
        for(int i=0; i<imgs.size(); i++){
            if(!TextUtils.isEmpty(imgs.get(i).getLocalpath())){
                imgUrlList[i] = imgs.get(i).getLocalpath();
            }
            else{
                imgUrlList[i] = imgs.get(i).getUrl();
            }
        }
    }

    /**
     * Reduces a name to its last path segment, so "a/b/c.spx" gives "c.spx". "." and ".." give an
     * empty string, and null stays null.
     */
    private static String fileNameOf(String name){
        if(name == null){
            return null;
        }
        String fileName = new File(name).getName();
        if(".".equals(fileName) || "..".equals(fileName)){
            return "";
        }
        return fileName;
    }

    /**
     * Sets each adapter to a list holding only its placeholder. The convert methods check the
     * marker local paths to draw the record and add buttons.
     */
    private void initPlaceholders(){
        List<HomeworkEntity.Attachments> audios = new ArrayList<>();
        List<HomeworkEntity.Attachments> images = new ArrayList<>();
        HomeworkEntity.Attachments audioIcon = new HomeworkEntity.Attachments(AttachmentFragment.this.index, "rc_ac_audio_file_icon");
        HomeworkEntity.Attachments addIcon = new HomeworkEntity.Attachments(AttachmentFragment.this.index, "rc_ext_tab_add");
        audios.add(audioIcon);
        images.add(addIcon);
        audioAdapter.setNewData(audios);
        imageAdapter.setNewData(images);
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_two_rv;
    }

    @Override
    public void onClick(View v) {
        // Back and confirm are refused while a recording runs, so the clip must be stopped first.
        if(!this.isStart){
            Toast.makeText(App.app, "录音中...", Toast.LENGTH_SHORT).show();
            return;
        }
        if(v.getId() == R.id.iv_left){
            getActivity().finish();
        }
        else if(v.getId() == R.id.tv_right){
            // Only modes -1 and 2 send items; other modes only close.
            if(-1 == this.type || 2 == this.type){
                List<HomeworkEntity.Attachments> list = new ArrayList<>();
                // Removing index 0 from each adapter list drops the two placeholders, so the sent
                // list holds the audio clips followed by the images.
                audioAdapter.getData().remove(0);
                imageAdapter.getData().remove(0);
                list.addAll(audioAdapter.getData());
                list.addAll(imageAdapter.getData());
                // Nothing is sent when no attachments remain, but the row index is still written
                // back.
                if(!list.isEmpty()){
                    RxBus.INSTANCE.send(list, "CHECKED_ITEMS_ATTACH");
                }
            }

            // The row index is stored in a static field of the list screen before the activity
            // closes.
            StudentHomeworkListFragment.attachmentRowIndex = index;
            getActivity().finish();
        }
    }

}
