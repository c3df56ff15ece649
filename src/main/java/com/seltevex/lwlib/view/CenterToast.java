/*
 * Shows a toast built from a custom layout, centred on screen with its text set. Both public
 * methods share one builder: show expects to run on the UI thread, while showOnThread posts the
 * same work to an Activity's UI thread so it can be called from other threads.
 */
package com.seltevex.lwlib.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevex.lwlib.R;

/**
 * 弹出Toast
 */
public class CenterToast {

    /**
     * 获得自定义布局outToast
     */
    private static Toast getToast(Context context, String toastString) {
        // Inflated with no parent because the view is handed to the Toast, not added to a
        // hierarchy.
        View toastView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        TextView textview = (TextView) toastView.findViewById(R.id.tv_toast);
        Toast toast = new Toast(context);
        textview.setText(toastString);
        // Zero x and y offsets keep the toast exactly centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        return toast;
    }

    /**
     * 显示1：在主线程中弹出
     */
    public static void show(Context context, String toastString) {
        getToast(context, toastString).show();
    }

    /**
     * 显示2：在子线程中弹出
     */
    public static void showOnThread(final Context context, final String toastString) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs on the UI thread; the context passed to showOnThread must be an
                // Activity, since it is cast to one to post this runnable.
                getToast(context, toastString).show();
            }
        });
    }

}
