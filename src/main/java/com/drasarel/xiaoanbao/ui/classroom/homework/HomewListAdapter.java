/*
 * Renders the teacher-side homework list, where TabEntity items are section headers and
 * HomeworkEntity.Contents items are homework rows. Each row has a tap-to-view text, an attachment
 * button and a status checkbox. The hosting StudentHomeworkListFragment opens dialogs and screens
 * and is told by homework id when a check succeeds. type, set by the caller, decides whether the
 * checkbox can change and is forwarded to the attachment screen; studentid names the student whose
 * homework is being marked.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.entity.TabEntity;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.RxBus;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 班级老师端--作业列表--list
 */
public class HomewListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    /**
     * 0 makes every row checkbox read-only; also forwarded as argInt1 when opening attachments.
     */
    int type = 0;
    /**
     * Sent with every check request; stays empty unless setStudentid is called.
     */
    String studentid = "";
    int itemindex = -1;
    StudentHomeworkListFragment activity;

    public HomewListAdapter(int layoutResId, @Nullable List<Object> data, StudentHomeworkListFragment listFragment) {
        super(layoutResId, data);
        this.activity = listFragment;
    }

    public void setItemindex(int itemindex) {
        this.itemindex = itemindex;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }


    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Position comes from an equals lookup in the data, so among equal items the first match's
        // index is used.
        final int index = getData().indexOf(item);
        if (item instanceof TabEntity) {
            TabEntity entity = (TabEntity) item;
            helper.setVisible(R.id.tv_left, true);
            helper.setVisible(R.id.tv_right, true);
            helper.setVisible(R.id.iv_addach, false);
            helper.setVisible(R.id.cb_choose, false);
            // Type 0 labels the no-reply section and type 1 the reply section; any other type
            // keeps whatever text the recycled view held.
            if (entity.getType() == 0) {
                helper.setText(R.id.tv_left, "不需要回复的学业");
                helper.setText(R.id.tv_right, "是否完成");
            } else if (entity.getType() == 1) {
                helper.setText(R.id.tv_left, "需要回复的学业");
                helper.setText(R.id.tv_right, "是否回复");
            }
            TextView tv_left = helper.getView(R.id.tv_left);
            tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Headers and rows each set their own background and text size on every bind, because
            // views are reused between the two kinds.
            helper.itemView.setBackgroundColor(Color.parseColor("#f0f0f6"));
        } else if (item instanceof HomeworkEntity.Contents) {
            final HomeworkEntity.Contents entity = (HomeworkEntity.Contents) item;
            helper.setVisible(R.id.tv_left, true);
            helper.setVisible(R.id.tv_right, false);
            helper.setVisible(R.id.iv_addach, true);
            helper.setVisible(R.id.cb_choose, true);
            helper.setText(R.id.tv_left, entity.getContents());
            helper.getView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog shows the row's displayed text, trimmed, in read-only mode.
                    String content = ((TextView) v).getText().toString().trim();
                    HomeworkContentDialog dialog = new HomeworkContentDialog();
                    dialog.setEditable(false);
                    dialog.setContent(content);
                    dialog.show(activity.getSupportFragmentManager());
                }
            });
            TextView tv_left = helper.getView(R.id.tv_left);
            tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv_left.setGravity(Gravity.LEFT);
            helper.getView(R.id.iv_addach).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.openFragmentByJump(
                            AttachmentFragment.class.getName(), true,
                            new FragmentDataEntity().setArgInt1(type));
                    // Attachments reach the opened screen only over the bus under the
                    // "Attachments" tag, sent 1500 ms after the jump starts rather than passed as
                    // an argument.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RxBus.INSTANCE.send(entity.getAttachments(), "Attachments");
                        }
                    }, 1500);
                }
            });

            // This check decides the final visibility: the button is hidden when there are no
            // attachments, overriding the earlier setVisible call.
            if (entity.getAttachments() != null && !entity.getAttachments().isEmpty()) {
                helper.setVisible(R.id.iv_addach, true);
            } else {
                helper.setVisible(R.id.iv_addach, false);
            }

            CheckBox checkBox = ViewUtil.findMyView(helper.itemView, R.id.cb_choose);
            // The listener is removed before the state is set, so binding a recycled view does not
            // fire a check request.
            checkBox.setOnCheckedChangeListener(null);

            // Rows that need no reply show their checked flag; reply rows show whether a reply
            // exists.
            if (!entity.isReply()) {
                checkBox.setChecked(entity.isChecked());
            } else {
                checkBox.setChecked(entity.isReplied());
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                    // Rows that need no reply send the check to the server at once. Reply rows
                    // undo the toggle and open the attachment screen with this row's position, the
                    // homework id as title and argInt1 set to 2.
                    if (!entity.isReply()) {
                        reqclassHomeworkCheck(entity.getId(), buttonView);
                    } else {
                        buttonView.setChecked(!isChecked);
                        activity.openFragmentByJump(AttachmentFragment.class.getName(), true,
                                new FragmentDataEntity().setPosition(index).setTitle(entity.getId()).setArgInt1(2));
                    }
                }
            });
            // In type 0 the box only reflects the state and cannot be toggled.
            if (type == 0) {
                checkBox.setEnabled(false);
            } else {
                checkBox.setEnabled(true);
            }

            helper.itemView.setBackgroundColor(Color.WHITE);
        }

    }

    /**
     * Marks the homework homeworkId as checked for the current studentid. Any non-null reply shows
     * its message and updates the fragment. A null reply reverts the box. An error is only printed
     * and the box keeps the user's state.
     */
    private void reqclassHomeworkCheck(final String homeworkId, final CompoundButton buttonView) {
        App.getApiXiaoanbao1().classHomeworkCheck(homeworkId, studentid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson responseJson) {
                        // The state is read when the reply arrives, so a null reply flips back
                        // whatever the box shows at that moment.
                        boolean isChecked = buttonView.isChecked();
                        if (responseJson != null) {
                            Toast.makeText(App.app, responseJson.getMessage(), Toast.LENGTH_SHORT).show();
                            // The fragment is told which homework was checked by its id, not by
                            // its list position.
                            activity.setHomeworkChecked(homeworkId);
                        } else {
                            buttonView.setChecked(!isChecked);
                        }
                    }
                });
    }

}
