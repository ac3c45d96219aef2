/*
 * Shows the members of a group chat in a grid. initTitlebar reads the title and the "TargetId"
 * extra from the intent, then starts the member request, so the conversation id is set before
 * getGroups uses it. The "KEY_IS_CLASS" preference chooses between the school and class member
 * APIs. That same preference also decides whether tapping a member opens TeacherDetialFragment,
 * which only the school value allows. The response list is kept in mGroupMember, and the click
 * handler indexes it by grid position.
 */
package com.drasarel.xiaoanbao.rongcloud;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.ResponseJson;
import com.drasarel.xiaoanbao.init.BaseTitleBarActivity;
import com.drasarel.xiaoanbao.ui.classroom.TeacherDetialFragment;
import com.drasarel.xiaoanbao.util.PreferencesUtils;

import io.github.ralvinia.libwidget.DemoGridView;
import io.github.ralvinia.libwidget.SelectableRoundedImageView;
import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.appbase.FragmentDataEntity;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 群聊天设置
 */
public class GroupDetailActivity extends BaseTitleBarActivity {
    private DemoGridView mGridView;
    /**
     * This is null until the first response arrives. The adapter is built on this same list, so
     * grid positions match its indexes.
     */
    private List<GroupUserEntity> mGroupMember;
    /**
     * Holds the group id from the "TargetId" extra and is passed as the only argument of the
     * member request.
     */
    private String fromConversationId;

    @Override
    protected int initContentLayoutId() {
        return R.layout.activity_detail_group;
    }


    /**
     * init titlebar UI && its event
     */
    @Override
    protected void initTitlebar() {
        // This is the default title, replaced below when the intent carries one.
        tv_title.setText("群组信息");
        iv_left.setScaleType(ImageView.ScaleType.CENTER);
        iv_left.setImageResource(R.drawable.ic_keyboard_arrow_left_white_24dp);
        iv_left.setOnClickListener(this);

        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            // For example, title "Class 3" becomes "Class 3群组成员".
            tv_title.setText(title + "群组成员");
        }

        fromConversationId = getIntent().getStringExtra("TargetId");
        // The response handler calls setAdapter on mGridView, which initBindContentView assigns.
        getGroups();

    }

    @Override
    protected void initBindContentView(Bundle savedInstanceState) {
        mGridView = ViewUtil.findMyView(this, R.id.gridview);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 仅学校群组可查看成员详情
                if ("SchoolGroupChatFragment".equals(PreferencesUtils.getString(GroupDetailActivity.this, "KEY_IS_CLASS"))) {
                    // The position indexes mGroupMember directly; this holds because the adapter
                    // shows that exact list.
                    GroupUserEntity entity = mGroupMember.get(position);
                    // Member data is carried in FragmentDataEntity fields: the portrait in api,
                    // the name in argStr2, the phone in fragmentId and the id in fragmentTag, with
                    // position -1.
                    openFragmentByJump(TeacherDetialFragment.class.getName(), true, new FragmentDataEntity()
                            .setApi(entity.getPortrit())
                            .setArgStr2(entity.getName())
                            .setFragmentId(entity.getMobilePhone())
                            .setPosition(-1)
                            .setFragmentTag(entity.getId()));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled, and it closes the screen.
        if (v.getId() == iv_left.getId()) {
            finish();
        }

    }

    private void getGroups() {
        // Any preference value other than "SchoolGroupChatFragment", including a missing one, uses
        // the class API.
        Observable<ResponseJson<List<GroupUserEntity>>> mObservable =
                "SchoolGroupChatFragment".equals(PreferencesUtils.getString(this, "KEY_IS_CLASS")) ?
                        App.getApiXiaoanbao1().schoolRongGroupUsers(fromConversationId) : App.getApiXiaoanbao1().classRongGroupUsers(fromConversationId);
        mObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseJson<List<GroupUserEntity>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged; the grid keeps whatever it showed and
                        // mGroupMember is left unchanged.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseJson<List<GroupUserEntity>> entities) {
                        // A null response is ignored. A non-null one replaces the list and sets a
                        // new adapter, so a repeated emission redraws the grid from scratch.
                        if (entities != null) {
                            mGroupMember = entities.getData();
                            mGridView.setAdapter(new GridAdapter(mContext, mGroupMember));
                        }
                    }
                });
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * This holds the same reference as mGroupMember, so the two never disagree on positions.
         */
        private List<GroupUserEntity> list;
        Context context;

        public GridAdapter(Context context, List<GroupUserEntity> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled rows are reused as they are; name and avatar are set again below for every
            // position, so no stale content stays.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.social_chatsetting_gridview_item, viewGroup, false);
            }

            SelectableRoundedImageView iv_avatar = convertView.findViewById(R.id.iv_avatar);
            TextView tv_username = convertView.findViewById(R.id.tv_username);

            GroupUserEntity member = list.get(i);
            tv_username.setText(member.getName());
            GlideImageLoader.getInstance().displayImage(GroupDetailActivity.this, member.getPortrit(), iv_avatar);

            return convertView;
        }

    }


}
