/*
 * Robolectric tests for family and room setup, with Loopback answering as the HTTP server. The
 * first test builds a family in HomeSetActivity's new mode and expects one addFamilyInfo.do to
 * carry every room. The edit tests reach HomeSetActivity from GatewayListActivity and expect each
 * room change to be posted at once, with refusals leaving the row and the screen in place. The
 * click, row and rows helpers are also used by the other test classes.
 */
package com.zallebex.smartdevice;

import static com.zallebex.smartdevice.Loopback.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallebex.smartdevice.activity.GatewayListActivity;
import com.zallebex.smartdevice.activity.HomeSetActivity;
import com.zallebex.smartdevice.activity.HtmlLoadActivity;
import com.zallebex.smartdevice.activity.MainApp;
import com.seltevex.smartdevice.llg.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    /**
     * One family; its id "7" is what the edit tests expect back as familyId.
     */
    private static final String ONE_FAMILY = "{\"arr\":[{\"id\":\"7\",\"sid\":\"gw7\",\"name\":\"老家\"}]}";
    /**
     * Two rooms, r1 and r2; the only ']' here is where a later reply inserts a third room.
     */
    private static final String TWO_ROOMS = "{\"data\":[{\"ROOM_ID\":\"r1\",\"ROOM_NAME\":\"客厅\"},{\"ROOM_ID\":\"r2\",\"ROOM_NAME\":\"书房\"}]}";
    private Loopback server;

    @Before
    public void setUp() throws Exception {
        server = new Loopback();
        // HttpUtil reads these statics into every request, and the first test asserts the token.
        MainApp.userCode = "u1";
        MainApp.token = "t1";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void click(View view) {
        // Idling the main looper runs the work the click posted before the next line checks the
        // result.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(Activity screen, int list, int position) {
        ListView listView = screen.findViewById(list);
        // Asking the adapter with a null convertView gives a freshly bound row, so it reflects the
        // adapter's current data.
        return listView.getAdapter().getView(position, null, listView);
    }

    static int rows(Activity screen, int list) {
        return ((ListView) screen.findViewById(list)).getAdapter().getCount();
    }

    static String roomName(Activity screen, int position) {
        return ((TextView) row(screen, R.id.list_room, position).findViewById(R.id.line_one)).getText().toString();
    }

    /**
     * setup() brings the screen up to resumed with the given intent.
     */
    private HomeSetActivity homeSet(Intent intent) {
        return Robolectric.buildActivity(HomeSetActivity.class, intent).setup().get();
    }

    @Test
    public void newFamilyIsSentWithItsRooms() {
        // Mode 1 with a gateway sid is the new-family mode that the gateway setup flow also opens.
        HomeSetActivity screen = homeSet(new Intent(RuntimeEnvironment.getApplication(), HomeSetActivity.class)
                .putExtra("TYPE_MODE", 1).putExtra("GATEWAY_SID", "gw1"));
        // Finishing with no rooms is refused with a toast.
        click(screen.findViewById(R.id.btn_finish));
        assertEquals("请至少添加一个房间", lastToast());
        EditText name = screen.findViewById(R.id.edt_room_name);
        // Opening the add panel and tapping the first suggested tag copies 客厅 into the name field.
        click(screen.findViewById(R.id.btn_add_room));
        click(((TagFlowLayout) screen.findViewById(R.id.text_flowlayout)).getChildAt(0));
        assertEquals("客厅", name.getText().toString());
        click(screen.findViewById(R.id.btn_add_ok));
        // A name of only whitespace is refused and not added.
        name.setText(" ");
        click(screen.findViewById(R.id.btn_add_ok));
        assertEquals("请输入房间名称", lastToast());
        name.setText("厨房");
        click(screen.findViewById(R.id.btn_add_ok));
        // 客厅 and 厨房 are now listed.
        assertEquals(2, rows(screen, R.id.list_room));

        // The header's right button puts the rows into edit mode, where the edit and delete icons
        // are pressed.
        click(screen.findViewById(R.id.ib_right));
        // Renaming row 0 turns 客厅 into 大客厅.
        click(row(screen, R.id.list_room, 0).findViewById(R.id.image_edit));
        name.setText("大客厅");
        click(screen.findViewById(R.id.btn_add_ok));
        // Opening an edit on row 1 and cancelling changes nothing.
        click(row(screen, R.id.list_room, 1).findViewById(R.id.image_edit));
        click(screen.findViewById(R.id.btn_add_cancel));
        // 卧室 is added as a third room.
        click(screen.findViewById(R.id.btn_add_room));
        name.setText("卧室");
        click(screen.findViewById(R.id.btn_add_ok));
        // Deleting row 1 removes 厨房, leaving 大客厅 and 卧室.
        click(row(screen, R.id.list_room, 1).findViewById(R.id.image_delete));
        assertEquals(2, rows(screen, R.id.list_room));
        ((EditText) screen.findViewById(R.id.gate_name)).setText("我的家");
        // The family is named and saved in one go.
        click(screen.findViewById(R.id.btn_finish));

        // All rooms go in one request as repeated roomName fields, in list order.
        Map<String, List<String>> sent = server.await("addFamilyInfo.do");
        assertEquals(List.of("gw1"), sent.get("gatewayId"));
        assertEquals(List.of("我的家"), sent.get("familyName"));
        assertEquals(List.of("大客厅", "卧室"), sent.get("roomName"));
        assertEquals(List.of("t1"), sent.get("token"));
        // After saving, HtmlLoadActivity is opened and its static reload flag is set.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HtmlLoadActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(HtmlLoadActivity.reload);
    }

    @Test
    public void familyEditedFromTheListGoesToTheServerAtOnce() {
        // Replies are queued per action; the two room replies serve the first load and the reload
        // after adding 阳台, in that order.
        server.reply("getwayListByData.do", ONE_FAMILY);
        server.reply("queryRoomInfoByFamilyId.do", TWO_ROOMS);
        server.reply("queryRoomInfoByFamilyId.do", TWO_ROOMS.replace("]", ",{\"ROOM_ID\":\"r3\",\"ROOM_NAME\":\"阳台\"}]"));
        server.reply("deleteRoomInfoByRoomId.do", "{\"data\":\"success\"}");
        // The controller is kept so the list can be paused and resumed around the edit screen.
        ActivityController<GatewayListActivity> list = Robolectric.buildActivity(GatewayListActivity.class).setup();
        server.await("getwayListByData.do");
        ((ListView) list.get().findViewById(R.id.list_gateway)).performItemClick(null, 0, 0);
        // The tap above is expected to start HomeSetActivity with TYPE_MODE 2.
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("TYPE_MODE", 0));
        // Pausing puts the list behind the edit screen; resuming at the end must make it fetch
        // families again.
        list.pause();

        HomeSetActivity screen = homeSet(edit);
        // Opening the edit screen requests the family's rooms by its id.
        assertEquals(List.of("7"), server.await("queryRoomInfoByFamilyId.do").get("familyId"));
        assertEquals(2, rows(screen, R.id.list_room));
        EditText name = screen.findViewById(R.id.edt_room_name);
        click(screen.findViewById(R.id.btn_add_room));
        name.setText("阳台");
        click(screen.findViewById(R.id.btn_add_ok));
        // In this mode the new room is posted at once and the rooms are reloaded, now three.
        assertEquals(List.of("阳台"), server.await("addRoom.do").get("roomName"));
        server.await("queryRoomInfoByFamilyId.do");
        assertEquals(3, rows(screen, R.id.list_room));

        click(screen.findViewById(R.id.ib_right));
        click(row(screen, R.id.list_room, 0).findViewById(R.id.image_edit));
        name.setText("大客厅");
        click(screen.findViewById(R.id.btn_add_ok));
        // The rename is sent with the room's server id and shown in the row.
        Map<String, List<String>> renamed = server.await("updateRoomInfoById.do");
        assertEquals(List.of("r1"), renamed.get("roomId"));
        assertEquals("大客厅", roomName(screen, 0));
        // Deleting row 2 sends r3, the room just added, and the row goes once the server answers
        // with success.
        click(row(screen, R.id.list_room, 2).findViewById(R.id.image_delete));
        assertEquals(List.of("r3"), server.await("deleteRoomInfoByRoomId.do").get("roomId"));
        assertEquals(2, rows(screen, R.id.list_room));

        ((EditText) screen.findViewById(R.id.gate_name)).setText("新家");
        // Finish posts only the family name update and then closes the screen.
        click(screen.findViewById(R.id.btn_finish));
        Map<String, List<String>> family = server.await("updateFamilyById.do");
        assertEquals(List.of("7"), family.get("familyId"));
        assertEquals(List.of("新家"), family.get("familyName"));
        assertTrue(screen.isFinishing());
        // Resuming the list makes it request the families again.
        list.resume();
        server.await("getwayListByData.do");
    }

    @Test
    public void refusedEditsKeepTheRowAndTheScreen() {
        server.reply("getwayListByData.do", ONE_FAMILY);
        server.reply("queryRoomInfoByFamilyId.do", TWO_ROOMS);
        // This body is expected to produce the refusal toast checked below and keep the row.
        server.reply("deleteRoomInfoByRoomId.do", "{\"statusCode\":10003}");
        // HTTP 500 with an empty body; the toast below joins 设置失败 with the status reason phrase.
        server.reply("updateFamilyById.do", 500, "");
        GatewayListActivity list = Robolectric.buildActivity(GatewayListActivity.class).setup().get();
        server.await("getwayListByData.do");
        ((ListView) list.findViewById(R.id.list_gateway)).performItemClick(null, 0, 0);
        // The family tap opens the edit screen, which is built from the started intent.
        HomeSetActivity screen = homeSet(shadowOf(list).getNextStartedActivity());
        server.await("queryRoomInfoByFamilyId.do");
        click(screen.findViewById(R.id.ib_right));
        click(row(screen, R.id.list_room, 0).findViewById(R.id.image_delete));
        server.await("deleteRoomInfoByRoomId.do");
        assertEquals("该房间存在子设备，不允许删除", lastToast());
        // Both rooms remain after the refused delete.
        assertEquals(2, rows(screen, R.id.list_room));

        click(screen.findViewById(R.id.btn_finish));
        server.await("updateFamilyById.do");
        assertEquals("设置失败,Internal Server Error", lastToast());
        // The screen stays open so the user can try again.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void longPressSelectsAFamilyAndCancelClearsIt() {
        // Two families, so the long press can pick the second.
        server.reply("getwayListByData.do", "{\"arr\":[{\"id\":\"7\",\"sid\":\"gw7\",\"name\":\"老家\"},{\"id\":\"8\",\"sid\":\"gw8\",\"name\":\"新家\"}]}");
        GatewayListActivity screen = Robolectric.buildActivity(GatewayListActivity.class).setup().get();
        server.await("getwayListByData.do");
        ListView families = screen.findViewById(R.id.list_gateway);
        assertEquals(2, families.getAdapter().getCount());
        // Calls the long-press listener directly for row 1; a null view is enough.
        families.getOnItemLongClickListener().onItemLongClick(families, null, 1, 1);
        // Selection shows the button bar and checks only the pressed row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_button).getVisibility());
        assertEquals(View.VISIBLE, row(screen, R.id.list_gateway, 1).findViewById(R.id.image_check).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.list_gateway, 0).findViewById(R.id.image_check).getVisibility());
        // Cancel hides the bar and clears the check.
        click(screen.findViewById(R.id.btn_cancel));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_button).getVisibility());
        assertEquals(View.GONE, row(screen, R.id.list_gateway, 1).findViewById(R.id.image_check).getVisibility());
    }

    @Test
    public void emptyFamilyListSaysSo() {
        // An empty arr is reported by toast instead of showing rows.
        server.reply("getwayListByData.do", "{\"arr\":[]}");
        Robolectric.buildActivity(GatewayListActivity.class).setup();
        server.await("getwayListByData.do");
        assertEquals("该用户未添加家庭", lastToast());
    }
}
