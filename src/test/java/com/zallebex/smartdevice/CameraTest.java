/*
 * Robolectric tests for adding a camera from CameraListActivity, run against three fake devices
 * put into the SDK's shared list before the screen is built. A tap opens the screen's popup, and
 * pressing its OK button either posts addXmDevice.do to the Loopback server or is refused locally.
 * The tests check the posted fields, the toast, and whether the screen finishes.
 */
package com.zallebex.smartdevice;

import static com.zallebex.smartdevice.FamilyTest.click;
import static com.zallebex.smartdevice.FamilyTest.row;
import static com.zallebex.smartdevice.Loopback.idleUntil;
import static com.zallebex.smartdevice.Loopback.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.smartdevice.video.CameraListActivity;
import com.zallebex.smartdevice.view.MyPopup;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.seltevex.smartdevice.llg.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private Loopback server;
    private CameraListActivity screen;

    @Before
    public void setUp() throws Exception {
        server = new Loopback();
        List<FunDevice> devices = FunSupport.getInstance().getDeviceList();
        // The device list is a shared singleton, so it is cleared first to drop devices left by
        // other tests.
        devices.clear();
        // The last constructor argument comes back as the posted type field, asserted as "7"
        // below.
        devices.add(new FunDevice("sn-front", "前门", FunDevStatus.STATUS_ONLINE, 7));
        devices.add(new FunDevice("sn-yard", "后院", FunDevStatus.STATUS_OFFLINE, 7));
        // A name of a single space exercises the blank-name refusal.
        devices.add(new FunDevice("sn-blank", " ", FunDevStatus.STATUS_ONLINE, 7));
        // setup() runs create, start and resume, so onCreate has bound the list before any tap.
        screen = Robolectric.buildActivity(CameraListActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MyPopup tap(int position) {
        ((ListView) screen.findViewById(R.id.list_camera)).performItemClick(null, position, position);
        // The item click passes a null view, which is enough because the listener only uses the
        // position; the popup it opens is then read from the screen.
        return screen.window;
    }

    /**
     * Reads which drawable resource the row's status icon was created from, through Robolectric's
     * drawable shadow.
     */
    private int badge(int position) {
        return shadowOf(((ImageView) row(screen, R.id.list_camera, position).findViewById(R.id.image_top)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void addingACamera() {
        assertEquals("前门", ((TextView) row(screen, R.id.list_camera, 0).findViewById(R.id.line_one)).getText().toString());
        assertEquals(R.drawable.online, badge(0));
        assertEquals("后院", ((TextView) row(screen, R.id.list_camera, 1).findViewById(R.id.line_one)).getText().toString());
        assertEquals(R.drawable.offline, badge(1));

        // The offline camera is tapped, so adding is not limited to online devices.
        MyPopup popup = tap(1);
        EditText name = popup.getContentView().findViewById(R.id.edt_input);
        assertEquals("后院", name.getText().toString());
        // The popup opens with the camera's name filled in and not editable.
        assertFalse(name.isEnabled());
        // A plain dismiss must leave the popup showing; only the OK button closes it.
        popup.dismiss();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.btn_ok));
        assertFalse(popup.isShowing());
        // await returns the fields posted to that action, each mapped to the list of its values.
        Map<String, List<String>> sent = server.await("addXmDevice.do");
        assertEquals(List.of("sn-yard"), sent.get("id"));
        assertEquals(List.of("后院"), sent.get("nickName"));
        assertEquals(List.of("7"), sent.get("type"));
        // Success shows a toast and closes the screen.
        assertEquals("添加成功", lastToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedAndNamelessCameras() {
        // Queues a refusal body for the next addXmDevice.do; its msg is expected as the toast and
        // the screen must stay open.
        server.reply("addXmDevice.do", "{\"statusCode\":500,\"rc\":\"1001\",\"msg\":\"该设备已被添加\"}");
        click(tap(0).getContentView().findViewById(R.id.btn_ok));
        server.await("addXmDevice.do");
        assertEquals("该设备已被添加", lastToast());
        assertFalse(screen.isFinishing());

        // The blank name is refused before any request is made.
        click(tap(2).getContentView().findViewById(R.id.btn_ok));
        assertEquals("添加失败，设备名不允许为空", lastToast());
        // idleUntil gives false when the condition never holds within 500 ms, so this asserts that
        // no addXmDevice.do is recorded.
        assertFalse(idleUntil(() -> server.received.containsKey("addXmDevice.do"), 500));
    }
}
