/*
 * Shows a school's file categories as a fixed grid of four tabs under an image carousel, and opens
 * a file list for the tapped category. initAdapter reads the school id and name from the
 * fragment's data entity and pairs each title with an icon to build the tab entries.
 * onCreateHeaderView inflates the header and starts the carousel request, which sends the school
 * id that initAdapter stored. A tab click passes the school id, name and a category code to
 * FileListFragment, while a carousel click opens the entry's link in WebviewFragment. onRefresh
 * reloads only the carousel, since the grid never changes.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.FileListFragment;
import com.drasarel.xiaoanbao.ui.WebviewFragment;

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
 * 学校文件分类
 */
public class SchoolFileTypeFragment extends RefreshListFragment2 {

	String schoolid = "";
    String schoolname = "";
    Banner banner;
	
	@Override
	protected BaseQuickAdapter initAdapter() {
		mRecyclerView.setBackgroundColor(getResources().getColor(R.color.colorDayWindowBackground));
		// The fragment tag carries the school id and the title carries the school name; both are
		// handed on unchanged when a tab is opened.
		schoolid = fragmentDataEntity.getFragmentTag();
		schoolname = fragmentDataEntity.getTitle();
		List<TabEntity> mTabEntities = new ArrayList<>();
    	// The loop runs over mTitles and indexes mIconUnselectIds with the same i, so the two
    	// arrays must keep the same length and order; a shorter icon array throws, and a reordered
    	// one pairs a title with the wrong icon.
    	for (int i = 0; i < mTitles.length; i++) {
			TabEntity item = new TabEntity(mTitles[i], mIconUnselectIds[i]);
            mTabEntities.add(item);
        }
		return new GridAdapter(R.layout.item_myclasstab, mTabEntities);
	}

	@Override
	protected View onCreateHeaderView(LayoutInflater inflater) {
		// Load-more is switched off because the grid always holds the same four entries.
		adapter.setEnableLoadMore(false);
		View header = inflater.inflate(R.layout.header_schoolpage, null);
		TextView tv_enterintranet = ViewUtil.findMyView(header, R.id.tv_enterintranet);
		tv_enterintranet.setVisibility(View.GONE);
		banner = ViewUtil.findMyView(header, R.id.banner);
		reqSchoolCarousel();
		return header;
	}

	@Override
	protected void onListItemClick(BaseQuickAdapter adapter, View view,
			int position) {
		TabEntity mTab = (TabEntity) adapter.getData().get(position);
		if (mTab != null) {
			FragmentDataEntity fde = new FragmentDataEntity();
			fde.setFragmentTag(schoolid);
			fde.setTitle(schoolname);
			// The category code is chosen by the tab's icon, not by its title or position. For
			// example, the first tab "图片" carries tab_home_normal and sends "2", while "文件"
			// carries tab_class_normal and sends "1". An icon not listed leaves argStr1 unset.
			switch (mTab.getTabUnselectedIcon()) {
			case R.mipmap.tab_class_normal:
				fde.setArgStr1("1");
				break;
			case R.mipmap.tab_home_normal:
				fde.setArgStr1("2");
				break;
			case R.mipmap.tab_school_normal:
				fde.setArgStr1("3");
				break;
			case R.mipmap.tab_res_normal:
				fde.setArgStr1("4");
				break;
			}
			openFragmentByJump(FileListFragment.class.getName(), true, fde);
		}
	}

    @Override
	public void onLoadMoreRequested() {
		
	}

	@Override
	public void onRefresh() {
		// A refresh ends and disables load-more and fetches the carousel again; the grid entries
		// are left as they are.
		adapter.loadMoreEnd(true);
		adapter.setEnableLoadMore(false);
		reqSchoolCarousel();
	}

    // 文件分类标题
	private int[] mIconUnselectIds = {
			R.mipmap.tab_home_normal, R.mipmap.tab_school_normal,
			R.mipmap.tab_class_normal, R.mipmap.tab_res_normal };
	/**
	 * Titles are index-aligned with mIconUnselectIds above: title i is drawn with icon i.
	 */
	private String[] mTitles = { "图片", "视频", "文件",	"音频" };

	@Override
	public void onClick(View view) {
		
	}

	/**
	 * Binds each tab entry to its title and unselected icon and always hides the notify badge.
	 */
	public class GridAdapter extends BaseQuickAdapter<TabEntity, BaseViewHolder> {

		public GridAdapter(int layoutResId, List<TabEntity> data) {
			super(layoutResId, data);
		}

		@Override
		protected void convert(BaseViewHolder holder, TabEntity item) {
			holder.setText(R.id.title, item.title);
			holder.setImageResource(R.id.img, item.unSelectedIcon);
			holder.setVisible(R.id.notify, false);
		}
	}
	
	/**
	 * 加载图片列表
	 */
	private void reqSchoolCarousel() {
		// The request runs on the io scheduler and its result is delivered on the main thread, so
		// the banner is only touched from the UI thread. Errors and completion are ignored, which
		// leaves the banner showing whatever it had before.
		App.getApiXiaoanbao1().schoolCarousel(schoolid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseJson<List<ImageEntity>>>() {
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				
			}

			@Override
			public void onNext(ResponseJson<List<ImageEntity>> responseJson) {
				if (responseJson != null) {
					final List<ImageEntity> imgList = responseJson.getData();
					List<String> images = new ArrayList<>();
					List<String> titles = new ArrayList<>();
					// The entries the banner shows, in its order; a click's position indexes these.
					final List<ImageEntity> shown = new ArrayList<>();
					// Only entries with a non-empty cover URL are kept. images, titles and shown
					// grow together, so index i names the same entry in all three lists. For
					// example, data [A with cover, B without, C with cover] gives shown [A, C],
					// and a click at position 1 opens C.
					if (imgList != null && !imgList.isEmpty()) {
						for (ImageEntity image : imgList) {
							if (image != null) {
								if (!TextUtils.isEmpty(image.getCoverUrl())) {//有地址
									images.add(image.getCoverUrl());
									shown.add(image);
									titles.add(image.getTitle());
								}
							}
						}
						if(banner != null){
							banner.setImages(images).setBannerTitles(titles).setImageLoader(GlideImageLoader.getInstance())
							.setOnBannerClickListener(new Banner.OnBannerClickListener() {
								@Override
								public void OnBannerClick(int position, Object data) {
									FragmentDataEntity fde = new FragmentDataEntity();
									// The web view receives the entry's link URL as its api and
									// the cover URL as argStr1.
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
}
