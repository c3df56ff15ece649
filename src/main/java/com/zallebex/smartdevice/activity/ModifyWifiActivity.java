/*
 * Shows the name of the currently connected WiFi network, read once from WifiUtil.getCurrentWifi
 * when the screen is created. The label does not change while the screen stays open.
 */
package com.zallebex.smartdevice.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;

import com.zallebex.smartdevice.utils.WifiUtil;
import com.seltevex.smartdevice.llg.R;

public class ModifyWifiActivity extends HeaderActivity {

    @Bind(R.id.tw_current_connect_wifi)
    TextView currentWifi;   //显示当前已连接WIFI

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_wifi);
        // The field is looked up directly here rather than through ButterKnife.bind.
        currentWifi = (TextView) findViewById(R.id.tw_current_connect_wifi);
        WifiUtil wifiUtil = new WifiUtil(this);
        currentWifi.setText(wifiUtil.getCurrentWifi());

    }


}
