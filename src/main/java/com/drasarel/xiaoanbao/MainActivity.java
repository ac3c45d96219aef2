package com.drasarel.xiaoanbao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drasarel.xiaoanbao.account.AccountEntity;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.init.BaseActivity;
import com.drasarel.xiaoanbao.init.BaseFragment;
import com.drasarel.xiaoanbao.init.RequestUtil;
import com.drasarel.xiaoanbao.qiniu.QiniuHelper;
import com.drasarel.xiaoanbao.ui.classroom.MyClassTabFragment;
import com.drasarel.xiaoanbao.ui.classroom.entity.RedPotBean;
import com.drasarel.xiaoanbao.ui.learnres.MyStudyTabFragment;
import com.drasarel.xiaoanbao.ui.mine.MineTabFragment;
import com.drasarel.xiaoanbao.ui.school.MySchoolTabFragment;
import com.drasarel.xiaoanbao.ui.school.intranet.SchoolIntranetFragment;
import com.drasarel.xiaoanbao.ui.tabone.FirstTabFragment;
import com.drasarel.xiaoanbao.util.PermissionUtil;
import com.drasarel.xiaoanbao.util.PreferencesUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxBus;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.ArrayList;
import java.util.Set;

public class MainActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

	/**
	 * Opens the main screen with the given extras; CLEAR_TOP drops any activities above an
	 * existing MainActivity in the task.
	 */
	public static void toMe(Activity activity, Bundle data) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtras(data);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	private CommonTabLayout tl_bottom;
	/**
	 * The title, icon and fragment arrays are matched by index and must keep equal lengths; tab
	 * position i shows fragment i.
	 */
	private String[] mTitles = {"常用", "我的学校", "我的班级", "学习资源", "我的"};
	private int[] mIconUnselectIds = {
			R.mipmap.tab_home_normal, R.mipmap.tab_school_normal,
			R.mipmap.tab_class_normal, R.mipmap.tab_res_normal, R.mipmap.tab_me_normal
	};
	private int[] mIconSelectIds = {
			R.mipmap.tab_home_checked, R.mipmap.tab_school_checked,
			R.mipmap.tab_class_checked, R.mipmap.tab_res_checked, R.mipmap.tab_me_checked
	};
	/**
	 * Other methods cast mFragments by index, so keep 1 = MySchoolTabFragment, 2 =
	 * MyClassTabFragment, 3 = MyStudyTabFragment and 4 = MineTabFragment in both layouts.
	 */
	private Class[] fragmentClasses = {
			FirstTabFragment.class,MySchoolTabFragment.class,  MyClassTabFragment.class,
			 MyStudyTabFragment.class, MineTabFragment.class
	};

	private String[] mIntranetTitles = {"学校内网", "我的学校", "我的班级", "学习资源", "我的"};
	private int[] mIntranetIconUnselectIds = {
			R.mipmap.tab_home_normal, R.mipmap.tab_school_normal,
			R.mipmap.tab_class_normal, R.mipmap.tab_res_normal, R.mipmap.tab_me_normal
	};
	private int[] mIntranetIconSelectIds = {
			R.mipmap.tab_home_checked, R.mipmap.tab_school_checked,
			R.mipmap.tab_class_checked, R.mipmap.tab_res_checked, R.mipmap.tab_me_checked
	};
	/**
	 * This layout differs only at index 0, which is used when the role can access the school
	 * intranet.
	 */
	private Class[] intranetFragmentClasses = {
			SchoolIntranetFragment.class, MySchoolTabFragment.class, MyClassTabFragment.class,
			MyStudyTabFragment.class, MineTabFragment.class
	};
	private boolean isCanAccessSchoolInner = false;

	private ArrayList<BaseFragment> mFragments = new ArrayList<>();
	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	@Override
	protected void initAndBindViews() {
		setContentView(R.layout.activity_main);
		tl_bottom = findView(R.id.tl_bottom);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null)
			outState.putInt("currentTab", tl_bottom.getCurrentTab());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reopens the second tab (index 1), but only once the fragments have been added.
		if (savedInstanceState != null&&!mFragments.isEmpty()) {
			baseFragmentShowMeHideAll(mFragments, mFragments.get(1).getFragmentTag());
			tl_bottom.setCurrentTab(1);
		}
	}

	/**
	 * Each fragment's tag is its simple class name, so a class listed twice would give two
	 * fragments the same tag.
	 */
	private void initFragments() {
		if (isCanAccessSchoolInner) {
			for (int i = 0; i < intranetFragmentClasses.length; i++) {
				mTabEntities.add(new TabEntity(mIntranetTitles[i], mIntranetIconSelectIds[i], mIntranetIconUnselectIds[i]));
				FragmentDataEntity fragmentData = new FragmentDataEntity()
						.setFragmentTag(intranetFragmentClasses[i].getSimpleName())
						.setPosition(i);
				mFragments.add(fragmentAdd(R.id.fl_container, BaseFragment.newInstance(intranetFragmentClasses[i], fragmentData)));
			}
		} else {
			for (int i = 0; i < fragmentClasses.length; i++) {
				mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
				FragmentDataEntity fragmentData = new FragmentDataEntity()
						.setFragmentTag(fragmentClasses[i].getSimpleName())
						.setPosition(i);
				mFragments.add(fragmentAdd(R.id.fl_container, BaseFragment.newInstance(fragmentClasses[i], fragmentData)));
			}
		}
		tl_bottom.setTabData(mTabEntities);
		// Shows the first tab at startup; the delayed task then switches to index 1.
		baseFragmentShowMeHideAll(mFragments, mFragments.get(0).getFragmentTag());
	}
	private FragmentDataEntity data4SchoolInter;
	public FragmentDataEntity getSchoolData(){
		return data4SchoolInter;
	}
	private void initSomethingLazy() {
		// Runs 300 ms after setup. It switches to tab 1, starts the badge, permission and
		// follow-status requests, and hands the intranet entry data to the index 0 fragment.
		tl_bottom.postDelayed(new Runnable() {
			@Override
			public void run() {
				initJpushInfo();
				baseFragmentShowMeHideAll(mFragments, mFragments.get(1).getFragmentTag());
				tl_bottom.setCurrentTab(1);
				// 查询学校红点数据
				reqSchoolNotNum();
				// 检查权限
				PermissionUtil.simpleReqPermission(MainActivity.this);
				// Only passes the data when index 0 really holds the intranet fragment.
				if (data4SchoolInter != null && isCanAccessSchoolInner&&mFragments.get(0) instanceof SchoolIntranetFragment) {
					((SchoolIntranetFragment) mFragments.get(0)).setNewData(data4SchoolInter.getFragmentTag(), data4SchoolInter.getApi(), data4SchoolInter.getArgStr1());
				}
				reqWechatPublic();
			}
		}, 300);


	}

	private void initThirdPart() {
		QiniuHelper.getInstance();
	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {
		// Cleared first so that a launch without extras does not keep intranet data from an
		// earlier call.
		data4SchoolInter = null;
		if (getIntent() != null && getIntent().getExtras() != null) {
			// 判断角色是否可以访问学校内网
			isCanAccessSchoolInner = getIntent().getExtras().getBoolean("PRE_IS_ACCESS_SCHOOL_INTER", false);
			// 从学校内网进来需要的数据
			data4SchoolInter = getIntent().getExtras().getParcelable("EXTRA_TO_MAIN_DATA");
		}

		// 初始化七牛配置信息
		initThirdPart();
		// 添加Fragment
		initFragments();
		// 延迟处理的事件
		initSomethingLazy();

		// Badges the class tab (index 2) only for events of type 1. The count is the sum of three
		// fields, for example 3 + 2 + 0 shows 5, and a sum of zero or less hides the badge.
		addSubscribe(RxBus.INSTANCE.toObservable(RedPotBean.class,"RedPotBean").subscribe(new HandleErrorSubscriber<RedPotBean>() {
			@Override
			public void onNext(RedPotBean redPotBean) {
				if (redPotBean == null || redPotBean.getType() != RedPotBean.TYPE_CLASSNOTCONFORMNUM) {
					return;
				}
				int num = redPotBean.getClassMessage() + redPotBean.getHomework() + redPotBean.getClassPerformance();
				if (tl_bottom == null || num <= 0) {
					tl_bottom.hideMsg(2);
				} else {
					tl_bottom.getMsgView(2).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
					// 自适应消息数量位数
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tl_bottom.getMsgView(2).getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// removeRule exists only from API 17, so older devices keep RIGHT_OF next to
					// the new right alignment.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						params.removeRule(RelativeLayout.RIGHT_OF);
					}
					tl_bottom.showMsg(2, num);
				}
			}
		}));

	}

	private void initJpushInfo() {
		AccountEntity accountbean = App.getAccount();
		// The push alias is the account's mobile number; accounts without one skip registration.
		if (accountbean != null && !TextUtils.isEmpty(accountbean.getMobile())) {
			JPushInterface.setAliasAndTags(MainActivity.this, accountbean.getMobile(), null, new TagAliasCallback() {
				@Override
				public void gotResult(int responseCode, String alias, Set<String> tags) {
					switch (responseCode) {
						case 0:
							Log.e("JPUSH", "Set tag and alias success");
							// On success, records a true flag in preferences under the key
							// returned by the callback.
							PreferencesUtils.putBoolean(App.app, alias, true);

							break;
						case 6002:
							Log.e("JPUSH", "Failed to set alias and tags due to timeout. Try again after 60s.");
							break;
						default:
							Log.e("JPUSH", "Failed with errorCode = " + responseCode);
							break;
					}
				}
			});
			String rid = JPushInterface.getRegistrationID(getApplicationContext());
			Log.d("JPUSH", "rid : " + rid);
			// Sends the push registration ID together with the account ID to the server.
			App.getApiXiaoanbao1().registerJpush(accountbean.getId(), rid).compose(new RxIoTransformer<>()).subscribe(new HandleErrorSubscriber());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		((MySchoolTabFragment) mFragments.get(1)).dismiss();
		((MyClassTabFragment) mFragments.get(2)).dismiss();
	}

	@Override
	protected void setListener() {
		tl_bottom.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				baseFragmentShowMeHideAll(mFragments, mFragments.get(position).getFragmentTag());

				// Tab 0 holds one of two fragment types depending on the role, so the cast follows
				// an instanceof check.
				if (position == 0) {
					if (mFragments.get(0) instanceof FirstTabFragment) {
						((FirstTabFragment) mFragments.get(0)).onRefresh();
					} else {
						((SchoolIntranetFragment) mFragments.get(0)).onRefresh();
						reqSchoolNotNum();
					}
				} else if (position == 2) {
					((MyClassTabFragment) mFragments.get(2)).onRefresh();
				}
			}

			@Override
			public void onTabReselect(int position) {
				if (position == 0) {
					if (mFragments.get(0) instanceof FirstTabFragment) {
						((FirstTabFragment) mFragments.get(0)).onRefresh();
					} else {
						((SchoolIntranetFragment) mFragments.get(0)).onRefresh();
						reqSchoolNotNum();
					}
				} else if (position == 1) {
					((MySchoolTabFragment) mFragments.get(1)).reqSchoolFollowList();
				} else if (position == 2) {
					((MyClassTabFragment) mFragments.get(2)).onRefresh();
				} else if (position == 3) {
					((MyStudyTabFragment) mFragments.get(3)).reqStudyMenu();
				} else if (position == 4) {
					((MineTabFragment) mFragments.get(4)).reqMyProfile();
				}
			}
		});
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
		if (uri == null) {
			return;
		}
		// Matches the full URI text exactly; unknown actions are ignored.
		switch (uri.toString()) {
			case "action://myclasstab.badge":
				break;

			case "action://itemclick.firsttab.class":
				// Sets both the bar selection and the visible fragment to the class tab.
				tl_bottom.setCurrentTab(2);
				baseFragmentShowMeHideAll(mFragments, mFragments.get(2).getFragmentTag());
				break;
			default:
				break;
		}
	}


	private void reqSchoolNotNum() {
		RequestUtil.reqSchoolNotConformNum(new HandleErrorSubscriber<ResponseJson<RedPotBean>>() {
			@Override
			public void onNext(ResponseJson<RedPotBean> responseJson) {
				if (responseJson == null || responseJson.getData() == null) {
					return;
				}
				int total = responseJson.getData().getSchoolNotice();
				if (total > 0) {
					tl_bottom.getMsgView(0).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
					// 自适应消息数量位数
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tl_bottom.getMsgView(0).getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						params.removeRule(RelativeLayout.RIGHT_OF);
					}
					tl_bottom.showMsg(0, total);
				} else {
					tl_bottom.hideMsg(0);
				}
			}
		});
	}

	private void reqWechatPublic() {
		RequestUtil.reqWechatPublic(new HandleErrorSubscriber<ResponseJson<Boolean>>() {
			@Override
			public void onNext(ResponseJson<Boolean> responseJson) {
				// A null response counts as already followed, so no dialog appears.
				boolean isFollow = true;
				if (responseJson != null) {
					isFollow = responseJson.getData();
				}
				if (!isFollow) {
					new AlertDialog.Builder(MainActivity.this).setTitle("提示:您还没有关注微信服务号")
							.setMessage("关注并绑定 校安宝家校共育（微信号：exampleaccount01），\n您将通过微信收到学校信息与班级通知。")
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so both badges and class data are refreshed whenever the user
		// returns.
		reqSchoolNotNum();
		// 重新检查初始化班级切换信息
		((MyClassTabFragment) mFragments.get(2)).onClassSwitch(null, null);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}




}
