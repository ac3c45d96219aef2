/*
 * Builds a new member group: it loads a two-level tree of selectable members, lets the user check
 * some, and saves them under a typed group name. An empty schoolid, taken from
 * fragmentDataEntity's tag, selects the class-student mode; a non-empty one selects the
 * school-teacher mode, which decides the title, the tree that is loaded and the save call that is
 * made. Each loaded root item gets a StudentItemHelper in studentViewList, and on confirm the
 * checked items are gathered into grouplist, whose ids form the request. A successful save sends
 * "newGroupSuccess" on RxBus and finishes the activity.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarFragment;
import com.drasarel.xiaoanbao.ui.school.TreeItemEntity;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewGroupFragment2 extends BaseTitleBarFragment {
	LayoutInflater inflater;
	LinearLayout ll_school;
	EditText et_groupname;
	/**
	 * Refilled from the helpers on each confirm; its ids are the members sent in a save request.
	 */
	ArrayList<TreeItemEntity> grouplist = new ArrayList<>();
	String schoolid = "";
	String schoolname = "";
	String groupname = "";
	/**
	 * One helper per root tree item, rebuilt on each tree response, and the only source of checked
	 * members.
	 */
	List<StudentItemHelper> studentViewList = new ArrayList<>();

	@Override
	protected void initTitlebar() {
		// The fragment tag serves as the school id and the title as the school name; without
		// fragmentDataEntity both stay empty and the student mode is used.
		if (fragmentDataEntity != null) {
			schoolid = fragmentDataEntity.getFragmentTag();
			schoolname = fragmentDataEntity.getTitle();
		}
		if (TextUtils.isEmpty(schoolid)) {
			tv_title.setText("新建学生组");
		} else {
			tv_title.setText("新建老师组");
		}
		iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
		iv_right.setVisibility(View.GONE);
		tv_right.setText("确定");
		tv_right.setOnClickListener(this);
	}

	@Override
	protected int initContentLayoutId() {
		return R.layout.fragment_newgroup;
	}

	@Override
	protected void initBindContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		this.inflater = inflater;
		ll_school = ViewUtil.findMyView(fragmentRootView, R.id.ll_school);
		et_groupname = ViewUtil.findMyView(fragmentRootView, R.id.et_groupname);
		// Uses the same empty-schoolid test as the title and the confirm handler, so all three
		// pick the same mode.
		if (TextUtils.isEmpty(schoolid)) {
			reqClassStudentTree();
		} else {
			reqSchoolTeacherTree();
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == iv_left.getId()) {
			getActivity().finish();
		} else if (v.getId() == tv_right.getId()) {
			// The name is trimmed, so a name of only spaces counts as empty and is rejected with a
			// toast.
			groupname = et_groupname.getText().toString().trim();
			if (TextUtils.isEmpty(groupname)) {
				Toast.makeText(App.app, "请输入组名", Toast.LENGTH_SHORT).show();
				return;
			}
			// Cleared first so a second confirm, for example after a failed save, does not send
			// the members twice.
			grouplist.clear();
			grouplist.addAll(getCheckedStudent());
			// With no member checked, the screen closes without any save request.
			if (grouplist.isEmpty()) {

				getActivity().finish();
			} else {
				if (TextUtils.isEmpty(schoolid)) {
					reqclassSaveGroup();
				} else {
					reqschoolSaveGroup();
				}
			}

		}
	}


	private List<TreeItemEntity> getCheckedStudent() {
		List<TreeItemEntity> studentlist = new ArrayList<>();
		// Concatenates each helper's checked items in helper order; with no tree loaded the result
		// is empty.
		for (int i = 0; i < studentViewList.size(); i++) {
			studentlist.addAll(studentViewList.get(i).getCheckedItems());
		}
		return studentlist;

	}


	private void reqSchoolTeacherTree() {
		App.getApiXiaoanbao1().schoolTeacherTree(schoolid).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).filter(new Func1<ResponseJson<List<TreeItemEntity>>, Boolean>() {
			@Override
			public Boolean call(ResponseJson<List<TreeItemEntity>> listResponseJson) {
				// A null response or null data is dropped here, so onNext never runs and
				// studentViewList keeps its previous helpers.
				if (listResponseJson != null && listResponseJson.getData() != null) {
					return true;
				}
				return false;
			}
		}).map(new Func1<ResponseJson<List<TreeItemEntity>>, List<TreeItemEntity>>() {
			@Override
			public List<TreeItemEntity> call(ResponseJson<List<TreeItemEntity>> listResponseJson) {
				return listResponseJson.getData();
			}
		}).map(new Func1<List<TreeItemEntity>, List<TreeItemEntity>>() {
			@Override
			public List<TreeItemEntity> call(List<TreeItemEntity> treeItemEntities) {
				// Links a flat list into two levels: each item with parent id "0" becomes a
				// level-0 root, and each item whose parent id equals that root's id is set to
				// level 1 and appended to the root's sub-items. Example: A (parent "0"), B (parent
				// A) and C (parent B) yield [A] with A's sub-items [B], while C sits under no root
				// and appears nowhere. The nested scan is quadratic in the list size.
				List<TreeItemEntity> itemEntities = new ArrayList<>();
				for (int i = 0; i < treeItemEntities.size(); i++) {
					if ("0".equals(treeItemEntities.get(i).getParentId())) {
						treeItemEntities.get(i).setLevel(0);
						itemEntities.add(treeItemEntities.get(i));//加入集合
						for (int j = 0; j < treeItemEntities.size(); j++) {//找父id一样的
							if (!"0".equals(treeItemEntities.get(j).getParentId())) {
								if (treeItemEntities.get(i).getId().equals(treeItemEntities.get(j).getParentId())) {//找到孩子
									treeItemEntities.get(j).setLevel(1);
									treeItemEntities.get(i).getSubItems().add(treeItemEntities.get(j));//加入集合
								}
							}
						}
					}
				}
				return itemEntities;
			}
		}).subscribe(new Subscriber<List<TreeItemEntity>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// Failures are only logged, and studentViewList is left unchanged.
				e.printStackTrace();
			}

			@Override
			public void onNext(List<TreeItemEntity> treeItemEntities) {
				// Replaces the helper list, giving each root item its own helper bound to
				// ll_school.
				studentViewList.clear();
				for (int i = 0; i < treeItemEntities.size(); i++) {
					StudentItemHelper studentItemHelper = new StudentItemHelper(ll_school);
					studentItemHelper.setTreeItemEntity(treeItemEntities.get(i));
					studentViewList.add(studentItemHelper);
				}
			}
		});
	}

	private void reqClassStudentTree() {
		// The class tree is requested with the signed-in account's mobile number.
		AccountEntity accountEntity = App.getAccountOrJump(getActivity());
		App.getApiXiaoanbao1().classStudentTree(accountEntity.getMobile()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).filter(new Func1<ResponseJson<List<TreeItemEntity>>, Boolean>() {
			@Override
			public Boolean call(ResponseJson<List<TreeItemEntity>> listResponseJson) {
				if (listResponseJson != null && listResponseJson.getData() != null) {
					return true;
				}
				return false;
			}
		}).map(new Func1<ResponseJson<List<TreeItemEntity>>, List<TreeItemEntity>>() {
			@Override
			public List<TreeItemEntity> call(ResponseJson<List<TreeItemEntity>> listResponseJson) {
				return listResponseJson.getData();
			}
		}).map(new Func1<List<TreeItemEntity>, List<TreeItemEntity>>() {
			@Override
			public List<TreeItemEntity> call(List<TreeItemEntity> treeItemEntities) {
				// Same two-level linking as in reqSchoolTeacherTree: roots have parent id "0",
				// only their direct children are attached, and deeper items are left out.
				List<TreeItemEntity> itemEntities = new ArrayList<>();
				for (int i = 0; i < treeItemEntities.size(); i++) {
					if ("0".equals(treeItemEntities.get(i).getParentId())) {
						treeItemEntities.get(i).setLevel(0);
						itemEntities.add(treeItemEntities.get(i));//加入集合
						for (int j = 0; j < treeItemEntities.size(); j++) {//找父id一样的
							if (!"0".equals(treeItemEntities.get(j).getParentId())) {
								if (treeItemEntities.get(i).getId().equals(treeItemEntities.get(j).getParentId())) {//找到孩子
									treeItemEntities.get(j).setLevel(1);
									treeItemEntities.get(i).getSubItems().add(treeItemEntities.get(j));//加入集合
								}
							}
						}
					}
				}
				return itemEntities;
			}
		}).subscribe(new Subscriber<List<TreeItemEntity>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(List<TreeItemEntity> treeItemEntities) {
				studentViewList.clear();
				for (int i = 0; i < treeItemEntities.size(); i++) {
					StudentItemHelper studentItemHelper = new StudentItemHelper(ll_school);
					studentItemHelper.setTreeItemEntity(treeItemEntities.get(i));
					studentViewList.add(studentItemHelper);
				}
			}
		});
	}

	private void reqclassSaveGroup() {

		// Only the ids of the checked items are sent, in the order getCheckedStudent gathered
		// them.
		ArrayList<String> memberIds = new ArrayList<>(grouplist.size());
		for (int i = 0; i < grouplist.size(); i++) {
			memberIds.add(grouplist.get(i).getId());
		}
		App.getApiXiaoanbao1().classSaveGroup(groupname,memberIds).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				Toast.makeText(App.app,"创建失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(ResponseJson responseJson) {
				// Success needs a non-null response with code 200; any other code shows the
				// failure toast and leaves the screen open.
				if (responseJson != null && responseJson.getCode() == 200) {
					Toast.makeText(App.app,"创建成功", Toast.LENGTH_SHORT).show();
					// The event is sent before the activity finishes.
					RxBus.INSTANCE.send("newGroupSuccess");
					getActivity().finish();
				} else {
					Toast.makeText(App.app,"创建失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void reqschoolSaveGroup() {
		ArrayList<String> memberIds = new ArrayList<>(grouplist.size());
		for (int i = 0; i < grouplist.size(); i++) {
			memberIds.add(grouplist.get(i).getId());
		}
		// Teacher groups also carry the creator's account id and the school id and name read from
		// fragmentDataEntity.
		App.getApiXiaoanbao1().schoolNewGroup(App.getAccount().getId(),groupname,schoolid,schoolname,memberIds).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				Toast.makeText(App.app,"创建失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(ResponseJson responseJson) {
				// Same rule as reqclassSaveGroup: code 200 toasts, sends the event and closes;
				// anything else only toasts.
				if (responseJson != null && responseJson.getCode() == 200) {
					Toast.makeText(App.app,"创建成功", Toast.LENGTH_SHORT).show();
					RxBus.INSTANCE.send("newGroupSuccess");
					getActivity().finish();
				} else {
					Toast.makeText(App.app,"创建失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


}
