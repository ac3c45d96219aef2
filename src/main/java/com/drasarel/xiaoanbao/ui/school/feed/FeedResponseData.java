/*
 * Holds one page of results of type T, together with the current page number, the page length and
 * the page count.
 */
package com.drasarel.xiaoanbao.ui.school.feed;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of a paged answer. */
public class FeedResponseData<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Starts empty. current, length and totalPages default to 0 when not filled, so an unfilled
     * page reports page 0 of 0.
     */
    private ArrayList<T> results = new ArrayList<>();
    private int current;
    private int length;
    private int totalPages;

    public ArrayList<T> getResults() {
        return results;
    }

    public int getCurrent() {
        return current;
    }

    public int getLength() {
        return length;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
