/*
 * Holds one date string and a boolean performance flag, each read and written through plain
 * getters and setters.
 */
package com.drasarel.xiaoanbao.ui.classroom.homework;

public class CalendarResultBean {
    private String date;
    private boolean performance;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isPerformance() {
        return performance;
    }

    public void setPerformance(boolean performance) {
        this.performance = performance;
    }
}
