/*
 * Hosts one fragment chosen by class name from its intent. jumpToMe builds that intent with the
 * class name, the title-bar flag and optional data under "ARG_0"; initBindContentView instantiates
 * the class with all intent extras as its arguments and adds it to fl_container. Back presses
 * reach the fragment first, and finish opens the main screen when "EXTRA_TO_MAIN" was set and an
 * account exists.
 */
package com.drasarel.xiaoanbao.init;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.util.UIUtils;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;

/**
 * Activity作为空的容器中，用于放置fragment
 */
public class EmptyFragmentActivity extends BaseTitleBarActivity {

    public static final String ARG_TITLEBAR = "arg_titlebar";
    public static final String ARG_FRAGMENT = "arg_fragment";

    private String fragmentName;
    private boolean isTitleBarNeed;
    private boolean tomain = false;
    protected Fragment fragment;

    public static Intent jumpToMe(Activity activity, String fragmentName, boolean isTitleNeed, FragmentDataEntity data) {
        Intent intent = new Intent(activity, EmptyFragmentActivity.class);
        intent.putExtra(ARG_FRAGMENT, fragmentName);
        intent.putExtra(ARG_TITLEBAR, isTitleNeed);
        // Stored with the other extras, so the fragment receives it inside its arguments bundle.
        intent.putExtra("ARG_0", data);
        return intent;
    }

    public static Intent jumpToMe(Activity activity, String fragmentName, boolean isTitleNeed) {
        Intent intent = new Intent(activity, EmptyFragmentActivity.class);
        intent.putExtra(ARG_FRAGMENT, fragmentName);
        intent.putExtra(ARG_TITLEBAR, isTitleNeed);
        return intent;
    }

    @Override
    protected void initTitlebar() {
        if (!isTitleBarNeed) {
            rl_titlebar.setVisibility(View.GONE);
        }
        if (null != getIntent() && null != getIntent().getExtras()) {
            // Read here so finish knows whether to open the main screen.
            tomain = getIntent().getExtras().getBoolean("EXTRA_TO_MAIN", false);
        }
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_empty_fragment;
    }

    /**
     * 自动根据指定参数弹出Fragment
     */
    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        if (null != getIntent() && null != getIntent().getExtras()) {
            fragmentName = getIntent().getExtras().getString(ARG_FRAGMENT);
            isTitleBarNeed = getIntent().getExtras().getBoolean(ARG_TITLEBAR, false);
        }
        // Fragment.instantiate creates the class by reflection with the extras as arguments; an
        // unknown class name throws.
        fragment = BaseFragment.instantiate(this, fragmentName, getIntent().getExtras());
        // The static type Fragment selects the overload that tags by simple class name.
        fragment = fragmentAdd(R.id.fl_container, fragment);
    }

    @Override
    public void onClick(View v) {
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The fragment is notified first but cannot stop the default back handling, which always
        // runs afterwards.
        if (fragment != null && fragment instanceof BaseFragment)
            ((BaseFragment) fragment).onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (tomain && App.getAccount() != null) {
            // toMain finishes this activity again; by then it must not open the main screen.
            tomain = false;
            UIUtils.toMain(this);
        }
        super.finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

}
