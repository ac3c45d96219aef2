/*
 * Contract a table view's adapter fulfils: it gives counts of content rows and columns, the views
 * for column titles, row titles, each cell and the footer, item data by position, and a row-click
 * callback.
 */
package io.github.ralvinia.libwidget.vhtableview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public interface VHBaseAdapter {


    /**
     * 获取对应的title 的view
     */
    View getTitleView(int position, ViewGroup parent);


    View getTableRowTitlrView(int position, View convertView);

    int getContentRows();

    Object getItem(int position);

    int getContentColumn();

    void OnClickContentRowItem(int position, View itemView);

    /**
     * 提供给用户自行设置每个ListView Item 使用的View 样式(需遵循ViewHolder写法).
     */
    View getTableCellView(int rowPosition, int colPosition, View convertView, ViewGroup parent);

    /**
     * 处理ListView Footer
     */
    View getFooterView(ListView lv_content);

}
