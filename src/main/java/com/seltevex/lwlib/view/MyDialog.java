/*
 * Static helpers that open common dialogs: an OK/cancel confirm, an item list, a single-choice
 * list, date and time pickers, a progress dialog and a popup menu. The date and time helpers
 * either reuse MyDateTimePicker with one picker hidden or use the platform picker dialogs, which
 * start from the target field's current text and report the choice through OnConfirmListener. One
 * popup menu is kept in a static field, so opening a new one first closes the previous one.
 */
package com.seltevex.lwlib.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltevex.lwlib.utils.DateUtil;

import java.util.Date;

/**
 * 常用弹出框
 */
public class MyDialog {
    /**
     * Static, so one popup is tracked for all callers; it stays referenced until closePopupMenu
     * clears it.
     */
    private static PopupMenu popup;

    /**
     * Receives the Date picked in the platform date or time dialog, after the field text has been
     * updated.
     */
    public interface OnConfirmListener {
        void onConfirm(Date date);
    }

    /**
     * 功能描述 ：弹出确认提示框
     */
    public static void showOkCancelDialog(Context context, String title, String message,
                                          DialogInterface.OnClickListener listenerYes, DialogInterface.OnClickListener listenerNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确认", listenerYes);
        builder.setNegativeButton("取消", listenerNo);
        // Not cancelable, so back or an outside tap will not close it; only the two buttons can.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 功能描述 ：选择列表选项弹出框
     */
    public static void showListChooseDialog(Context context, String title, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // Tapping an item passes its index to the listener, and the dialog closes itself.
        builder.setItems(items, listener);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * 功能描述 ：单一选项弹出框
     */
    public static void showSingleChooseDialog(Context context, String title, String[] items,
                                              DialogInterface.OnClickListener chooseListener, DialogInterface.OnClickListener yesListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The first item starts checked; chooseListener gets the index on each tap, while the
        // positive button reports BUTTON_POSITIVE, so the caller must keep the last chosen index
        // itself.
        builder.setSingleChoiceItems(items, 0, chooseListener);
        builder.setPositiveButton("确定", yesListener);
        builder.show();
    }

    /**
     * 功能描述 ：日期选择框
     */
    public static void showDateDialog(Context context, EditText edtDate, String format) {
        MyDateTimePicker picker = new MyDateTimePicker(context, edtDate, format);
        // Only the view is hidden, so the result still carries the current time of day.
        picker.hideTimePicker();
        picker.show();
    }

    /**
     * 功能描述 ：时间选择框
     */
    public static void showTimeDialog(Context context, TextView edtTime, String format) {
        MyDateTimePicker picker = new MyDateTimePicker(context, edtTime, format);
        picker.hideDatePicker();
        picker.show();
    }

    /**
     * 功能描述 ：日期时间选择框
     */
    public static void showDateTimeDialog(Context context, TextView edtTime, String format) {
        MyDateTimePicker picker = new MyDateTimePicker(context, edtTime, format);
        picker.show();
    }

    /**
     * 功能描述 ：日历选择框
     */
    public static void showDatePickerDialog(Context context, final TextView edtDate, final OnConfirmListener listener) {
        // The dialog opens on the date parsed from the field's current text; a picked date is
        // written back as yyyy-MM-dd.
        Date mDate = DateUtil.parse(edtDate.getText().toString(), "yy-MM-dd");
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The platform month is zero-based, so 1 is added back; a null listener would fail
                // here after the text is set.
                Date d = DateUtil.date(year, month + 1, dayOfMonth);
                edtDate.setText(DateUtil.format(d, "yyyy-MM-dd"));
                listener.onConfirm(d);
            }
        }, DateUtil.getYear(mDate), DateUtil.getMonth(mDate) - 1, DateUtil.getDayOfMonth(mDate));
        dialog.show();
    }

    /**
     * 功能描述 ：时间选择框
     */
    public static void showTimePickerDialog(Context context, final TextView edtTime, final OnConfirmListener listener) {
        Date mDate = DateUtil.parse(edtTime.getText().toString(), "HH:mm");
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The result holds only the hour and minute chosen, written back as HH:mm.
                Date d = DateUtil.time(hourOfDay, minute);
                edtTime.setText(DateUtil.format(d, "HH:mm"));
                listener.onConfirm(d);
            }
        }, DateUtil.getHour(mDate), DateUtil.getMinute(mDate), true);
        // The trailing true argument above makes the picker show 24-hour time.
        dialog.show();
    }

    /**
     * 进度条
     */
    public static ProgressDialog showProgressDialog(Context context, String message) {
        // Empty title and indeterminate progress; the caller must dismiss the returned dialog.
        return ProgressDialog.show(context, "", message, true);
    }

    /**
     * 弹出菜单
     */
    public static void showPopupMenu(Context context, View view, String[] items, PopupMenu.OnMenuItemClickListener listener) {
        // Closing the previous popup keeps at most one open through this class.
        if (popup != null) {
            closePopupMenu();
        }
        popup = new PopupMenu(context, view);
        Menu menu = popup.getMenu();
        // Items are added by title only, so all share item id 0 and the listener must tell them
        // apart by title.
        for (int i = 0; i < items.length; i++) {
            menu.add(items[i]);

        }

        popup.setOnMenuItemClickListener(listener);
        popup.show();
    }

    public static void closePopupMenu() {
        // Requires a popup to have been shown; with none stored this throws NullPointerException.
        popup.dismiss();
        popup = null;
    }


}
