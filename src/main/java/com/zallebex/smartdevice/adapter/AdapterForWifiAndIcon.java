/*
 * Shows Wi-Fi scan results in list_item_for_two_line_image rows with the SSID, a selection mark
 * and a signal-strength icon. Tapping a row makes its position the only true entry in the shared
 * check array and records it in selectIndex. The list then refreshes, so rebinding repaints the
 * blue text and mark for the chosen network. The strength icon comes from WifiUtil bucketing the
 * scan's level into four steps.
 */
package com.zallebex.smartdevice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.TextView;

import com.zallebex.smartdevice.utils.WifiUtil;
import com.seltevex.lwlib.adapter.CommonAdapter;
import com.seltevex.lwlib.adapter.ViewHolder;
import com.seltevex.smartdevice.llg.R;

import java.util.List;

public class AdapterForWifiAndIcon extends CommonAdapter<ScanResult> {

    /**
     * Parallel to the data list by position; the tap handler writes into it by index, so it needs
     * an entry for each scan result.
     */
    private boolean[] checkList;
    /**
     * Position of the last tapped row; -1 means no row has been tapped yet.
     */
    public int selectIndex = -1;

    public AdapterForWifiAndIcon(Context context, List<ScanResult> datas, boolean[] checkRes) {
        super(context, datas, R.layout.list_item_for_two_line_image);
        this.checkList = checkRes;
    }

    @Override
    public void convert(ViewHolder holder, ScanResult t, final int position) {
        TextView mLineOne = holder.getView(R.id.line_one);
        mLineOne.setText(t.SSID);
        if (checkList != null) {
            // A selected row gets blue text and a visible left image; other rows get black text
            // and the image hidden.
            mLineOne.setTextColor(checkList[position] ? Color.BLUE : Color.BLACK);
            holder.setVisibility(R.id.image_left, checkList[position] ? View.VISIBLE : View.GONE);
        } else {
            // Without an array the text is reset to black, but image_left keeps whatever
            // visibility the layout or a reused row had.
            mLineOne.setTextColor(Color.BLACK);
        }
        TextView mLineTwo = holder.getView(com.seltevex.lwlib.R.id.line_two);
        // Only one text line is used in this two-line layout, so the second is hidden.
        mLineTwo.setVisibility(View.GONE);
        // A tap sets its own entry and clears all others. For example, with three rows, a tap on
        // row 1 gives false, true, false and selectIndex 1. Tapping the same row again keeps it
        // selected.
        holder.setOnClick(R.id.layout_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (i == position) {
                        selectIndex = position;
                        checkList[position] = true;
                    } else {
                        checkList[i] = false;
                    }
                    AdapterForWifiAndIcon.this.notifyDataSetChanged();
                }
            }
        });
        int strength = WifiUtil.calculateSignalLevel(t.level, 4);
        // Cases 0 to 3 pick icons with one to four bars; any other result leaves image_right as it
        // was.
        switch (strength) {
            case 0:
                // 1 格
                holder.setImage(R.id.image_right, R.drawable.wifi_strength_1);
                break;
            case 1:
                // 2 格
                holder.setImage(R.id.image_right, R.drawable.wifi_strength_2);
                break;
            case 2:
                // 3 格
                holder.setImage(R.id.image_right, R.drawable.wifi_strength_3);
                break;
            case 3:
                // 4 格
                holder.setImage(R.id.image_right, R.drawable.wifi_strength_4);
                break;
        }
    }
}
