/*
 * Composes a school or class notice, or forwards an existing one, and sends it to the server. The
 * arguments fix the mode. A non-empty notice id means forward. Otherwise a non-empty school id
 * means a school notice, and with neither it is a class notice. Receivers are picked in a hidden
 * chooser fragment and come back over RxBus into schoolNoticeEntity or classNoticeEntity, which
 * the publish path validates and sends. For new notices, picked pictures are uploaded first with a
 * fetched token, and the notice request goes out only after every upload callback has reported and
 * none failed.
 */
package com.drasarel.xiaoanbao.ui.school.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.init.RequestUtil;
import com.drasarel.xiaoanbao.qiniu.QiniuHelper;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassNoticeEntity;
import com.drasarel.xiaoanbao.ui.classroom.homework.ChooseStudentFragment2;
import com.drasarel.xiaoanbao.ui.school.NoticeEntity;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;
import com.drasarel.xiaoanbao.ui.school.intranet.IntranetEntity;
import com.drasarel.xiaoanbao.util.AMUtils;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.drasarel.xiaoanbao.util.IOUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.rx.RxBus;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PublishNoticeSchoolFragment extends BaseTitleBarFragment {
    CheckBox cb_isreplyneed;
    EditText et_content;
    EditText et_title;
    TextView tv_label_receive;
    RecyclerView rv_imgs;
    BaseQuickAdapter imgAdapter;

    /**
     * RxBus tags on which receiver selections arrive: the school tag feeds teacher and group
     * picks, the class tag feeds group and student picks.
     */
    public static final String CHECKED_ITEMS_SCHOOL = "CHECKED_ITEMS_SCHOOL";
    public static final String CHECKED_ITEMS_CLASS = "CHECKED_ITEMS_CLASS";
    /**
     * Mode code from the arguments, 0 to 5. It sets the title text, type 4 also looks up the
     * school over the network, and in forward mode types 1 and 4 send to teachers instead of
     * students.
     */
    int type = 0;
    /**
     * Id of the notice being forwarded; when empty the screen publishes a new notice instead.
     */
    String noticeid = "";
    String noticetitle = "";
    //学校ID (班级通知时为空)
    String schoolId = "";
    String schoolname = "";
    //班级
    ClassNoticeEntity classNoticeEntity = new ClassNoticeEntity();

    /**
     * Picture Uris picked from the album, in pick order and without duplicates; the adapter shows
     * this list and the upload step reads it.
     */
    List<Uri> localpath = new ArrayList<>();
    /**
     * Number of upload callbacks still outstanding: set to the picture count before uploading and
     * counted down by uploadCallback.
     */
    int attachCount = 0;

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_publish_notice;
    }

    @Override
    protected void initTitlebar() {
        // The argument entity's slots are reused: the title slot carries the notice id, the
        // fragment id slot the notice title, argStr1 the school id and the api slot the school
        // name.
        noticeid = fragmentDataEntity.getTitle();
        noticetitle = fragmentDataEntity.getFragmentId();
        schoolId = fragmentDataEntity.getArgStr1();
        schoolname = fragmentDataEntity.getApi();
        type = fragmentDataEntity.getArgInt1();
        switch (type) {
            case 0://发布校内通告
                tv_title.setText("发布校内通告");
                break;
            case 1: //转发学校内部通告
                tv_title.setText("转发学校内部通告");
                break;
            case 2: //转发学校内部通告
                tv_title.setText("转发学校内部通告");
                break;
            case 3: //发布班级通告
                tv_title.setText("发布班级通告");
                break;
            case 4: //转发班级通知
                // Type 4 forwards to teachers but arrives without a school id; reqIsintranet fills
                // schoolId from the server and rebuilds the chooser for that school.
                reqIsintranet();
                tv_title.setText("转发班级通知");
                break;
            case 5: //转发班级通知
                tv_title.setText("转发班级通知");
                break;
        }

        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);

    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        et_title = ViewUtil.findMyView(fragmentRootView, R.id.et_title);
        et_content = ViewUtil.findMyView(fragmentRootView, R.id.et_content);
        cb_isreplyneed = ViewUtil.findMyView(fragmentRootView, R.id.cb_isreplyneed);
        et_content = ViewUtil.findMyView(fragmentRootView, R.id.et_content);
        tv_label_receive = ViewUtil.findMyView(fragmentRootView, R.id.tv_label_receive);
        rv_imgs = ViewUtil.findMyView(fragmentRootView, R.id.rv_imgs);

        ViewUtil.findMyView(fragmentRootView, R.id.btn_publish).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.ll4).setOnClickListener(this);
        ViewUtil.findMyView(fragmentRootView, R.id.ll5).setOnClickListener(this);
        rv_imgs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_imgs.setHasFixedSize(true);

        // Each row shows one picked picture with a delete button whose tag is that picture's index
        // in the adapter data at bind time.
        imgAdapter = new BaseQuickAdapter<Uri, BaseViewHolder>(R.layout.only_imageview, new ArrayList<Uri>()) {
            @Override
            protected void convert(BaseViewHolder helper, final Uri item) {
                String path = IOUtils.getPathByUri(getActivity(), item);
                GlideImageLoader.getInstance().displayImage(App.app, path, helper.getView(R.id.iv));
                helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                // indexOf finds the one matching entry because onActivityResult never adds the
                // same Uri twice.
                final int index = getData().indexOf(item);
                helper.getView(R.id.iv_delete).setTag(index);
                helper.getView(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        // position is an unboxed int, so this removes by position, not by Uri.
                        localpath.remove(position);
                        // Keeps the pending-upload counter equal to the picture count after a
                        // delete.
                        PublishNoticeSchoolFragment.this.attachCount = localpath.size();
                        imgAdapter.setNewData(localpath);
                    }
                });
            }
        };
        rv_imgs.setAdapter(imgAdapter);

        // Default title is the current date-time string, then the teacher's name, then a fixed
        // suffix; a forward replaces it below.
        String notice = DateUtil.getCurDateTimeStr() + App.getAccount().getTeachername() + "发布的通知";
        et_title.setText(notice);
        if (!TextUtils.isEmpty(noticeid)) {
            //转发
            ViewUtil.findMyView(fragmentRootView, R.id.ll5).setVisibility(View.GONE);
            ViewUtil.findMyView(fragmentRootView, R.id.ll2).setVisibility(View.GONE);
            et_title.setText(noticetitle);
            // Types 1 and 4 forward inside the school to teachers; every other forward type goes
            // to students.
            if (type != 1 && type != 4) {
                //转发给学生
                tv_label_receive.setText("接收学生");
                // Each emission is a full selection that replaces the previous groups and
                // students; an empty list clears them and resets the label.
                addSubscribe(RxBus.INSTANCE.toObservable(List.class, CHECKED_ITEMS_CLASS).subscribe(new Action1<List>() {
                    @Override
                    public void call(List treeItemEntities) {
                        if (treeItemEntities != null) {
                            classNoticeEntity.getGroups().clear();
                            classNoticeEntity.getStudents().clear();
                            for (int i = 0; i < treeItemEntities.size(); i++) {
                                TreeItemEntity itemEntity = (TreeItemEntity) treeItemEntities.get(i);
                                // Tree rule for class receivers: parent id "-1" entries are
                                // skipped, parent "0" entries are groups, anything else is a
                                // student. For example items with parents "-1", "0" and "12" give
                                // nothing, one group and one student.
                                if (!"-1".equals(itemEntity.getParentId())) {
                                    if ("0".equals(itemEntity.getParentId())) {
                                        classNoticeEntity.getGroups().add(itemEntity.getId());
                                    } else {
                                        classNoticeEntity.getStudents().add(itemEntity.getId());
                                    }
                                }
                            }
                            // The label only shows whether anything is picked; class grades count
                            // too, though this handler never fills them.
                            if (classNoticeEntity.getGroups().isEmpty() && classNoticeEntity.getStudents().isEmpty()
                                    && classNoticeEntity.getClassGrades().isEmpty()) {
                                tv_label_receive.setText("接收学生");
                            } else {
                                tv_label_receive.setText("接收学生(已选)");
                            }
                        }
                    }
                }));
            } else {
                //校内转发
                tv_label_receive.setText("接收老师");
                // Same teacher-selection handling as the plain school notice branch below.
                addSubscribe(RxBus.INSTANCE.toObservable(List.class, CHECKED_ITEMS_SCHOOL).subscribe(new Action1<List>() {
                    @Override
                    public void call(List treeItemEntities) {
                        if (treeItemEntities != null) {
                            schoolNoticeEntity.getGroups().clear();
                            schoolNoticeEntity.getIds().clear();
                            for (int i = 0; i < treeItemEntities.size(); i++) {
                                TreeItemEntity itemEntity = (TreeItemEntity) treeItemEntities.get(i);
                                // Type "1" entries are groups, type "0" entries are single
                                // teachers, and any other type is dropped.
                                if ("1".equals(itemEntity.getType())) {
                                    schoolNoticeEntity.getGroups().add(itemEntity.getId());
                                } else if ("0".equals(itemEntity.getType())) {
                                    schoolNoticeEntity.getIds().add(itemEntity.getId());
                                }
                            }
                            if (schoolNoticeEntity.getGroups().isEmpty() && schoolNoticeEntity.getIds().isEmpty()) {
                                tv_label_receive.setText("接收老师");
                            } else {
                                tv_label_receive.setText("接收老师(已选)");

                            }
                        }
                    }
                }));
            }
        } else if (!TextUtils.isEmpty(schoolId)) {
            // 校内通知
            tv_label_receive.setText("接收老师");
            // Teacher selections arrive on the school tag and replace schoolNoticeEntity's groups
            // and ids on each emission.
            addSubscribe(RxBus.INSTANCE.toObservable(List.class, CHECKED_ITEMS_SCHOOL).subscribe(new Action1<List>() {
                @Override
                public void call(List treeItemEntities) {
                    if (treeItemEntities != null) {
                        schoolNoticeEntity.getGroups().clear();
                        schoolNoticeEntity.getIds().clear();
                        for (int i = 0; i < treeItemEntities.size(); i++) {
                            TreeItemEntity itemEntity = (TreeItemEntity) treeItemEntities.get(i);
                            if ("1".equals(itemEntity.getType())) {
                                schoolNoticeEntity.getGroups().add(itemEntity.getId());
                            } else if ("0".equals(itemEntity.getType())) {
                                schoolNoticeEntity.getIds().add(itemEntity.getId());
                            }
                        }
                        if (schoolNoticeEntity.getGroups().isEmpty() && schoolNoticeEntity.getIds().isEmpty()) {
                            tv_label_receive.setText("接收老师");
                        } else {
                            tv_label_receive.setText("接收老师(已选)");
                        }
                    }
                }
            }));
        } else {
            //普通班级通知
            tv_label_receive.setText("接收班级");
            addSubscribe(RxBus.INSTANCE.toObservable(List.class, CHECKED_ITEMS_CLASS).subscribe(new Action1<List>() {
                @Override
                public void call(List treeItemEntities) {
                    // Unlike the forward-to-students handler, an empty list is ignored here, so
                    // the earlier selection and label stay as they were.
                    if (treeItemEntities != null && !treeItemEntities.isEmpty()) {
                        classNoticeEntity.getGroups().clear();
                        classNoticeEntity.getStudents().clear();
                        for (int i = 0; i < treeItemEntities.size(); i++) {
                            TreeItemEntity itemEntity = (TreeItemEntity) treeItemEntities.get(i);
                            if (!"-1".equals(itemEntity.getParentId())) {
                                if ("0".equals(itemEntity.getParentId())) {
                                    classNoticeEntity.getGroups().add(itemEntity.getId());
                                } else {
                                    classNoticeEntity.getStudents().add(itemEntity.getId());
                                }
                            }
                        }
                        if (classNoticeEntity.getGroups().isEmpty() && classNoticeEntity.getStudents().isEmpty()
                                && classNoticeEntity.getClassGrades().isEmpty()) {
                            tv_label_receive.setText("接收班级");
                        } else {
                            tv_label_receive.setText("接收班级(已选)");
                        }

                    }
                }
            }));
        }

        // Adds the receiver chooser hidden now, so the ll4 row can later just show it.
        initChooseStudentFragment();
    }

    /**
     * Replaces any chooser already attached with a fresh one built for the current schoolId and
     * schoolname. It runs on view setup and again after reqIsintranet sets the school.
     */
    private void initChooseStudentFragment() {
        if (chooseStudentFragment != null && chooseStudentFragment.isAdded()) {
            // commitNow removes the old chooser at once, so it is gone before the new one is added
            // under the same tag.
            getActivity().getSupportFragmentManager().beginTransaction().remove(chooseStudentFragment).commitNow();
        }
        chooseStudentFragment = new ChooseStudentFragment2();
        Bundle args = new Bundle();
        // The chooser gets the school id in its fragment tag slot and the school name as its
        // title; for a class notice the id is empty.
        args.putParcelable("ARG_0", new FragmentDataEntity().setFragmentTag(schoolId).setTitle(schoolname));
        chooseStudentFragment.setArguments(args);
        if (!chooseStudentFragment.isAdded()) {
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_container, chooseStudentFragment, ChooseStudentFragment2.class.getSimpleName()).hide(chooseStudentFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 119 is the request code given to the album picker in onClick; any other result or a
        // missing intent is ignored.
        if (119 == requestCode && data != null) {

            Uri img = data.getData();
            if (img == null) {
                return;
            }
            // Skipping a Uri already picked keeps the delete button's index lookup unique.
            if (!localpath.contains(img)) {
                localpath.add(img);
            }
            imgAdapter.setNewData(localpath);
        }
    }

    /**
     * The hidden receiver chooser, rebuilt by initChooseStudentFragment and shown by the ll4 row.
     */
    ChooseStudentFragment2 chooseStudentFragment;

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            getActivity().finish();
        } else if (v.getId() == R.id.ll5) {
            // Opens the system album with request code 119; the picked picture comes back through
            // onActivityResult.
            AMUtils.toSystemAlbum(PublishNoticeSchoolFragment.this, 119);
        } else if (v.getId() == R.id.btn_publish) {
            // The dialog goes up before any check; prepareSchoolData and prepareClassData dismiss
            // it when validation fails.
            getProgressDialog().show();
            // Forwards skip form validation and picture upload and go straight to the request.
            if (!TextUtils.isEmpty(noticeid)) {
                //转发
                reqschoolNoticeFoward();
            } else if (!TextUtils.isEmpty(schoolId)) {
                //发布校内通知
                prepareSchoolData();
            } else {

                prepareClassData();
            }
        } else if (v.getId() == R.id.ll4) {
            // Hides this form and shows the chooser added hidden in initChooseStudentFragment.
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).show(chooseStudentFragment).commitAllowingStateLoss();
        }
    }

    //校内通告
    NoticeEntity schoolNoticeEntity = new NoticeEntity();
    /**
     * Validates into schoolNoticeEntity and, if that passes, hands off to handleImgs, which
     * uploads pictures and then sends the notice.
     */
    private void prepareSchoolData() {
        if (!checkSchoolFormData()) {
            getProgressDialog().dismiss();
            return;
        }
        handleImgs();
    }

    /**
     * Copies trimmed content and title into schoolNoticeEntity as each check passes, so a later
     * failure leaves earlier fields set. It returns false with a toast at the first empty field or
     * when no teacher or group is picked, and on success stamps creator id, school id and school
     * name.
     */
    private boolean checkSchoolFormData() {
        // Content is checked first, so with both fields empty the user sees "输入内容".
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(App.app, "输入内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        schoolNoticeEntity.setContent(content);
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(App.app, "输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        schoolNoticeEntity.setTitle(title);

        if (schoolNoticeEntity.getIds().isEmpty() && schoolNoticeEntity.getGroups().isEmpty()) {
            Toast.makeText(App.app, "选择接收对象", Toast.LENGTH_SHORT).show();
            return false;
        }
        schoolNoticeEntity.setCreateId(App.getAccount().getId());
        schoolNoticeEntity.setSchoolId(schoolId);
        schoolNoticeEntity.setSchoolName(schoolname);
        return true;
    }

    /**
     * Sends the school notice with its title, content, uploaded image URLs and receivers; the time
     * sent is taken now, not stored in the entity.
     */
    private void reqSendInsideNotice() {
        App.getApiXiaoanbao1().schoolSendInsideNotice(App.getAccount().getId(), App.getAccount().getTeachername(),
                schoolId, cb_isreplyneed.isChecked(), schoolname, DateUtil.getCurDateTimeStr(), schoolNoticeEntity.getTitle(),
                schoolNoticeEntity.getContent(), schoolNoticeEntity.getImages(), schoolNoticeEntity.getIds(), schoolNoticeEntity.getGroups())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getProgressDialog().dismiss();
                // An error from the call shows a different toast text from a non-200 reply, so the
                // two cases can be told apart.
                Toast.makeText(App.app, "发布失败了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseJson responseJson) {
                getProgressDialog().dismiss();
                // Only a non-null reply with code 200 counts as success and closes the screen; any
                // other reply leaves the form open for another try.
                if (responseJson != null && responseJson.getCode() == 200) {
                    Toast.makeText(App.app, "发布成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(App.app, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Forwards the notice named by noticeid; an empty title becomes "无标题" instead of blocking the
     * send.
     */
    private void reqschoolNoticeFoward() {
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            title = "无标题";
        }
        Observable<ResponseJson> observable = null;
        // schoolId decides the receiver kind. With it the forward goes to the teachers and groups
        // in schoolNoticeEntity; without it, to the class grades, students and groups in
        // classNoticeEntity.
        if (!TextUtils.isEmpty(schoolId)) {
            //校内转发
            observable = App.getApiXiaoanbao1().schoolNoticeFowardInsidenotice(title, noticeid, App.getAccount().getId(),
                    App.getAccount().getTeachername(), DateUtil.getCurDateTimeStr(), schoolId,
                    this.schoolname, cb_isreplyneed.isChecked(), schoolNoticeEntity.getIds(), schoolNoticeEntity.getGroups());
        } else {
            //班级转发
            observable = App.getApiXiaoanbao1().schoolNoticeFoward(title, noticeid, DateUtil.getCurDateTimeStr(), cb_isreplyneed.isChecked(),
                    App.getAccount().getTeachername(), classNoticeEntity.getClassGrades(), classNoticeEntity.getStudents(), classNoticeEntity.getGroups());
        }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getProgressDialog().dismiss();
                Toast.makeText(App.app, "发布失败了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseJson responseJson) {
                getProgressDialog().dismiss();
                // Same success rule as the other requests: code 200 closes the screen.
                if (responseJson != null && responseJson.getCode() == 200) {
                    Toast.makeText(App.app, "发布成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(App.app, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //班级通知
    private boolean checkClassFormData() {
        // Same check order as checkSchoolFormData.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(App.app, "输入内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Fields are copied as each check passes, so a failure further down leaves the earlier
        // ones set in classNoticeEntity.
        classNoticeEntity.setContent(content);
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(App.app, "输入标题", Toast.LENGTH_SHORT).show();
            return false;
        }
        classNoticeEntity.setTitle(title);

        // Any one of students, groups or class grades is enough to pass.
        if (classNoticeEntity.getStudents().isEmpty() && classNoticeEntity.getGroups().isEmpty() && classNoticeEntity.getClassGrades().isEmpty()) {
            Toast.makeText(App.app, "选择接收老师", Toast.LENGTH_SHORT).show();
            return false;
        }
        classNoticeEntity.setTitle(title);
        classNoticeEntity.setPublishTime(DateUtil.getCurDateTimeStr());
        // getAccountOrJump supplies the account whose name becomes the notice source.
        AccountEntity accountEntity = App.getAccountOrJump(getActivity());
        classNoticeEntity.setSource(accountEntity.getName());
        classNoticeEntity.setReply(cb_isreplyneed.isChecked());
        return true;
    }

    /**
     * Class counterpart of prepareSchoolData: validate, then handleImgs.
     */
    private void prepareClassData() {
        if (!checkClassFormData()) {
            getProgressDialog().dismiss();
            return;
        }
        handleImgs();
    }

    /**
     * Sends the class notice with the publish time stored at validation. The publisher is the
     * teacher name, or the account name when that is empty.
     */
    private void reqClassPublishNotice() {
        String publisher = App.getAccount().getTeachername();
        if (TextUtils.isEmpty(publisher)) {
            publisher = App.getAccount().getName();
        }
        App.getApiXiaoanbao1().classPublishNotice(classNoticeEntity.getTitle(), classNoticeEntity.getPublishTime(),
                publisher, classNoticeEntity.isReply(), classNoticeEntity.getContent(), classNoticeEntity.getImages(),
                classNoticeEntity.getGroups(), classNoticeEntity.getClassGrades(), classNoticeEntity.getStudents())

                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                getProgressDialog().dismiss();
                Toast.makeText(App.app, "发布失败了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(ResponseJson responseJson) {
                getProgressDialog().dismiss();
                // Code 200 closes the screen; anything else keeps the form for a retry.
                if (responseJson != null && responseJson.getCode() == 200) {
                    Toast.makeText(App.app, "发布成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(App.app, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Base URL for uploaded pictures. handleImgs overwrites it with the domain the token reply
     * gives, and uploadCallback puts it in front of each key.
     */
    String domain = "http://cdn.example/";

    /**
     * With no pictures, sends the notice at once, choosing the class or school request by whether
     * schoolId is empty. Otherwise it fetches an upload token and starts one compress-and-upload
     * per picture; uploadCallback then sends the notice.
     */
    private void handleImgs() {
        getProgressDialog().show();
        if (!localpath.isEmpty()) {
            App.getApiXiaoanbao1().uploadToken().compose(new RxIoTransformer<ResponseJson<Map<String, String>>>())
                    .map(new Func1<ResponseJson<Map<String, String>>, Map<String, String>>() {
                        @Override
                        public Map<String, String> call(ResponseJson<Map<String, String>> json) {
                            // A null reply maps to an empty map, so the token and domain read
                            // below come out null.
                            if (json != null) {
                                return json.getData();
                            }
                            return new HashMap<String, String>();
                        }
                    }).doOnNext(new Action1<Map<String, String>>() {
                @Override
                public void call(Map<String, String> uptoken) {
                    String token = uptoken.get("token");
                    domain = uptoken.get("domain");
                    // one pending callback per attachment
                    attachCount = localpath.size();
                    // A publish pressed again uploads every picture again, so last time's URLs go.
                    classNoticeEntity.getImages().clear();
                    schoolNoticeEntity.getImages().clear();
                    Iterator<Uri> iterator = localpath.iterator();
                    while (iterator.hasNext()) {
                        // Each Uri is turned into a file path before upload; all uploads share the
                        // one callback.
                        String path = IOUtils.getPathByUri(getActivity(), iterator.next());

                        QiniuHelper.getInstance().compressAndUpload(token, path, uploadCallback);

                    }

                }
            }).subscribe(new Subscriber<Map<String, String>>() {
                // The subscriber only sets the chain going; the work happens in doOnNext, and
                // errors are only printed.
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onNext(Map<String, String> uptoken) {
                }
            });
        } else {
            if (TextUtils.isEmpty(schoolId)) {
                reqClassPublishNotice();
            } else {
                reqSendInsideNotice();
            }
        }
    }

    /**
     * Runs once per picture upload. A success adds domain plus key to the current notice's image
     * list, and every call, success or not, counts down attachCount.
     */
    UpCompletionHandler uploadCallback = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {

            if (info != null && info.isOK() && response != null) {
                String url = domain + key;
                Log.d("uploadCallback", url);
                if (TextUtils.isEmpty(schoolId)) {
                    classNoticeEntity.getImages().add(url);
                } else {
                    schoolNoticeEntity.getImages().add(url);
                }
            }
            attachCount--;
            // The last callback runs the final step, on the main thread via runOnUiThread,
            // provided the fragment still has an activity.
            if (attachCount < 1 && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(schoolId)) {
                            // Failures are counted as pictures minus stored URLs. With 3 pictures
                            // and 2 URLs, failcount is 1, a toast reports it, and the notice is
                            // not sent.
                            int failcount = localpath.size() - classNoticeEntity.getImages().size();
                            if (failcount > 0) {
                                Toast.makeText(App.app, failcount + "个附件上传失败", Toast.LENGTH_LONG).show();
                                getProgressDialog().dismiss();
                            } else {
                                reqClassPublishNotice();
                            }
                        } else {
                            int failcount = localpath.size() - schoolNoticeEntity.getImages().size();
                            if (failcount > 0) {
                                Toast.makeText(App.app, failcount + "个附件上传失败", Toast.LENGTH_LONG).show();
                                getProgressDialog().dismiss();
                            } else {
                                reqSendInsideNotice();
                            }
                        }

                    }
                });
            }
        }
    };

    /**
     * Looks up the school for type 4 forwards. A 200 reply with data sets schoolId and rebuilds
     * the chooser, a 200 reply without data closes the screen, and any other code changes nothing.
     */
    private void reqIsintranet() {
        RequestUtil.reqIsintranet(new Subscriber<ResponseJson<IntranetEntity>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Without the school there are no teachers to forward to: the screen closes.
                Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            public void onNext(ResponseJson<IntranetEntity> entity) {
                if (entity != null && 200 == entity.getCode()) {
                    if (entity.getData() != null) {
                        schoolId = entity.getData().getId();
                        initChooseStudentFragment();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }
}
