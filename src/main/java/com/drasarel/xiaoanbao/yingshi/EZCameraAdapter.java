/*
 * Binds a list of EZDeviceInfo devices to rows in which every action button shares one click
 * listener. While binding, convert shows or hides the offline views by device status, stores the
 * row's list index as each button's tag, and fills in the name and cover image. On a click, that
 * listener reads the tag back as the position and routes to the OnClickListener method matching
 * the button's id. setActionListener must be called before any click reaches the caller.
 */
package com.drasarel.xiaoanbao.yingshi;

import android.text.TextUtils;
import android.view.View;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasarel.xiaoanbao.R;
import com.videogo.openapi.bean.EZDeviceInfo;

import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.List;

public class EZCameraAdapter extends BaseQuickAdapter<EZDeviceInfo, BaseViewHolder> {

    /**
     * Caller-supplied receiver of button clicks; it is null until setActionListener is called, and
     * while null, clicks are ignored.
     */
    private OnClickListener mListener;

    /**
     * One callback per row button; each gets this adapter, the clicked view and the row's index in
     * the data list.
     */
    public static interface OnClickListener {
        void onPlayClick(EZCameraAdapter adapter, View view, int position);
        void onDeleteClick(EZCameraAdapter adapter, View view, int position);
        void onAlarmListClick(EZCameraAdapter adapter, View view, int position);
        void onRemotePlayBackClick(EZCameraAdapter adapter, View view, int position);
        void onSetDeviceClick(EZCameraAdapter adapter, View view, int position);
        void onDevicePictureClick(EZCameraAdapter adapter, View view, int position);
        void onDeviceVideoClick(EZCameraAdapter adapter, View view, int position);
        void onDeviceDefenceClick(EZCameraAdapter adapter, View view, int position);
    }

    public void setActionListener(OnClickListener listener) {
        mListener = listener;
    }

    public EZCameraAdapter(int layoutResId, List<EZDeviceInfo> data) {
        super(layoutResId, data);
    }

    /**
     * A single instance is attached to all buttons of all rows, so it tells them apart by view id
     * and finds the row from the tag.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                int position;
                // Relies on convert having tagged the view with an Integer position before it can
                // be clicked.
                position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.item_play_btn:
                        mListener.onPlayClick(EZCameraAdapter.this, v, position);
                        break;
                    case R.id.camera_del_btn:
                        mListener.onDeleteClick(EZCameraAdapter.this, v, position);
                        break;
                    case R.id.tab_devicepicture_btn:
                        mListener.onDevicePictureClick(EZCameraAdapter.this, v, position);
                        break;
                    case R.id.tab_devicevideo_btn:
                        mListener.onDeviceVideoClick(EZCameraAdapter.this, v, position);
                        break;
                    case R.id.tab_alarmlist_btn:
                        mListener.onAlarmListClick(EZCameraAdapter.this, v, position);
                        break;
                    case R.id.tab_remoteplayback_btn:
                        mListener.onRemotePlayBackClick(EZCameraAdapter.this, v, position);
                        break;
                    case R.id.tab_setdevice_btn:
                        mListener.onSetDeviceClick(EZCameraAdapter.this, v, position);
                        break;
                    case R.id.tab_devicedefence_btn:
                        mListener.onDeviceDefenceClick(EZCameraAdapter.this, v, position);
                        break;
                    // Any other id is ignored.
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void convert(BaseViewHolder helper, EZDeviceInfo item) {
        // A null item leaves the row's views as they were last bound.
        if (item == null)
            return;
        // Both branches set all four views, because row views are reused and would otherwise keep
        // the visibility of the device shown before.
        if (item.getStatus() == 2) {
            // offline
            helper.setVisible(R.id.item_offline, true);
            helper.setVisible(R.id.offline_bg, true);
            helper.setVisible(R.id.item_play_btn, false);
            // Offline devices get no play button or defence controls, so those clicks cannot occur
            // for them.
            helper.setVisible(R.id.tab_devicedefence_rl, false);
        } else {
            helper.setVisible(R.id.item_offline, false);
            helper.setVisible(R.id.offline_bg, false);
            helper.setVisible(R.id.item_play_btn, true);
            helper.setVisible(R.id.tab_devicedefence_rl, true);
        }
        // Listeners and tags are set on every bind, since a recycled row must report the position
        // of its current item.
        helper.getView(R.id.item_play_btn).setOnClickListener(mOnClickListener);
        helper.getView(R.id.camera_del_btn).setOnClickListener(mOnClickListener);
        helper.getView(R.id.tab_alarmlist_btn).setOnClickListener(mOnClickListener);
        helper.getView(R.id.tab_remoteplayback_btn).setOnClickListener(mOnClickListener);
        helper.getView(R.id.tab_setdevice_btn).setOnClickListener(mOnClickListener);
        helper.getView(R.id.camera_del_btn).setOnClickListener(mOnClickListener);
        helper.getView(R.id.tab_devicepicture_btn).setOnClickListener(mOnClickListener);
        helper.getView(R.id.tab_devicevideo_btn).setOnClickListener(mOnClickListener);
        helper.getView(R.id.tab_devicedefence_btn).setOnClickListener(mOnClickListener);
        // indexOf compares with equals and returns the first match, so this is the item's index in
        // the adapter's data list, not the holder's layout position.
        int position = getData().indexOf(item);
        helper.getView(R.id.item_play_btn).setTag(position);
        helper.getView(R.id.camera_del_btn).setTag(position);
        helper.getView(R.id.tab_alarmlist_btn).setTag(position);
        helper.getView(R.id.tab_remoteplayback_btn).setTag(position);
        helper.getView(R.id.tab_setdevice_btn).setTag(position);
        helper.getView(R.id.camera_del_btn).setTag(position);
        helper.getView(R.id.tab_devicepicture_btn).setTag(position);
        helper.getView(R.id.tab_devicevideo_btn).setTag(position);
        helper.getView(R.id.tab_devicedefence_btn).setTag(position);
        helper.setText(R.id.camera_name_tv, item.getDeviceName());
        helper.setVisible(R.id.item_icon, true);
        final String imageUrl = item.getDeviceCover();
        // No load is started when the cover URL is null or empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            GlideImageLoader.getInstance().displayImage(mContext, imageUrl, helper.getView(R.id.item_icon));
        }
    }
}
