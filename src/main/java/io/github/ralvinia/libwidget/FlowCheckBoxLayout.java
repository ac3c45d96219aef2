/*
 * A view group that turns a list of names into check boxes and records each box's checked state by
 * its index. setData rebuilds everything: it drops the old boxes and states, then for each name
 * adds a box, an entry set to false, and a listener that records changes. onMeasure and onLayout
 * wrap the children by the same rule, so the rows that are measured are the rows that get placed.
 */
package io.github.ralvinia.libwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Check boxes laid out in rows that wrap; getCheckedMap holds every index 0..n-1. */
public class FlowCheckBoxLayout extends ViewGroup {
    /**
     * Keys are the indexes of the names given to setData, and values follow each box's checked
     * changes.
     */
    private final Map<Integer, Boolean> checkedMap = new HashMap<>();

    public FlowCheckBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> names) {
        removeAllViews();
        checkedMap.clear();
        for (int i = 0; i < names.size(); i++) {
            // Copied into a final local because the listener lambda can only capture effectively
            // final values.
            final int index = i;
            CheckBox box = new CheckBox(getContext());
            box.setText(names.get(i));
            box.setOnCheckedChangeListener((buttonView, isChecked) -> checkedMap.put(index, isChecked));
            // Starts every index at false, so a box the user never touched still appears in the
            // map.
            checkedMap.put(i, false);
            addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public Map<Integer, Boolean> getCheckedMap() {
        return checkedMap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            maxWidth = Integer.MAX_VALUE;
        }
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
            int w = getChildAt(i).getMeasuredWidth(), h = getChildAt(i).getMeasuredHeight();
            // A child starts a new row only when the current row already holds something, so a
            // child wider than the limit sits alone on its own row. With a limit of 300 and widths
            // 120, 120, 120, the first two end at x = 240; the third would reach 360, so it moves
            // to a new row at x = 0.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            x += w;
            width = Math.max(width, x);
            rowHeight = Math.max(rowHeight, h);
        }
        // The height is the sum of the rows above plus the tallest child of the last row, and
        // resolveSize fits both sizes to the parent's specs.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(y + rowHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps at the laid-out width, which is normally the width chosen in onMeasure.
        int maxWidth = r - l, x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int w = getChildAt(i).getMeasuredWidth(), h = getChildAt(i).getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // Each child sits at the top of its row, so shorter children are not centred
            // vertically.
            getChildAt(i).layout(x, y, x + w, y + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
