/*
 * Exercises HeaderActivity's helpers on a live CameraListActivity and checks three list adapters
 * directly. Each test instance empties FunSupport's shared device list and then opens the screen.
 * Tests call a helper, covering the title bar, inline progress, toasts, load dialog, edit popup
 * and value conversions, then read the result from a view, a shadow or the return value. Adapter
 * rows are built through getView with no recycled view.
 */
package com.zallebex.smartdevice;

import static com.zallebex.smartdevice.FamilyTest.click;
import static com.zallebex.smartdevice.Loopback.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.net.wifi.ScanResult;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallebex.smartdevice.adapter.AdapterForFunDevice;
import com.zallebex.smartdevice.adapter.AdapterForWifi;
import com.zallebex.smartdevice.adapter.AdapterForWifiCheck;
import com.zallebex.smartdevice.video.CameraListActivity;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.seltevex.smartdevice.llg.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

/** HeaderActivity's shared helpers, on one of its screens, and the adapters no screen uses yet. */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    /**
     * A field initializer, so it runs once per test instance; open clears the singleton device
     * list first so devices left by other tests do not appear.
     */
    private final CameraListActivity screen = open();

    private static CameraListActivity open() {
        FunSupport.getInstance().getDeviceList().clear();
        return Robolectric.buildActivity(CameraListActivity.class).setup().get();
    }

    /**
     * Two scan results whose names are later matched case-sensitively against "Office" and
     * "office".
     */
    private final List<ScanResult> networks = List.of(ShadowScanResult.newInstance("HomeRouter", "aa:aa:aa:aa:aa:01", "[WPA2]", -40, 2412),
            ShadowScanResult.newInstance("Office", "aa:aa:aa:aa:aa:02", "[WPA2]", -60, 2412));

    @Test
    public void titleBarAndProgress() {
        screen.setTitle("设置");
        assertEquals("设置", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        View right = screen.findViewById(R.id.ib_right);
        screen.setRightVisible(true);
        // The right button's background comes from the given drawable resource, checked through
        // the shadow's creation resource id.
        screen.setRightImage(R.drawable.refresh_selector);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(R.drawable.refresh_selector, shadowOf(right.getBackground()).getCreatedFromResId());
        screen.setLeftVisible(false);
        // Hiding the left button makes it INVISIBLE rather than GONE, so it still occupies its
        // place in the title bar.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ib_left).getVisibility());

        Button button = new Button(screen);
        // start shows the progress view; stop hides it as GONE and puts the given text back on the
        // button.
        screen.start(button, "连接中");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
        screen.stop(button, "连接");
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertEquals("连接", button.getText().toString());

        click(screen.findViewById(R.id.ib_left));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void toastsLoadDialogAndEditPopup() throws InterruptedException {
        // The resource-id overload resolves the string first; the thread variant posts to the main
        // looper, so the looper is idled after the worker joins.
        screen.showToast(R.string.app_name);
        assertEquals("智能家居", lastToast());
        screen.showMyToast("已添加");
        assertEquals("已添加", lastToast());
        Thread worker = new Thread(() -> screen.showToastOnThread("已断开"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已断开", lastToast());

        screen.showLoadDialog("正在加载");
        ProgressDialog load = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在加载", shadowOf(load).getMessage().toString());
        screen.hideLoadDialog();
        assertFalse(load.isShowing());

        String[] typed = new String[1];
        // The edit popup hands its callback the trimmed input, so " 主卧 " arrives as "主卧", and OK
        // closes screen.window.
        screen.showEditPopup("房间名称", "客厅", value -> typed[0] = value);
        ((EditText) screen.window.getContentView().findViewById(R.id.edt_input)).setText(" 主卧 ");
        click(screen.window.getContentView().findViewById(R.id.btn_ok));
        assertEquals("主卧", typed[0]);
        assertFalse(screen.window.isShowing());
    }

    @Test
    public void valueHelpers() throws Exception {
        // getArrayIndex returns the first match, so "b" at positions 1 and 2 gives 1; the
        // resource-array overload looks the string up in room_array.
        assertEquals(1, screen.getArrayIndex("b", new String[]{"a", "b", "b"}));
        assertEquals(3, screen.getArrayIndex("书房", R.array.room_array));
        assertTrue(screen.isContain(networks, "Office"));
        assertFalse(screen.isContain(networks, "office"));
        EditText number = new EditText(screen);
        number.setText("abc");
        // Text that is not a number yields 0.
        assertEquals(0f, screen.getEditFloat(number), 0);

        Spinner spinner = new Spinner(screen);
        spinner.setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1, new String[]{"2.4G", "5G"}));
        spinner.setSelection(1);
        // getContent returns the selected item's text, here position 1, "5G".
        assertEquals("5G", screen.getContent(spinner));

        Start.joinWifi("HomeRouter");
        assertEquals("HomeRouter", screen.getConnectSSID());
        assertEquals("192.168.1.1", screen.intToIp((100 << 24) | (1 << 16) | (168 << 8) | 192));
        // Numbers keep their parsed Integer type, so id stays 7, and nested objects are left as
        // JSONObject values.
        Map<String, Object> map = screen.getMapFromJson(new JSONObject("{\"id\":7,\"name\":\"老家\",\"sub\":{\"a\":1}}"));
        assertEquals(7, map.get("id"));
        assertTrue(map.get("sub") instanceof JSONObject);
        assertEquals(ScreenHelpersTest.class.getName(), screen.getIntent(ScreenHelpersTest.class).getComponent().getClassName());
    }

    /**
     * Passing null as convertView makes each call build a new row instead of reusing one.
     */
    private static View row(BaseAdapter adapter, ListView list, int position) {
        return adapter.getView(position, null, list);
    }

    @Test
    public void wifiAndDeviceAdapters() {
        ListView list = new ListView(screen);
        AdapterForWifi wifi = new AdapterForWifi(screen, networks, null);
        assertEquals("Office", ((TextView) row(wifi, list, 1).findViewById(R.id.line_one)).getText().toString());

        boolean[] checked = new boolean[2];
        // The check adapter shares the checked array with the test. Clicking a row selects it and
        // clears the previous row's flag, and clicking the selected row again resets selectIndex
        // to -1 and clears its flag.
        AdapterForWifiCheck check = new AdapterForWifiCheck(screen, networks, checked);
        click(row(check, list, 1).findViewById(R.id.layout_line));
        assertEquals(1, check.selectIndex);
        click(row(check, list, 0).findViewById(R.id.layout_line));
        assertEquals(0, check.selectIndex);
        assertFalse(checked[1]);
        assertEquals(R.drawable.check_round, shadowOf(((ImageView) row(check, list, 0).findViewById(R.id.image_right)).getDrawable()).getCreatedFromResId());
        click(row(check, list, 0).findViewById(R.id.layout_line));
        assertEquals(-1, check.selectIndex);
        assertFalse(checked[0]);

        // A device row shows the device name in line_one and its serial in the library's line_two.
        View device = row(new AdapterForFunDevice(screen, List.of(new FunDevice("sn-door", "门口", FunDevStatus.STATUS_ONLINE, 7))), list, 0);
        assertEquals("门口", ((TextView) device.findViewById(R.id.line_one)).getText().toString());
        assertEquals("sn-door", ((TextView) device.findViewById(com.seltevex.lwlib.R.id.line_two)).getText().toString());
    }
}
