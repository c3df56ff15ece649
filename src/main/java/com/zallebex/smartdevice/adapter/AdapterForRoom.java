/*
 * Lists rooms held as maps in list_item_for_room rows, showing "ROOM_NAME". Edit and delete icons
 * appear only in edit mode, which is fixed at construction. Taps on those icons go to the
 * RoomListener with the row position, and the caller maps that position back to its own list to
 * act on the room.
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

public class AdapterForRoom extends CommonAdapter<Map<String, Object>> {

    private RoomListener listener;
    private boolean isEditMode;

    public AdapterForRoom(Context context, List<Map<String, Object>> datas, boolean edit, RoomListener roomListener) {
        super(context, datas, R.layout.list_item_for_room);
        this.isEditMode = edit;
        this.listener = roomListener;
    }

    @Override
    public void convert(ViewHolder holder, Map<String, Object> t, final int position) {
        final TextView mLineOne = holder.getView(R.id.line_one);
        mLineOne.setText(t.get("ROOM_NAME").toString());
        final ImageView imgEdit = holder.getView(R.id.image_edit);
        final ImageView imgDelete = holder.getView(R.id.image_delete);

        // Both icons follow the same flag, so they are shown or hidden together; GONE makes them
        // take no space.
        imgEdit.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        imgDelete.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind, replacing those of an earlier position when a row
        // view is reused, so a tap reports the position last bound to that row.
        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnEdit(position);
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnDelete(position);
            }
        });
    }

    /**
     * Row action callback; the positions passed are indices into the adapter's data list at bind
     * time.
     */
    public interface RoomListener {
        void OnEdit(int position);
        void OnDelete(int position);
    }
}
