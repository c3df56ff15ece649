/*
 * Robolectric tests for adding a gateway, from choosing its network to configuring it over UDP.
 * Start sets the phone's current WIFI, a local DatagramSocket answers as the gateway and Loopback
 * answers as the HTTP server. The tests walk ConnectGateWayActivity, AddGateWayActivity,
 * WifiListActivity, PasswordActivity and ConnectActivity, then drive GatewayProtocol directly and
 * check the saved-router table in DbHelper. Choices pass between screens through static fields on
 * MainApp and WifiListActivity, so the tests assign the ones they depend on before opening a
 * screen.
 */
package com.zallebex.smartdevice;

import static com.zallebex.smartdevice.FamilyTest.click;
import static com.zallebex.smartdevice.FamilyTest.row;
import static com.zallebex.smartdevice.Loopback.idleUntil;
import static com.zallebex.smartdevice.Loopback.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallebex.smartdevice.activity.AddGateWayActivity;
import com.zallebex.smartdevice.activity.ConnectActivity;
import com.zallebex.smartdevice.activity.ConnectGateWayActivity;
import com.zallebex.smartdevice.activity.HomeSetActivity;
import com.zallebex.smartdevice.activity.MainApp;
import com.zallebex.smartdevice.activity.ModifyWifiActivity;
import com.zallebex.smartdevice.activity.PasswordActivity;
import com.zallebex.smartdevice.activity.WifiListActivity;
import com.zallebex.smartdevice.entity.DbHelper;
import com.zallebex.smartdevice.entity.WifiRouter;
import com.zallebex.smartdevice.protocol.GatewayProtocol;
import com.zallebex.smartdevice.protocol.UdpComm;
import com.seltevex.smartdevice.llg.R;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

/** The test's own UDP socket on 127.0.0.1:9001 plays the gateway. */
@RunWith(RobolectricTestRunner.class)
public class GatewaySetupTest {

