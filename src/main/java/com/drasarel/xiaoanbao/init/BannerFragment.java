/*
 * Shows a manually paged image gallery whose image URLs come from the host activity's intent extra
 * "arr", with a save button that downloads the image currently shown. onCreateView reads the list,
 * binds the banner and save view, and keeps url pointing at the visible page through the page
 * listener; the save click reads that url. A missing or empty list finishes the host activity
 * instead. Clicking the last image forwards Uri.EMPTY through onFragmentInteraction.
 */
package com.drasarel.xiaoanbao.init;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.download.http.HttpFileGetRequest;
import com.drasarel.xiaoanbao.util.DateUtil;
import com.drasarel.xiaoanbao.util.IOUtils;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.banner.Banner;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerFragment extends BaseFragment implements Banner.OnBannerClickListener {
    Banner banner;
    private List<String> imgList = new ArrayList<>();
    boolean showSaveBtn = false;
    /**
     * URL of the page on screen; it starts at the first image and changes on each page selection,
     * so the save button downloads the visible image.
     */
    String url = "";
    TextView tv_save;

    /**
     * Uses tv_save, which is only bound in onCreateView, so this must be called after the view has
     * been created.
     */
    public void setShowSaveBtn(boolean showSaveBtn) {
        this.showSaveBtn = showSaveBtn;
        if (showSaveBtn) {
            tv_save.setVisibility(View.VISIBLE);
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(url))
                        return;
                    String urlName = url.substring(url.lastIndexOf("/"));
                    String pic_name = TextUtils.isEmpty(urlName) ? "noname" + DateUtil.getCurDateStr() + "jpg" : urlName;// 图片名字
                    String filepath = IOUtils.getSystemDownloadDir(pic_name).getAbsolutePath();// 指定目录
                    new HttpFileGetRequest(url, filepath).performRequest();
                    Toast.makeText(App.app, "已保存到手机的Download目录", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            tv_save.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_banner, container, false);
        banner = ViewUtil.findMyView(rootView, R.id.banner);
        tv_save = ViewUtil.findMyView(rootView, R.id.tv_save);
        imgList = getActivity().getIntent().getStringArrayListExtra("arr");
        // With no images there is nothing to page through, so the host activity is closed and the
        // banner is left unconfigured.
        if (imgList == null || imgList.isEmpty()) {
            getActivity().finish();
            return rootView;
        }
        // Seeds url so saving works before any page change happens.
        url = imgList.get(0);
        banner.setImages(imgList).setImageLoader(GlideImageLoader.getInstance()).setOnBannerClickListener(this).setAutoPlay(false).setEndless(false).setPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is used directly as an index into imgList.
                url = imgList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        }).start();
        // Once images exist, the save button is always shown.
        setShowSaveBtn(true);
        return rootView;
    }

    @Override
    public void OnBannerClick(int position, Object obj) {
        // With three images, only a click at position 2 forwards the interaction.
        if (position == imgList.size() - 1) {
            onFragmentInteraction(Uri.EMPTY);
        }
    }

}
