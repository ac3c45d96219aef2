/*
 * Shows one person's name, photo, phone and a subject or linked-student line, with a button that
 * places a call to the phone number. The fragment arguments choose the source: type 0 loads a
 * teacher and type 1 loads a parent. Any other type builds a parent record straight from the
 * arguments, with no request. Each path ends in an updateUI overload that fills the same views.
 * The parent overload also masks the phone and hides the call button when curUserType is 1.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.PatriarchsEntity;
import com.drasarel.xiaoanbao.ui.school.TeacherEntity;
import com.drasarel.xiaoanbao.util.AMUtils;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 教师或家长个人信息
 */
public class TeacherDetialFragment extends BaseTitleBarFragment {

    String entityid = "";
    ImageView circleimg;
    /**
     * type picks the loader in initBindContentView. A curUserType of 1 makes the parent view mask
     * the phone.
     */
    int type = 0;
    int curUserType = 1;
    String mobilePhone = "";
    String name = "";

    @Override
    protected void initTitlebar() {
        tv_title.setText("个人信息");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The argument slots are reused: the tag holds the entity id, getApi the photo url, the
        // position the type, fragmentId a phone number and argStr2 a name.
        String entityId = fragmentDataEntity.getFragmentTag();
        String url = fragmentDataEntity.getApi();
        type = fragmentDataEntity.getPosition();
        curUserType = fragmentDataEntity.getArgInt1();
        mobilePhone = fragmentDataEntity.getFragmentId();
        name = fragmentDataEntity.getArgStr2();
        circleimg = ViewUtil.findMyView(fragmentRootView, R.id.circleimg);
        // For parents, the subject row shows the linked student's name, so its label is changed.
        if (type == 0) {
            reqClassTeacherDetail(entityId);
        } else if (type == 1) {
            ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_label_subject)).setText("关联学生：");
            reqClassPatriarchDetail(entityId);
        } else {
            // No request here: the phone, name and photo url passed in are shown directly, and no
            // student name is set.
            PatriarchsEntity p = new PatriarchsEntity();
            p.setMobilePhone(mobilePhone);
            p.setName(name);
            p.setUrl(url);
            updateUI(p);
        }
        // Whenever a phone was passed in, for any type, the subject label and value are hidden.
        // They stay hidden even after a later request fills them.
        if (!TextUtils.isEmpty(mobilePhone)) {
            ViewUtil.findMyView(fragmentRootView, R.id.tv_label_subject).setVisibility(View.GONE);
            ViewUtil.findMyView(fragmentRootView, R.id.tv_subject).setVisibility(View.GONE);
        }
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_teacher_detial;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment has left its activity are ignored.
        if (getActivity() == null) return;
        if (v.getId() == R.id.iv_left) {
            getActivity().finish();
        }
    }

    private void reqClassTeacherDetail(String entityId) {
        App.getApiXiaoanbao1().classTeacherDetail(entityId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<TeacherEntity>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<TeacherEntity> bean) {
                        // Empty replies and errors leave the layout as it was inflated.
                        if (bean == null || bean.getData() == null) {
                        } else {
                            updateUI(bean.getData());
                        }
                    }
                });
    }

    private void updateUI(TeacherEntity t) {
        entityid = t.getMobilePhone();
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_name)).setText(t.getName());
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_subject)).setText(t.getSubject());
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_phone)).setText(t.getMobilePhone());
        // The full number is stored on the button's tag, and the click reads it back for
        // AMUtils.phoneCall.
        ViewUtil.findMyView(fragmentRootView, R.id.tv_copy).setTag(t.getMobilePhone());
        ViewUtil.findMyView(fragmentRootView, R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AMUtils.phoneCall(TeacherDetialFragment.this.getActivity(), (String) v.getTag());
            }
        });
        GlideImageLoader.getInstance().displayImage(getActivity(), t.getUrl(), circleimg);
    }

    private void updateUI(PatriarchsEntity p) {
        entityid = p.getMobilePhone();
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_name)).setText(p.getName());
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_subject)).setText(p.getStudentName());
        ViewUtil.findMyView(fragmentRootView, R.id.tv_copy).setTag(p.getMobilePhone());
        ViewUtil.findMyView(fragmentRootView, R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AMUtils.phoneCall(TeacherDetialFragment.this.getActivity(), (String) v.getTag());
            }
        });
        String phone = p.getMobilePhone();
        // The phone is masked only when curUserType is 1 and the phone is longer than 10
        // characters. It then shows the first three characters, "****" and everything from index
        // 7, so "12345678901" shows as "123****8901", and the call button is hidden. The tag set
        // above still holds the full number.
        if (1 == curUserType) {
            if (!TextUtils.isEmpty(phone)) {
                if (phone.length() > 10) {
                    phone = phone.substring(0, 3) + "****" + phone.substring(7);
                    ViewUtil.findMyView(fragmentRootView, R.id.tv_copy).setVisibility(View.GONE);
                }
            }
        }
        ((TextView) ViewUtil.findMyView(fragmentRootView, R.id.tv_phone)).setText(phone);
        GlideImageLoader.getInstance().displayImage(getActivity(), p.getUrl(), circleimg);
    }

    private void reqClassPatriarchDetail(String entityId) {
        App.getApiXiaoanbao1().classPatriarchDetail(entityId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<PatriarchsEntity>>() {

                    @Override
                    public void onCompleted() {
                    }

                    // Errors are dropped without logging, so a failed parent load leaves the views
                    // as inflated.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseJson<PatriarchsEntity> bean) {
                        if (bean == null || bean.getData() == null) {

                        } else {
                            updateUI(bean.getData());
                        }
                    }
                });
    }
}
