/*
 * Describes one tab for both a tab strip and a multi-type list adapter. It carries a title, two
 * icon resource ids, and extra id, type and unread counters. The getters return the public fields
 * directly, so assigning title or an icon field changes what the next read shows.
 */
package com.drasarel.xiaoanbao.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.flyco.tablayout.listener.CustomTabEntity;

/** A tab's title and icons, for the tab layouts and the grid adapters. */
public class TabEntity implements CustomTabEntity, MultiItemEntity {
    public String title;
    public int selectedIcon;
    public int unSelectedIcon;
    private int idInt;
    private int type;
    private int unReadCount;

    /**
     * With a title only, both icons become 0; for example, new TabEntity("A") gives selectedIcon 0
     * and unSelectedIcon 0.
     */
    public TabEntity(String title) {
        this(title, 0);
    }

    /**
     * One icon is used for both states, so the tab looks the same whether or not it is selected.
     */
    public TabEntity(String title, int unSelectedIcon) {
        this(title, unSelectedIcon, unSelectedIcon);
    }

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }

    /**
     * Always 0, so every TabEntity shares one view type in a multi-type adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public int getIdInt() {
        return idInt;
    }

    public void setIdInt(int idInt) {
        this.idInt = idInt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
