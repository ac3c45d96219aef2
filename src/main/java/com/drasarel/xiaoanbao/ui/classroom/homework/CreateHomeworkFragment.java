/*
 * Builds one homework assignment from screen input and publishes it. Each control writes its part
 * into the shared homeworkEntity: date, subject, recipients, and a list of numbered content items
 * with text, reply flag and attachments. Recipients and attachments arrive through RxBus from
 * other screens. On submit, the form is checked first. If any item has attachments, the code
 * fetches an upload token, uploads every attachment that still lacks a url, and counts callbacks
 * down in attachCount until the last one calls reqClassHomeworkSave. Otherwise that save request
 * goes out straight away.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.qiniu.QiniuHelper;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.drasarel.xiaoanbao.util.PermissionUtil;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.tipwidgets.BottomDialogRecyclerView;
import io.github.ralvinia.libwidget.tipwidgets.CalendarDialogMd;
import io.github.ralvinia.rx.RxBus;
import io.github.ralvinia.rx.RxIoTransformer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**添加作业
 *
 */
public class CreateHomeworkFragment extends BaseTitleBarFragment {
    /**
     * RxBus channel that carries one content item's attachment list; the contentsIndex of the
     * list's first element picks which item receives the whole list.
     */
    public static final String CHECKED_ITEMS_ATTACH = "CHECKED_ITEMS_ATTACH";

