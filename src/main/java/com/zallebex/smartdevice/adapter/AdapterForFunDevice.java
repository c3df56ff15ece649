/*
 * Binds each FunDevice to a list_item_for_video row, with the device name on the first line and
 * its getDevSn value on the second.
 */
package com.zallebex.smartdevice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.lib.funsdk.support.models.FunDevice;
import com.seltevex.lwlib.adapter.CommonAdapter;
import com.seltevex.lwlib.adapter.ViewHolder;
import com.seltevex.smartdevice.llg.R;

import java.util.List;

public class AdapterForFunDevice extends CommonAdapter<FunDevice> {

    public AdapterForFunDevice(Context context, List<FunDevice> datas) {
        super(context, datas, R.layout.list_item_for_video);
    }

    @Override
    public void convert(ViewHolder holder, FunDevice t, final int position) {
        final TextView mLineOne = holder.getView(R.id.line_one);
        mLineOne.setText(t.getDevName());
        // line_two is resolved from the lwlib library's R class, not the app's, so the layout must
        // contain a view with that library id.
        final TextView mLineTwo = holder.getView(com.seltevex.lwlib.R.id.line_two);
        mLineTwo.setText(t.getDevSn());
    }
}
