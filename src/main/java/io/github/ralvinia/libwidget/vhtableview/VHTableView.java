/*
 * Builds a table from the adapter: a title row above a ListView whose rows each hold a zero-width
 * row title, the cells of the fixed columns and a horizontal scroll view with the remaining cells.
 * All title and row scroll views share one listener that scrolls every other one to the same x, so
 * the moving columns scroll as one. setAdapter rebuilds everything, so a change to
 * firstColumnIsMove takes effect only at the next setAdapter call.
 */
package io.github.ralvinia.libwidget.vhtableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A table from a {@link VHBaseAdapter}: a title row over a list of rows, each a row title and one
 * cell per column. The columns scroll sideways together; unless the first column is set to move,
 * it stays in place while the others scroll.
 */
public class VHTableView extends LinearLayout {
    /**
     * Width of every cell and title in dp; 80 dp at a density of 2 gives 160 px.
     */
    private static final int CELL_WIDTH_DP = 80;
    private boolean firstColumnIsMove = true;

    public VHTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setFirstColumnIsMove(boolean firstColumnIsMove) {
        this.firstColumnIsMove = firstColumnIsMove;
    }

    public void setAdapter(final VHBaseAdapter adapter) {
        removeAllViews();
        final int cellWidth = (int) (CELL_WIDTH_DP * getResources().getDisplayMetrics().density);
        // Number of columns kept out of the scroll views: 0 when the first column moves, otherwise
        // 1, so that column 0 stays in place.
        final int fixed = firstColumnIsMove ? 0 : 1;
        LinearLayout titleRow = new LinearLayout(getContext());
        for (int column = 0; column < fixed; column++) {
            titleRow.addView(adapter.getTitleView(column, titleRow), new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
        }
        LinearLayout movingTitles = new LinearLayout(getContext());
        for (int column = fixed; column < adapter.getContentColumn(); column++) {
            movingTitles.addView(adapter.getTitleView(column, movingTitles), new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
        }
        final HorizontalScrollView titleScroll = new HorizontalScrollView(getContext());
        titleScroll.addView(movingTitles);
        // Every row's moving cells and the moving titles scroll as one.
        final List<HorizontalScrollView> scrolls = new ArrayList<>();
        final View.OnScrollChangeListener together = (v, x, y, oldX, oldY) -> {
            for (HorizontalScrollView other : scrolls) {
                // Skipping views already at x keeps the scrollTo calls, which fire this listener
                // again, from bouncing between the views.
                if (other.getScrollX() != x) {
                    other.scrollTo(x, 0);
                }
            }
        };
        scrolls.add(titleScroll);
        titleScroll.setOnScrollChangeListener(together);
        titleRow.addView(titleScroll);
        addView(titleRow);

        final ListView list = new ListView(getContext());
        // The footer sits after the content rows, at position getContentRows().
        list.addFooterView(adapter.getFooterView(list));
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getContentRows();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int row, View convertView, ViewGroup parent) {
                LinearLayout rowView;
                LinearLayout moving;
                if (convertView == null) {
                    rowView = new LinearLayout(getContext());
                    HorizontalScrollView scroll = new HorizontalScrollView(getContext());
                    moving = new LinearLayout(getContext());
                    scroll.addView(moving);
                    scrolls.add(scroll);
                    scroll.setOnScrollChangeListener(together);
                    // Posted so it runs after the new row is laid out, bringing the row to the
                    // sideways position the table is already scrolled to.
                    scroll.post(() -> scroll.scrollTo(titleScroll.getScrollX(), 0));
                    // The title row has no corner cell, so row titles take no width and the cells stay under their titles.
                    rowView.addView(new View(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT));
                    // The child order of title, fixed cells and scroll view is what the recycled
                    // branch below relies on when it reads a row back.
                    rowView.addView(new LinearLayout(getContext()));
                    rowView.addView(scroll);
                } else {
                    rowView = (LinearLayout) convertView;
                    moving = (LinearLayout) ((HorizontalScrollView) rowView.getChildAt(2)).getChildAt(0);
                }
                View oldTitle = rowView.getChildAt(0);
                // The adapter may hand back the old title or give a new view; a new one replaces
                // child 0 at zero width.
                View title = adapter.getTableRowTitlrView(row, oldTitle);
                if (title != oldTitle) {
                    rowView.removeViewAt(0);
                    rowView.addView(title, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT));
                }
                LinearLayout fixedCells = (LinearLayout) rowView.getChildAt(1);
                // With fixed at 1 and five columns, column 0 goes to index 0 of the fixed cells,
                // and columns 1 to 4 go to indices 0 to 3 of the moving cells.
                fillCells(adapter, row, 0, fixed, fixedCells, cellWidth);
                fillCells(adapter, row, fixed, adapter.getContentColumn(), moving, cellWidth);
                return rowView;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Positions from getContentRows() on are the footer, not content: with 10 rows,
            // position 10 is skipped.
            if (position < adapter.getContentRows()) {
                adapter.OnClickContentRowItem(position, view);
            }
        });
        // A height of 0 with weight 1 gives the list all the height left under the title row.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Puts columns from up to to into cells at index column - from. The view at that index is kept
     * when the adapter hands it back; otherwise the new view replaces it, or is added when there
     * is none yet.
     */
    private static void fillCells(VHBaseAdapter adapter, int row, int from, int to, LinearLayout cells, int cellWidth) {
        for (int column = from; column < to; column++) {
            int index = column - from;
            View old = index < cells.getChildCount() ? cells.getChildAt(index) : null;
            View cell = adapter.getTableCellView(row, column, old, cells);
            if (cell != old) {
                if (old != null) {
                    cells.removeViewAt(index);
                }
                cells.addView(cell, index, new LayoutParams(cellWidth, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
