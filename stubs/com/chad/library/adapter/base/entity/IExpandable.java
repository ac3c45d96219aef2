/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which no registry here
 * serves: only the members the app calls.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

/** An item whose sub items the adapter can show below it (expand) or take away (collapse). */
public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
