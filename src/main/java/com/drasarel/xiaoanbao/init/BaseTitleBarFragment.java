/*
 * Fragment counterpart of the title-bar base: onCreateView inflates activity_title_bar into
 * fragmentRootView, binds the bar views, sends clicks on the two text and two icon buttons to
 * onClick, and puts the subclass layout into fl_content. It then calls initTitlebar and
 * initBindContentView in that order, so the bar is set up before content binding. One
 * ProgressDialog is created on first request and reused afterwards.
 */
package com.drasarel.xiaoanbao.init;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasarel.xiaoanbao.R;

public abstract class BaseTitleBarFragment extends BaseFragment implements View.OnClickListener {
    protected ImageView iv_left, iv_right;
    protected TextView tv_title, tv_left, tv_right;
    protected RelativeLayout rl_titlebar;
    protected ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Its return value is not used; the view returned below is the one inflated here.
        super.onCreateView(inflater, container, savedInstanceState);
        fragmentRootView = inflater.inflate(R.layout.activity_title_bar, container, false);
        iv_right = fragmentRootView.findViewById(R.id.iv_right);
        iv_left = fragmentRootView.findViewById(R.id.iv_left);
        tv_title = fragmentRootView.findViewById(R.id.tv_title);
        tv_left = fragmentRootView.findViewById(R.id.tv_left);
        tv_right = fragmentRootView.findViewById(R.id.tv_right);
        rl_titlebar = fragmentRootView.findViewById(R.id.rl_titlebar);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        FrameLayout frameLayoutContentContainer = (FrameLayout) fragmentRootView
                .findViewById(R.id.fl_content);
        // Inflated without a parent, so its root layout params are ignored once added to the
        // container.
        View contentView = inflater.inflate(initContentLayoutId(), null);
        frameLayoutContentContainer.removeAllViews();
        frameLayoutContentContainer.addView(contentView);
        initTitlebar();
        initBindContentView(inflater, savedInstanceState);
        return fragmentRootView;
    }

    /**
     * Only valid after onCreateView, since rl_titlebar is bound there.
     */
    protected void setBackgroundResColor(int colorResId) {
        rl_titlebar.setBackgroundColor(getResources().getColor(colorResId));
    }

    /**
     * Built lazily with the activity as context, so the first call needs the fragment attached;
     * the back key cancels it, a touch outside does not.
     */
    protected ProgressDialog getProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("请稍后...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    protected abstract void initTitlebar();

    protected abstract int initContentLayoutId();

    protected abstract void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState);

}
