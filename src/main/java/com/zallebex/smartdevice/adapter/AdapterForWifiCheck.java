/*
 * Shows Wi-Fi scan results as single-choice rows in list_item_for_one_line_image, with a round
 * check icon read from the shared check array. Tapping an unselected row makes it the only true
 * entry and sets selectIndex. Tapping the selected row clears it and resets selectIndex to -1.
 * Either way the adapter refreshes so every icon is repainted from the array.
 */
package com.zallebex.smartdevice.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.TextView;

import com.seltevex.lwlib.adapter.CommonAdapter;
import com.seltevex.lwlib.adapter.ViewHolder;
import com.seltevex.smartdevice.llg.R;

import java.util.List;

public class AdapterForWifiCheck extends CommonAdapter<ScanResult> {

    /**
     * Indexed by position and read on every bind, so it must be non-null with an entry for each
     * scan result.
     */
    private boolean[] checkList;
    public int selectIndex = -1;

    public AdapterForWifiCheck(Context context, List<ScanResult> datas, boolean[] checkRes) {
        super(context, datas, R.layout.list_item_for_one_line_image);
        this.checkList = checkRes;
    }

    @Override
    public void convert(ViewHolder holder, ScanResult t, final int position) {
        TextView mLineOne = holder.getView(R.id.line_one);
        mLineOne.setText(t.SSID);
        holder.setImage(R.id.image_right, checkList[position] ? R.drawable.check_round : R.drawable.uncheck_round);
        holder.setOnClick(R.id.layout_line, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with false, true, false, tapping row 2 gives false, false, true and
                // selectIndex 2. Tapping row 2 again gives all false and selectIndex -1.
                if (!checkList[position]) {
                    // The loop runs over the array's length, not the data size, so entries past
                    // the data are cleared too.
                    for (int i = 0; i < checkList.length; i++) {
                        if (i == position) {
                            selectIndex = i;
                            checkList[i] = true;
                        } else {
                            checkList[i] = false;
                        }
                    }
                } else {
                    checkList[position] = false;
                    selectIndex = -1;
                }
                AdapterForWifiCheck.this.notifyDataSetChanged();
            }
        });
    }
}
