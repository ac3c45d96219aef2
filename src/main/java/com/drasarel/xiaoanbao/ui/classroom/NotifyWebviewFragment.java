/*
 * Shows a notice in the inherited web view with a bottom button whose role comes from the position
 * argument. Positions 1 and 3 make it a confirm button that calls reqClassNoticeReply, and a
 * countdown also clicks it automatically; position 1 with argInt1 110 shows it as already
 * confirmed instead. Position 2 makes it open the per-class statistics screen. The notice id
 * travels on the button's tag, and a successful reply stops the countdown and removes the button's
 * listener.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.ui.school.notice.PublishNoticeSchoolFragment;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.RxIoTransformer;
import io.github.ralvinia.rx.RxUtils;

import rx.Subscriber;
import rx.Subscription;

public class NotifyWebviewFragment extends WebviewFragment {

    public NotifyWebviewFragment() {
    }

    String classId, noticetitle, notifyid, parentId = "";
    TextView tv_action;
    /** The auto-confirm countdown; a confirmation stops it. */
    Subscription countDown;

    @Override
    protected void initBottomViews(LayoutInflater inflater, FrameLayout bottomView) {
        // The arguments fill the fields: position picks the button mode, argInt1 the type, the
        // fragment tag the notice id, the title parentId, and argStr1 both classId and
        // noticetitle.
        int position = fragmentDataEntity.getPosition();
        int fragType = fragmentDataEntity.getArgInt1();
        notifyid = fragmentDataEntity.getFragmentTag();
        classId = fragmentDataEntity.getArgStr1();
        parentId = fragmentDataEntity.getTitle();
        noticetitle = fragmentDataEntity.getArgStr1();

//footer
        inflater.inflate(R.layout.view_bottom_btn, bottomView);
        tv_action = bottomView.findViewById(R.id.tv_action);
        // The tag carries the notice id to each click listener, which reads it back from the
        // clicked view.
        tv_action.setTag(notifyid);
        iv_right.setVisibility(View.GONE);
        v_bottom.setVisibility(View.VISIBLE);

        if (1 == position) {
            // With argInt1 110 the button shows the confirmed label and has no listener, so no
            // reply can be sent and no countdown starts.
            if (110 == fragType) {
                tv_action.setText("已确认");
                tv_action.setOnClickListener(null);
            } else {
                tv_action.setText("确认");
                tv_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reqClassNoticeReply((String) v.getTag());
                    }
                });
                // The countdown is kept in countDown and registered with addSubscribe; each
                // emitted value is shown in the label, and when 0 arrives the button clicks
                // itself, sending the reply without a tap.
                addSubscribe(countDown = RxUtils.countDown(3).subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        tv_action.setText("确认" + ("(" + integer + ")"));
                        if (0 == integer)
                            tv_action.performClick();
                    }
                }));
            }
        } else if (2 == position) {
            tv_action.setText("通知确认统计");
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens NotifyStatisticsFragment with the notice id as argStr1, the argument
                    // that screen reads as its notice id.
                    openFragmentByJump(NotifyStatisticsFragment.class.getName(), true, new FragmentDataEntity()
                            .setArgStr1((String) v.getTag()).setPosition(0));
                }
            });
            // tv_right gets its label and the forward handler but stays hidden, along with
            // iv_right.
            tv_right.setText("转发");
            iv_right.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
            tv_right.setOnClickListener(this);

        } else if (3 == position) {
            tv_action.setText("确认");
            tv_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reqClassNoticeReply((String) v.getTag());
                }
            });
            // Works as in position 1, except that the automatic click fires when 1 is emitted
            // rather than 0.
            addSubscribe(countDown = RxUtils.countDown(3).subscribe(new Subscriber<Integer>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Integer integer) {
                    tv_action.setText("确认" + ("(" + integer + ")"));
                    if (1 == integer)
                        tv_action.performClick();
                }
            }));
        }
        App.getAccountOrJump(getActivity());
    }

    /**
     * Sends the notice id with parentId. The server message is shown either way. Only code 200
     * stops the countdown, switches to the confirmed label and removes the listener, which stops
     * repeat sends. Any other code leaves the button clickable.
     */
    private void reqClassNoticeReply(String notifyid) {
        // parentId, taken from the title argument, is sent with the notice id.
        App.getApiXiaoanbao1().classNoticeReply(notifyid, parentId)
                .compose(new RxIoTransformer<ResponseJson>())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        if (responseJson != null) {
                            Toast.makeText(App.app, responseJson.getMessage(), Toast.LENGTH_SHORT).show();
                            if (200 == responseJson.getCode()) {
                                countDown.unsubscribe();
                                tv_action.setText("已确认");
                                tv_action.setOnClickListener(null);
                            }
                        } else Toast.makeText(App.app, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Items 0 and 1 choose between the two publish modes opened in onClick below.
     */
    String[] forwardMenu = {"转发至学校教师", "转发至班级家长"};

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the forward menu is checked after.
        super.onClick(v);
        if (v.getId() == tv_right.getId()) {
            new AlertDialog.Builder(getActivity())
                    .setItems(forwardMenu, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Index 0 opens the publish screen with argInt1 4 and an empty api
                                // and argStr1; index 1 uses argInt1 5 without them. Both pass the
                                // notice id as the title and noticetitle as the fragment id.
                                openFragmentByJump(PublishNoticeSchoolFragment.class.getName(),
                                        true,
                                        new FragmentDataEntity().setArgInt1(4)
                                                .setTitle(notifyid).setApi("").setArgStr1("")
                                                .setFragmentId(noticetitle));
                            } else if (1 == which) {
                                openFragmentByJump(PublishNoticeSchoolFragment.class.getName(),
                                        true,
                                        new FragmentDataEntity().setArgInt1(5).setTitle(notifyid)
                                                .setFragmentId(noticetitle));
                            }

                        }
                    }).show();
        }
    }
}
