/*
 * Lists Wi-Fi scan results in list_item_for_wifi rows, showing each network's SSID on a single
 * line.
 */
package com.zallebex.smartdevice.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.widget.TextView;

import com.seltevex.lwlib.adapter.CommonAdapter;
import com.seltevex.lwlib.adapter.ViewHolder;
import com.seltevex.smartdevice.llg.R;

import java.util.List;

public class AdapterForWifi extends CommonAdapter<ScanResult> {

    private boolean[] checkList;
    public int selectIndex = -1;

    public AdapterForWifi(Context context, List<ScanResult> datas, boolean[] checkRes) {
        super(context, datas, R.layout.list_item_for_wifi);
        this.checkList = checkRes;
    }

    @Override
    public void convert(ViewHolder holder, ScanResult t, final int position) {
        TextView mLineOne = holder.getView(R.id.line_one);
        // A network that reports an empty SSID, such as a hidden one, gives an empty line.
        mLineOne.setText(t.SSID);
    }
}
