/*
 * Dialog holding a date picker and a 24-hour time picker, both preset to the current moment. OK
 * combines both pickers into one Date, formats it with the given pattern into the target TextView,
 * and dismisses. Clear empties the TextView instead. Hiding one picker turns the dialog into a
 * date-only or time-only chooser.
 */
package com.seltevex.lwlib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltevex.lwlib.R;
import com.seltevex.lwlib.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间、日期、日期时间选择器 Dialog
 *
 */
public class MyDateTimePicker extends Dialog {

    private TextView input;
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * The constructor always replaces this default with its format argument.
     */
    private String format = "yyyy-MM-dd";


    public MyDateTimePicker(Context context, TextView input, String format) {
        super(context, R.style.Theme_Dialog);
        View view = View.inflate(context, R.layout.dialog_datetime_picker, null);
        setContentView(view);
        this.input = input;
        this.format = format;

        Date date = new Date();
        // DatePicker
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        // DatePicker counts months from 0, hence the -1 here and the +1 when reading back in
        // onClick; March is 2 in the picker.
        datePicker.updateDate(DateUtil.getYear(date), DateUtil.getMonth(date) - 1, DateUtil.getDayOfMonth(date));
        // TimePicker
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(DateUtil.getHour(date));
        timePicker.setCurrentMinute(DateUtil.getMinute(date));

        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seconds are fixed at 0, and a hidden picker still passes its preset values, so a
                // time-only dialog still yields today's date.
                Date date = DateUtil.date(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                // A new SimpleDateFormat is built per click; an invalid pattern throws
                // IllegalArgumentException here, not in the constructor.
                input.setText(new SimpleDateFormat(format).format(date));
                dismiss();
            }
        });

        findViewById(R.id.clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing leaves an empty string, not the previous value.
                input.setText("");
                dismiss();
            }
        });
    }


    /**
     * 隐藏 DatePicker
     */
    public void hideDatePicker() {
        datePicker.setVisibility(View.GONE);
    }

    /**
     * 隐藏 TimePicker
     */
    public void hideTimePicker() {
        timePicker.setVisibility(View.GONE);
    }
}
