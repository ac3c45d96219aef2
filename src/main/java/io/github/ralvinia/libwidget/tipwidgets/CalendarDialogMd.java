/*
 * A bottom dialog holding a MaterialCalendarView: it supplies the layout, looks up the calendar
 * when the view is bound, and passes it the date and month listeners kept in fields.
 */
package io.github.ralvinia.libwidget.tipwidgets;

import android.view.View;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import io.github.ralvinia.libwidget.R;
import io.github.ralvinia.libwidget.ViewUtil;

import java.util.Date;
import java.util.List;

public class CalendarDialogMd extends BottomDialog {

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_calendermd;
    }

    @Override
    public void bindView(View view) {
        // Listeners are read from the fields here, so setListener and setMonthChangedListener only
        // reach the calendar if called before binding.
        calendarView = ViewUtil.findMyView(view, R.id.calendarView);
        calendarView.setOnDateChangedListener(listener);
        calendarView.setOnMonthChangedListener(monthChangedListener);
    }

    MaterialCalendarView calendarView;
    OnDateSelectedListener listener;
    OnMonthChangedListener monthChangedListener;

    public void setMonthChangedListener(OnMonthChangedListener monthChangedListener) {
        this.monthChangedListener = monthChangedListener;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setDateList(List<Date> list) {
        // Before bindView has run the calendar is null and the list is ignored; each date is
        // marked selected and none is cleared.
        if (list != null && calendarView != null ) {
            for (int i = 0; i < list.size(); i++) {
                calendarView.setDateSelected(list.get(i), true);
            }
        }
    }
}
