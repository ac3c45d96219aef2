/*
 * Shows a screen titled "校门监控" (school gate monitoring) with a back arrow in the title bar. It
 * fills the base title-bar fragment's hooks, supplies fragment_minitor as the content layout, and
 * binds nothing else in the content.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;

public class MonitorDetailFragment extends BaseTitleBarFragment {

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void initTitlebar() {
		tv_title.setText("校门监控");
		iv_left.setOnClickListener(this);
		iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
	}

	@Override
	protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		
	}

	@Override
	protected int initContentLayoutId() {
		return R.layout.fragment_minitor;
	}

}
