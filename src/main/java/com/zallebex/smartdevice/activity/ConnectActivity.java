/*
 * Runs the gateway-adding screen. A looping animation plays while a watchdog thread waits up to 80
 * seconds for success. Each Wi-Fi CONNECTED broadcast checks whether the phone is on the gateway
 * network chosen earlier (MainApp.selectGateWaySSID); if so, it starts a UDP exchange through
 * GatewayProtocol on a worker thread. Worker threads report only by posting message codes to
 * mHandler, which changes the text on the main thread. addState decides which exchange a broadcast
 * may start, and the volatile result flag, set once the password is confirmed, ends the watchdog.
 */
package com.zallebex.smartdevice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zallebex.smartdevice.protocol.GatewayProtocol;
import com.zallebex.smartdevice.protocol.UdpComm;
import com.zallebex.smartdevice.utils.HttpUtil;
import com.zallebex.smartdevice.utils.LogUtil;
import com.zallebex.smartdevice.utils.WifiUtil;
import com.seltevex.smartdevice.llg.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连接设备
 */
public class ConnectActivity extends HeaderActivity {

    /**
     * Filled by ConnectActivity$$ViewBinder when ButterKnife.bind runs in onCreate.
     */
    @Bind(R.id.txt_head)
    TextView txtHead;
    @Bind(R.id.dot_line)
    View dotLine;
    @Bind(R.id.img_result)
    ImageView imgResult;
    @Bind(R.id.txt_first)
    TextView txtFirst;
    @Bind(R.id.txt_content)
    TextView txtContent;

    private long processStart; //开始计时
    private Animation animation = null;
    private boolean isWifi;
    private String routerPwd;
    private WifiUtil mWifiUtil;
    /**
     * Request code for the system Wi-Fi settings screen; onActivityResult acts only on results
     * carrying it.
     */
    private int WIFI_REQUEST_CODE = 1010;
    private String gatewayIp;
    private GatewayProtocol mProtocol;
    /**
     * Written on the main thread in the PASSWORD_RIGHT case and polled by the watchdog thread;
     * volatile so the poll sees that write.
     */
    private volatile boolean result;
    private String TAG = "ConnectActivity";

    private final static int MSG_GATEWAY_START_CONFIG = 102;
    private final static int MSG_GATEWAY_VERIFY_PASSWORD = 107;
    private final static int MSG_GATEWAY_CONFIG_FAIL = 106;//网关配置失败
    private final static int MSG_GATEWAY_CONFIG_SUCCESS = 105;
    private final static int MSG_GATEWAY_PASSWORD_ERROR = 108;//网关密码错误
    private final static int MSG_GATEWAY_PASSWORD_RIGHT = 109;//网关密码正确
    private int addState;
    /**
     * 0 网关配置
     * 1 网关配置完成
     * 2 网关连接验证
     * 3 网关连接验证成功
     */

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires on each Wi-Fi state change while the screen is resumed. Only CONNECTED may
            // start an exchange, and sendToGateway then decides by SSID and addState whether to
            // send anything.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // 获取联网状态的NetworkInfo对象
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {//已连接
                    sendToGateway();   // 如果当前的网络连接成功并且网络连接可用
                } else {
                    NetworkInfo.DetailedState state = info.getDetailedState();
                    if (state == NetworkInfo.DetailedState.CONNECTING) {
                        LogUtil.e("连接中...");
                    } else if (state == NetworkInfo.DetailedState.AUTHENTICATING) {
                        LogUtil.e("正在验证身份信息...");
                    } else if (state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                        LogUtil.e("正在获取IP地址...");
                    } else if (state == NetworkInfo.DetailedState.FAILED) {
                        LogUtil.e("连接失败");
                    }

                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        ButterKnife.bind(this);
        context = this;
        // False when the extra is absent; the router password then stays unset, and sendWlanPwd
        // sends empty SSID and password with false instead.
        isWifi = getIntent().getBooleanExtra("WIFI", false);
        if (isWifi) {
            routerPwd = getIntent().getStringExtra("password");
        }
        setTitle("网关添加");
        setRightVisible(false);
        // Repeats with no end until a config-fail, password-error or password-right message
        // cancels it.
        animation = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        dotLine.setAnimation(animation);
        animation.start();
        mWifiUtil = new WifiUtil(context);
        // Called last because the start-config message it posts writes to the views bound above.
        addGateWay();
    }