    private Application app;
    private WifiManager wifi;
    private DatagramSocket gateway;
    private Loopback server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Bound before each test and closed in tearDown, so the port is free again for the next
        // test.
        gateway = new DatagramSocket(9001, InetAddress.getByName("127.0.0.1"));
        // An 8000 ms read timeout turns a missing command into a SocketTimeoutException instead of
        // a hung test.
        gateway.setSoTimeout(8000);
        server = new Loopback();
        MainApp.userCode = "u1";
        // isDeleteSubDevice is static and changed by tests below, so it is reset here.
        MainApp.isDeleteSubDevice = false;
    }

    @After
    public void tearDown() {
        gateway.close();
        server.stop();
    }

    private DatagramPacket receive() throws Exception {
        // A 1024-byte buffer; a longer datagram is cut to that length.
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        gateway.receive(packet);
        return packet;
    }

    private JSONObject command(DatagramPacket packet) throws Exception {
        // Only getLength bytes are decoded, so stale bytes left in the buffer are ignored.
        return new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
    }

    /**
     * Each part goes as its own datagram back to the sender's address, which lets a test split one
     * reply across several packets.
     */
    private void answer(DatagramPacket to, String... parts) throws Exception {
        for (String part : parts) {
            byte[] bytes = part.getBytes(StandardCharsets.UTF_8);
            gateway.send(new DatagramPacket(bytes, bytes.length, to.getSocketAddress()));
        }
    }

    /** Opens ConnectActivity with the phone on the selected gateway's network, at 127.0.0.2. */
    private ConnectActivity configure(Intent intent) throws Exception {
        // The selected gateway SSID and the joined network are the same, so the screen finds the
        // phone on the gateway's network.
        MainApp.selectGateWaySSID = "smartgateway_01";
        Start.joinWifi("smartgateway_01");
        ConnectActivity screen = Robolectric.buildActivity(ConnectActivity.class, intent).setup().get();
        // Sent after setup, so the running screen is there to receive the connected event.
        Start.announceConnected();
        return screen;
    }

    @Test
    public void choosingTheGatewayNetwork() throws Exception {
        Start.joinWifi("HomeRouter");
        // GPS off makes the screen ask for the location settings on start, checked just below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ConnectGateWayActivity screen = Robolectric.buildActivity(ConnectGateWayActivity.class).setup().get();
        TextView current = screen.findViewById(R.id.tw_current_connect_netgate);
        assertEquals("HomeRouter", current.getText().toString());
        Intent location = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, location.getAction());
        // Returning cancelled from location settings gives the toast that WIFI details cannot be
        // read.
        shadowOf(screen).receiveResult(location, Activity.RESULT_CANCELED, null);
        assertEquals("定位开关未打开，无法读取WIFI信息", lastToast());

        // Tapping the network line opens the system WIFI settings for a result.
        click(screen.findViewById(R.id.tw_select_netgate));
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        Start.joinWifi("smartgateway_01");
        // On return the screen rereads the current network, stores it as the selected gateway and
        // shows it.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("smartgateway_01", MainApp.selectGateWaySSID);
        assertEquals("smartgateway_01", current.getText().toString());
        ((CheckBox) screen.findViewById(R.id.checkBoxDelete)).setChecked(true);
        // The delete checkbox writes MainApp.isDeleteSubDevice directly, on checking and on
        // unchecking.
        assertTrue(MainApp.isDeleteSubDevice);
        ((CheckBox) screen.findViewById(R.id.checkBoxDelete)).setChecked(false);
        assertFalse(MainApp.isDeleteSubDevice);
        // Next leads on to choosing how the gateway joins.
        click(screen.findViewById(R.id.btn_next));
        assertEquals(AddGateWayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingHowTheGatewayJoins() {
        AddGateWayActivity screen = Robolectric.buildActivity(AddGateWayActivity.class).setup().get();
        // Both buttons are pressed in turn; getNextStartedActivity takes each started intent off
        // the shadow's queue.
        click(screen.findViewById(R.id.btn_router));
        assertEquals(WifiListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen.findViewById(R.id.btn_direct));
        Intent direct = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), direct.getComponent().getClassName());
        // The direct path carries no WIFI extra, the case gatewayWithoutRouterThatNeverAnswers
        // configures.
        assertFalse(direct.hasExtra("WIFI"));
    }

    @Test
    public void pickingTheRouter() {
        // Three scan results but two rows are expected, so the screen leaves one out.
        shadowOf(wifi).setScanResults(List.of(
                ShadowScanResult.newInstance("HomeRouter", "aa:aa:aa:aa:aa:01", "[WPA2]", -40, 2412),
                ShadowScanResult.newInstance("SmartGateway_01", "aa:aa:aa:aa:aa:02", "", -50, 2412),
                ShadowScanResult.newInstance("Neighbour", "aa:aa:aa:aa:aa:03", "[WPA2]", -95, 2412)));
        // Makes the shadowed signal-level calculation return a fixed fraction of the range
        // whatever the RSSI, so the expected icon does not depend on the values above.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        WifiListActivity screen = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        assertEquals(2, FamilyTest.rows(screen, R.id.list_wifi));
        ImageView signal = row(screen, R.id.list_wifi, 1).findViewById(R.id.image_right);
        assertEquals(R.drawable.wifi_strength_2, shadowOf(signal.getDrawable()).getCreatedFromResId());
        click(screen.findViewById(R.id.btn_add));
        // Adding before any row is chosen is refused with a toast.
        assertEquals("请先选择需加入的网络", lastToast());

        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("Office", "aa:aa:aa:aa:aa:04", "[WPA2]", -60, 2412)));
        // The refresh button rescans, and the list is replaced by the single new result.
        click(screen.findViewById(R.id.ib_right));
        assertEquals(1, FamilyTest.rows(screen, R.id.list_wifi));
        // Tapping a row selects it and colours its name blue.
        click(row(screen, R.id.list_wifi, 0).findViewById(R.id.layout_all));
        assertEquals(Color.BLUE, ((TextView) row(screen, R.id.list_wifi, 0).findViewById(R.id.line_one)).getCurrentTextColor());
        click(screen.findViewById(R.id.btn_add));
        // The choice is stored in the static selectRouter, which PasswordActivity depends on.
        assertEquals("Office", WifiListActivity.selectRouter.SSID);
        assertEquals(PasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routerPassword() {
        WifiListActivity.selectRouter = null;
        // With no router chosen, PasswordActivity finishes at once.
        assertTrue(Robolectric.buildActivity(PasswordActivity.class).setup().get().isFinishing());
        WifiListActivity.selectRouter = ShadowScanResult.newInstance("Office", "aa:aa:aa:aa:aa:04", "[WPA2]", -60, 2412);
        // A saved password for the same SSID is expected to be filled in.
        DbHelper.getInstance().save(new WifiRouter("Office", "saved-pass"));
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        EditText password = screen.findViewById(R.id.edt_password);
        assertEquals("Office", ((TextView) screen.findViewById(R.id.txt_wifi_name)).getText().toString());
        assertEquals("saved-pass", password.getText().toString());
        // The eye button toggles the field between plain and masked text.
        click(screen.findViewById(R.id.img_btn_pwd));
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(screen.findViewById(R.id.img_btn_pwd));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // An empty password is refused with a toast.
        password.setText("");
        click(screen.findViewById(R.id.btn_next));
        assertEquals("请先输入密码", lastToast());

        password.setText("new-pass");
        // With remember checked, the new password replaces the saved one for Office.
        click(screen.findViewById(R.id.chb_remember));
        click(screen.findViewById(R.id.btn_next));
        assertEquals("new-pass", DbHelper.getInstance().findById(WifiRouter.class, "Office").password);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
        // ConnectActivity gets WIFI true and the typed password as extras.
        assertTrue(next.getBooleanExtra("WIFI", false));
        assertEquals("new-pass", next.getStringExtra("password"));
    }

    @Test
    public void configuringTheGatewayThroughTheRouter() throws Exception {
        // Router path with sub-device deletion on: the command must carry the router's SSID, the
        // password extra, delete "1" and the user id.
        WifiListActivity.selectRouter = ShadowScanResult.newInstance("HomeRouter", "aa:aa:aa:aa:aa:01", "[WPA2]", -40, 2412);
        MainApp.isDeleteSubDevice = true;
        ConnectActivity screen = configure(new Intent(app, ConnectActivity.class).putExtra("WIFI", true).putExtra("password", "secret"));
        DatagramPacket packet = receive();
        JSONObject command = command(packet);
        assertEquals("wifi_apclient", command.getString("model"));
        assertEquals("yes", command.getString("enable"));
        assertEquals("HomeRouter", command.getString("ssid"));
        assertEquals("secret", command.getString("password"));
        assertEquals("1", command.getString("delete"));
        assertEquals("u1", command.getString("userid"));
        // The gateway's ok reply carries sid gw9, which drives the clear request, the toast and
        // the next screen.
        answer(packet, "{\"result\":\"ok\",\"sid\":\"gw9\"}");

        // Because deletion was chosen, the gateway's sub-devices are cleared through
        // cleanDeviceByGatewayId.do.
        assertEquals(List.of("gw9"), server.await("cleanDeviceByGatewayId.do").get("gatewaySid"));
        assertEquals("清空网关子设备成功", lastToast());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeSetActivity.class.getName(), home.getComponent().getClassName());
        // HomeSetActivity opens in mode 1 for gw9, the new-family mode FamilyTest covers.
        assertEquals(1, home.getIntExtra("TYPE_MODE", 0));
        assertEquals("gw9", home.getStringExtra("GATEWAY_SID"));
    }

    @Test
    public void gatewayWithoutRouterThatNeverAnswers() throws Exception {
        // Without a WIFI extra the command has enable no, empty ssid and password, and delete "0".
        ConnectActivity screen = configure(new Intent(app, ConnectActivity.class));
        JSONObject command = command(receive());
        assertEquals("no", command.getString("enable"));
        assertEquals("", command.getString("ssid"));
        assertEquals("", command.getString("password"));
        assertEquals("0", command.getString("delete"));
        // A second connected event must not cause another command; the shorter timeout keeps that
        // wait to one second.
        Start.announceConnected();
        gateway.setSoTimeout(1000);
        assertThrows(SocketTimeoutException.class, this::receive);
        TextView first = screen.findViewById(R.id.txt_first);
        // With no reply the screen must end on the failure text; idleUntil waits up to 8000 ms for
        // it.
        idleUntil(() -> first.getText().toString().equals("网关配置失败,您可以:"), 8000);
        assertEquals("网关配置失败,您可以:", first.getText().toString());
        // Nothing is started after the failure.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void currentWifiScreen() throws Exception {
        Start.joinWifi("HomeRouter");
        // ModifyWifiActivity shows the current network's name.
        ModifyWifiActivity screen = Robolectric.buildActivity(ModifyWifiActivity.class).setup().get();
        assertEquals("HomeRouter", ((TextView) screen.findViewById(R.id.tw_current_connect_wifi)).getText().toString());
    }

    @Test
    public void protocolRepliesAndErrors() throws Exception {
        GatewayProtocol protocol = new GatewayProtocol();
        // The UdpComm reference is not kept; the test goes on through protocol alone.
        new UdpComm(protocol, "127.0.0.1");
        // The gateway side runs on its own thread so the protocol calls below can wait for replies
        // on the test thread.
        new Thread(() -> {
            try {
                DatagramPacket local = receive();
                // The first reply comes from a different address, so the first sendLocalParam is
                // expected to return false.
                try (DatagramSocket stranger = new DatagramSocket(0, InetAddress.getByName("127.0.0.3"))) {
                    byte[] ok = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                    stranger.send(new DatagramPacket(ok, ok.length, local.getSocketAddress()));
                }
                // The retry gets a proper reply split across two datagrams, which the protocol
                // must join before reading it.
                local = receive();
                JSONObject command = command(local);
                assertEquals("server_ip_port_heartbeat", command.getString("model"));
                assertEquals("10.0.0.5", command.getString("ip"));
                assertEquals("8888", command.getString("port"));
                assertEquals("30", command.getString("heartbeat"));
                answer(local, "{\"model\":\"server_ip", "_port_heartbeat\",\"result\":\"ok\"}");
                // checkpassword answered with result error: checkPwd still returns true, but
                // receiveError is set.
                answer(receive(), "{\"model\":\"checkpassword\",\"result\":\"error\"}");
            } catch (Exception e) {
                gateway.close();
            }
        }).start();
        assertFalse(protocol.sendLocalParam("10.0.0.5", "8888", "30"));
        assertTrue(protocol.sendLocalParam("10.0.0.5", "8888", "30"));
        assertTrue(protocol.checkPwd());
        assertTrue(protocol.receiveError);
    }

    @Test
    public void savedRouters() {
        DbHelper db = DbHelper.getInstance();
        // DbHelper is a shared instance, so the table is emptied first.
        db.deleteAll(WifiRouter.class);
        assertFalse(db.isWifiSaved("Cafe"));
        assertNull(db.findById(WifiRouter.class, "Cafe"));
        db.save(new WifiRouter("Cafe", "one"));
        // Saving the same SSID twice keeps one row with the later password, so the SSID acts as
        // the id.
        db.save(new WifiRouter("Cafe", "two"));
        db.save(new WifiRouter("Library", "three"));
        assertTrue(db.isWifiSaved("Cafe"));
        assertEquals("two", db.findById(WifiRouter.class, "Cafe").password);
        // Two rows: Cafe and Library.
        assertEquals(2, db.loadAll(WifiRouter.class).size());
        // queryForEq matches the password column exactly.
        assertEquals(1, db.queryForEq(WifiRouter.class, "password", "three").size());
        // Deleting the found row makes isWifiSaved false again.
        db.delete(db.findById(WifiRouter.class, "Cafe"));
        assertFalse(db.isWifiSaved("Cafe"));
    }
}
