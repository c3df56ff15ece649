/*
 * Lets the user pick the gateway's Wi-Fi network and choose whether its sub-devices should be
 * cleared, storing both in MainApp statics that ConnectActivity reads later. Picking opens the
 * system Wi-Fi settings; on return, the network then connected is recorded as
 * MainApp.selectGateWaySSID and shown. On Android 6.0 and later, the screen asks for location to
 * be switched on when the GPS provider is off, and warns if it is still off on return.
 */
package com.zallebex.smartdevice.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zallebex.smartdevice.utils.WifiUtil;
import com.seltevex.lwlib.view.CenterToast;
import com.seltevex.smartdevice.llg.R;

public class ConnectGateWayActivity extends HeaderActivity {
    private TextView currentNetGate;
    private CheckBox isDeleteSubDevice;
    private String currentSSID = "";

    private WifiUtil mWifiUtil;

    private int WIFI_REQUEST_CODE = 1010;
    private int GPS_REQUEST_CODE = 111;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_netgate);
        currentNetGate = (TextView) findViewById(R.id.tw_current_connect_netgate);
        isDeleteSubDevice = (CheckBox) findViewById(R.id.checkBoxDelete);
        isDeleteSubDevice.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Written on every toggle, so the last state before leaving is what
                // ConnectActivity.toHomeActivity checks.
                MainApp.isDeleteSubDevice = isChecked;
            }
        });
        setTitle("连接网关");
        setRightVisible(false);
        TextView selectNetGate = (TextView) findViewById(R.id.tw_select_netgate);
        selectNetGate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, WIFI_REQUEST_CODE);
            }
        });
        Button nextBtn = (Button) findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("ConnectGateWayActivity", "111111");
                startActivity(new Intent(ConnectGateWayActivity.this, AddGateWayActivity.class));
            }
        });
        // Runs once per onCreate; the result comes back to onActivityResult under
        // GPS_REQUEST_CODE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_REQUEST_CODE);
            }
        }
        // Created at the end of onCreate, which still comes before onStart reads it.
        mWifiUtil = new WifiUtil(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed each time the screen becomes visible, so a network change made outside the app
        // shows on return.
        currentNetGate.setText(mWifiUtil.getCurrentWifi());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WIFI_REQUEST_CODE) {
            // Whatever network is connected on return becomes the selected gateway, regardless of
            // result code, since the settings screen reports no choice of its own.
            MainApp.selectGateWaySSID = mWifiUtil.getCurrentWifi();
            currentNetGate.setText(mWifiUtil.getCurrentWifi());

        } else if (requestCode == GPS_REQUEST_CODE) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Only a warning is shown; the screen stays usable with location off.
            if (!gps) {
                CenterToast.show(context, "定位开关未打开，无法读取WIFI信息");
            }
        }
    }
}
