/*
 * Lists video-SDK cameras under a header carousel, and a camera's play action opens
 * EZRealPlayActivity for that device. Building the header reads the school id and the SDK token
 * from fragmentDataEntity, then starts both the carousel request and the first device page.
 * Refresh resets currentPage to 0. If the SDK holds no access token, refresh also checks the
 * phone-state permission, re-initialises the SDK and applies the stored token before reloading.
 * Device pages of 20 come through getDeviceList. currentPage, shared by refresh, load-more and the
 * subscriber, decides whether a page replaces or extends the list.
 */
package com.drasarel.xiaoanbao.ui.school;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.RefreshListFragment2;
import com.drasarel.xiaoanbao.ui.WebviewFragment;
import com.drasarel.xiaoanbao.util.PermissionUtil;
import com.drasarel.xiaoanbao.yingshi.EZCameraAdapter;
import com.drasarel.xiaoanbao.yingshi.EZRealPlayActivity;
import com.drasarel.xiaoanbao.yingshi.EZUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.banner.Banner;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;
import io.github.ralvinia.rx.RxIoTransformer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * @descprition - 校园监控视频
 *
 * fragment  - SchoolMonitorFragment
 * adapter   - EZCameraAdapter
 */
public class SchoolMonitorFragment extends RefreshListFragment2 {
    /**
     * Passed with startActivityForResult when the live-play screen is opened.
     */
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE = 101;


    Banner banner;
    EZCameraAdapter cameraAdapter;
    /**
     * Read from the entity's fragment tag in onCreateHeaderView and sent with each carousel
     * request; it stays empty until the header is built.
     */
    String schoolid ="";
    /**
     * Read from the entity's api field; it is applied to the SDK only during refresh, when the
     * SDK's own access token is empty.
     */
    String yingshitoken ="";
    /**
     * Zero-based device page index. At 0 the next result replaces the list. It only advances after
     * a non-empty page arrives.
     */
    int currentPage =0;

    @Override protected BaseQuickAdapter initAdapter() {
        // Starts empty; device pages are added later by getDeviceList.
        cameraAdapter = new EZCameraAdapter(R.layout.cameralist_small_item, new ArrayList<>());
        cameraAdapter.setActionListener(new EZCameraAdapter.OnClickListener() {
            @Override public void onPlayClick(EZCameraAdapter adapter, View view, int position) {
                Toast.makeText(App.app,"请稍后...",Toast.LENGTH_SHORT).show();
                EZDeviceInfo deviceInfo = adapter.getItem(position);
                // Only the camera at index 0 of the tapped device is passed to the play screen.
                EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
                Intent intent = new Intent(getActivity(), EZRealPlayActivity.class);
                // The camera and device travel under these string keys, so the play activity must
                // read the same keys.
                intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
                intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                startActivityForResult(intent,REQUEST_CODE);
            }

            // The other adapter actions are left empty, so tapping them does nothing.
            @Override public void onAlarmListClick(EZCameraAdapter adapter, View view, int position) {}

            @Override public void onRemotePlayBackClick(EZCameraAdapter adapter, View view, int position) {}

            @Override public void onDeviceVideoClick(EZCameraAdapter adapter, View view, int position) {}

            @Override public void onSetDeviceClick(EZCameraAdapter adapter, View view, int position) {}

            @Override public void onDeleteClick(EZCameraAdapter adapter, View view, int position) {}

            @Override public void onDeviceDefenceClick(EZCameraAdapter adapter, View view, int position) {}

            @Override public void onDevicePictureClick(EZCameraAdapter adapter, View view, int position) {}
        });
        return cameraAdapter;
    }

    @Override protected View onCreateHeaderView(LayoutInflater inflater) {
        View mHeaderView = inflater.inflate(R.layout.header_schoolpage, null);
        View tv_enterintranet = ViewUtil.findMyView(mHeaderView, R.id.tv_enterintranet);
        // The intranet entry in the shared header layout is hidden on this screen.
        tv_enterintranet.setVisibility(View.GONE);
        //view and data init
        banner = ViewUtil.findMyView(mHeaderView, R.id.banner);
        // Both values must be set before the two requests below, because reqSchoolCarousel sends
        // schoolid.
        schoolid = fragmentDataEntity.getFragmentTag();
        yingshitoken = fragmentDataEntity.getApi();
        reqSchoolCarousel();
        // The first device load runs with currentPage still 0, so its result replaces the list.
        getDeviceList();

        return mHeaderView;
    }

    @Override protected void onListItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override public void onClick(View v) {

    }

    @Override public void onRefresh() {
        // Load-more stays off until the reloaded first page sets hasMoreData again.
        adapter.loadMoreEnd(true);
        adapter.setEnableLoadMore(false);
        currentPage = 0;
        // An empty SDK token means the SDK must be initialised before setAccessToken applies
        // yingshitoken; the permission check comes first in the same block.
        if (TextUtils.isEmpty(EZUtils.getOpenSDK().getEZAccessToken().getAccessToken())){
            checkPermission();
            EZUtils.initYingShiSDK();
            EZUtils.getOpenSDK().setAccessToken(yingshitoken);
        }
        // Runs with currentPage already reset, so the device list is rebuilt from page 0.
        getDeviceList();
        reqSchoolCarousel();
    }


