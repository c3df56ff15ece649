/*
 * Lists nearby WiFi networks so the user can pick a router. Each onResume and each tap on the
 * header refresh button rescans. The rescan refills the shared AddGateWayActivity.allWLan with
 * every result whose SSID does not contain "smartgateway" in any letter case, then builds a fresh
 * adapter over that list. Join stores the selected scan result in the static selectRouter for
 * PasswordActivity to read and opens that screen.
 */
package com.zallebex.smartdevice.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallebex.smartdevice.adapter.AdapterForWifiAndIcon;
import com.zallebex.smartdevice.utils.WifiUtil;
import com.seltevex.smartdevice.llg.R;

import java.util.List;

public class WifiListActivity extends HeaderActivity {
    /**
     * Read by PasswordActivity, which finishes itself when this is null.
     */
    public static ScanResult selectRouter;
    public static boolean addResult;

    private WifiUtil mWifiUtil;
    private boolean[] checkResults;
    private AdapterForWifiAndIcon adapter;

    @Bind(R.id.layout_other)
    LinearLayout layoutOther;        //输入其它WIFI网络名与密码

    @Bind(R.id.btn_add)
    Button btnAdd;                  //加入选择的网络

    @Bind(R.id.list_wifi)
    ListView listWifi;               //WIFI列表

    @Bind(R.id.txt_info)
    TextView txtInfo;                //提示信息

    @Bind(R.id.progressbar)
    ProgressBar progressbar;            //搜索路由器提示


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi);
        ButterKnife.bind(this);
        context = this;
        mWifiUtil = new WifiUtil(context);

        //标题栏文字
        setTitle("选择路由器");

        //右侧刷新可见
        setRightImage(R.drawable.refresh_selector);


    }



    /**
     * Opens HomeSetActivity with the given SET_TYPE and the gateway SSID held in MainApp.
     */
    private void toInfoActivity(int setType) {
        Intent intent = new Intent(context, HomeSetActivity.class);
        intent.putExtra("SET_TYPE", setType);
        intent.putExtra("Gateway", MainApp.selectGateWaySSID);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startWifiRefresh();   // 搜索WiFi网络
    }

    @OnClick({R.id.btn_add, R.id.ib_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add://加入选择的网络
                // onResume has always built the adapter before a tap can arrive; a selectIndex of
                // -1 is treated as no row chosen.
                if (adapter.selectIndex == -1) {
                    showToast("请先选择需加入的网络");
                } else {
                    // The index fits allWLan because the adapter was built over that same list.
                    selectRouter = AddGateWayActivity.allWLan.get(adapter.selectIndex);
                    Intent intent = new Intent(WifiListActivity.this,PasswordActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.ib_right: //标题栏右侧刷新按钮
                startWifiRefresh();
                break;
        }
    }


    private void startWifiRefresh() {
        mWifiUtil.refreshWifiList();                    //刷新WiFi网络
        List<ScanResult> itemScan = mWifiUtil.getWifiList(null);       //探索到的网络列表
        AddGateWayActivity.allWLan.clear();
        for (ScanResult t : itemScan) {
            // Example: "SmartGateway_01" lowers to "smartgateway_01" and is left out, while
            // "HomeNet" is kept. The list is cleared first, so no entry from an earlier scan
            // remains.
            String tempname = t.SSID.toLowerCase();
            if (!tempname.contains("smartgateway")) {
                AddGateWayActivity.allWLan.add(t);
            }
        }
        setList(AddGateWayActivity.allWLan);
    }


    private void setList(List<ScanResult> nets) {
        // Each refresh creates a new flag array with one entry per network and a new adapter,
        // replacing the previous adapter along with its selection.
        checkResults = new boolean[nets.size()];
        adapter = new AdapterForWifiAndIcon(context, nets, checkResults);
        listWifi.setAdapter(adapter);
    }


}
