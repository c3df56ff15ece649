/*
 * MQTT client kept in a process-wide singleton and connected on demand. subscribe and publish both
 * call connect first, which keeps a live client or builds a new one from the "mqtt" preference, so
 * callers never connect explicitly; their MqttExceptions are logged and swallowed. Arriving
 * messages are copied into a Bundle and posted to whatever Handler setCallback last stored.
 * disConnect closes and drops the client, so the next subscribe or publish reconnects from
 * scratch.
 */
package com.zallebex.smartdevice.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seltevex.lwlib.utils.PreferencesUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * MQTT 连接管理：按需连接 "mqtt" 设置中的服务器，收到的消息以 "Topic"、"Content" 发给 setCallback 的 Handler
 */
public class MqttManager {

    private static final String DEFAULT_BROKER = "tcp://portal.example:1883";
    /**
     * getInstance is synchronized, so concurrent first calls cannot create two instances.
     */
    private static MqttManager instance;

    private MqttClient client;
    /**
     * Read on the Paho callback thread when a message arrives; while it is null, messages are
     * dropped.
     */
    private Handler handler;

    private MqttManager() {
    }

    public static synchronized MqttManager getInstance(Context context) {
        if (instance == null) {
            instance = new MqttManager();
        }
        return instance;
    }

    public void setCallback(Handler handler) {
        this.handler = handler;
    }

    private synchronized void connect() throws MqttException {
        // A connected client is reused; one that exists but has lost its connection is replaced by
        // a new client with a newly generated id.
        if (client != null && client.isConnected()) {
            return;
        }
        // The broker URI is read from preferences each time a client is built, so a changed
        // setting takes effect on the next reconnect; MemoryPersistence keeps in-flight state only
        // in memory.
        client = new MqttClient(PreferencesUtil.getString("mqtt", DEFAULT_BROKER), MqttClient.generateClientId(), new MemoryPersistence());
        client.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
                // Nothing reconnects here; the next subscribe or publish sees isConnected false
                // and builds a new client.
                LogUtil.e("MQTT", "connection lost");
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                if (handler != null) {
                    Bundle data = new Bundle();
                    data.putString("Topic", topic);
                    // The payload bytes are decoded with the platform default charset.
                    data.putString("Content", new String(message.getPayload()));
                    // obtainMessage binds the message to this handler, so delivery happens on the
                    // Handler's own thread rather than Paho's.
                    Message msg = handler.obtainMessage();
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        // With a clean session the broker keeps no subscriptions across connections, so after a
        // reconnect topics must be subscribed again.
        options.setCleanSession(true);
        // The timeout is in seconds; MqttClient.connect blocks the calling thread until it
        // connects or this time runs out.
        options.setConnectionTimeout(5);
        client.connect(options);
    }

    public void subscribe(String topic) {
        // QoS 0 is at most once delivery.
        subscribe(topic, 0);
    }

    public void subscribe(String topic, int qos) {
        try {
            connect();
            client.subscribe(topic, qos);
        } catch (MqttException e) {
            LogUtil.e("MQTT", "subscribe " + topic + ": " + e);
        }
    }

    public void publish(String topic, String content) {
        try {
            connect();
            // A new MqttMessage defaults to QoS 1 and is not retained; content is encoded with the
            // platform default charset.
            client.publish(topic, new MqttMessage(content.getBytes()));
        } catch (MqttException e) {
            LogUtil.e("MQTT", "publish " + topic + ": " + e);
        }
    }

    /**
     * Synchronized with connect, so a teardown cannot interleave with a client being built.
     */
    public synchronized void disConnect() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            // close is reached only when disconnect did not throw.
            client.close();
        } catch (MqttException e) {
            LogUtil.e("MQTT", "disconnect: " + e);
        }
        // Setting client to null makes the next connect build a fresh client, even after a failed
        // close.
        client = null;
    }
}
