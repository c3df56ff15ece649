/*
 * ProgressDialog that cannot be cancelled by back or outside taps; show(text) sets the message and
 * then shows it.
 */
package com.zallebex.smartdevice.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框：转圈和文字
 */
public class MyLoadDialog extends ProgressDialog {

    public MyLoadDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void show(String text) {
        setMessage(text);
        show();
    }
}
