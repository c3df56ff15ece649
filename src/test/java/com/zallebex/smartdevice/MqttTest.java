/*
 * Runs gateway deletion and alarm notification end to end against the MQTT broker at BROKER and
 * the Loopback HTTP server. setUp points the app's "mqtt" setting at the broker and sets the user
 * code to "u1". It also connects a second Paho client that plays the gateway, listening on the
 * downlink topic and answering on the uplink topic. The delete tests load a one-family list,
 * long-press to select it, press delete, then check which delete requests reach Loopback and
 * whether the list empties. tearDown disconnects the app's MqttManager singleton, then the peer,
 * then stops the server.
 */
package com.zallebex.smartdevice;

import static com.zallebex.smartdevice.FamilyTest.click;
import static com.zallebex.smartdevice.FamilyTest.rows;
import static com.zallebex.smartdevice.Loopback.idleUntil;
import static com.zallebex.smartdevice.Loopback.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.ListView;

import com.zallebex.smartdevice.activity.GatewayListActivity;
import com.zallebex.smartdevice.activity.HtmlLoadActivity;
import com.zallebex.smartdevice.activity.MainApp;
import com.zallebex.smartdevice.service.AlarmService;
import com.zallebex.smartdevice.utils.MqttManager;
import com.seltevex.lwlib.utils.PreferencesUtil;
import com.seltevex.smartdevice.llg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Needs the MQTT broker (mosquitto) on 127.0.0.1:1883, as .ci/run starts it. */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {

    private static final String BROKER = "tcp://127.0.0.1:1883";
    private Loopback server;
    /**
     * A separate client acting as the gateway. Its random client id keeps the broker from
     * confusing it with the app's own connection.
     */
    private MqttClient peer;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new Loopback();
        PreferencesUtil.putString("mqtt", BROKER);
        MainApp.userCode = "u1";
        peer = new MqttClient(BROKER, MqttClient.generateClientId(), new MemoryPersistence());
        peer.connect();
    }

    @After
    public void tearDown() throws Exception {
        MqttManager.getInstance(app).disConnect();
        peer.disconnect();
        server.stop();
    }

    /**
     * Answers the list request with one family (id 7, sid gw7). It waits for that request so the
     * list is filled before the test touches it.
     */
    private GatewayListActivity listWithOneFamily() {
        server.reply("getwayListByData.do", "{\"arr\":[{\"id\":\"7\",\"sid\":\"gw7\",\"name\":\"老家\"}]}");
        GatewayListActivity screen = Robolectric.buildActivity(GatewayListActivity.class).setup().get();
        server.await("getwayListByData.do");
        return screen;
    }

    @Test
    public void gatewayAnswerLeadsToTheFamilyDelete() throws Exception {
        List<String> commands = new ArrayList<>();
        // The downlink topic is built from the user code and the gateway sid. The peer records
        // each command and answers it at once on the matching uplink topic with result 0.
        peer.subscribe("/dp/u1/gw7", 1, (topic, message) -> {
            commands.add(new String(message.getPayload()));
            peer.publish("/up/u1/gw7", "{\"rsp\":\"gw_remove\",\"result\":0}".getBytes(), 1, false);
        });
        // the first delete fails: only the answer's delete and the one after the wait together reach the second
        server.reply("deleteFamilyByFamilyId.do", 500, "");
        // Replies for one action are used in turn, so the first delete gets 500 and every later
        // one gets this 200.
        server.reply("deleteFamilyByFamilyId.do", "{\"statusCode\":200}");
        GatewayListActivity screen = listWithOneFamily();
        ListView families = screen.findViewById(R.id.list_gateway);
        // Long-pressing position 0 selects the only family so the delete button has a target.
        families.getOnItemLongClickListener().onItemLongClick(families, null, 0, 0);
        click(screen.findViewById(R.id.btn_delete));
        assertEquals("正在删除,请稍候", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // After the list empties, exactly one gw_remove command must have been sent. The last
        // delete must have carried familyId 7 and gatewayId gw7.
        idleUntil(() -> rows(screen, R.id.list_gateway) == 0);
        assertEquals(List.of("{\"cmd\":\"gw_remove\"}"), commands);
        // The map is read directly rather than through await, because idleUntil has already waited
        // and the map keeps the last form received.
        Map<String, List<String>> sent = server.received.get("deleteFamilyByFamilyId.do");
        assertEquals(List.of("7"), sent.get("familyId"));
        assertEquals(List.of("gw7"), sent.get("gatewayId"));
        assertEquals("删除网关成功", lastToast());
    }

    @Test
    public void lateGatewayAnswerRemovesTheFamilyOnce() throws Exception {
        // No subscriber answers here, so the uplink message published after 600 ms is the only
        // answer the app gets. The list must still end with no rows.
        GatewayListActivity screen = listWithOneFamily();
        ListView families = screen.findViewById(R.id.list_gateway);
        families.getOnItemLongClickListener().onItemLongClick(families, null, 0, 0);
        click(screen.findViewById(R.id.btn_delete));
        Thread.sleep(600);
        peer.publish("/up/u1/gw7", "{\"rsp\":\"gw_remove\"}".getBytes(), 1, false);
        Thread.sleep(300);
        // The condition is never true, so this just pumps the main looper for 500 ms.
        idleUntil(() -> false, 500);
        assertEquals(0, rows(screen, R.id.list_gateway));
    }

    @Test
    public void silentGatewayStillDeletesAndNoSelectionDeletesNothing() {
        GatewayListActivity screen = listWithOneFamily();
        // With nothing selected, pressing delete must send no delete request within 800 ms.
        click(screen.findViewById(R.id.btn_delete));
        assertFalse(idleUntil(() -> server.received.containsKey("deleteFamilyByFamilyId.do"), 800));

        ListView families = screen.findViewById(R.id.list_gateway);
        families.getOnItemLongClickListener().onItemLongClick(families, null, 0, 0);
        click(screen.findViewById(R.id.btn_delete));
        // With a selection but no subscribed gateway, the delete still reaches the server with
        // gatewayId gw7 and the list empties.
        assertEquals(List.of("gw7"), server.await("deleteFamilyByFamilyId.do").get("gatewayId"));
        assertEquals(0, rows(screen, R.id.list_gateway));
    }

    @Test
    public void alarmForTheUserBecomesANotification() throws Exception {
        // The stored user code "u1" is what alarms are matched against; the reply's data text
        // becomes the notification title.
        PreferencesUtil.putString("userCode", "u1");
        server.reply("getAppAlarm.do", "{\"message\":\"success\",\"data\":\"漏水报警\"}");
        // Robolectric only records started services, so the service the app started is built from
        // its recorded intent and run by hand.
        Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The alarm for u2 must be ignored: only u1's code "3" reaches getAppAlarm.do, and exactly
        // one notification is posted that opens HtmlLoadActivity.
        peer.publish("/alarm/bsjbsjdfjsdkfsdfk/gw7", "{\"userid\":\"u2\",\"code\":\"1\"}".getBytes(), 1, false);
        peer.publish("/alarm/bsjbsjdfjsdkfsdfk/gw7", "{\"userid\":\"u1\",\"code\":\"3\"}".getBytes(), 1, false);
        assertEquals(List.of("3"), server.await("getAppAlarm.do").get("code"));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("漏水报警", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(HtmlLoadActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
