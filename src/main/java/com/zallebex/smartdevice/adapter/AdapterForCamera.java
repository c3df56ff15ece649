/*
 * Binds each FunDevice to a list_item_for_video_2 row. The device name goes in the first text
 * line, and the centre picture alternates between two home images by row parity. The top picture
 * shows an online or offline badge taken from the device status. CommonAdapter supplies the row's
 * ViewHolder, and convert fills it through that holder.
 */
package com.zallebex.smartdevice.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.seltevex.lwlib.adapter.CommonAdapter;
import com.seltevex.lwlib.adapter.ViewHolder;
import com.seltevex.smartdevice.llg.R;

import java.util.List;

public class AdapterForCamera extends CommonAdapter<FunDevice> {

    public AdapterForCamera(Context context, List<FunDevice> datas) {
        super(context, datas, R.layout.list_item_for_video_2);
    }

    @Override
    public void convert(ViewHolder holder, FunDevice t, final int position) {
        final TextView mLineOne = holder.getView(R.id.line_one);
        mLineOne.setText(t.getDevName());
        // Even positions get home1 and odd ones get home2, so position 0 shows home1 and position
        // 3 shows home2. The picture follows the row index, not the device, so it changes when the
        // list order changes.
        if (position % 2 == 0) {
            ((ImageView) holder.getView(R.id.image_center)).setImageResource(R.drawable.home1);
        } else {
            ((ImageView) holder.getView(R.id.image_center)).setImageResource(R.drawable.home2);
        }
        // Any status other than STATUS_ONLINE, including unknown values, shows the offline badge.
        if (t.devStatus == FunDevStatus.STATUS_ONLINE) {
            ((ImageView) holder.getView(R.id.image_top)).setImageResource(R.drawable.online);
        } else {
            ((ImageView) holder.getView(R.id.image_top)).setImageResource(R.drawable.offline);
        }
    }
}
