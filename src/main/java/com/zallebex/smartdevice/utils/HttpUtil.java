/*
 * Sends form POSTs through xUtils to the address stored under the "server" preference, falling
 * back to TyHtml.ip, with the action appended as the path. doPost copies a string map and defers
 * to doPostObject, which adds the login fields, expands array values and passes the xUtils success
 * or error on to the caller's HttpCallback.
 */
package com.zallebex.smartdevice.utils;

import android.content.Context;

import com.zallebex.smartdevice.activity.MainApp;
import com.zallebex.smartdevice.model.TyHtml;
import com.seltevex.lwlib.utils.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 向服务器 POST 表单，附带用户的 userCode 和 token，结果在主线程回调
 */
public class HttpUtil {

    public interface HttpCallback {
        void onSuccess(String result);

        void onError(String errorMsg);
    }

    public HttpUtil(Context context) {
    }

    public void doPost(String action, Map<String, String> map, HttpCallback callback) {
        // A null map stays null so only the login fields are sent; otherwise the copy just widens
        // the value type.
        doPostObject(action, map == null ? null : new HashMap<String, Object>(map), callback);
    }

    /**
     * String[] 的值按同名字段重复发送
     */
    public void doPostObject(String action, Map<String, Object> map, final HttpCallback callback) {
        // A server value S and action addRoom.do give the URL S + "/addRoom.do".
        RequestParams params = new RequestParams(PreferencesUtil.getString("server", TyHtml.ip) + "/" + action);
        // MainApp.userCode and token are read at send time, so they must be set before the first
        // request.
        params.addBodyParameter("userCode", MainApp.userCode);
        params.addBodyParameter("token", MainApp.token);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Example: roomName mapped to {"大客厅", "卧室"} adds two roomName fields, which the
                // server receives as a list of two values in array order.
                if (entry.getValue() instanceof String[]) {
                    for (String value : (String[]) entry.getValue()) {
                        params.addBodyParameter(entry.getKey(), value);
                    }
                } else {
                    // Any other value, null included, goes through String.valueOf, so a null is
                    // sent as the text "null".
                    params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("HTTP", ex.toString());
                // Only the exception's message reaches the caller, and it can be null.
                callback.onError(ex.getMessage());
            }

            // Cancellation and completion are ignored, so a cancelled request calls neither method
            // of the callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
