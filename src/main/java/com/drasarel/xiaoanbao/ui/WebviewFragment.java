package com.drasarel.xiaoanbao.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;

import io.github.ralvinia.libwidget.ViewUtil;

/**
 * Shows the page whose URL fragmentDataEntity.getApi() carries, titled by the page. Subclasses
 * put their buttons in the bottom bar through initBottomViews, which runs after initTitlebar.
 */
public class WebviewFragment extends BaseTitleBarFragment {
    protected WebView webView;
    protected View v_bottom;

    @Override
    protected int initContentLayoutId() {
        return R.layout.fragment_webview;
    }

    @Override
    protected void initTitlebar() {
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
    }

    @Override
    protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        webView = ViewUtil.findMyView(fragmentRootView, R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
            }
        });
        FrameLayout bottom = ViewUtil.findMyView(fragmentRootView, R.id.v_bottom);
        v_bottom = bottom;
        v_bottom.setVisibility(View.GONE);
        initBottomViews(inflater, bottom);
        webView.loadUrl(fragmentDataEntity.getApi());
    }

    /** Fills the bottom bar; it stays hidden unless a subclass shows it. */
    protected void initBottomViews(LayoutInflater inflater, FrameLayout bottomContainer) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            getActivity().finish();
        }
    }
}
