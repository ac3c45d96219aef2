/*
 * Feeds a table view with one row per student fee record and six fixed columns, whose header texts
 * are set in the constructor. Each cell is a single-line, centered, bordered TextView.
 * getTableCellView picks the record field for its column and turns the electronic-payment flag
 * into text. Row titles and the footer are empty views.
 */
package com.drasarel.xiaoanbao.ui.school.intranet;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.xiaoanbao.R;
import com.vincent.filepicker.Util;

import io.github.ralvinia.libwidget.vhtableview.VHBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class TuitionFeeTableAdapter implements VHBaseAdapter {
    private Context context;
    /**
     * Held by reference, and the row count and cells read it at call time, so it must not be null.
     */
    List<StudentFeeBean> feeBeanList;
    ArrayList<String> titleList;

    public TuitionFeeTableAdapter(Context context,List<StudentFeeBean> feeBeanList) {
        this.context = context;
        this.feeBeanList = feeBeanList;
        // The order here must match the column cases in getTableCellView: column 0 is the student
        // name and column 5 is the payment flag.
        titleList=new ArrayList<>();
        titleList.add("学生姓名");
        titleList.add("本月总计");
        titleList.add("上月结余");
        titleList.add("本月应缴");
        titleList.add("已缴金额");
        titleList.add("电子支付");
    }

    @Override
    public int getContentRows() {
        return feeBeanList.size();
    }

    @Override
    public int getContentColumn() {
        return titleList.size();
    }

    @Override
    public View getTitleView(int column, ViewGroup viewGroup) {
        TextView title_tv = new TextView(context);
        title_tv.setTextSize(Util.dip2px(context, 5));
        title_tv.setGravity(Gravity.CENTER);
        title_tv.setBackgroundResource(R.drawable.bg_border2);
        title_tv.setPadding(Util.dip2px(context, 2), Util.dip2px(context, 2), Util.dip2px(context, 2), Util.dip2px(context, 2));
        title_tv.setText(titleList.get(column));
        return title_tv;
    }

    @Override
    public View getTableRowTitlrView(int row, View convertView) {
        // Rows get no title of their own, because the student name already fills column 0.
        return new View(context);
    }

    @Override
    public View getTableCellView(int row, int column, View convertView, ViewGroup viewGroup) {
        TableCellView viewHolder;
        // A new cell view is built only when none is offered for reuse. A reused view carries its
        // holder as its tag, so only its text is reset.
        if (convertView == null) {
            viewHolder = new TableCellView();
            convertView = new TextView(context);
            TextView textView=(TextView)convertView;
            textView.setTextSize(Util.dip2px(context, 5));
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            convertView.setBackgroundResource(R.drawable.bg_border2);
            int padding = Util.dip2px(context, 2);
            convertView.setPadding(padding, padding, padding, padding);

            convertView.setTag(viewHolder);
            viewHolder.cell=textView;
        } else {
            viewHolder = (TableCellView) convertView.getTag();
        }
        // Starts empty, so a column beyond 5 shows a blank cell, and a null field also shows as
        // empty text.
        String cell="";
        switch (column){
            case 0:
                cell=feeBeanList.get(row).studentName;
                break;
            case 1:
                cell=feeBeanList.get(row).lunchTotal;
                break;
            case 2:
                cell=feeBeanList.get(row).excessive;
                break;
            case 3:
                cell=feeBeanList.get(row).payable;
                break;
            case 4:
                cell=feeBeanList.get(row).paidNum;
                break;
            case 5:
                // Only the exact string "1" counts as enabled; null, "0" or any other value shows
                // as not enabled.
                if("1".equals(feeBeanList.get(row).paidOpen)){
                    cell="已开通";
                }else{
                    cell="未开通";
                }
                break;
        }

        viewHolder.cell.setText(cell);
        return convertView;
    }
    static class TableCellView {
        TextView cell;
    }

    @Override
    public View getFooterView(ListView listView) {
        return new View(context);
    }

    @Override
    public void OnClickContentRowItem(int row, View view) {

    }

    @Override
    public Object getItem(int position) {
        // position indexes feeBeanList directly, the same row numbering the cells use.
        return feeBeanList.get(position);
    }


}
