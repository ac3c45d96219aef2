/* Stand-in for the pickerview library (org.jaaksi.pickerview), which no registry here serves: a small working replacement with the members the app calls. */
package org.jaaksi.pickerview.picker;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/** A date picker: the type's bits choose year (1), month (2) and day (4). */
public class TimePicker {
    public static final int TYPE_MONTH = 2;
    public static final int TYPE_DAY = 4;

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    private final DatePickerDialog dialog;

    private TimePicker(Builder builder) {
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(builder.selectedDate);
        dialog = new DatePickerDialog(builder.context, (view, year, month, day) -> {
            Calendar date = Calendar.getInstance();
            date.clear();
            // The platform date dialog always shows month and day, and the type only resets the
            // unchosen parts afterwards, to January or day 1, while the library shows only the
            // chosen columns.
            date.set(year, (builder.type & TYPE_MONTH) != 0 ? month : 0, (builder.type & TYPE_DAY) != 0 ? day : 1);
            builder.listener.onTimeSelect(this, date.getTime());
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final int type;
        private final OnTimeSelectListener listener;
        private long selectedDate = System.currentTimeMillis();

        public Builder(Context context, int type, OnTimeSelectListener listener) {
            this.context = context;
            this.type = type;
            this.listener = listener;
        }

        public Builder setSelectedDate(long millis) {
            this.selectedDate = millis;
            return this;
        }

        public TimePicker create() {
            return new TimePicker(this);
        }
    }
}
