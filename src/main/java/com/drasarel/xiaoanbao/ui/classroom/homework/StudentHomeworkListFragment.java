/*
 * Shows one student's homework for a chosen subject and day, with a subject list above and a
 * homework list below, and lets a reply with attachments be uploaded. The intent extras read in
 * initTitlebar are used by initBindContentView and by the requests, so they must be set first.
 * Loading the subjects picks a subject and then loads the homework. The date arrows and the
 * calendar change the day and reload it. A bus event with attachments adds them to the matching
 * homework row, uploads each file, and posts the reply once every upload has reported back.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.qiniu.QiniuHelper;
import com.drasarel.xiaoanbao.ui.school.FileEntity;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.tipwidgets.CalendarDialogMd;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxBus;
import io.github.ralvinia.rx.RxIoTransformer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * An activity, despite its name. The base class provides tv_title, iv_left and addSubscribe, and
 * calls the init hooks overridden here.
 */
public class StudentHomeworkListFragment extends BaseTitleBarActivity {

    /**
     * Mixed rows for adapter_grade: TabEntity section headers and HomeworkEntity.Contents items.
     * The adapter is handed this same list, and each homework load clears and rebuilds it.
     */
    List<Object>                             rows        = new ArrayList<>();
    RecyclerView                             rv_course;
    RecyclerView                             rv_grade;
    /**
     * Day string with no time part. reqCalendarHomework appends a midnight time to it. The intent
     * extra read in initTitlebar overwrites this default.
     */
    String                                   date         = DateUtil.getCurDateStr();                  //当前时间
    /**
     * Empty means no subject is chosen yet. The subject load then fills it with the first
     * subject's id.
     */
    String                                   subjectId    = "";
    String                                   studentid    = "";
    String                                   studentname  = "";
    String                                   classid      = "";
    /**
     * Passed to the homework adapter. It also decides which subject endpoint
     * reqclassHomeworkSubjects calls.
     */
    int                                      type         = 0;
    BaseQuickAdapter<FileEntity, BaseViewHolder> adapter_course;
    HomewListAdapter                         adapter_grade;
    List<FileEntity>                         lessons      = new ArrayList<>();
    TextView                               tv_date;
    TextView                               tv_label_student;
    private ImageView iv_pre;
    private ImageView iv_next;
    /**
     * True while a homework request is in flight. Only the previous and next arrows check it;
     * picking a day in the calendar does not.
     */
    private boolean                        isLoading      = false;
    /**
     * The subject row view that is currently highlighted. It is kept so the next tap can turn it
     * back to white.
     */
    private View courseItemView;
    /** 红点数量列表 */
    private HashMap<String, Integer> redPotMap;


