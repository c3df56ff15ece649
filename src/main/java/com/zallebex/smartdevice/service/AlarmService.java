/*
 * Turns MQTT alarm messages into system notifications for the signed-in user. onStartCommand reads
 * the stored user code, installs a Handler on the shared MqttManager and subscribes to the alarm
 * topic. Each message whose userid matches triggers a POST to getAppAlarm.do carrying the
 * message's code. A successful reply's data text becomes a notification that opens
 * HtmlLoadActivity. onDestroy drops the MQTT connection and sends a broadcast.
 */
package com.zallebex.smartdevice.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.zallebex.smartdevice.activity.HtmlLoadActivity;
import com.zallebex.smartdevice.utils.HttpUtil;
import com.zallebex.smartdevice.utils.LogUtil;
import com.zallebex.smartdevice.utils.MqttManager;
import com.seltevex.lwlib.utils.PreferencesUtil;
import com.seltevex.smartdevice.llg.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmService extends Service {

    private final static String NOTIFICATION_CHANNELID = "123456";
    /**
     * Static, and reloaded from the "userCode" preference on each start, with an empty default.
     */
    public static String userId = "";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("HandlerLeak")
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("Alarm onStartCommand");
        userId = PreferencesUtil.getString("userCode", "");
        MqttManager manager = MqttManager.getInstance(this);
        // The Handler is bound to the looper of the thread running onStartCommand, so
        // handleMessage runs on that thread.
        manager.setCallback(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message body is expected as JSON text in the "Content" extra, with "userid"
                // and "code". A missing key throws JSONException, which is logged, and the message
                // is dropped.
                String content = msg.getData().get("Content").toString();
                try {
                    JSONObject object = new JSONObject(content);
                    // A message addressed to another userid is ignored without any HTTP request.
                    if (userId != null && userId.equals(object.getString("userid"))) {
                        String id = object.getString("code");
                        HttpUtil httpUtil = new HttpUtil(AlarmService.this);
                        Map<String, String> params = new HashMap<>();
                        params.put("code", id);
                        httpUtil.doPost("getAppAlarm.do", params, new HttpUtil.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Only a reply whose message is exactly "success" and whose
                                    // data is non-empty posts a notification. Errors reported to
                                    // onError are ignored.
                                    if (jsonObject.get("message").toString().equals("success")) {
                                        String alarm = jsonObject.get("data").toString();
                                        if (alarm != null && !alarm.equals("")) {
                                            sendNotification(alarm);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        manager.subscribe("/alarm/bsjbsjdfjsdkfsdfk/#", 1);
        super.onStartCommand(intent, flags, startId);
        // The system does not recreate the service after killing it, so alarms stop arriving until
        // something starts the service again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        LogUtil.e("Alarm onDestroy");
        MqttManager.getInstance(this).disConnect();
        //发送服务广播
        sendBroadcast(new Intent("com.seltevex.serviceBroadcast"));
    }


    private void sendNotification(String alarm) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this);
        // Channels exist only from Android 8.0. Creating one with the same id again keeps the
        // existing channel, so calling this for every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel androidChannel = new NotificationChannel(NOTIFICATION_CHANNELID,
                    "alarm", NotificationManager.IMPORTANCE_DEFAULT);
            androidChannel.setSound(null, null);
            androidChannel.enableVibration(true);
            notificationManager.createNotificationChannel(androidChannel);
            notification.setChannelId(NOTIFICATION_CHANNELID);
        }
        notification.setAutoCancel(true);
        notification.setTicker("接收到新的告警信息");
        notification.setSmallIcon(R.drawable.logo);
        notification.setContentTitle(alarm);
        notification.setContentText("请点击查看详细信息");
        notification.setWhen(System.currentTimeMillis());
        Intent intent = new Intent(this, HtmlLoadActivity.class);
        // Request code 0 and the same bare Intent each time mean every alarm notification opens
        // HtmlLoadActivity with no alarm details attached.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);
        notification.setContentIntent(pi);
        // The millisecond clock cast to int gives each alarm its own notification id. Two alarms
        // in the same millisecond would share an id, and the second would replace the first.
        int NOTIFYID = (int) System.currentTimeMillis();
        notificationManager.notify(NOTIFYID, notification.build());
    }
}
