/*
 * A bottom dialog with a text box that hands the trimmed text and a caller-set index to a
 * Handler.Callback when send is pressed. Setters store content, title, editability and listeners
 * before the view exists, and bindView applies them once the layout is bound; setContent and
 * setTitleMsg also update the live views if they are already bound.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.xiaoanbao.R;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.tipwidgets.BottomDialog;

public class HomeworkContentDialog extends BottomDialog implements View.OnClickListener {
	private EditText edit_text;
	String content;
	LinearLayout ll_person_container;//链接人
	public TextView tv_person;//链接人
	private String titleMsg = "";//标题
	View.OnClickListener onTitleClick;
	/**
	 * Echoed back unchanged as arg1 of the message built on send.
	 */
	int index;
	Handler.Callback callback;
	boolean cancelOutside = false;
	boolean editable = true;

	public void setTitleMsg(String titleMsg) {
		this.titleMsg = titleMsg;
		if (tv_person != null) {
			tv_person.setText(titleMsg);
		}
	}

	public void setCancelOutside(boolean cancelOutside) {
		this.cancelOutside = cancelOutside;
	}

	@Override
	public boolean getCancelOutside() {
		return cancelOutside;
	}


	@Override
	public void bindView(View v) {
		edit_text = v.findViewById(R.id.edit_text);
		ll_person_container = ViewUtil.findMyView(v, R.id.ll_person_container);
		tv_person = ViewUtil.findMyView(v, R.id.tv_person);
		ViewUtil.findMyView(v, R.id.tv_cancel).setOnClickListener(this);
		ViewUtil.findMyView(v, R.id.tv_send).setOnClickListener(this);
		// An empty content leaves the box with whatever text the layout gives it.
		if (!TextUtils.isEmpty(content)) {
			edit_text.setText(content);
		}
		edit_text.setEnabled(editable);
		// An empty title hides the whole container rather than showing a blank row, and tv_person
		// keeps its layout text.
		if (TextUtils.isEmpty(titleMsg)) {
			ll_person_container.setVisibility(View.GONE);
		} else {
			tv_person.setText(titleMsg);
		}
		if (onTitleClick != null) {
			tv_person.setOnClickListener(onTitleClick);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_cancel) {
			dismiss();
		} else if (v.getId() == R.id.tv_send) {
			// The dialog is dismissed before the callback runs; the message goes straight to
			// handleMessage on this thread, not through a Handler, and its boolean result is
			// ignored.
			dismiss();
			if (callback != null) {
				Message message = Message.obtain();
				message.arg1 = index;
				message.obj = edit_text.getText().toString().trim();
				callback.handleMessage(message);
			}
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_edit_text;
	}

	public void setContent(String content) {
		this.content = content;
		if (edit_text != null) {
			edit_text.setText(content);
		}
	}

	/**
	 * Only read in bindView, so a call after the view is bound has no effect until the next bind.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCallback(Handler.Callback callback) {
		this.callback = callback;
	}

	public void setOnTitleClick(View.OnClickListener onTitleClick) {
		this.onTitleClick = onTitleClick;
	}
}
