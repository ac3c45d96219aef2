/*
 * Binds a mixed list of section headers, feed items and classes to three row layouts, picked by
 * each item's view type. setListData keeps two copies of the rows, one with every class and one
 * with only the first class, and shows the shorter one. The action text on the 我的班级 header swaps
 * between the two copies and flips isExpand. setClassEntityList must be called before setListData,
 * or nothing is dropped from the collapsed copy.
 */
package com.drasarel.xiaoanbao.ui.tabone;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.drasarel.xiaoanbao.App;
import com.drasarel.xiaoanbao.R;
import com.drasarel.xiaoanbao.entity.TabEntity;
import com.drasarel.xiaoanbao.ui.classroom.entity.ClassEntity;
import com.drasarel.xiaoanbao.ui.school.feed.FeedItemEntity;

import io.github.ralvinia.libwidget.ViewUtil;
import io.github.ralvinia.libwidget.image.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 *
 */
public class FirstTabAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * convert casts each item by this view type, so an entity that reports the wrong type fails
     * there with a ClassCastException.
     */
    public static final int TYPE_LEVEL_0 = 0;//TabEntity
    public static final int TYPE_LEVEL_1 = 1;//FeedItemEntity
    public static final int TYPE_LEVEL_2 = 2;//ClassEntity
    /**
     * Only entries from index 1 onward are used, to strip them from collapsedList. When it is null
     * or has one entry, the collapsed list equals the expanded one.
     */
    List<ClassEntity> classEntityList;

    /**
     * 全部展开
     */
    List<MultiItemEntity> expandedList = new ArrayList<>();
    /**
     * 展开显示当前班级
     */
    List<MultiItemEntity> collapsedList = new ArrayList<>();

    /**
     * 是否全部展开
     */
    boolean isExpand = false;

    /**
     * Holds the action view of the latest bound 我的班级 header and is reassigned each time that row
     * binds.
     */
    TextView tv_expand = null;

    public FirstTabAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_firsttab1);
        addItemType(TYPE_LEVEL_1, R.layout.fragment_item);
        addItemType(TYPE_LEVEL_2, R.layout.fragment_item2);
    }

    /**
     * expandedList keeps every row; collapsedList drops every class but the first. With classes A,
     * B and C, collapsedList keeps A only. Both are copies, so later changes to data do not reach
     * them. The collapsed list is shown first.
     */
    public void setListData(List<MultiItemEntity> data) {
        expandedList.clear();
        expandedList.addAll(data);
        collapsedList.clear();
        collapsedList.addAll(data);
        if (classEntityList != null && classEntityList.size() > 1) {
            for (int i = 1; i < classEntityList.size(); i++) {
                // remove(Object) drops the first equal row. The fragment puts the same class
                // objects into both data and classEntityList.
                collapsedList.remove(classEntityList.get(i));
            }
        }
        setNewData(collapsedList);
    }

    @Override
    public void setNewData(List<MultiItemEntity> data) {
        super.setNewData(data);
        // Every swap goes through here, including the expand and collapse clicks, so load-more
        // stays off for whichever list is shown.
        setEnableLoadMore(false);
    }

    public void setClassEntityList(List<ClassEntity> list) {
        classEntityList = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                TabEntity tabEntity = (TabEntity) item;
                helper.setText(R.id.tv_filename, tabEntity.getTabTitle());
                // Only the header titled 我的班级 gets the toggle, and its label is read from isExpand
                // each time the row binds.
                if ("我的班级".equals(tabEntity.getTabTitle())) {
                    tv_expand = helper.getView(R.id.tv_action);
                    tv_expand.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    if (isExpand) {
                        tv_expand.setText("收起");
                    } else {
                        tv_expand.setText("展开");
                    }
                    helper.getView(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // When expanded this shows collapsedList, otherwise expandedList. The
                            // flag flips afterwards, and the label follows it when the rows are
                            // rebound.
                            if (isExpand) {
                                setNewData(collapsedList);
                            } else {
                                setNewData(expandedList);
                            }
                            isExpand = !isExpand;
                        }
                    });
                } else {
                    // Rows are reused, so other headers clear any label and listener left over
                    // from a reused 我的班级 view.
                    helper.setText(R.id.tv_action, "");
                    helper.getView(R.id.tv_action).setOnClickListener(null);
                }
                TextView textView = helper.getView(R.id.tv_filename);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            case TYPE_LEVEL_1:
                FeedItemEntity entity = (FeedItemEntity) item;
                helper.setText(R.id.title, entity.getTitle());
                String time = entity.getPublishTime();
                // Times of ten or more characters are cut to the first ten, then a space and the
                // source are added. A 16-character time keeps characters 0 to 9 plus " " and
                // getSource(). Shorter or empty times are shown unchanged and without the source.
                if (!TextUtils.isEmpty(time) && time.length() > 9) {
                    time = time.substring(0, 10) + " " + entity.getSource();
                }
                helper.setText(R.id.date, time);
                // A visit count of exactly "0" is shown blank. Any other string is shown as it is.
                if (!"0".equals(entity.getVisits())) {
                    helper.setText(R.id.visits, entity.getVisits());
                } else {
                    helper.setText(R.id.visits, "");
                }
                // Each branch sets the visibility, so a reused row never keeps the previous row's
                // image state.
                if (!TextUtils.isEmpty(entity.getCoverUrl())) {
                    helper.getView(R.id.img).setVisibility(View.VISIBLE);
                    GlideImageLoader.getInstance().displayImage(
                            App.app,
                            entity.getCoverUrl(),
                            ViewUtil.findMyView(helper.itemView, R.id.img));
                } else {
                    helper.getView(R.id.img).setVisibility(View.GONE);
                }
                break;
            case TYPE_LEVEL_2:
                ClassEntity classEntity = (ClassEntity) item;
                helper.setText(R.id.title, classEntity.getClassName());
                helper.setBackgroundColor(R.id.img, Color.WHITE);
                // Type 1 rows name the student after the class and type 2 rows mark a teacher. Any
                // other type keeps the plain class name set above.
                if (1 == classEntity.getType()) {
                    helper.setText(R.id.title, "我是家长：" + classEntity.getClassName() + " - " + classEntity.getStudentName());
                } else if (2 == classEntity.getType()) {
                    helper.setText(R.id.title, "我是老师：" + classEntity.getClassName());
                }
                break;
        }
    }
}
