/*
 * Screen listing the cameras known to the device SDK, shown through AdapterForCamera over
 * FunSupport's device list. The list is read once in onCreate, and tapping a row passes the device
 * at that position to addXmDevice.
 */
package com.zallebex.smartdevice.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zallebex.smartdevice.activity.HeaderActivity;
import com.zallebex.smartdevice.adapter.AdapterForCamera;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevice;
import com.seltevex.smartdevice.llg.R;

import java.util.List;

/**
 * 摄像头列表，点击一项添加到服务器
 */
public class CameraListActivity extends HeaderActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        setTitle("添加摄像头");
        setRightVisible(false);
        // final so the click listener can read it; row positions are taken to match the list's
        // indexes one to one.
        final List<FunDevice> devices = FunSupport.getInstance().getDeviceList();
        ListView listCamera = (ListView) findViewById(R.id.list_camera);
        listCamera.setAdapter(new AdapterForCamera(context, devices));
        listCamera.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as the list index, so the adapter must show the
                // devices in list order with no extra rows.
                addXmDevice(devices.get(position));
            }
        });
    }
}
