/*
 * Activity base that puts a subclass layout under a shared title bar. Through BaseActivity's hook
 * order it inflates activity_title_bar, places the layout from initContentLayoutId into fl_content
 * and wires tv_left and tv_right to onClick, then calls initTitlebar followed by
 * initBindContentView. Fragment interaction callbacks do nothing by default.
 */
package com.drasarel.xiaoanbao.init;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.xiaoanbao.R;

/**
 * <pre>
 * desc   : 带标题基础
 * </pre>
 */
public abstract class BaseTitleBarActivity extends BaseActivity implements View.OnClickListener,
        BaseFragment.OnFragmentInteractionListener {
    protected ImageView iv_left, iv_right;
    protected TextView tv_title, tv_left, tv_right;
    protected TextView tv_right2;
    protected ImageView iv_right2;
    protected RelativeLayout rl_titlebar;

    @Override
    protected void initAndBindViews() {
        setContentView(R.layout.activity_title_bar);
        iv_left = findViewById(R.id.iv_left);
        iv_right = findViewById(R.id.iv_right);
        iv_right2 = findViewById(R.id.iv_right2);
        tv_title = findViewById(R.id.tv_title);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tv_right2 = findViewById(R.id.tv_right2);
        rl_titlebar = findViewById(R.id.rl_titlebar);
        // With a null parent the content root's layout params are ignored, so it gets the
        // FrameLayout defaults when added.
        View contentView = LayoutInflater.from(this).inflate(initContentLayoutId(), null);
        FrameLayout frameLayoutContentContainer = findViewById(R.id.fl_content);
        // Clears any existing children so only the subclass content remains.
        frameLayoutContentContainer.removeAllViews();
        frameLayoutContentContainer.addView(contentView);
    }

    @Override
    protected void setListener() {
        // Only the two text buttons are wired here; the icons need listeners from subclasses.
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        initTitlebar();
        initBindContentView(savedInstanceState);
    }

    protected abstract void initTitlebar();

    protected abstract int initContentLayoutId();

    protected abstract void initBindContentView(Bundle savedInstanceState);

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

}
