/*
 * Hosts a class member screen with two segment tabs, teachers then parents, each backed by a
 * fragment that receives classId and type. type comes from the launching intent and defaults to 1.
 * When it is 2, the right title button adds a teacher or a student, and its label follows the
 * selected tab. Each time the activity resumes, both member lists are reloaded, including after an
 * add screen closes.
 */
package com.drasarel.xiaoanbao.ui.classroom;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.BaseFragment;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.ui.school.intranet.AddStudentFragment;
import com.drasarel.xiaoanbao.ui.school.intranet.AddTeacherFragment;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import java.util.ArrayList;

public class ClassMemberActivity extends BaseTitleBarActivity {

    SegmentTabLayout tl_class;
    ClassMemberPatriarchsFragment parentsFragment;
    ClassMemberTeacherFragment teacherFragment;
    int tabPos = 0;
    String classId, schoolid;
    private String[] mTitles = {"班级老师", "班级家长"};
    String classname;
    int type = 1;

    @Override
    protected void initTitlebar() {
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
        tv_left.setVisibility(View.GONE);
        tv_title.setText("班级成员");

        // Only type 2 gets the right-hand add action; other values leave it without a label or
        // listener here.
        type = getIntent().getIntExtra("type", 1);

        // type 2 may add members
        if (2 == type) {
            tv_right.setText("添加教师");
            tv_right.setOnClickListener(this);
        }
    }

    @Override
    protected void initBindContentView(Bundle savedInstanceState) {

        tl_class = findView(R.id.tl_class);

        classId = getIntent().getStringExtra("classId");
        schoolid = getIntent().getStringExtra("schoolid");
        classname = getIntent().getStringExtra("classname");
        // Fragment order must match mTitles, so index 0 is the teacher list and index 1 is the
        // parent list.
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        teacherFragment = BaseFragment.newInstance(ClassMemberTeacherFragment.class,
                new FragmentDataEntity().setFragmentTag(classId).setPosition(type));
        fragments.add(teacherFragment);
        parentsFragment = BaseFragment.newInstance(ClassMemberPatriarchsFragment.class,
                new FragmentDataEntity().setFragmentTag(classId).setPosition(type));
        fragments.add(parentsFragment);

        // The tab layout swaps these fragments inside R.id.content.
        tl_class.setTabData(mTitles, this, R.id.content, fragments);

        tl_class.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // tabPos is recorded, but the click handler chooses its action from the button
                // label, which this listener keeps in step with the tab.
                tabPos = position;
                if (2 == type) {
                    if (tabPos == 0) {
                        tv_right.setText("添加教师");
                    } else {
                        tv_right.setText("添加学生");
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_class_member;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            finish();
        } else if (v.getId() == tv_right.getId()) {
            // The add-teacher screen gets classId and schoolid. The add-student screen also gets
            // classname through setApi.
            if ("添加教师".equals(tv_right.getText().toString().trim())) {
                openFragmentByJump(AddTeacherFragment.class.getName(), false,
                        new FragmentDataEntity().setArgStr1(classId).setArgStr2(schoolid));
            } else {
                openFragmentByJump(AddStudentFragment.class.getName(), false,
                        new FragmentDataEntity().setArgStr1(classId).setArgStr2(schoolid).setApi(classname));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the teacher list and refreshes the parent list, so members added elsewhere
        // appear on return.
        if (teacherFragment != null) {
            teacherFragment.reqClassTeachers();
        }
        if (parentsFragment != null) {
            parentsFragment.onRefresh();
        }
    }
}
