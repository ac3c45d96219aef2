package com.drasarel.xiaoanbao.ui.school.feed;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of a paged answer. */
public class FeedResponseData<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private ArrayList<T> results = new ArrayList<>();
    private int current;
    private int length;
    private int totalPages;

    public ArrayList<T> getResults() {
        return results;
    }

    public void setResults(ArrayList<T> results) {
        this.results = results;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
