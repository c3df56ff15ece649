/*
 * Screen offering two ways to set up the gateway: through a router, which opens WifiListActivity,
 * or directly, which opens ConnectActivity. It also holds the static list of scanned routers.
 */
package com.zallebex.smartdevice.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.seltevex.smartdevice.llg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择网关的联网方式：通过路由器，或不通过路由器
 */
public class AddGateWayActivity extends HeaderActivity {

    /**
     * 可供网关加入的路由器，由 WifiListActivity 填充
     */
    public static List<ScanResult> allWLan = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gateway);
        setTitle("添加方式");
        setRightVisible(false);
        findViewById(R.id.btn_router).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WifiListActivity.class));
            }
        });
        findViewById(R.id.btn_direct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direct path passes no WIFI extra, so ConnectActivity is started without any
                // router choice.
                startActivity(new Intent(context, ConnectActivity.class));
            }
        });
    }
}
