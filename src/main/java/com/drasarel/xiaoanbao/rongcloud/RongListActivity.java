/*
 * Shows the activity_rong_conversation layout under a title bar reading "消息", whose left arrow
 * closes the screen. initTitlebar registers the activity as the arrow's click listener, which is
 * how onClick sees its taps.
 */
package com.drasarel.xiaoanbao.rongcloud;

import android.os.Bundle;
import android.view.View;

import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;

/** The chat conversations, opened from a new-message notification. */
public class RongListActivity extends BaseTitleBarActivity {

    @Override
    protected void initTitlebar() {
        tv_title.setText("消息");
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_rong_conversation;
    }

    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        // Compares view ids, so any other view routed here is ignored.
        if (v.getId() == iv_left.getId()) {
            finish();
        }
    }
}
