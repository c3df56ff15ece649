/*
 * Runs a request-reply exchange with a gateway over the UdpComm stored in dataComm. Each send
 * method builds a JSON command, passes it to sendAndWait, and blocks until dealWithRevData sees a
 * reply; dealWithRevData is fed by the reader thread. Incoming bytes are assembled into frames
 * that start at '{' and end at '}'. A completed frame containing "ok" or "error" sets receiveOver,
 * the flag that sendAndWait polls. Replies carrying "sid" also store gatewayID, and error replies
 * set receiveError, so callers read these fields after a call returns.
 */
package com.zallebex.smartdevice.protocol;

import android.os.SystemClock;

import com.zallebex.smartdevice.activity.MainApp;
import com.zallebex.smartdevice.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用网关协议帮助类
 *
 */

public class GatewayProtocol {

    /**
     * Set by the receiving thread and polled by sendAndWait. True means a frame containing "ok" or
     * "error" has been handled since the last send cleared it.
     */
    public boolean receiveOver;
    public boolean receiveError;
    /**
     * Holds the frame in progress; iRecvLen counts the bytes stored so far, and zero means no
     * frame has started yet.
     */
    private byte[] receiveBuf = new byte[1024];
    private int iRecvLen = 0;

    public String result;
    public String gatewayID;
    public UdpComm dataComm;
    public int s_device;

    public GatewayProtocol() {
    }

    /**
     * 协议解析
     *
     * @param data 收到的数据
     */
    public void dealWithRevData(byte[] data) {

        // The state in receiveBuf carries over between calls, so a frame may span several
        // datagrams.
        for (int i = 0; i < data.length; i++) {
            // A frame that reaches 1024 bytes without a closing brace is dropped, and the current
            // byte is then handled as if no frame had started.
            if (iRecvLen >= receiveBuf.length) {
                clearBuf();
            }
            int byteValue = data[i] & 0x0ff;
            // 123 and 125 are the ASCII codes of '{' and '}'. Bytes before an opening brace are
            // discarded, so "xx{a}" yields the frame "{a}".
            if (byteValue == 123 && iRecvLen == 0) {
                receiveBuf[iRecvLen++] = data[i];
            } else if (byteValue == 125) {
                receiveBuf[iRecvLen++] = data[i];
                result = new String(receiveBuf, 0, iRecvLen);
                // These checks match substrings of the whole frame, so "ok" or "sid" anywhere,
                // even inside a value, counts. If JSON parsing fails, receiveOver stays false and
                // the waiting sender times out.
                if (result.contains("ok")) {
                    LogUtil.e("udp", "receive success");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (result.contains("sid")) {
                            gatewayID = jsonObject.get("sid").toString();
                            receiveOver = true;
                        } else {
                            receiveOver = true;
                        }
                    } catch (JSONException e) {
                        LogUtil.e(e.getMessage());
                    }

                } else if (result.contains("error")) {
                    receiveOver = true;
                    receiveError = true;
                }
                // A frame with neither "ok" nor "error" is dropped without signalling the waiter.
                clearBuf();

            } else {
                if (iRecvLen != 0) {
                    receiveBuf[iRecvLen++] = data[i];
                } else
                    clearBuf();
            }

        }
    }

    /**
     * 发送密码
     */
    public boolean sendPassword(String wifiName, String pwd, boolean isWifi) {
        JSONObject json = new JSONObject();
        boolean sendResult = false;
        try {
            json.put("cmd", "set");
            json.put("model", "wifi_apclient");
            // With isWifi false, the gateway gets enable "no" and empty credentials. In both
            // branches, delete mirrors MainApp.isDeleteSubDevice as "1" or "0". Only checkPwd
            // clears receiveError before sending.
            if (isWifi) {
                json.put("enable", "yes");
                json.put("ssid", wifiName);
                json.put("password", pwd);
                if (MainApp.isDeleteSubDevice) {
                    json.put("delete", "1");
                } else {
                    json.put("delete", "0");
                }
            } else {
                json.put("enable", "no");
                json.put("ssid", "");
                json.put("password", "");
                if (MainApp.isDeleteSubDevice) {
                    json.put("delete", "1");
                } else {
                    json.put("delete", "0");
                }
            }
            json.put("userid", MainApp.userCode);
            sendResult = sendAndWait(json.toString());
        } catch (JSONException e) {
            LogUtil.e("SEND_PWD", e.getMessage());
            e.printStackTrace();
        }
        return sendResult;
    }

    /**
     * Returns the same reply-arrived result as sendAndWait; the three values are sent exactly as
     * given.
     */
    public boolean sendLocalParam(String ip, String port, String cycle) {
        JSONObject json = new JSONObject();
        boolean sendResult = false;
        try {
            json.put("cmd", "set");
            json.put("model", "server_ip_port_heartbeat");
            json.put("ip", ip);
            json.put("port", port);
            json.put("heartbeat", cycle);
            sendResult = sendAndWait(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendResult;
    }

    /**
     * Blocks the calling thread for up to 5000 ms, polling every 10 ms. True means an "ok" or
     * "error" reply arrived, so callers must check receiveError to tell the two apart. dataComm
     * must already be set, which UdpComm's constructor does.
     */
    private boolean sendAndWait(String strSend) {
        long sendTime;
        receiveOver = false;
        dataComm.send(strSend);
        sendTime = System.currentTimeMillis();
        LogUtil.e("START", System.currentTimeMillis() + "");
        while (!receiveOver && System.currentTimeMillis() - sendTime < 5000) {
            SystemClock.sleep(10);
        }
        LogUtil.e("STOP", System.currentTimeMillis() + "");
        return receiveOver;
    }

    private void clearBuf() {
        receiveBuf = new byte[1024];
        iRecvLen = 0;
    }

    public boolean checkPwd() {
        boolean sendResult = false;
        JSONObject json = new JSONObject();
        // Cleared first so that only an "error" reply to this check, not one from an earlier
        // exchange, marks it as failed.
        receiveError = false;
        try {
            json.put("cmd", "set");
            json.put("model", "checkpassword");
            sendResult = sendAndWait(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendResult;
    }
}
