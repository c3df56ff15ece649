package com.zallebex.smartdevice;

import static com.zallebex.smartdevice.FamilyTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltevex.lwlib.R;
import com.seltevex.lwlib.utils.DateUtil;
import com.seltevex.lwlib.view.MyDialog;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void datePickerStartsFromTheFieldAndWritesTheChoiceBack() {
        TextView field = new TextView(activity);
        field.setText("24-03-05");
        Date[] chosen = new Date[1];
        MyDialog.showDatePickerDialog(activity, field, date -> chosen[0] = date);
        ShadowDatePickerDialog dialog = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(2024, dialog.getYear());
        assertEquals(2, dialog.getMonthOfYear());
        assertEquals(5, dialog.getDayOfMonth());
        dialog.getOnDateSetListenerCallback().onDateSet(null, 2025, 0, 31);
        assertEquals("2025-01-31", field.getText().toString());
        assertEquals(DateUtil.date(2025, 1, 31), chosen[0]);

        field.setText("not a date");
        MyDialog.showDatePickerDialog(activity, field, date -> { });
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getYear());
    }

    @Test
    public void dateTimePickerFormatsTheChoiceAndClears() {
        TextView field = new TextView(activity);
        MyDialog.showDateTimeDialog(activity, field, "yyyy-MM-dd HH:mm");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2023, 11, 24);
        TimePicker time = dialog.findViewById(R.id.time_picker);
        time.setHour(20);
        time.setMinute(5);
        click(dialog.findViewById(R.id.ok_button));
        assertEquals("2023-12-24 20:05", field.getText().toString());

        MyDialog.showTimeDialog(activity, field, "HH:mm");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.clear_button));
        assertEquals("", field.getText().toString());
    }
}
