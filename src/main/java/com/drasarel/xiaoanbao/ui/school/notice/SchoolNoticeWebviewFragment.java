/*
 * Shows one school notice's web page and adds forwarding and confirming around it. initTitlebar
 * copies the notice id, title, creator, school and confirm flag from the entry data into fields
 * that initBottomViews and the click handlers then read. The creator gets a button to the reading
 * statistics. Other users get a confirm button whose state comes from the server, with a countdown
 * that taps it automatically. A confirm reply is followed by a fresh state query, which stops the
 * countdown once the server reports the notice confirmed.
 */
package com.drasarel.xiaoanbao.ui.school.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.classroom.NotifyStatisticsFragment2;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.RxUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchoolNoticeWebviewFragment extends WebviewFragment {
    String noticeid = "";
    String noticetitle = "";
    TextView tv_action;
    /**
     * Kept so the countdown can be cancelled once the server reports the notice confirmed.
     */
    Subscription countDown;
    String createid = "";
    /**
     * Menu order matters: onClick treats index 0 as school teachers and index 1 as class parents.
     */
    String[] forwardMenu = new String[]{"转发至学校教师", "转发至班级家长"};
    String schoolid = "";
    String schoolname = "";
    /**
     * Read from the entry data's position slot: 1 for a confirmed notice, else 0.
     */
    int isConfirm = 0;

    @Override
    protected void initTitlebar() {
        super.initTitlebar();

        // These slots mirror the ones SchoolNoticeFragment fills when a row is tapped.
        noticeid = fragmentDataEntity.getFragmentTag();
        noticetitle = fragmentDataEntity.getFragmentId();
        createid = fragmentDataEntity.getArgStr1();
        schoolname = fragmentDataEntity.getArgStr2();
        schoolid = fragmentDataEntity.getTitle();
        isConfirm = fragmentDataEntity.getPosition();
        tv_right.setText("转发至");
        iv_right.setVisibility(View.GONE);
        // The right title text opens the forward menu through this fragment's onClick.
        tv_right.setOnClickListener(this);
        // Its return value is unused here; later calls fetch the account again.
        App.getAccountOrJump(getActivity());

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler runs for every click; only the right title text is handled here.
        if (v.getId() == tv_right.getId()) {
            new AlertDialog.Builder(getActivity()).setItems(forwardMenu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // Teacher forwarding passes argInt1 1, with the school name in api and the
                        // school id in argStr1; parent forwarding passes argInt1 2 and no school
                        // details.
                        openFragmentByJump(PublishNoticeSchoolFragment.class.getName(), true, new FragmentDataEntity()
                                .setArgInt1(1).setTitle(noticeid).setApi(schoolname).setArgStr1(schoolid).setFragmentId(noticetitle));

                    } else if (1 == which) {
                        openFragmentByJump(PublishNoticeSchoolFragment.class.getName(), true, new FragmentDataEntity()
                                .setArgInt1(2).setTitle(noticeid).setFragmentId(noticetitle));
                    }

                }
            }).show();
        }


    }

    @Override
    protected void initBottomViews(LayoutInflater mInflater, FrameLayout fl_bottomcontainer) {
        v_bottom.setVisibility(View.VISIBLE);
        mInflater.inflate(R.layout.view_bottom_btn, fl_bottomcontainer);
        tv_action = fl_bottomcontainer.findViewById(R.id.tv_action);
        // The tag carries the notice id to the statistics click below, which reads it back from
        // the view rather than from the field.
        tv_action.setTag(noticeid);
        if (createid.equals(App.getAccountOrJump(getActivity()).getId())) {
            tv_action.setText("通知查阅统计");
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFragmentByJump(NotifyStatisticsFragment2.class.getName(), true, new FragmentDataEntity()
                            .setArgStr1((String) tv_action.getTag()).setPosition(1));
                }
            });
        } else {

            // Only non-creators ask the server for their confirm state, which sets the button's
            // text and action.
            reqschoolNoticeIsConfim();
        }
        // isConfirm alone sets visibility, in both branches. When it is 0 the button stays hidden
        // even though the confirm-state request still runs.
        if(1==isConfirm){
            tv_action.setVisibility(View.VISIBLE);
        }else {
            tv_action.setVisibility(View.GONE);
        }
    }

    private void reqschoolNoticeIsConfim() {
        Subscriber subscriber = new Subscriber<ResponseJson<Boolean>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseJson<Boolean> responseBody) {
                if (responseBody != null) {
                    if (responseBody.getData()) {
                        // Confirmed, by the countdown or a tap: the countdown stops.
                        if (countDown != null) {
                            countDown.unsubscribe();
                        }
                        tv_action.setText("已确认");
                        tv_action.setOnClickListener(null);
                    } else {//未确认
                        tv_action.setText("确认");
                        tv_action.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reqschoolconfiminsidenotice();
                            }
                        });
                        // Each emitted value is shown in the label; when it is 0, performClick
                        // runs the confirm listener set just above, the same as a tap.
                        addSubscribe(countDown = RxUtils.countDown(3).subscribe(new Subscriber<Integer>() {

                            @Override
                            public void onNext(Integer integer) {
                                tv_action.setText("确认(" + integer + ")");
                                if (integer == 0) {
                                    tv_action.performClick();
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        }));
                    }

                }

            }
        };

        // Asks about this notice for the signed-in account.
        App.getApiXiaoanbao1().schoolNoticeIsConfim(App.getAccountOrJump(getActivity()).getId(), noticeid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void reqschoolconfiminsidenotice() {
        Subscriber subscriber = new Subscriber<ResponseJson<Boolean>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseJson<Boolean> responseBody) {
                // The reply's value is ignored; the state is queried again so the label and the
                // countdown follow what the server now reports.
                reqschoolNoticeIsConfim();

            }
        };
        App.getApiXiaoanbao1().schoolconfiminsidenotice(App.getAccountOrJump(getActivity()).getId(), noticeid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
