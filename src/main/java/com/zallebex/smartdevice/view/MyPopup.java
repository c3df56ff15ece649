/*
 * PopupWindow whose dismiss does nothing while the flag is false, which is its default, so outside
 * touches and direct dismiss calls leave it open until the flag is set.
 */
package com.zallebex.smartdevice.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗：只有在 setEditDismiss(true) 之后 dismiss 才会关闭
 */
public class MyPopup extends PopupWindow {

    private boolean editDismiss;

    public MyPopup(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setEditDismiss(boolean editDismiss) {
        this.editDismiss = editDismiss;
    }

    @Override
    public void dismiss() {
        if (editDismiss) {
            super.dismiss();
        }
    }
}
