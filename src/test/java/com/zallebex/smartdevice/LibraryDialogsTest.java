/*
 * Tests the shared library's date, time, confirm, list, progress and popup dialog helpers, its
 * centred toast and its multi-column list adapter under Robolectric. Each test calls a helper,
 * then picks up what it opened through Robolectric's "latest dialog/menu/toast" lookups. It then
 * drives that dialog, either by clicking a button or by invoking the listener the shadow captured,
 * and checks what came back in the field or the callback. Because those lookups return only the
 * newest object, each result must be read before the next helper opens another one.
 */
package com.zallebex.smartdevice;

import static com.zallebex.smartdevice.FamilyTest.click;
import static com.zallebex.smartdevice.Loopback.lastToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltevex.lwlib.R;
import com.seltevex.lwlib.adapter.AdapterForMultiContent;
import com.seltevex.lwlib.utils.DateUtil;
import com.seltevex.lwlib.view.CenterToast;
import com.seltevex.lwlib.view.MyDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryDialogsTest {

    /**
     * JUnit builds a new test instance per test method, so every test gets its own freshly set-up
     * Activity to host its dialogs.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void datePickerStartsFromTheFieldAndWritesTheChoiceBack() {
        // "24-03-05" is read as year 24, month 03, day 05, so the dialog opens on 2024, zero-based
        // month 2 (March), day 5.
        TextView field = new TextView(activity);
        field.setText("24-03-05");
        // A one-element array lets the lambda store the callback's Date, since a lambda cannot
        // assign a local variable.
        Date[] chosen = new Date[1];
        MyDialog.showDatePickerDialog(activity, field, date -> chosen[0] = date);
        ShadowDatePickerDialog dialog = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(2024, dialog.getYear());
        assertEquals(2, dialog.getMonthOfYear());
        assertEquals(5, dialog.getDayOfMonth());
        // The view argument is null because only the chosen values matter: year 2025, zero-based
        // month 0 and day 31 must come back as "2025-01-31" in the field and as DateUtil.date with
        // the one-based month 1.
        dialog.getOnDateSetListenerCallback().onDateSet(null, 2025, 0, 31);
        assertEquals("2025-01-31", field.getText().toString());
        assertEquals(DateUtil.date(2025, 1, 31), chosen[0]);

        // Text that cannot be parsed makes the picker fall back to today. Only the year is
        // compared because it is the part least likely to differ from the test's own clock
        // reading.
        field.setText("not a date");
        MyDialog.showDatePickerDialog(activity, field, date -> { });
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog()).getYear());
    }

    @Test
    public void dateTimePickerFormatsTheChoiceAndClears() {
        TextView field = new TextView(activity);
        // The pattern passed in decides the text written back. Month 11 is zero-based December, so
        // the picker values format as "2023-12-24 20:05" once OK is clicked.
        MyDialog.showDateTimeDialog(activity, field, "yyyy-MM-dd HH:mm");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(2023, 11, 24);
        TimePicker time = dialog.findViewById(R.id.time_picker);
        time.setHour(20);
        time.setMinute(5);
        click(dialog.findViewById(R.id.ok_button));
        assertEquals("2023-12-24 20:05", field.getText().toString());

        // The time-only variant reuses the same layout with the date picker GONE. Its clear button
        // empties the field and dismisses the dialog.
        MyDialog.showTimeDialog(activity, field, "HH:mm");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.date_picker).getVisibility());
        click(dialog.findViewById(R.id.clear_button));
        assertEquals("", field.getText().toString());
        assertFalse(dialog.isShowing());

        // An EditText is accepted because it is a TextView; the date-only variant hides the time
        // picker instead.
        MyDialog.showDateDialog(activity, new EditText(activity), "yyyy-MM-dd");
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.time_picker).getVisibility());
    }

    @Test
    public void clockStartsFromTheFieldAndWritesTheChoiceBack() {
        TextView field = new TextView(activity);
        // "7:05" has a one-digit hour. Confirming without touching the clock proves the dialog
        // started from the field's value, and the write-back pads it to "07:05".
        field.setText("7:05");
        Date[] chosen = new Date[1];
        MyDialog.showTimePickerDialog(activity, field, date -> chosen[0] = date);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getIs24HourView());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("07:05", field.getText().toString());
        assertEquals(DateUtil.time(7, 5), chosen[0]);
    }

    @Test
    public void confirmListAndSingleChoiceDialogs() {
        // All three dialogs append to one list, so the final assertion checks both which listeners
        // fired and in what order.
        List<String> calls = new ArrayList<>();
        MyDialog.showOkCancelDialog(activity, "删除", "确定删除？", (d, which) -> calls.add("yes"), (d, which) -> calls.add("no"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog is not cancelable, so it can only close through one of its two
        // buttons.
        assertFalse(shadowOf(confirm).isCancelable());
        // Negative is clicked before positive so that "no" must precede "yes" in the recorded
        // order.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        String[] items = {"客厅", "书房", "厨房"};
        MyDialog.showListChooseDialog(activity, "房间", items, (d, which) -> calls.add("list " + which));
        // The list dialog shows the array unchanged and in order, and clicking item 1 reports
        // index 1 to the listener.
        assertArrayEquals(items, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        MyDialog.showSingleChooseDialog(activity, "房间", items, (d, which) -> calls.add("choose " + which), (d, which) -> calls.add("ok"));
        AlertDialog single = ShadowAlertDialog.getLatestAlertDialog();
        // The single-choice dialog opens with the first item checked. Picking item 2 fires the
        // choice listener, and the positive button fires the separate OK listener afterwards.
        assertEquals(0, single.getListView().getCheckedItemPosition());
        shadowOf(single).clickOnItem(2);
        click(single.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(List.of("no", "yes", "list 1", "choose 2", "ok"), calls);
    }

    @Test
    public void progressAndPopupMenus() {
        // The helper returns the ProgressDialog so the caller can dismiss it later.
        ProgressDialog progress = MyDialog.showProgressDialog(activity, "加载中");
        assertEquals("加载中", shadowOf(progress).getMessage().toString());

        View anchor = new View(activity);
        List<String> chosen = new ArrayList<>();
        // The click listener receives the MenuItem whose title is the array entry at that index,
        // so item 1 yields the second title.
        MyDialog.showPopupMenu(activity, anchor, new String[]{"修改", "删除"}, item -> chosen.add(item.getTitle().toString()));
        PopupMenu first = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(first).getOnMenuItemClickListener().onMenuItemClick(first.getMenu().getItem(1));
        assertEquals(List.of("删除"), chosen);

        // Showing a new popup dismisses the earlier one, and closePopupMenu closes whichever one
        // is showing now.
        MyDialog.showPopupMenu(activity, anchor, new String[]{"刷新"}, item -> true);
        PopupMenu second = ShadowPopupMenu.getLatestPopupMenu();
        assertFalse(shadowOf(first).isShowing());
        assertTrue(shadowOf(second).isShowing());
        MyDialog.closePopupMenu();
        assertFalse(shadowOf(second).isShowing());
    }

    @Test
    public void toastsShowCentredOnAndOffTheMainThread() throws InterruptedException {
        CenterToast.show(activity, "已保存");
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        // showOnThread may be called from a non-main thread. The toast only appears once the main
        // looper is idled after the worker has finished.
        Thread worker = new Thread(() -> CenterToast.showOnThread(activity, "来自后台"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("来自后台", lastToast());
    }

    @Test
    public void multiContentShowsTheGivenColumnsWithTheirWeights() {
        // One row carries five keyed values; each adapter below shows only as many columns as its
        // count argument.
        List<Map<String, String>> rows = List.of(Map.of("First", "一", "Second", "二", "Three", "三", "Four", "四", "Five", "五"));
        // With three columns, line_three is shown, txt_four is GONE, txt_one keeps weight 1 and
        // txt_three takes the given weight 2.
        LinearLayout three = (LinearLayout) new AdapterForMultiContent(activity, rows, 3, 2f).getView(0, null, null);
        assertEquals(View.VISIBLE, three.findViewById(R.id.line_three).getVisibility());
        assertEquals(View.GONE, three.findViewById(R.id.txt_four).getVisibility());
        assertEquals(1f, ((LinearLayout.LayoutParams) three.findViewById(R.id.txt_one).getLayoutParams()).weight, 0);
        assertEquals(2f, ((LinearLayout.LayoutParams) three.findViewById(R.id.txt_three).getLayoutParams()).weight, 0);
        // With two columns, txt_three is GONE; with five, line_five is visible and txt_five shows
        // the "Five" value.
        assertEquals(View.GONE, new AdapterForMultiContent(activity, rows, 2, 1f).getView(0, null, null).findViewById(R.id.txt_three).getVisibility());
        View five = new AdapterForMultiContent(activity, rows, 5, 1f).getView(0, null, null);
        assertEquals(View.VISIBLE, five.findViewById(R.id.line_five).getVisibility());
        assertEquals("五", ((TextView) five.findViewById(R.id.txt_five)).getText().toString());
    }
}
