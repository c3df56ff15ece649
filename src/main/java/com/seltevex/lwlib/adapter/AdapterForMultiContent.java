/*
 * Shows list rows of up to five text columns, each row a map whose values under the keys "First"
 * to "Five" go to five text views. The base SimpleAdapter binds the text first; getView then sets
 * every column's width by layout weight and reveals the third to fifth columns and their
 * separators by the column count.
 */
package com.seltevex.lwlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.seltevex.lwlib.R;

import java.util.List;
import java.util.Map;

/**
 * 多列内容列表适配器
 */
public class AdapterForMultiContent extends SimpleAdapter {

    private List<Map<String, String>> datas;
    /**
     * Number of columns to show: above 2, 3 and 4 it reveals the third, fourth and fifth column.
     */
    private int column;
    /**
     * Layout weight of every column after the first, against the first column's weight of 1.
     */
    private float rate;

    public AdapterForMultiContent(Context context, List<Map<String, String>> data, int column, float leftRate) {
        // Keys and view ids pair up by position, so "First" fills txt_one and "Five" fills
        // txt_five.
        super(context, data, R.layout.list_item_for_multy_content, new String[]{"First", "Second", "Three", "Four", "Five",},
                new int[]{R.id.txt_one, R.id.txt_two, R.id.txt_three, R.id.txt_four, R.id.txt_five});
        this.datas = data;
        this.column = column;
        this.rate = leftRate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView txtOne = (TextView) v.findViewById(R.id.txt_one);
        TextView txtTwo = (TextView) v.findViewById(R.id.txt_two);
        View lineThree = v.findViewById(R.id.line_three);
        TextView txtThree = (TextView) v.findViewById(R.id.txt_three);
        View lineFour = v.findViewById(R.id.line_four);
        TextView txtFour = (TextView) v.findViewById(R.id.txt_four);
        View lineFive = v.findViewById(R.id.line_five);
        TextView txtFive = (TextView) v.findViewById(R.id.txt_five);

        // Zero width with a weight makes LinearLayout share the row by weight; with rate 2 and
        // column 3 the text widths split 1:2:2.
        txtOne.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        txtTwo.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rate));

        // Views are only ever switched to VISIBLE, so hidden columns rely on the layout's default;
        // column is fixed per adapter, so recycled rows stay consistent.
        if (column > 2) {
            lineThree.setVisibility(View.VISIBLE);
            txtThree.setVisibility(View.VISIBLE);
            txtThree.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rate));
        }
        if (column > 3) {
            lineFour.setVisibility(View.VISIBLE);
            txtFour.setVisibility(View.VISIBLE);
            txtFour.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rate));
        }
        if (column > 4) {
            lineFive.setVisibility(View.VISIBLE);
            txtFive.setVisibility(View.VISIBLE);
            txtFive.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, rate));
        }
        return v;
    }


}