    /**
     * Runs on a worker thread after a successful exchange and reads mProtocol.gatewayID, so it
     * needs the protocol set by that exchange. The clear request starts before HomeSetActivity
     * opens, and this screen then finishes.
     */
    private void toHomeActivity() {
        Intent intent = new Intent(context, HomeSetActivity.class);
        intent.putExtra("TYPE_MODE", 1);
        intent.putExtra("GATEWAY_SID", mProtocol.gatewayID);
        // Set by the checkbox in ConnectGateWayActivity.
        if (MainApp.isDeleteSubDevice) {
            deleteNetGateSon();
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so broadcasts that arrive while paused start no send.
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws when the receiver is not registered; the exception is only
        // printed.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the start text, resets addState to 0 and starts a watchdog thread. The thread polls
     * result every 10 ms. If 80000 ms pass without it turning true, the thread reports by the
     * state reached: state 0 posts config failure, state 2 posts password error, and states 1 and
     * 3 post nothing. For example, a send still running at the limit leaves state 1, so the
     * timeout adds no text.
     */
    private void addGateWay() {
        Log.i(TAG, "sendEmptyMessage1111111");
        mHandler.sendEmptyMessage(MSG_GATEWAY_START_CONFIG);
        addState = 0;
        // Blocks the calling thread for 200 ms before the watchdog starts; from onCreate that is
        // the main thread.
        SystemClock.sleep(200);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long addTime = System.currentTimeMillis();
                // Cleared at each start, so a true value left from an earlier run cannot end the
                // new wait at once.
                result = false;
                while (!result) {
                    if (System.currentTimeMillis() - addTime < 80000) {
                        SystemClock.sleep(10);
                    } else {
                        break;
                    }
                }
                if (!result) {
                    if (addState == 0) {
                        mHandler.sendEmptyMessage(MSG_GATEWAY_CONFIG_FAIL);
                    } else if (addState == 2) {
                        mHandler.sendEmptyMessage(MSG_GATEWAY_PASSWORD_ERROR);
                    }

                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so its cases run there and may touch views; the worker threads
     * route every UI change through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GATEWAY_START_CONFIG://开始配置网关
                    txtFirst.setText("正在配置网关，请稍候...");
                    txtContent.setText("请确保设备已处于待配置状态，且位于手机附近");
                    imgResult.setVisibility(View.GONE);
                    break;
                case MSG_GATEWAY_CONFIG_SUCCESS:
                    txtFirst.setText("网关配置成功，等待网关验证...");
                    txtContent.setText("");
                    break;
                case MSG_GATEWAY_CONFIG_FAIL:
                    txtFirst.setText("网关配置失败,您可以:");
                    txtContent.setText("1.确认设备已处于待配置状态\n2.确认手机与设备在5米以内的距离\n3.将设备重新上电后，再添加");
                    imgResult.setVisibility(View.VISIBLE);
                    if (animation != null) {
                        animation.cancel();
                    }
                    break;
                // Sends only when the current Wi-Fi matches the selected gateway SSID. Otherwise
                // it opens Wi-Fi settings, and onActivityResult keeps reopening them until that
                // network is joined.
                case MSG_GATEWAY_VERIFY_PASSWORD:
                    LogUtil.e("正在验证网关密码");
                    txtFirst.setText("正在验证网关密码，请稍候...");
                    txtContent.setText("");
                    if (mWifiUtil.getCurrentWifi() != null && mWifiUtil.getCurrentWifi().equals(MainApp.selectGateWaySSID)) {
                        sendToGateway();
                    } else {
                        showToast("请再次连接网关");
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivityForResult(intent, WIFI_REQUEST_CODE);
                    }
                    break;
                case MSG_GATEWAY_PASSWORD_ERROR:
                    txtFirst.setText("网关密码验证失败,您可以:");
                    txtContent.setText("1.检查密码输入是否正确\n2.将设备重新上电后，再添加\n");
                    imgResult.setVisibility(View.VISIBLE);
                    if (animation != null) {
                        animation.cancel();
                    }
                    break;
                // Setting result true ends the watchdog loop so no timeout message follows; the
                // phone then leaves the gateway network and the animation stops.
                case MSG_GATEWAY_PASSWORD_RIGHT:
                    txtFirst.setText("网关配置正确，断开连接...");
                    addState=3;
                    result = true;
                    mWifiUtil.disConnect(MainApp.selectGateWaySSID);
                    if (animation != null) {
                        animation.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * Posts the gateway id to cleanDeviceByGatewayId.do through HttpUtil. A toast confirms only
     * when statusCode reads 200; other statuses stay silent, and a body that is not JSON only
     * prints a stack trace. mProtocol must already be set.
     */
    public void deleteNetGateSon() {
        Map<String, String> map = new HashMap<>();
        map.put("gatewaySid", mProtocol.gatewayID);
        httpUtil = new HttpUtil(context);
        httpUtil.doPost("cleanDeviceByGatewayId.do", map, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "receive===" + result);
                try {
                    JSONObject resData = new JSONObject(result);
                    // statusCode is compared as text, so both a numeric 200 (toString gives "200")
                    // and the string "200" match.
                    if ("200".equals(resData.get("statusCode").toString())) {
                        showMyToast("清空网关子设备成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMsg) {
                showMyToast("请求失败:" + errorMsg);
            }
        });
    }

    /**
     * 发送密码到网关
     */
    private void sendToGateway() {
        boolean isConnected = false;
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssid = wifiInfo.getSSID();
        LogUtil.e("GATEWAY", "已连接到:" + ssid);
        // WifiInfo.getSSID returns a UTF-8 network name wrapped in double quotes, so the stored
        // name is quoted before comparing; for example, a stored MyGate matches the reported
        // "MyGate" with quotes.
        if (ssid.equals("\"" + MainApp.selectGateWaySSID + "\"")) {
            isConnected = true;
        }
        if (isConnected) {
            LogUtil.e("已连接到网关:" + wifiInfo.getSSID());
            // The phone's own address on the gateway network, from WifiInfo.getIpAddress and
            // converted by intToIp, is what UdpComm later receives as gatewayIp.
            gatewayIp = intToIp(wifiInfo.getIpAddress());
            LogUtil.e(gatewayIp);
            // An address starting 0.0 is taken as not yet assigned. The method returns, and a
            // later CONNECTED broadcast tries again.
            if (gatewayIp.startsWith("0.0")) {
                return;
            }
            // States 1 and 3 send nothing, so CONNECTED broadcasts during or after an exchange do
            // not resend.
            if (addState == 0) {
                sendWlanPwd();
            } else if (addState == 2) {
                sendCheckPwd();
            }
        }
    }

    private void sendWlanPwd() {
        // Set before the thread starts, so further connected broadcasts start no second exchange.
        addState = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new protocol and UdpComm are made for each exchange; mProtocol is kept so
                // toHomeActivity and deleteNetGateSon can read the gateway id.
                mProtocol = new GatewayProtocol();
                new UdpComm(mProtocol, gatewayIp);
                boolean over;
                // With a router chosen on the earlier screen, its SSID and password are sent with
                // true; otherwise empty strings are sent with false.
                if (isWifi) {
                    over = mProtocol.sendPassword(WifiListActivity.selectRouter.SSID, routerPwd, true);
                } else {
                    over = mProtocol.sendPassword("", "", false);
                }
                // Both messages are queued in order, so the success text appears before the
                // password-right case stops the animation and disconnects.
                if (over) {//发送成功
                    mHandler.sendEmptyMessage(MSG_GATEWAY_CONFIG_SUCCESS);
                    mHandler.sendEmptyMessage(MSG_GATEWAY_PASSWORD_RIGHT);
                    toHomeActivity();
                } else {
                    // Back to state 0 so the next CONNECTED broadcast may send again, while the
                    // watchdog keeps counting toward its 80-second limit.
                    addState = 0;
                    mHandler.sendEmptyMessage(MSG_GATEWAY_CONFIG_FAIL);
                }
            }
        }).start();
    }

    /**
     * Runs only from state 2. After checkPwd succeeds, the protocol's receiveError picks the right
     * or error message. When checkPwd returns false nothing is posted, and the watchdog's timeout
     * later reports a password error because the state is still 2.
     */
    private void sendCheckPwd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mProtocol = new GatewayProtocol();
                new UdpComm(mProtocol, gatewayIp);
                boolean over = mProtocol.checkPwd();
                if (over) {//发送成功
                    if (!mProtocol.receiveError) {//密码正确
                        mHandler.sendEmptyMessage(MSG_GATEWAY_PASSWORD_RIGHT);
                        toHomeActivity();
                    } else {
                        mHandler.sendEmptyMessage(MSG_GATEWAY_PASSWORD_ERROR);
                    }
                }
            }
        }).start();
    }

    /**
     * 判断结果
     */
    private void judgementResult() {
        // Runs the same check-and-report steps as sendCheckPwd, with a fresh protocol and UdpComm.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mProtocol = new GatewayProtocol();
                new UdpComm(mProtocol, gatewayIp);
                boolean over = mProtocol.checkPwd();
                if (over) {//发送成功
                    if (!mProtocol.receiveError) {//密码正确
                        mHandler.sendEmptyMessage(MSG_GATEWAY_PASSWORD_RIGHT);
                        toHomeActivity();
                    } else {
                        mHandler.sendEmptyMessage(MSG_GATEWAY_PASSWORD_ERROR);
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from Wi-Fi settings without being on the selected gateway reopens them with
        // the same code, so the user is sent back until they join it; resultCode is not looked at.
        if (requestCode == WIFI_REQUEST_CODE) {
            if (mWifiUtil.getCurrentWifi() == null || !mWifiUtil.getCurrentWifi().equals(MainApp.selectGateWaySSID)) {
                showToast("请选择要添加的网关");
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, WIFI_REQUEST_CODE);
            }
        }
    }
}
