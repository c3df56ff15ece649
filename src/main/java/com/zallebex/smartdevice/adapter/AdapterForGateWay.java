/*
 * Shows gateway entries held as maps in list_item_for_gateway rows. Each row shows the "name"
 * value as text and a check mark whose visibility follows a boolean array supplied by the caller.
 * The adapter stores the array reference, so the caller can change selections and refresh the
 * list.
 */
package com.zallebex.smartdevice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltevex.lwlib.adapter.CommonAdapter;
import com.seltevex.lwlib.adapter.ViewHolder;
import com.seltevex.smartdevice.llg.R;

import java.util.List;
import java.util.Map;

public class AdapterForGateWay extends CommonAdapter<Map<String, Object>> {

    /**
     * Indexed by row position, so it needs an entry for every data item; null turns off the check
     * mark logic.
     */
    private boolean[] checkList;
    private Context context;

    public AdapterForGateWay(Context context, List<Map<String, Object>> datas, boolean[] checkRes) {
        super(context, datas, R.layout.list_item_for_gateway);
        this.context = context;
        this.checkList = checkRes;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> t, final int position) {
        TextView mLineOne = holder.getView(R.id.line_one);
        // The map needs a non-null "name" entry; its toString is shown, so any value type works.
        mLineOne.setText(t.get("name").toString());
        final ImageView imgCheck = holder.getView(R.id.image_check);
        // With no array, the check mark keeps whatever visibility the layout or a reused row view
        // last had.
        if (checkList != null) {
            imgCheck.setVisibility(checkList[position] ? View.VISIBLE : View.GONE);
        }
    }
}