    /**
     * tv_student shows whether any recipient is chosen, tv_ldate the assign date, and tv_llesson
     * the subject name, which stays empty until subjects load or one is picked.
     */
    TextView tv_student,tv_ldate,tv_llesson;
    /**
     * Holds the fixed add row first, then one row per content item in the order they were added.
     */
    LinearLayout ll_homework_content;
    RelativeLayout ll4;
    /**
     * Subjects from the server; replaced as a whole by each non-empty response and read by the
     * subject dialog.
     */
    List<FileEntity> lessons = new ArrayList<>();
    /**
     * The single object serialized and posted on save; every handler on this screen writes into
     * it.
     */
    HomeworkEntity homeworkEntity = new HomeworkEntity();
    /**
     * Added hidden to the activity's fl_container during setup, and shown in place of this
     * fragment when ll4 is tapped.
     */
    ChooseStudentFragment2 chooseStudentFragment;
    /**
     * Created on first use and reused for every later date pick.
     */
    CalendarDialogMd calendarDialog;
    /**
     * Starts at -1 so the first item gets 0; it only grows, and the same number keys hwViewMap and
     * Contents.index.
     */
    int contentIndex = -1;//最后添加的作业项序号
    /**
     * Incremented once per upload started in handleImgs and decremented once per upload callback.
     */
    int attachCount = 0;//待上传附件的个数
    /**
     * Rows keyed by item index; a removed row stays in the map, which is why the remove handler
     * also checks the row's parent.
     */
    Map<Integer,View> hwViewMap = new HashMap<>();
    /**
     * Upload key to attachment, so a callback, which only gets the key, can write the url back;
     * cleared at the start of each submit that has attachments.
     */
    Map<String,HomeworkEntity.Attachments>attachMap = new HashMap<>();
    /**
     * Prefix for uploaded file urls; overwritten by the token response's domain value before any
     * upload starts.
     */
    String domain = "http://files.example/";
    /**
     * Runs once per upload, success or failure. With domain "d/" and key "a.jpg" the attachment's
     * url becomes "d/a.jpg"; a failed upload leaves the url empty. The call that brings the count
     * below 1 triggers the save, which then counts empty urls.
     */
    UpCompletionHandler uploadCallback = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if(info!=null&&info.isOK()&&response!=null){
                String url = domain+key;
                Log.d("uploadCallback",url);
                attachMap.get(key).setUrl(url);
            }
            // Counted on failure too, so the last callback always reaches the save step and the
            // progress dialog does not hang.
            --attachCount;
            if(attachCount<1){
                reqClassHomeworkSave();
            }
        }
    };
    /**
     * Sets the title and the back arrow, which onClick routes to finishing the activity. Camera
     * and audio are requested together, with request code 111, when either one is not granted.
     */
    @Override
    protected void initTitlebar() {
        tv_title.setText("留学业");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
        if(!PermissionUtil.isPermissionGranted(getActivity(),Manifest.permission.CAMERA)
                || !PermissionUtil.isPermissionGranted(getActivity(),Manifest.permission.RECORD_AUDIO)){
            PermissionUtil.reqPermission(getActivity(),new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO},111);
        }
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        ViewUtil.findMyView(fragmentRootView, R.id.tv_date).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.tv_lesson).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.btn_hw_submit).setOnClickListener(this);
        tv_student = ViewUtil.findMyView(fragmentRootView, R.id.tv_student);
        tv_ldate = ViewUtil.findMyView(fragmentRootView, R.id.tv_ldate);
        tv_ldate.setText(DateUtil.getCurDateStr());
        tv_ldate.setOnClickListener(this);
        homeworkEntity.setAssignDate(DateUtil.getCurDateStr());
        tv_llesson = ViewUtil.findMyView(fragmentRootView, R.id.tv_llesson);
        tv_llesson.setOnClickListener(this);
        ll_homework_content = ViewUtil.findMyView(fragmentRootView, R.id.ll_homework_content);
        ll4 = ViewUtil.findMyView(fragmentRootView, R.id.ll4);
        ll4.setOnClickListener(this);

        // Runs asynchronously; when it returns it fills the subject label only if the label is
        // still empty.
        reqclassHomeworkSubjects();
        initAddHomeworkView();
        // Receives the chooser's selection. Each item is sorted by parentId: "-1" goes to class
        // grades, "0" to groups, anything else to students. For example, parentId "-1" with id
        // "c1" adds "c1" to classGrades.
        addSubscribe(RxBus.INSTANCE.toObservable(List.class,"CHECKED_ITEMS_CLASS").subscribe(new Action1<List>() {
            @Override
            public void call(List treeItemEntities) {
                if (treeItemEntities!=null) {
                    // All three lists are cleared first, so each emission replaces the previous
                    // selection instead of adding to it.
                    homeworkEntity.getClassGrades().clear();
                    homeworkEntity.getGroups().clear();
                    homeworkEntity.getStudents().clear();
                    for (int i = 0; i < treeItemEntities.size(); i++) {
                        TreeItemEntity item = (TreeItemEntity) treeItemEntities.get(i);
                        if("-1".equals(item.getParentId())){
                            homeworkEntity.getClassGrades().add(item.getId());
                        }else if("0".equals(item.getParentId())){
                            homeworkEntity.getGroups().add(item.getId());
                        }else {
                            homeworkEntity.getStudents().add(item.getId());
                        }
                    }
                    // An empty selection puts the plain chooser label back, and checkClassFormData
                    // will then reject the form.
                    if(!homeworkEntity.getGroups().isEmpty()
                            ||!homeworkEntity.getStudents().isEmpty()
                            ||!homeworkEntity.getClassGrades().isEmpty()){
                        tv_student.setText("选择学生(已选)");
                    }else {
                        tv_student.setText("选择学生");
                    }
                }
            }
        }));
        // The received list becomes the attachments of the item whose index matches. If that item
        // has been removed, the list is dropped. A null or empty list is ignored, so an item's
        // existing attachments are not cleared through this channel.
        addSubscribe(RxBus.INSTANCE.toObservable(List.class,CHECKED_ITEMS_ATTACH).subscribe(new Action1<List>() {
            @Override
            public void call(List list) {
                if(list!=null && !list.isEmpty()){
                    int index = ((HomeworkEntity.Attachments)list.get(0)).getContentsIndex();
                    for (int i = 0; i < homeworkEntity.getContents().size(); i++) {
                        if(index==homeworkEntity.getContents().get(i).getIndex()){
                            homeworkEntity.getContents().get(i).setAttachments(list);
                            return;
                        }
                    }
                }
            }
        }));

        // The chooser gets an empty FragmentDataEntity argument and is registered under its simple
        // class name. The commit allows state loss, so it can run even after state has been saved.
        chooseStudentFragment = new ChooseStudentFragment2();
        Bundle args = new Bundle();
        args.putParcelable("ARG_0",new FragmentDataEntity());
        chooseStudentFragment.setArguments(args);
        if(!chooseStudentFragment.isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chooseStudentFragment, ChooseStudentFragment2.class.getSimpleName()).hide(chooseStudentFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Clears the content list, then adds the add row. It uses the item layout with the reply
     * checkbox and the attach link hidden, and is not stored in hwViewMap. Each tap on it adds a
     * new item.
     */
    private void initAddHomeworkView(){
        homeworkEntity.getContents().clear();
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_item_list_homework, ll_homework_content,false);
        ViewUtil.findMyView(view,R.id.cb_isreply).setVisibility(View.INVISIBLE);
        ViewUtil.findMyView(view,R.id.tv_addattach).setVisibility(View.INVISIBLE);

        ((TextView)ViewUtil.findMyView(view,R.id.tv_hwcontent)).setText("添加学业");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items are numbered from 0 and a number is never reused. Once nine items are
                // shown, further taps add nothing.
                if(homeworkEntity.getContents().size()>8){
                    return;
                }
                // Raised before the add, so items 0, 1 and 2 with 1 removed get 3 next, never 1
                // again.
                contentIndex ++ ;
                addHomeworkView(contentIndex);
            }
        });
        ll_homework_content.addView(view);

    }
    /** The item with that index; items keep their index when others are removed. */
    private HomeworkEntity.Contents contentsOf(int index) {
        // Linear search by stored index rather than list position, since positions shift when an
        // item is removed; gives null when no item has that index.
        for (HomeworkEntity.Contents contents : homeworkEntity.getContents()) {
            if (contents.getIndex() == index) {
                return contents;
            }
        }
        return null;
    }

    /**
     * Appends a new Contents with this index, then inflates its row with a minus icon. The row is
     * wired for attachments, text, removal and the reply flag, added to the container and the map,
     * and its text dialog is opened at once.
     */
    private void addHomeworkView(final int index) {
        final HomeworkEntity.Contents contents = new HomeworkEntity.Contents(index);
        homeworkEntity.getContents().add(contents);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_item_list_homework, ll_homework_content,false);
        ((ImageView)ViewUtil.findMyView(view,R.id.tv_action)).setImageResource(R.mipmap.btn_reduce);
        // Opens AttachmentFragment with this item's index as position and -1 as arg1. The item's
        // current attachment list is captured now and sent on the "Attachments" channel 1.5
        // seconds later; if the item is not found, nothing is sent.
        ViewUtil.findMyView(view,R.id.tv_addattach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragmentByJump(AttachmentFragment.class.getName(),true,new FragmentDataEntity().setArgInt1(-1).setPosition(index));
                for (int i = 0; i < homeworkEntity.getContents().size(); i++) {
                    if(index==homeworkEntity.getContents().get(i).getIndex()){
                        final List list = homeworkEntity.getContents().get(i).getAttachments();
                        fragmentRootView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RxBus.INSTANCE.send(list,"Attachments");
                            }
                        },1500);
                       break;
                    }
                }
            }
        });
        // The index is stored as a keyed tag because the same view also takes part in other tag
        // lookups; the click handler reads it back from here.
        ViewUtil.findMyView(view,R.id.tv_hwcontent).setTag(R.id.value_index,contents.getIndex());
        // Opens the text dialog prefilled with the row's trimmed text and the item's index. The
        // dialog returns the new text in msg.obj and the index in msg.arg1.
        ViewUtil.findMyView(view,R.id.tv_hwcontent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag(R.id.value_index);
                String content = ((TextView)v).getText().toString().trim();
                HomeworkContentDialog dialog = new HomeworkContentDialog();
                dialog.setContent(content);
                dialog.setIndex(index);
                dialog.setCallback(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String text = (String) msg.obj;
                        int index = msg.arg1;
                        ((TextView)ViewUtil.findMyView(hwViewMap.get(index),R.id.tv_hwcontent)).setText(text);
                        contentsOf(index).setContents(text);
                        return false;
                    }
                });
                dialog.show(getChildFragmentManager());
            }
        });
        // Plain tag read back by the remove handler.
        ViewUtil.findMyView(view,R.id.tv_action).setTag(contents.getIndex());
        ViewUtil.findMyView(view,R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (int) v.getTag();
                // A tap on a row that is no longer shown is ignored.
                if(hwViewMap.get(index)==null || hwViewMap.get(index).getParent()!=ll_homework_content){
                    return;
                }
                // The row leaves the container but stays in hwViewMap. The first entry with this
                // index is then removed from contents, so later indexes keep their numbers.
                ll_homework_content.removeView(hwViewMap.get(index));
                for (int i = 0; i < homeworkEntity.getContents().size(); i++) {
                    if(index==homeworkEntity.getContents().get(i).getIndex()){
                        homeworkEntity.getContents().remove(i);
                        break;
                    }
                }
            }
        });
        // Read back by the checkbox listener to find the item whose reply flag follows the box.
        ViewUtil.findMyView(view,R.id.cb_isreply).setTag(contents.getIndex());
        ((CheckBox)ViewUtil.findMyView(view,R.id.cb_isreply)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int index = (int) buttonView.getTag();
                if(isChecked){
                    contentsOf(index).setReply(true);
                }else {
                    contentsOf(index).setReply(false);
                }
            }
        });
        // The row goes into the container and into hwViewMap, where the text dialog's callback and
        // the remove handler look it up. The click then opens the text dialog for the new item
        // straight away.
        ll_homework_content.addView(view);
        hwViewMap.put(index,view);
        ViewUtil.findMyView(view,R.id.tv_hwcontent).performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll4:
                if(null==chooseStudentFragment){
                    return;
                }
                chooseStudentFragment.setSubjectId(homeworkEntity.getSubjectId());
                getActivity().getSupportFragmentManager().beginTransaction().hide(this).show(chooseStudentFragment).commitAllowingStateLoss();
                break;
            case R.id.tv_date:
            case R.id.tv_ldate:
                handleCalendarDate();
                break;
            case R.id.tv_lesson:
            case R.id.tv_llesson:
                // With no subjects loaded, a tap only fetches them again; the dialog needs a later
                // tap after they arrive.
                if(lessons==null || lessons.isEmpty()){
                    reqclassHomeworkSubjects();
                }else {
                    handleLessonDialog();
                }
                break;
            case R.id.btn_hw_submit:
                prepareHomeworkData();
                break;
            case R.id.iv_left:
                getActivity().finish();
                break;
        }
    }

    /**
     * The dialog is created once and shown only if not already added. The listener is set again on
     * each call and writes the picked date, formatted as FORMAT_YMD, to both the label and the
     * entity before closing the dialog.
     */
    void handleCalendarDate(){
        if(null==calendarDialog){
            calendarDialog = new CalendarDialogMd();
        }
        if(!calendarDialog.isAdded()){
            calendarDialog.show(getChildFragmentManager());
        }
        calendarDialog.setListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                String curDateStr = DateUtil.date2Str(date.getDate(),DateUtil.FORMAT_YMD);
                tv_ldate.setText(curDateStr);
                homeworkEntity.setAssignDate(curDateStr);
                if(null!=calendarDialog) {
                    calendarDialog.dismissAllowingStateLoss();
                }
            }
        });
    }
    /**
     * Reached from the last upload callback, from handleImgs when nothing needs uploading, or
     * directly when there are no attachments. Attachments without a url are counted; with three
     * attachments and one failed upload, failCount is 1, a toast reports it, and nothing is
     * posted. Urls that were set are kept, so the next submit uploads only what failed.
     */
    private void reqClassHomeworkSave() {
        if(!isAttachEmpty()){
            int failCount = 0;
            for (int i = 0; i < homeworkEntity.getContents().size(); i++) {
                List<HomeworkEntity.Attachments> attachments = homeworkEntity.getContents().get(i).getAttachments();
                for (int j = 0; j < attachments.size(); j++) {
                    if(TextUtils.isEmpty(attachments.get(j).getUrl())){
                        failCount ++;
                    }
                }
            }
            if(failCount>0){
                getProgressDialog().dismiss();
                Toast.makeText(App.app, failCount+"个附件上传失败，请稍后重试", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // The whole entity becomes JSON and is URL-encoded as UTF-8, which every Java platform
        // supports, before it is passed to classHomeworkSave.
        String json = new Gson().toJson(homeworkEntity);
        Log.d("saveJSON",json);
        try {
            json = URLEncoder.encode(json,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Results come back on the main thread. Only a response with code 200 closes the screen;
        // any other code or an error dismisses the progress dialog and leaves the form as it is,
        // so the user can submit again.
        App.getApiXiaoanbao1().classHomeworkSave(json).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getProgressDialog().dismiss();
                        Toast.makeText(App.app, "学业发布失败了", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        getProgressDialog().dismiss();
                        if(responseJson!=null&&responseJson.getCode()== 200){
                            Toast.makeText(App.app, "学业发布成功", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        }else {
                            Toast.makeText(App.app, "学业发布失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Called during setup and on a subject tap when no subjects are loaded.
     */
    private void reqclassHomeworkSubjects() {
        App.getApiXiaoanbao1().classHomeworkSubjects().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<ResponseJson<List<FileEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(ResponseJson<List<FileEntity>> listResponseJson) {
                        // An empty or missing list keeps the subjects there are.
                        if(listResponseJson!=null&&listResponseJson.getData()!=null&&!listResponseJson.getData().isEmpty()){
                            lessons.clear();
                            // The response's list takes the place of the old one, so lessons then
                            // refers to the server's list.
                            lessons = listResponseJson.getData();
                            // The first subject becomes the default only while the label is empty,
                            // so a subject already picked survives a later fetch.
                            if(TextUtils.isEmpty(tv_llesson.getText().toString())){
                                FileEntity fileEntity = lessons.get(0);
                                tv_llesson.setText(fileEntity.getName());
                                homeworkEntity.setSubjectName(fileEntity.getName());
                                homeworkEntity.setSubjectId(fileEntity.getId());
                            }
                        }
                    }
                });
    }
    /**
     * Shows the subjects in a bottom sheet with each row's action view hidden. Picking one closes
     * the sheet, resets the student label, shows a toast asking for recipients to be chosen again,
     * and stores the subject name and id. The chooser receives the new id on the next ll4 tap.
     */
    private void handleLessonDialog(){
        if(lessons==null || lessons.isEmpty()){
            Toast.makeText(App.app, "请求科目失败", Toast.LENGTH_SHORT).show();
            return;
        }
        new BottomDialogRecyclerView(getActivity()){

            @Override
            protected void onInitAdapterFirst(final BottomDialogRecyclerView bottomDialogRecyclerView) {
                bottomDialogRecyclerView.setLayoutManager(new LinearLayoutManager(context)).
                        setAdapter(new BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.item_filelist,lessons) {
                            @Override
                            protected void convert(BaseViewHolder helper, FileEntity item) {
                                helper.setText(R.id.tv_filename,item.getName());
                                helper.setVisible(R.id.tv_action,false);
                            }
                        }).
                        setItemTouchListener(new OnItemClickListener() {
                            @Override
                            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                dismiss();
                                Toast.makeText(App.app, "请重新选择接收学生", Toast.LENGTH_SHORT).show();
                                tv_student.setText("选择学生");
                                FileEntity fileEntity = (FileEntity) adapter.getData().get(position);
                                tv_llesson.setText(fileEntity.getName());
                                homeworkEntity.setSubjectName(fileEntity.getName());
                                homeworkEntity.setSubjectId(fileEntity.getId());
                            }
                        });
            }
        }.show();
    }
    /**
     * Checks date, subject id, at least one recipient of any kind, and at least one content item,
     * in that order. The first failure shows its toast and returns false.
     */
    private boolean checkClassFormData() {
        if (TextUtils.isEmpty(homeworkEntity.getAssignDate())) {
            Toast.makeText(App.app, "选择日期", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(homeworkEntity.getSubjectId())) {
            Toast.makeText(App.app, "选择科目", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (homeworkEntity.getStudents().isEmpty()
                && homeworkEntity.getGroups().isEmpty()
                && homeworkEntity.getClassGrades().isEmpty()) {
            Toast.makeText(App.app, "选择学生", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (homeworkEntity.getContents().isEmpty()) {
            Toast.makeText(App.app, "请添加学业", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_create_homework;
    }

    /**
     * Submits only a form that passes validation; handleImgs then decides between uploading first
     * and saving directly.
     */
    private void prepareHomeworkData(){
        if (!checkClassFormData()) {
            return;
        }
        handleImgs();
    }
    /**
     * True unless some item has a non-null, non-empty attachment list. Items without attachments
     * fall into the empty branch and are skipped; the first item with attachments returns false.
     * For example, items [none, two files] give false.
     */
    private boolean isAttachEmpty(){
        for (int i = 0; i < homeworkEntity.getContents().size(); i++) {
            if(homeworkEntity.getContents().get(i).getAttachments()==null
                    || homeworkEntity.getContents().get(i).getAttachments().isEmpty()){
            }else {
                return false;
            }
        }
        return true;
    }
    /**
     * Shows the progress dialog before any work. Each end of the flow dismisses it: a save result,
     * an upload failure count, or a token error. When attachments exist, the token request runs
     * first, and uploads start inside doOnNext once the token and domain are known.
     */
    private void handleImgs(){
        getProgressDialog().show();
        if(!isAttachEmpty()) {//有附件时先上传，全部回调后再发布
            attachMap.clear();
            App.getApiXiaoanbao1().uploadToken().compose(new RxIoTransformer<ResponseJson<Map<String, String>>>()).
                    map(new Func1<ResponseJson<Map<String, String>>, Map<String, String>>() {
                        @Override
                        public Map<String, String> call(ResponseJson<Map<String, String>> tokenResponse) {
                            // A null response yields an empty map, so token and domain are then
                            // read as null.
                            Map<String, String> map = new HashMap<>();
                            if (tokenResponse != null) {
                                map = tokenResponse.getData();
                            }
                            return map;
                        }
                    }).doOnNext(new Action1<Map<String, String>>() {
                @Override
                public void call(Map<String, String> map) {
                    String token = map.get("token");
                    // Replaced before any upload starts, so every callback builds its url from the
                    // server's domain.
                    domain = map.get("domain");
                    for (int i = 0; i < homeworkEntity.getContents().size(); i++) {
                        List<HomeworkEntity.Attachments> attachments = homeworkEntity.getContents().get(i).getAttachments();
                        for (int j = 0; j < attachments.size(); j++) {
                            if (TextUtils.isEmpty(attachments.get(j).getUrl())) {
                                // Only attachments without a url are counted and uploaded; ones
                                // that kept their url from an earlier attempt are skipped.
                                ++attachCount;
                                // Type "2" files are compressed and uploaded under a unique key
                                // made from their path. Other types are uploaded under their new
                                // name as the key. Both kinds are recorded in attachMap under that
                                // key first.
                                if ("2".equals(attachments.get(j).getType())) {
                                    String filePath = attachments.get(j).getLocalpath();
                                    String fileKey = QiniuHelper.getInstance().getUniqueKey(filePath);
                                    attachMap.put(fileKey, attachments.get(j));
                                    QiniuHelper.getInstance().compressAndUpload(token, filePath, fileKey, uploadCallback);
                                } else {
                                    attachMap.put(attachments.get(j).getNewName(), attachments.get(j));
                                    QiniuHelper.getInstance().upload(token, attachments.get(j).getLocalpath(),
                                            attachments.get(j).getNewName(), uploadCallback);
                                }

                            }
                        }
                    }
                    // Every attachment already has its url, as after a failed save: no callback
                    // will come, so the save goes out now.
                    if (attachCount < 1) {
                        reqClassHomeworkSave();
                    }
                }
            }).subscribe(new Subscriber<Map<String, String>>() {
                @Override
                public void onCompleted() {
                }

                // A failed token request, or an exception raised while starting uploads, only
                // closes the progress dialog, without a toast.
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    getProgressDialog().dismiss();
                }

                @Override
                public void onNext(Map<String, String> map) {

                }
            });
        }else {
            // With no attachments there is nothing to upload, so the save is sent at once.
            reqClassHomeworkSave();
        }
    }
}