    private void checkPermission(){
        // Skipped when the fragment has no activity. The request is only made when
        // READ_PHONE_STATE is not yet granted.
        if (getActivity()!=null  &&
                !PermissionUtil.isPermissionGranted(getActivity(), Manifest.permission.READ_PHONE_STATE)){
            Toast.makeText(App.app,"【校门监控】请允许权限",Toast.LENGTH_SHORT).show();
            PermissionUtil.reqPermission_READ_PHONE_STATE(getActivity(), App.REQ_PERMISSION_READ_PHONE_STATE);
        }
    }


    @Override public void onLoadMoreRequested() {
        // The pull-to-refresh spinner is stopped, then loading continues at currentPage, which
        // already points past the last loaded page.
        swipeLayout.setRefreshing(false);
        getDeviceList();
    }


    /**
     * @description 获取校园走马灯
     */
    private void reqSchoolCarousel() {
        // Fetches the carousel for schoolid on the IO scheduler and delivers the result on the
        // main thread, where the banner is updated.
        App.getApiXiaoanbao1()
                .schoolCarousel(schoolid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<ImageEntity>>>() {
                    @Override public void onCompleted() {}

                    // Failures are only printed; the banner keeps whatever it showed before.
                    @Override public void onError(Throwable e) {e.printStackTrace();}

                    @Override public void onNext(ResponseJson<List<ImageEntity>> result) {
                        if (result != null) {
                            final List<ImageEntity> imgList = result.getData();
                            List<String> listUrl = new ArrayList<>();
                            List<String> listTitle = new ArrayList<>();
                            // The entries the banner shows, in its order; a click's position indexes these.
                            final List<ImageEntity> shown = new ArrayList<>();
                            // A null or empty list returns early and leaves the banner unchanged.
                            if (imgList == null || imgList.isEmpty()) return;
                            for (ImageEntity item : imgList) {
                                // Entries without a cover URL are dropped. With three entries
                                // whose middle one lacks a cover, the banner shows two images, and
                                // position 1 maps to the third entry through shown.
                                if (item != null && !TextUtils.isEmpty(item.getCoverUrl())) {
                                    listUrl.add(item.getCoverUrl());
                                    shown.add(item);
                                    listTitle.add(item.getTitle());
                                }
                            }
                            // banner is only assigned in onCreateHeaderView; until then the data
                            // is discarded.
                            if (banner != null) {
                                banner.setImages(listUrl)
                                        .setBannerTitles(listTitle)
                                        .setImageLoader(GlideImageLoader.getInstance())
                                        .setOnBannerClickListener(new Banner.OnBannerClickListener() {
                                            @Override
                                            public void OnBannerClick(int position, Object obj) {
                                                ImageEntity imageEntity = shown.get(position);
                                                FragmentDataEntity fde = new FragmentDataEntity();
                                                fde.setApi(imageEntity.getUrl());
                                                fde.setArgStr1(imageEntity.getCoverUrl());
                                                // Opens the entry's link in WebviewFragment, with
                                                // the link as api and the cover as argStr1.
                                                openFragmentByJump(WebviewFragment.class.getName(),true,fde);
                                            }
                                        })
                                        .setAutoPlay(true).setEndless(true)
                                        .start();
                            }
                        }
                    }
                });
    }

    /**
     * @description 获取摄像头列表
     */
    private void getDeviceList(){
        // The page requested is the field's value at the time call runs, not the value emitted by
        // just.
        Observable.just(currentPage).map(new Func1<Integer, List<EZDeviceInfo>>() {
            @Override public List<EZDeviceInfo> call(Integer integer) {
                List<EZDeviceInfo> deviceInfos = null;
                try {
                    // Asks for 20 devices. A BaseException is printed and yields null, which
                    // onNext then treats as an empty page rather than reaching onError.
                    deviceInfos = EZUtils.getOpenSDK().getDeviceList(currentPage, 20);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return deviceInfos;
            }
        }).compose(new RxIoTransformer<List<EZDeviceInfo>>()).subscribe(new Subscriber<List<EZDeviceInfo>>() {
            // Handles failures that escape the map step.
            @Override public void onError(Throwable e) {
                e.printStackTrace();
                // A failed first page clears the list; a later one only ends load-more.
                if (currentPage==0){
                    adapter.setNewData(new ArrayList<EZDeviceInfo>());
                }
                adapter.setEnableLoadMore(false);
                swipeLayout.setRefreshing(false);
            }

            @Override public void onNext(List<EZDeviceInfo> result) {
                swipeLayout.setRefreshing(false);
                if(result!=null && result.size()>0){
                    if (currentPage==0){
                        adapter.setNewData(result);
                    }else {
                        adapter.addData(result);
                    }
                    // A full page of 20 keeps load-more on, while a page of 7 turns it off. When
                    // the last page holds exactly 20, one more request runs and returns empty,
                    // which then switches load-more off.
                    hasMoreData = result.size()==20;
                    adapter.setEnableLoadMore(hasMoreData);
                    // Advances only after a non-empty page, so an empty or failed load repeats the
                    // same index next time.
                    currentPage ++;
                    adapter.loadMoreComplete();
                }else {
                    // A null or empty first page clears the list; a later one only turns off
                    // load-more.
                    if (currentPage==0){
                        adapter.setNewData(new ArrayList<EZDeviceInfo>());
                    }
                    adapter.setEnableLoadMore(false);
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override public void onCompleted() {}
        });
    }

}
