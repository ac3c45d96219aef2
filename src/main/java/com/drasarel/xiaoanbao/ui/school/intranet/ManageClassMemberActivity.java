/*
 * Hosts two tabs listing a class's teachers and students, each a list fragment built with the
 * class id from the launching intent. The title bar's right-hand button adds whichever kind of
 * member the selected tab shows. The tab listener rewrites that button's label, and the click
 * handler reads the label back to choose between the add-teacher and add-student screens, so the
 * two strings must stay identical. Both fragments are kept in fields so onResume can ask each to
 * reload its list.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.BaseFragment;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

import java.util.ArrayList;

public class ManageClassMemberActivity extends BaseTitleBarActivity {

    @Override
    protected void initTitlebar() {
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
        tv_left.setVisibility(View.GONE);
        tv_title.setText("管理班级成员");
        tv_right.setText("添加教师");
        tv_right.setOnClickListener(this);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    SegmentTabLayout tl_class;

    String classname;
    String classId;
    String schoolid;
    /**
     * Tab order matters: index 0 is teachers and index 1 is students, matching the fragment list
     * order and the check in onTabSelect.
     */
    private String[] mTitles = {"班级教师", "班级学生"};
    ManageTeacherListFragment teacherFragment;
    ManageStudentListFragment studentFragment;

    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        tl_class = findView(R.id.tl_class);
        classname = getIntent().getStringExtra("classname");
        classId = getIntent().getStringExtra("classId");
        schoolid = getIntent().getStringExtra("schoolid");
        // type defaults to 0 when the intent lacks it, and it is forwarded to both fragments as
        // their position value.
        int type = getIntent().getIntExtra("type", 0);
        ArrayList<Fragment> mFragments = new ArrayList<>(2);
        // Both fragments get the class id as their fragment tag, which they read back in their own
        // initTitlebar before their first load.
        mFragments.add(teacherFragment = BaseFragment.newInstance(ManageTeacherListFragment.class, new FragmentDataEntity().setFragmentTag(classId).setPosition(type)));
        mFragments.add(studentFragment = BaseFragment.newInstance(ManageStudentListFragment.class, new FragmentDataEntity().setFragmentTag(classId).setPosition(type)));
        // SegmentTabLayout shows the fragments inside R.id.content and switches between them when
        // a tab is picked.
        tl_class.setTabData(mTitles, this, R.id.content, mFragments);
        tl_class.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    tv_right.setText("添加教师");
                } else {
                    tv_right.setText("添加学生");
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
    public void onClick(View v) {
        if (v.getId() == iv_left.getId()) {
            finish();
        } else if (v.getId() == tv_right.getId()) {
            // The right button's label tells which tab is active
            if ("添加教师".equals(tv_right.getText().toString().trim())) {
                // Both add screens get the class id and school id, and the student screen also
                // gets the class name through setApi.
                openFragmentByJump(AddTeacherFragment.class.getName(), false, new FragmentDataEntity().setArgStr1(classId).setArgStr2(schoolid));
            } else {
                openFragmentByJump(AddStudentFragment.class.getName(), false, new FragmentDataEntity().setArgStr1(classId).setArgStr2(schoolid).setApi(classname));
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads both lists each time this screen returns to the foreground, so members added in
        // the add screens appear. On the student fragment, reqClassPatriarchs loads students and
        // their parents.
        if (teacherFragment != null) {
            teacherFragment.reqClassTeachers();

        }
        if (studentFragment != null) {
            studentFragment.reqClassPatriarchs();

        }

    }

}
