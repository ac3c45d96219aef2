/*
 * Shows one class's morning and noon check lists for a single date, as two tabs, and lets the
 * teacher mark and submit them. reqclassMorningCHeck loads the rows for the current classId, date
 * and category. It stores them in the static morningData or noonData list, and that same list
 * object becomes the adapter's data and MorningInfoFragment.myData4Save, so edits made by index in
 * either place are seen by both. RxBus string events only redraw a list, because its data is
 * already shared. Changing the date through the arrows or the calendar dialog empties both lists
 * and reloads the shown tab. Submitting normalizes every row's checkMode, stamps the teacher name,
 * posts the list as JSON and then disables that tab's button.
 */
package com.drasarel.xiaoanbao.ui.classroom.morningcheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.init.RequestUtil;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.tipwidgets.CalendarDialogMd;
import io.github.ralvinia.rx.HandleErrorSubscriber;
import io.github.ralvinia.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MorningCheckActivity extends BaseTitleBarActivity{

	/**
	 * The previous-day and next-day arrows; both are routed through onClick.
	 */
	private ImageView iv_pre;
	private ImageView iv_next;
	/**
	 * Set when a load starts and cleared in both onNext and onError. Only the two arrows check it;
	 * picking a date from the calendar does not.
	 */
	private boolean isLoading = false;
	LinearLayout ll_evening,ll_morning;
	TextView btn_morning_submit,btn_evening_submit,tv_date,tv_parent;
	/**
	 * These are static, so they outlive one activity instance. initBindContentView nulls them
	 * first so a new screen never shows the previous screen's rows. Null means that tab has not
	 * been loaded for the current date.
	 */
	public static List<MorningCheckBean> morningData=null;//记录早上的数据
	public static List<MorningCheckBean> noonData=null;//记录下午的数据
	RecyclerView rv_morning,rv_evening;
	BaseQuickAdapter<MorningCheckBean, BaseViewHolder> adapter_morning,adapter_evening;
	/**
	 * 1 is the morning check and 2 is the noon check. It follows the selected tab and is sent both
	 * to the API and as the position of the detail screen.
	 */
	int category=1;
	/**
	 * Starts as today's date from DateUtil and can be replaced by the "date" intent extra. The
	 * arrows and the calendar dialog rewrite it, and each load appends a time of day to it.
	 */
	String date=DateUtil.getCurDateStr(),classId,className;
	SegmentTabLayout tl_class;
	/**
	 * Created lazily by handleCalendarDate and by the arrow handlers, then kept for reuse.
	 */
	CalendarDialogMd calendarDialog;
	private String[] mTitles = {"晨检", "午检"};

	@Override
	protected int initContentLayoutId() {
		return R.layout.activity_class_morningcheck;
	}
	@Override
	protected void initTitlebar() {
		// The back arrow uses this activity as its listener; onClick finishes the screen for
		// iv_left.
		iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
		iv_left.setOnClickListener(this);
		tv_left.setVisibility(View.GONE);
		tv_title.setText("晨午检");
	}

	@Override
	protected void initBindContentView(Bundle savedInstanceState) {
		tl_class = findView(R.id.tl_class);
		tl_class.setTabData(mTitles);
		// Reset before any load so that stale static data from an earlier instance cannot reach
		// the new adapters or a submit.
		morningData=null;
		noonData=null;
		ll_morning= ViewUtil.findMyView(this, R.id.ll_morning);
		ll_evening=ViewUtil.findMyView(this, R.id.ll_evening);
		tv_date=ViewUtil.findMyView(this, R.id.tv_date);
		tv_parent=ViewUtil.findMyView(this,R.id.tv_parent);
		iv_next = ViewUtil.findMyView(this, R.id.iv_next);
		iv_pre = ViewUtil.findMyView(this, R.id.iv_pre);
		btn_morning_submit=ViewUtil.findMyView(this, R.id.btn_morning_submit);
		btn_morning_submit.setOnClickListener(this);
		btn_evening_submit=ViewUtil.findMyView(this, R.id.btn_evening_submit);
		btn_evening_submit.setOnClickListener(this);
		iv_pre.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_date.setText(date);
		rv_morning=ViewUtil.findMyView(this, R.id.rv_morning);
		rv_morning.setLayoutManager(new LinearLayoutManager(this));
		// Morning list rows. Its data is the morningData list itself (set by setNewData), so an
		// index found in morningData also points at this row's item.
		adapter_morning=new BaseQuickAdapter<MorningCheckBean, BaseViewHolder>(R.layout.item_morningcheck, new ArrayList<MorningCheckBean>()) {
			@Override
			protected void convert(BaseViewHolder helper, final MorningCheckBean item) {
				// Rows with no item are left unbound.
				if(item==null){
					return;
				}
				// pos is passed to the detail screen and used to write the refund flag back into
				// morningData.
				final int pos=morningData.indexOf(item);
				helper.setText(R.id.tv_stu_name, item.getStudentName());
				// checkMode -1 shows a parent leave and 2 shows abnormal, both in red. Null, 1 or
				// any other value shows normal in gray.
				if(item!=null&&item.getCheckMode()!=null&&item.getCheckMode()==-1){
					helper.setText(R.id.tv_state, "家长请假");
					helper.setTextColor(R.id.tv_state, Color.RED);
				}
				else if(item!=null&&item.getCheckMode()!=null&&item.getCheckMode()==2){
					helper.setText(R.id.tv_state, "异常");
					helper.setTextColor(R.id.tv_state, Color.RED);
				}else{
					helper.setText(R.id.tv_state, "正常");
					helper.setTextColor(R.id.tv_state, Color.GRAY);

				}
				// While the submit button is enabled the day is not yet submitted, so every row's
				// state opens the editable detail ("true"). Once submitted, only abnormal rows
				// open, and they open read-only ("false").
				if(btn_morning_submit.isEnabled()){
					helper.getView(R.id.tv_state).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// MorningInfoFragment gets the same list object as morningData, not a
							// copy.
							openFragmentByJump(MorningInfoFragment.class.getName(), true, new FragmentDataEntity()
									.setPosition(category).setArgStr1("true") .setTitle(date).setArgInt1(pos));
							MorningInfoFragment.myData4Save=morningData;
						}
					});
				}else {
					if(item!=null&&item.getCheckMode()!=null&&item.getCheckMode()==2){
						helper.getView(R.id.tv_state).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								openFragmentByJump(MorningInfoFragment.class.getName(), true, new FragmentDataEntity()
										.setPosition(category).setArgStr1("false") .setTitle(date).setArgInt1(pos));
								MorningInfoFragment.myData4Save=morningData;
							}
						});
					}else{
						// Recycled holders keep their last listener, so rows that must not open
						// anything have it cleared explicitly.
						helper.getView(R.id.tv_state).setOnClickListener(null);
					}
				}

				((CheckBox)helper.getView(R.id.cb_breckfest)).setOnCheckedChangeListener(null);
				// The checkbox state, label and color are all taken from the item's refund flag.
				// Example: returnPremium true gives a checked box labelled as a refund in red.
				if(item.isReturnPremium()){
					((CheckBox)helper.getView(R.id.cb_breckfest)).setChecked(true);
					helper.setText(R.id.cb_breckfest,"需退餐费");
					helper.setTextColor(R.id.cb_breckfest, Color.RED);
				}else{
					((CheckBox)helper.getView(R.id.cb_breckfest)).setChecked(false);
					helper.setText(R.id.cb_breckfest,"不退餐费");
					helper.setTextColor(R.id.cb_breckfest, Color.GRAY);
				}
				((CheckBox)helper.getView(R.id.cb_breckfest)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if(isChecked){
							buttonView.setText("需退餐费");
							buttonView.setTextColor(Color.RED);
						}else{
							buttonView.setText("不退餐费");
							buttonView.setTextColor(Color.GRAY);
						}
						// Writing through pos changes the shared list, so the flag survives
						// scrolling and goes out with the submit JSON.
						morningData.get(pos).setReturnPremium(isChecked);
					}
				});
				//如果按钮不是最新的状态，就禁用掉
				((CheckBox)helper.getView(R.id.cb_breckfest)).setEnabled(btn_morning_submit.isEnabled());
			}
		};
		rv_morning.setAdapter(adapter_morning);

		rv_evening=ViewUtil.findMyView(this, R.id.rv_evening);
		rv_evening.setLayoutManager(new LinearLayoutManager(this));
		adapter_evening=new BaseQuickAdapter<MorningCheckBean, BaseViewHolder>(R.layout.item_morningcheck, new ArrayList<MorningCheckBean>()) {
			@Override
			protected void convert(BaseViewHolder helper, final MorningCheckBean item) {
				if(item==null){
					return;
				}
				// The noon adapter mirrors the morning one, but reads noonData and hands noonData
				// to the detail screen.
				final int pos=noonData.indexOf(item);
				helper.setText(R.id.tv_stu_name, item.getStudentName());
				if(item!=null&&item.getCheckMode()!=null&&item.getCheckMode()==-1){
					helper.setText(R.id.tv_state, "家长请假");
					helper.setTextColor(R.id.tv_state, Color.RED);
				}
				else if(item!=null&&item.getCheckMode()!=null&&item.getCheckMode()==2){
					helper.setText(R.id.tv_state, "异常");
					helper.setTextColor(R.id.tv_state, Color.RED);
				}else{
					helper.setText(R.id.tv_state, "正常");
					helper.setTextColor(R.id.tv_state, Color.GRAY);
					// The listener cleared here is set again just below whenever the button is
					// enabled, so this line only matters for normal rows after a submit.
					helper.getView(R.id.tv_state).setOnClickListener(null);
				}
				if(btn_evening_submit.isEnabled()){
					helper.getView(R.id.tv_state).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							openFragmentByJump(MorningInfoFragment.class.getName(), true, new FragmentDataEntity()
									.setPosition(category).setArgStr1("true") .setTitle(date).setArgInt1(pos));
							MorningInfoFragment.myData4Save=noonData;
						}
					});
				}else{
					if(item!=null&&item.getCheckMode()!=null&&item.getCheckMode()==2){
						helper.getView(R.id.tv_state).setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								openFragmentByJump(MorningInfoFragment.class.getName(), true, new FragmentDataEntity()
										.setPosition(category).setArgStr1("false").setTitle(date).setArgInt1(pos));
								MorningInfoFragment.myData4Save=noonData;
							}
						});
					}else{
						helper.getView(R.id.tv_state).setOnClickListener(null);
					}
				}
				// Noon rows never show the refund checkbox; only morning rows carry a refund flag
				// that the user can change.
				helper.setVisible(R.id.cb_breckfest,false);
			}
		};
		rv_evening.setAdapter(adapter_evening);

		// category must be set before the request, because reqclassMorningCHeck reads it. A tab is
		// only fetched while its list is still empty, so switching back does not reload it; a date
		// change empties both lists.
		tl_class.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Tab 0 is the morning check; any other tab is the noon check.
				if(position==0){
					category= 1;
					ll_morning.setVisibility(View.VISIBLE);
					ll_evening.setVisibility(View.INVISIBLE);
					if(adapter_morning.getData().isEmpty()){
						reqclassMorningCHeck();
					}
				}else{
					category= 2;
					ll_evening.setVisibility(View.VISIBLE);
					ll_morning.setVisibility(View.INVISIBLE);
					if(adapter_evening.getData().isEmpty()){
						reqclassMorningCHeck();
					}
				}
			}

			@Override
			public void onTabReselect(int position) {

			}
		});

		// The intent extras override today's date and the title bar text. classId is sent
		// unchanged in every request.
		String dateStr=getIntent().getStringExtra("date");
		if(!TextUtils.isEmpty(dateStr)){
			date=dateStr;
			tv_date.setText(date);
		}
		className=getIntent().getStringExtra("className");
		if(!TextUtils.isEmpty(className)){
			tv_title.setText(className);
		}
		classId=getIntent().getStringExtra("classId");

		// type defaults to 1 when absent. With type 1 the notice text is shown and no list is
		// requested here. Any other type hides the notice and loads the current category at once.
		if(1==getIntent().getIntExtra("type", 1)){
			tv_parent.setVisibility(View.VISIBLE);
			SpannableStringBuilder ssb = new SpannableStringBuilder(getResources().getString(R.string.check_parent));
			// The spans use fixed character offsets into the check_parent string: 11 to 19 is
			// enlarged to 24dp, and 19 to 35 is scaled by 1.6 and underlined.
			// SpannableStringBuilder.setSpan throws IndexOutOfBoundsException if the string is
			// shorter than 35 characters.
			ssb.setSpan(new AbsoluteSizeSpan(24, true), 11, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new RelativeSizeSpan(1.6f), 19, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.setSpan(new UnderlineSpan(), 19, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_parent.setMovementMethod(LinkMovementMethod.getInstance());
			tv_parent.setText(ssb);
		}else{
			tv_parent.setVisibility(View.GONE);
			reqclassMorningCHeck();
		}


		//晨午检信息修改监听
		addSubscribe(RxBus.INSTANCE.toObservable(String.class).subscribe(new HandleErrorSubscriber<String>() {
			@Override
			public void onNext(String s) {
				if("morning_check_refresh1".equals(s)){
					adapter_morning.notifyDataSetChanged();
				}else if("morning_check_refresh2".equals(s)){
					adapter_evening.notifyDataSetChanged();
				}
			}
		}));

	}

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_date:
			handleCalendarDate();
			break;

		case R.id.iv_next:
			// isLoading is true while a load is in flight. It stops date stepping from starting a
			// second load.
			if(isLoading){
				return;
			}
			if(calendarDialog==null){
				calendarDialog=new CalendarDialogMd();
			}
			// Moves one day forward from the current date string. reqNewDay then clears both tabs
			// before loading.
			date = DateUtil.getNextDateStr(date);
			tv_date.setText(date);
			reqNewDay();
			break;
		case R.id.iv_pre:
			if(isLoading){
				return;
			}
			if(calendarDialog==null){
				calendarDialog=new CalendarDialogMd();
			}

			date = DateUtil.getPreDateStr(date);
			tv_date.setText(date);
			reqNewDay();
			break;
		case R.id.btn_morning_submit:
			// Null means nothing is loaded for this date, either because the load has not
			// finished, it failed, or it returned no rows. In that case no dialog is shown.
			if(morningData==null){
				return;
			}
			new AlertDialog.Builder(this).setTitle("提示:请检查是否已经标记退费！！！").setMessage("提交后，可在电脑上登录后台修改。\n是否确认提交晨检？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Every row is normalized before it is sent. A null mode becomes 1, and any
					// mode other than 2 also becomes 1, including -1. Example: modes [null, -1, 2]
					// are sent as [1, 1, 2].
					for(int i=0;i<morningData.size();i++){
						if(morningData.get(i).getCheckMode()==null){
							morningData.get(i).setCheckMode(1);
						}
						if(2!=morningData.get(i).getCheckMode()){
							morningData.get(i).setCheckMode(1);
						}
						// The account's teacher name is preferred, and the account name is used
						// when it is empty. Every row gets the same name.
						String name= App.getAccount().getTeachername();
						if(TextUtils.isEmpty(name)){
							name= App.getAccount().getName();
						}
						morningData.get(i).setTeacherName(name);
					}
					// The JSON includes the category and the date-time that reqclassMorningCHeck
					// stamped on each row during the load.
					String json=new Gson().toJson(morningData);
					Log.e("inspection", json);
					RequestUtil.reqClassMorningCheckSave(json, new HandleErrorSubscriber<ResponseJson<String>>() {

						@Override
						public void onNext(ResponseJson<String> json) {

							Toast.makeText(App.app, "提交成功，可在电脑上修改", Toast.LENGTH_SHORT).show();
							// Disabling the button before the redraw makes convert rebuild the
							// rows in their submitted form: the refund checkboxes become disabled
							// and only abnormal rows stay clickable. A failed save leaves the
							// button enabled, so the user can try again.
							btn_morning_submit.setEnabled(false);
							adapter_morning.notifyDataSetChanged();
						}
					});
				}
			}).show();
			break;

			case R.id.btn_evening_submit:
				if(noonData==null){
					return;
				}
				new AlertDialog.Builder(this).setTitle("提示：午检只提交中午突发事件").setMessage("提交后，可在电脑上登录后台修改。\n是否确认提交午检？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Same normalization as the morning submit, applied to noonData.
						for(int i=0;i<noonData.size();i++){
							if(noonData.get(i).getCheckMode()==null){
								noonData.get(i).setCheckMode(1);
							}
							if(2!=noonData.get(i).getCheckMode()){
								noonData.get(i).setCheckMode(1);
							}
							String name= App.getAccount().getTeachername();
							if(TextUtils.isEmpty(name)){
								name= App.getAccount().getName();
							}
							noonData.get(i).setTeacherName(name);
						}
						String json=new Gson().toJson(noonData);
						Log.e("inspection", json);
						RequestUtil.reqClassMorningCheckSave(json, new HandleErrorSubscriber<ResponseJson<String>>() {

							@Override
							public void onNext(ResponseJson<String> json) {

								Toast.makeText(App.app, "提交成功，可在电脑上修改", Toast.LENGTH_SHORT).show();
								// As for the morning tab, this redraw turns the noon rows into
								// their read-only, submitted form.
								btn_evening_submit.setEnabled(false);
								adapter_evening.notifyDataSetChanged();
							}
						});
					}
				}).show();
				break;
		default:
			break;
		}
	}
	/**
	 * The isAdded check keeps the dialog from being shown twice. The listener is set on every call
	 * and replaces the earlier one.
	 */
	void handleCalendarDate(){
		if(calendarDialog==null){
			calendarDialog=new CalendarDialogMd();
		}
		if (!calendarDialog.isAdded()) {
			calendarDialog.show(getSupportFragmentManager());
		}
		calendarDialog.setListener(new OnDateSelectedListener() {

			@Override
			public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

				// The listener's date parameter hides the field, so the field is written through
				// MorningCheckActivity.this. It is formatted with DateUtil.FORMAT_YMD so that the
				// arrows and the request can parse it.
				MorningCheckActivity.this.date = DateUtil.date2Str(date.getDate(), DateUtil.FORMAT_YMD);
				tv_date.setText(MorningCheckActivity.this.date);
				reqNewDay();
				if(calendarDialog!=null){
					// dismissAllowingStateLoss avoids the exception that a plain dismiss throws
					// once the activity state has been saved.
					calendarDialog.dismissAllowingStateLoss();
				}
			}
		});
	}

	/**
	 * A new day: both tabs drop the old day's rows, so none of them stay under the new date; the
	 * shown tab loads it now, the other one when it is next shown.
	 */
	private void reqNewDay() {
		noonData = null;
		adapter_evening.setNewData(null);
		morningData = null;
		adapter_morning.setNewData(null);
		reqclassMorningCHeck();
	}

	private void reqclassMorningCHeck() {

		isLoading = true;
		// The API gets midnight of the chosen day, and the same string is stamped on every
		// returned row as its date.
		final String myDate=date+" 00:00:00";
		// The rows belong to the tab that asked, even if another tab is shown when they arrive.
		final int myCategory=category;
		// The call runs on the io scheduler, and results come back on the main thread because
		// onNext and onError touch views.
		App.getApiXiaoanbao1().classMorningCHeck(classId, myDate,category).subscribeOn(Schedulers.io()).
				observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Subscriber<ResponseJson<List<MorningCheckBean>>>() {
			
			@Override
			public void onError(Throwable e) {
				// On an error, isLoading is cleared so the date arrows work again; the lists are
				// left unchanged.
				isLoading = false;
				e.printStackTrace();
				Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onNext(ResponseJson<List<MorningCheckBean>> json) {
				isLoading = false;
				// A null or empty result only shows a toast. After reqNewDay the list stays null,
				// so that tab's submit button does nothing.
				if (json.getData()!=null&&json.getData().size()>0) {
					if(myCategory==1){
						morningData=json.getData();
						// The button is enabled first and then disabled if any row already has
						// mode 1 or 2, which counts as submitted. Example: modes [null, -1, 1]
						// disable it on the third row, and the "submitted" toast follows.
						btn_morning_submit.setEnabled(true);
						if(!TextUtils.isEmpty(className)){
							// When a className extra was given, the button label changes to the
							// on-behalf text; the request itself is the same.
							btn_morning_submit.setText("替班主任提交");
						}
						for(int i=0;i<morningData.size();i++){
							morningData.get(i).setCategory(1);
							// The category and date set here are what the submit later serializes,
							// so rows carry the request's values even if the date has changed
							// since.
							morningData.get(i).setDate(myDate);
							if(btn_morning_submit.isEnabled()){
								if(morningData.get(i).getCheckMode()!=null&&(morningData.get(i).getCheckMode()==1||morningData.get(i).getCheckMode()==2)){
									btn_morning_submit.setEnabled(false);
								}
							}
						}
						if(!btn_morning_submit.isEnabled()){
							Toast.makeText(App.app, "晨检已提交", Toast.LENGTH_SHORT).show();
						}
						// The adapter is given the static list itself, not a copy, which keeps the
						// pos indexes in convert valid.
						adapter_morning.setNewData(morningData);
					}else if(myCategory==2){
						noonData=json.getData();
						// Same rule for noon: enabled, then disabled by the first row with mode 1
						// or 2.
						btn_evening_submit.setEnabled(true);
						if(!TextUtils.isEmpty(className)){
							btn_evening_submit.setText("替班主任提交");
						}
						for(int i=0;i<noonData.size();i++){
							noonData.get(i).setCategory(2);
							noonData.get(i).setDate(myDate);
							if(btn_evening_submit.isEnabled()){
								if(noonData.get(i).getCheckMode()!=null&&(noonData.get(i).getCheckMode()==1||noonData.get(i).getCheckMode()==2)){
									btn_evening_submit.setEnabled(false);
								}
							}
						}

						if(!btn_evening_submit.isEnabled()){
							Toast.makeText(App.app, "午检已提交", Toast.LENGTH_SHORT).show();
						}
						adapter_evening.setNewData(noonData);
					}

				}else {
					// The "no data" toast is shown for either tab, and that tab's rows are left as
					// they were.
					Toast.makeText(App.app, "没有数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
