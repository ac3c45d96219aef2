/*
 * Bottom dialog for writing a message to one teacher of a school. setSchoolId must be called
 * before bindView runs, because bindView requests the teacher list for that id and closes the
 * dialog at once when the id is empty. The fetched teachers fill a popup anchored to the person
 * row. Picking a teacher sets currentTeacher and shows the teacher's name. The send button posts
 * the trimmed text only when a teacher is chosen and the text is not blank, and any response or
 * error closes the dialog.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.tipwidgets.BottomDialog;
import io.github.ralvinia.libwidget.tipwidgets.PopupRecyclerView;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 底部对话框
 */
public class SchoolLeaveMessageDialog extends BottomDialog implements android.view.View.OnClickListener {

	private EditText edit_text;
	TextView tv_person;
	private String schoolId = "";
	LinearLayout ll_person_container;
	/**
	 * Stays null until the user picks a teacher from the popup; while it is null, the send button
	 * does nothing.
	 */
	TeacherEntity currentTeacher;
	/**
	 * Stays null until a teacher list arrives; tapping the person row while it is null sends the
	 * request again.
	 */
	PopupRecyclerView teacherPopupView;

	@Override
	public void bindView(View v) {
		edit_text = v.findViewById(R.id.edit_text);
		tv_person = ViewUtil.findMyView(v, R.id.tv_person);
		tv_person.setOnClickListener(this);
		ll_person_container = ViewUtil.findMyView(v, R.id.ll_person_container);
		ViewUtil.findMyView(v, R.id.tv_cancel).setOnClickListener(this);
		ViewUtil.findMyView(v, R.id.tv_send).setOnClickListener(this);
		reqSchoolLeaveMessageTeachers();
	}

	@Override
	public int getLayoutRes() {
		return R.layout.dialog_edit_text;
	}

	@Override
	public boolean getCancelOutside() {
		// Touching outside the dialog does not close it; only cancel, send, or a dismissal from
		// code does.
		return false;
	}
	
	/**
	 * 获取教师列表
	 */
	private void reqSchoolLeaveMessageTeachers() {
		// Without a school id, no request can be made, so the dialog closes itself.
		if(TextUtils.isEmpty(schoolId)){
			dismiss();
			return;
		}
		App.getApiXiaoanbao1().schoolLeaveMessageTeachers(schoolId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson<List<TeacherEntity>>>() {
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				// A failure is only printed, and teacherPopupView stays null, so the next tap on
				// the person row retries.
				e.printStackTrace();
			}

			@Override
			public void onNext(ResponseJson<List<TeacherEntity>> responseJson) {
				if (responseJson != null) {
					List<TeacherEntity> list = responseJson.getData();
					initTeachersPopup(list);
				}
			}
		});
	}
	
	/**
	 * 发送留言
	 */
	private void reqSchoolLeaveMessage() {
		String msg = edit_text.getText().toString().trim();
		// A blank message or a missing teacher is ignored without feedback. For example, "   "
		// trims to "" and nothing is sent.
		if (currentTeacher != null && !TextUtils.isEmpty(msg)) {
			App.getApiXiaoanbao1().schoolLeaveMessage(schoolId, currentTeacher.getId(), currentTeacher.getName(), msg, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
					dismiss();
				}

				@Override
				public void onNext(ResponseJson json) {
					// The dialog closes on any response. Success is reported for any non-null
					// body, without looking at its contents.
					dismiss();
					if (json != null) {
						Toast.makeText(App.app, "留言成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(App.app, "留言失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	void initTeachersPopup(List<TeacherEntity> list) {
		// A new popup is built on each successful fetch, anchored to the person container and
		// replacing any earlier one.
		teacherPopupView = new PopupRecyclerView(ll_person_container);
		teacherPopupView.setAdapter(new BaseQuickAdapter<TeacherEntity, BaseViewHolder>(R.layout.item_school_leave_message, list) {

			@Override
			protected void convert(BaseViewHolder helper, TeacherEntity item) {
				helper.setText(R.id.tv_text, item.getName() + " : " + item.getDuty());
			}
		}).setItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The tapped teacher becomes the recipient, its name replaces the row's text, and
				// the popup closes.
				currentTeacher = (TeacherEntity) adapter.getData().get(position);
				tv_person.setText(currentTeacher.getName());
				teacherPopupView.dismiss();
			}
		});
	}


	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_person) {
			if (teacherPopupView != null) {
				teacherPopupView.toggle();
			} else {
				reqSchoolLeaveMessageTeachers();
			}
		} else if (view.getId() == R.id.tv_cancel) {
			dismiss();
		} else if (view.getId() == R.id.tv_send) {
			reqSchoolLeaveMessage();
		}
	}
	
	/**
	 * Returns this so the call can be chained. It has to come before bindView, which is where the
	 * teacher request reads schoolId.
	 */
	public SchoolLeaveMessageDialog setSchoolId(String schoolId) {
		this.schoolId = schoolId;
		return this;
	}
}
