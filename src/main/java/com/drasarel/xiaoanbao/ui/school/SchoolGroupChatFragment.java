/*
 * Lists the chat groups returned for the logged-in account beneath a school image carousel, and
 * opens the group detail screen for a tapped group. initAdapter reads the school id, creates an
 * empty adapter and starts the group request, which fills the adapter when data arrives.
 * onCreateHeaderView inflates the header and starts the carousel request for the school id. A
 * refresh repeats both requests. The group request uses the account id, while the carousel uses
 * the school id.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.init.RequestUtil;
import com.drasarel.xiaoanbao.rongcloud.GroupDetailActivity;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.util.PreferencesUtils;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.banner.Banner;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 学校群聊列表
 */
public class SchoolGroupChatFragment extends RefreshListFragment2 {
	
	String schoolid = "";
	Banner banner;
	RefreshAdapter adapter;

	@Override
	protected BaseQuickAdapter initAdapter() {
		mRecyclerView.setBackgroundColor(Color.WHITE);
		// The school id is used only by the carousel request; the group list is keyed by the
		// account.
		schoolid = fragmentDataEntity.getFragmentTag();
		// The adapter is kept in this field so the group request callback can replace its data
		// through setNewData.
		adapter = new RefreshAdapter(R.layout.fragment_item, new ArrayList<>());
		reqSchoolGetRongGroup();
		return adapter;
	}
	
	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		View header = inflater.inflate(R.layout.header_schoolpage, null);
		TextView tv_enterintranet = ViewUtil.findMyView(header, R.id.tv_enterintranet);
		tv_enterintranet.setVisibility(View.GONE);
		banner = ViewUtil.findMyView(header, R.id.banner);
		reqSchoolCarousel();
		return header;
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
		TreeItemEntity group = (TreeItemEntity) adapter.getData().get(position);
		if (group != null) {
			// Writes this fragment's name into preferences under KEY_IS_CLASS before the detail
			// screen starts. The group's name and id travel as the "title" and "TargetId" extras.
			PreferencesUtils.putString(getActivity(), "KEY_IS_CLASS", "SchoolGroupChatFragment");
			Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
			intent.putExtra("title", group.getName());
			intent.putExtra("TargetId", group.getGroupId());
			startActivityForResult(intent, 500);
		}
	}

	@Override
	public void onLoadMoreRequested() {
		
	}

	@Override
	public void onRefresh() {
		// A refresh ends and disables load-more, then reloads the group list and the carousel.
		adapter.loadMoreEnd(true);
		adapter.setEnableLoadMore(false);
		reqSchoolGetRongGroup();
		reqSchoolCarousel();
	}
	
	/**
	 * Each row shows the group's name beside the same fixed group chat icon.
	 */
	public static class RefreshAdapter extends BaseQuickAdapter<TreeItemEntity, BaseViewHolder> {

		public RefreshAdapter(int layoutResId, List<TreeItemEntity> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder holder, TreeItemEntity item) {
			holder.setText(R.id.title, item.getName());
			holder.setImageResource(R.id.img, R.mipmap.ic_groupchat);
		}
	}

	@Override
	public void onClick(View view) {
		
	}
	
	/**
	 * 加载图片列表
	 */
	private void reqSchoolCarousel() {
		// Runs on the io scheduler and delivers on the main thread; a failure is only printed, and
		// the banner keeps its earlier content.
		App.getApiXiaoanbao1().schoolCarousel(schoolid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson<List<ImageEntity>>>() {
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(ResponseJson<List<ImageEntity>> responseJson) {
				if (responseJson != null) {
					final List<ImageEntity> imgList = responseJson.getData();
					List<String> urls = new ArrayList<>();
					List<String> titles = new ArrayList<>();
					// The entries the banner shows, in its order; a click's position indexes these.
					final List<ImageEntity> shown = new ArrayList<>();
					// Entries without a cover URL are skipped, and urls, titles and shown stay
					// index-aligned. For example, [A with cover, B without, C with cover] shows A
					// and C, and a click at position 1 opens C.
					if (imgList != null && !imgList.isEmpty()) {
						for (ImageEntity image : imgList) {
							if (image != null) {
								if (!TextUtils.isEmpty(image.getCoverUrl())) {//有地址
									urls.add(image.getCoverUrl());
									shown.add(image);
									titles.add(image.getTitle());
								}
							}
						}
						if(banner != null){
							banner.setImages(urls).setBannerTitles(titles).setImageLoader(GlideImageLoader.getInstance())
							.setOnBannerClickListener(new Banner.OnBannerClickListener() {
								@Override
								public void OnBannerClick(int position, Object data) {
									FragmentDataEntity fde = new FragmentDataEntity();
									fde.setApi(shown.get(position).getUrl());
									fde.setArgStr1(shown.get(position).getCoverUrl());
									openFragmentByJump(WebviewFragment.class.getName(), true, fde);
								}
							}).setAutoPlay(true).setEndless(true).start();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 获取群聊列表
	 */
	private void reqSchoolGetRongGroup() {
		// Groups are requested for the current account's id, so every school page shows the same
		// list for that account.
		RequestUtil.reqschoolGetRongGroup(App.getAccount().getId(), new Subscriber<ResponseJson<List<TreeItemEntity>>>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
				// On failure, the spinner is stopped and a retry hint is shown; the list keeps its
				// previous data.
				swipeLayout.setRefreshing(false);
				Toast.makeText(App.app, "请稍后重试", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNext(ResponseJson<List<TreeItemEntity>> responseJson) {
				// A null response changes nothing, neither the list nor the refresh state.
				if (responseJson != null) {
					List<TreeItemEntity> groups = responseJson.getData();
					// The refresh indicator is cleared here after a non-null response, and in
					// onError, which also tells the user.
					adapter.setNewData(groups);
					swipeLayout.setRefreshing(false);
					adapter.setEnableLoadMore(false);
				}
			}
		});
	}
}