    /**
     * Copies the intent extras into fields. If there are no extras, it closes the screen and
     * leaves every field at its default.
     */
    @Override
    protected void initTitlebar() {
        tv_title.setText("学生学业列表");
        // attachmentRowIndex is static, so it outlives any one screen. Resetting it keeps an index
        // left by an earlier instance from being applied to this adapter when a reply succeeds.
        attachmentRowIndex = -1;
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);

        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }
        type = getIntent().getExtras().getInt("type", 0); //0学生 1家长
        date = getIntent().getExtras().getString("date");
        subjectId = getIntent().getExtras().getString("subjectId");
        studentid = getIntent().getExtras().getString("studentid");
        studentname = getIntent().getExtras().getString("studentname");
        classid = getIntent().getExtras().getString("classid");
        // Unchecked cast. The map may be null; the subject load checks for that before using it.
        redPotMap = (HashMap<String, Integer>) getIntent().getExtras().getSerializable("redPotMap");
    }

    /**
     * Sets up both lists and their adapters, then starts the subject request, which in turn loads
     * the homework. Last, it listens on the bus for attachments chosen for a homework reply.
     */
    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        tv_date = ViewUtil.findMyView(this, R.id.tv_date);
        iv_next = ViewUtil.findMyView(this, R.id.iv_next);
        iv_pre = ViewUtil.findMyView(this, R.id.iv_pre);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_label_student = ViewUtil.findMyView(this, R.id.tv_label_student);
        tv_label_student.setText(studentname);
        tv_date.setOnClickListener(this);
        tv_date.setText(date);
        rv_course = ViewUtil.findMyView(this, R.id.rv_course);
        rv_grade = ViewUtil.findMyView(this, R.id.rv_grade);

        rv_course.setLayoutManager(new LinearLayoutManager(this));
        rv_grade.setLayoutManager(new LinearLayoutManager(this));

        // Tapping a subject stores its id and moves the grey highlight from the old row view to
        // the tapped one. It then reloads the homework for the same day under the new subject.
        rv_course.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                subjectId = ((FileEntity) baseQuickAdapter.getItem(position)).getId();
                changeColor(view, courseItemView);
                courseItemView = view;
                reqclassHomeworkPatriarchhomework();
            }
        });

        // Row views are recycled. So every bind sets the background on both branches and hides the
        // badge before showing it again, and no colour or badge stays behind from another subject.
        // The row matching subjectId is recorded as courseItemView so a later tap can clear it.
        adapter_course = new BaseQuickAdapter<FileEntity, BaseViewHolder>(R.layout.item_courselis2, lessons) {
            @Override
            protected void convert(BaseViewHolder helper, FileEntity item) {
                helper.setText(R.id.tv_filename, item.getName());
                if (item.getId().equals(subjectId)) {
                    changeColor(helper.itemView, null);
                    courseItemView = helper.itemView;
                } else {
                    helper.itemView.setBackgroundColor(Color.WHITE);
                }
                helper.setVisible(R.id.notify, false);
                if (item.getRedPot() > 0) {
                    helper.setVisible(R.id.notify, true);
                    UnreadMsgUtils.show(helper.getView(R.id.notify), item.getRedPot());
                }
            }
        };
        rv_course.setAdapter(adapter_course);
        // Starts with an empty list. Data arrives through setNewData(rows) after each homework
        // load.
        adapter_grade = new HomewListAdapter(R.layout.adapter_homeworklist, new ArrayList<>(), this);
        adapter_grade.setStudentid(studentid);
        adapter_grade.setType(type);
        rv_grade.setAdapter(adapter_grade);
        reqclassHomeworkSubjects();
        // The event carries a list of HomeworkEntity.Attachments. The first attachment's id is
        // taken as a homework id, and the whole list is added to the first Contents row with that
        // id. For example, if the first attachment's id equals row X's id, every attachment goes
        // to X. If no row matches, nothing happens.
        addSubscribe(RxBus.INSTANCE
                .toObservable(List.class, "CHECKED_ITEMS_ATTACH")
                .subscribe(new Action1<List>() {
                    @Override
                    public void call(List attachs) {
                        if (attachs == null || attachs.isEmpty()) {
                            return;
                        }
                        // Only the first element is checked. All elements are assumed to belong to
                        // the same homework.
                        String choseItemId = ((HomeworkEntity.Attachments) attachs.get(0)).getId();
                        for (int i = 0; i < rows.size(); i++) {
                            if (rows.get(i) instanceof HomeworkEntity.Contents) {
                                HomeworkEntity.Contents contents = (HomeworkEntity.Contents) rows.get(i);
                                if (choseItemId.equals(((HomeworkEntity.Contents) rows.get(i)).getId())) {
                                    ((HomeworkEntity.Contents) rows.get(i)).getAttachments().addAll(attachs);
                                    ((HomeworkEntity.Contents) rows.get(i)).setReplied(true);
                                    adapter_grade.setNewData(rows);
                                    // A fresh reply body and attachment list are built for each
                                    // event. The upload callback and reqclassHomeworkReply later
                                    // read these fields.
                                    replyBean = new HomeworkReplyBean();
                                    replyBean.setHomeworkId(contents.getId());
                                    replyBean.setStudentId(studentid);
                                    attachment = new ArrayList<>();
                                    attachment.addAll(attachs);
                                    // Before this call, the row is already marked replied and
                                    // shown as such locally. A failure path later reloads the list
                                    // from the server.
                                    handleImgs();
                                    break;
                                }
                            }

                        }
                    }
                }));
    }

    /**
     * 将指定 id 的学业标记为已查看
     */
    public void setHomeworkChecked(String id) {
        // A null or empty id is ignored.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // Every row with a matching id is marked, not only the first. The adapter is not notified
        // here.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof HomeworkEntity.Contents) {
                if (id.equals(((HomeworkEntity.Contents) rows.get(i)).getId())) {
                    ((HomeworkEntity.Contents) rows.get(i)).setChecked(true);
                }
            }
        }
    }

    /**
     * Body of the reply request. Its attachments are only filled in after all uploads have
     * reported back.
     */
    HomeworkReplyBean             replyBean;
    /**
     * Files of the current reply. The upload callback finds an entry by comparing its new name to
     * the uploaded key, then stores its url on it.
     */
    List<HomeworkEntity.Attachments> attachment;

    /**
     * Shows the blocking dialog and fetches an upload token. For each attachment it starts one
     * upload, raising attachCount. The dialog is dismissed in reqclassHomeworkReply, or in onError
     * if the token request fails.
     */
    private void handleImgs() {
        getProgressDialog().show();

        App.getApiXiaoanbao1()
           .uploadToken()
           .compose(new RxIoTransformer<>())
           .map(new Func1<ResponseJson<Map<String, String>>, Map<String, String>>() {
                   @Override
                   public Map<String, String> call(ResponseJson<Map<String, String>> mapResponseJson) {
                       // A null response becomes an empty map. Token and domain then read as null.
                       if (mapResponseJson != null) {
                           return mapResponseJson.getData();
                       } else {
                           return new HashMap<String, String>();
                       }
                   }
               }
           )
           .doOnNext(new Action1<Map<String, String>>() {
               @Override
               public void call(Map<String, String> map) {
                   String token = map.get("token");
                   // Replaces the default domain. The callback builds each url as this domain
                   // followed by the uploaded key.
                   domain = map.get("domain");

                   // For example, with three attachments attachCount rises to three. Each upload
                   // callback lowers it, and the third brings it to zero and sends the reply.
                   for (int i = 0; i < attachment.size(); i++) {
                       attachCount++;
                       // Attachments of type "2" go through compressAndUpload. Every other type is
                       // uploaded as is. Both report to the same callback.
                       if ("2".equals(attachment.get(i).getType())) {
                           QiniuHelper.getInstance().compressAndUpload(token, attachment.get(i)
                                                                                      .getLocalpath(), attachment
                                   .get(i)
                                   .getNewName(), uploadCallback);
                       } else {
                           QiniuHelper.getInstance()
                                      .upload(token, attachment.get(i)
                                                                  .getLocalpath(), attachment.get(i)
                                                                                             .getNewName(), uploadCallback);
                       }
                   }
               }
           })
           .subscribe(new Subscriber<Map<String, String>>() {
               // Nothing happens here. The dialog stays up until the last upload callback leads to
               // reqclassHomeworkReply.
               @Override
               public void onCompleted() {

               }

               @Override
               public void onError(Throwable e) {
                   e.printStackTrace();
                   // Nothing was sent: the dialog goes, and the list is reloaded, since the item
                   // was marked replied before the uploads.
                   getProgressDialog().dismiss();
                   Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                   reqclassHomeworkPatriarchhomework();
               }

               @Override
               public void onNext(Map<String, String> map) {
               }
           });

    }


    /**
     * Created lazily by getProgressDialog.
     */
    protected ProgressDialog progressDialog;
    /**
     * Runs once for each finished upload. An upload counts as a success only if info is OK and res
     * is not null. The counter is lowered on success and failure alike, so the reply step runs
     * after every upload has reported. A failed upload simply leaves its attachment's url empty.
     */
    UpCompletionHandler      uploadCallback = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject res) {

            if (null != info && info.isOK() && null != res) {
                String url = domain + key;
                Log.d("uploadCallback", url);
                for (int i = 0; i < attachment.size(); i++) {
                    if (key.equals(attachment.get(i)
                                             .getNewName())) {
                        attachment.get(i)
                                  .setUrl(url);
                        break;
                    }
                }
            }
            attachCount--;
            // Any count below one triggers the reply step.
            if (attachCount < 1) {
                reqclassHomeworkReply();
            }
        }
    };
    /**
     * Number of uploads that have not reported back yet.
     */
    int            attachCount = 0;
    /**
     * Fallback prefix. The domain from the token response replaces it before any upload starts.
     */
    String domain      = "http://media.example/";

    /**
     * Builds the dialog once. It cannot be cancelled or dismissed by touch, so it stays up until
     * the code dismisses it.
     */
    protected ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("请稍后...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    /**
     * 学业回复提交到服务器
     */
    private void reqclassHomeworkReply() {

        // Each attachment's id is set to null, since it held the homework id from the bus event.
        // Gson leaves null fields out of the JSON by default. The same pass counts attachments
        // still missing a url.
        int failCount = 0;
        for (int i = 0; i < attachment.size(); i++) {
            attachment.get(i)
                      .setId(null);
            if (TextUtils.isEmpty(attachment.get(i)
                                            .getUrl())) {
                failCount++;
            }
        }

        // Any failed upload stops the reply and nothing is sent. With two of three files failed,
        // for example, the toast reports 2. The row stays marked replied locally.
        if (failCount > 0) {
            // isDestroyed only exists from API 17 on. On those versions the dismiss is skipped
            // once the activity is destroyed; older versions always dismiss.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    getProgressDialog().dismiss();
                }
            } else {
                getProgressDialog().dismiss();
            }
            Toast.makeText(App.app, failCount + "个附件上传失败，请稍后重试", Toast.LENGTH_LONG)
                   .show();
            return;
        }

        // Every url is filled at this point, so the attachments can go into the body.
        replyBean.setAttachments(attachment);

        String replyJSON = new Gson().toJson(replyBean);
        Log.d("replyJSON", replyJSON);

        // The dialog closes before the reply request starts. That request therefore runs without
        // blocking the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!isDestroyed()) {
                getProgressDialog().dismiss();
            }
        } else {
            getProgressDialog().dismiss();
        }
        // Sent on the io scheduler, with results observed on the main thread so the toasts and
        // adapter updates run there.
        App.getApiXiaoanbao1()
           .classHomeworkReply(replyJSON)
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Subscriber<ResponseJson>() {
               @Override
               public void onCompleted() {

               }

               @Override
               public void onError(Throwable e) {
                   e.printStackTrace();
                   // The reply was not received: the server's list replaces the local mark.
                   Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                   reqclassHomeworkPatriarchhomework();
               }

               @Override
               public void onNext(ResponseJson result) {
                   if (result == null) {
                       return;
                   }
                   Toast.makeText(App.app, result.getMessage(), Toast.LENGTH_SHORT)
                        .show();
                   // A code other than 200 reloads the list, so the server's state replaces the
                   // local replied mark.
                   if (200 != result.getCode()) {
                       reqclassHomeworkPatriarchhomework();
                       return;
                   }

                   // attachmentRowIndex indexes adapter data; -1 means there is no row to update.
                   if (attachmentRowIndex > -1) {
                       // The index must lie within the adapter's data, or get throws. This class
                       // only ever sets the field to -1. Any higher value must come from outside,
                       // since the field is public and static.
                       Object obj = adapter_grade.getData().get(attachmentRowIndex);
                       if (obj instanceof HomeworkEntity.Contents) {
                           ((HomeworkEntity.Contents) obj).setReplied(true);
                           adapter_grade.notifyItemChanged(attachmentRowIndex, obj);
                       }
                   }
               }
           });


    }

    /**
     * Shared by all instances because it is static. initTitlebar resets it to -1 for each new
     * screen.
     */
    public static int attachmentRowIndex = -1;

    /**
     * Turns other white and v light grey. Either may be null; a null view is skipped.
     */
    void changeColor(View v, View other) {
        if (other != null) {
            other.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
        if (v != null) {
            v.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
        }
    }

    /**
     * Layout used as this activity's content.
     */
    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_check_homeworks;
    }

    /**
     * The arrows move the day one step and reload, but are ignored while a load is running. The
     * date label opens the calendar, and the back arrow closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next:
                if (isLoading) {
                    return;
                }
                // The dialog is only created here, not shown. handleCalendarDate later reuses it.
                if (calendarDialog == null) {
                    calendarDialog = new CalendarDialogMd();
                }
                date = DateUtil.getNextDateStr(date);
                tv_date.setText(date);
                reqclassHomeworkPatriarchhomework();
                break;
            case R.id.iv_pre:
                if (isLoading) {
                    return;
                }
                if (calendarDialog == null) {
                    calendarDialog = new CalendarDialogMd();
                }
                date = DateUtil.getPreDateStr(date);
                tv_date.setText(date);
                reqclassHomeworkPatriarchhomework();
                break;
            case R.id.tv_date:
                handleCalendarDate();
                break;
            case R.id.iv_left:
                finish();
                break;
            default:
                break;

        }

    }

    /**
     * Kept across opens, so its marked days and listeners carry over.
     */
    CalendarDialogMd calendarDialog;

    /**
     * Shows the dialog unless it is already added. It sets both listeners again each time,
     * replacing the earlier ones, then asks for the days in the current date's month that have
     * homework.
     */
    void handleCalendarDate() {
        if (calendarDialog == null) {
            calendarDialog = new CalendarDialogMd();
        }
        if (!calendarDialog.isAdded()) {
            calendarDialog.show(getSupportFragmentManager());
        }

        calendarDialog.setListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected) {
                // Picking a day replaces the current date, closes the dialog, and reloads that
                // day's homework. dismissAllowingStateLoss lets the dismiss run even after state
                // is saved.
                date = DateUtil.date2Str(day.getDate(), DateUtil.FORMAT_YMD);
                tv_date.setText(date);
                if (calendarDialog != null) {
                    calendarDialog.dismissAllowingStateLoss();
                }
                reqclassHomeworkPatriarchhomework(); //切换完日期，还需要刷新学业

            }
        });
        calendarDialog.setMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // The parameter named date hides the field, so changing month does not change the
                // selected day. It only marks days for the month now shown.
                String dateStr = DateUtil.date2Str(date.getDate(), DateUtil.FORMAT_YMD);
                reqCalendarHomework(dateStr); //切换完日历月份,再次请求日历列表
            }
        });
        reqCalendarHomework(date); //请求当前日期所在月份的日历列表

    }

    /**
     * 根据日期，获取班级+学科+学生 下面有学业的日期
     */
    private void reqCalendarHomework(String date) {
        // Adds a midnight time to the parameter only, to match FORMAT_YMDHMS. The field is not
        // changed.
        date += " 00:00:00";
        App.getApiXiaoanbao1()
           .homeworkWithCalendar(date, subjectId, studentid)
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new HandleErrorSubscriber<ResponseJson<List<CalendarResultBean>>>() {
               @Override
               public void onNext(ResponseJson<List<CalendarResultBean>> result) {
                   // Entries flagged isPerformance are skipped. The rest are parsed with the full
                   // date-time format, and an entry that fails to parse is left out.
                   List<Date> dates = new ArrayList<>();
                   for (int i = 0; i < result.getData().size(); i++) {
                       CalendarResultBean bean = result.getData().get(i);
                       if (bean.isPerformance()) {
                           continue;
                       }
                       SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.FORMAT_YMDHMS, Locale.CHINA);
                       try {
                           Date day = sdf.parse(bean.getDate());
                           dates.add(day);
                       } catch (ParseException e) {
                           e.printStackTrace();
                       }

                   }
                   // An empty result keeps whatever days were marked before.
                   if (!dates.isEmpty()) {
                       calendarDialog.setDateList(dates);
                   }
               }
           });

    }

    /**
     * Loads homework for the current subject, date and student. isLoading stays true until onNext,
     * onError or onCompleted clears it.
     */
    private void reqclassHomeworkPatriarchhomework() {
        isLoading = true;
        App.getApiXiaoanbao1()
           .classHomeworkPatriarchhomework(subjectId, date, studentid)
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .subscribe(new Subscriber<ResponseJson<List<HomeworkEntity>>>() {
               @Override
               public void onCompleted() {
                   isLoading = false;
               }

               @Override
               public void onError(Throwable e) {
                   isLoading = false;
                   e.printStackTrace();
                   Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT)
                        .show();
               }

               @Override
               public void onNext(ResponseJson<List<HomeworkEntity>> result) {
                   isLoading = false;
                   if (result == null) {
                       Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT)
                            .show();
                       return;
                   }

                   List<HomeworkEntity> data = result.getData();
                   // Only the first entity's contents decide the empty case. When they are null or
                   // empty, the list is cleared and "no homework" is shown, even if later entities
                   // have contents.
                   if (data == null || data.size() <= 0 || data.get(0)
                                                               .getContents() == null || data.get(0)
                                                                                             .getContents()
                                                                                             .size() <= 0) {
                       rows.clear();
                       adapter_grade.setNewData(rows);
                       Toast.makeText(App.app, "没有学业", Toast.LENGTH_SHORT)
                            .show();
                       return;
                   }
                   rows.clear();

                   // Contents are split by isReply. Non-reply items come first under a type 0
                   // header, then reply items under a type 1 header. For example, A (no), B (yes),
                   // C (no) gives header0, A, C, header1, B. A header is added only when its group
                   // is non-empty.
                   List<HomeworkEntity.Contents> noreply = new ArrayList<>();
                   List<HomeworkEntity.Contents> reply = new ArrayList<>();

                   for (int i = 0; i < data.size(); i++) {
                       List<HomeworkEntity.Contents> contents = data.get(i)
                                                                    .getContents();
                       // Later entities with null contents are skipped.
                       if (contents == null) {
                           continue;
                       }
                       for (int j = 0; j < contents.size(); j++) {
                           if (!contents.get(j)
                                        .isReply()) {
                               noreply.add(contents.get(j));
                           }else{
                               reply.add(contents.get(j));
                           }
                       }
                   }
                   if (!noreply.isEmpty()) {
                       TabEntity tab = new TabEntity("不需回复", 0);
                       tab.setType(0);
                       rows.add(tab);
                       rows.addAll(noreply);
                   }
                   if (!reply.isEmpty()) {
                       TabEntity tab = new TabEntity("需回复", 1);
                       tab.setType(1);
                       rows.add(tab);
                       rows.addAll(reply);
                   }

                   // The adapter receives the rows list itself, so the attachment handler's
                   // changes to rows are seen after its own setNewData.
                   adapter_grade.setNewData(rows);
               }
           });
    }

    /**
     * 获取该班该学生的课程
     */
    private void reqclassHomeworkSubjects() {

        // Parents (type 1) get the subjects of classid. Every other type uses the request without
        // a class id.
        Observable<ResponseJson<List<FileEntity>>> subjectsObservable = null;
        if (type == 1) {
            subjectsObservable = App.getApiXiaoanbao1()
                                   .classpatriarchsubjects(classid);

        } else {
            subjectsObservable = App.getApiXiaoanbao1()
                                   .classHomeworkSubjects();
        }

        subjectsObservable.subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(new Subscriber<ResponseJson<List<FileEntity>>>() {
                             @Override
                             public void onCompleted() {

                             }

                             @Override
                             public void onError(Throwable e) {
                                 e.printStackTrace();

                             }

                             @Override
                             public void onNext(ResponseJson<List<FileEntity>> result) {
                                 // A null or empty result leaves the subject list as it was and
                                 // requests no homework.
                                 if (result == null || result.getData() == null || result
                                         .getData()
                                         .isEmpty()) {
                                     return;
                                 }
                                 lessons.clear();
                                 lessons.addAll(result.getData());

                                 // Unread counts are keyed by subject id. Subjects that are not in
                                 // the map keep their own count.
                                 if (redPotMap != null && redPotMap.size() > 0) {
                                     for (int i = 0; i < lessons.size(); i++) {
                                         String courseId = lessons.get(i).getId();
                                         if (redPotMap.containsKey(courseId)) {
                                             lessons.get(i).setRedPot(redPotMap.get(courseId));
                                         }
                                     }
                                 }

                                 adapter_course.setNewData(lessons);

                                 // With no subject passed in, the first one becomes selected. The
                                 // adapter then highlights it because its id matches.
                                 if (TextUtils.isEmpty(subjectId)) {
                                     subjectId = lessons.get(0).getId();
                                 }
                                 // Homework is first loaded only here, after the subjects and the
                                 // selected subjectId are known.
                                 reqclassHomeworkPatriarchhomework();
                             }
                         });
    }
}
