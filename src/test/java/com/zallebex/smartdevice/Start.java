package com.zallebex.smartdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallebex.smartdevice.activity.MainApp;
import com.lib.funsdk.support.FunSupport;
import com.lib.funsdk.support.models.FunDevStatus;
import com.lib.funsdk.support.models.FunDevice;
import com.seltevex.lwlib.utils.PreferencesUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The app's start on this machine, with Robolectric as its host: MainApp is made from the
 * manifest, the launcher activity is opened and the texts of its visible views are printed.
 * -Dserver and -Dmqtt point those settings at the stand-ins; -Dscreen=GatewayListActivity (an activity
 * of the manifest) opens that screen instead, for the user -DuserCode, and then the screen
 * it opens, if any. -Dwifi=<ssid> puts the host's Wi-Fi on that network (chosen as the gateway's)
 * at 127.0.0.2, so that the gateway it reaches is this machine. -Dcameras=sn:name,... puts online
 * devices in the camera SDK stand-in's list.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        for (String key : new String[]{"server", "mqtt"}) {
            if (System.getProperty(key) != null) {
                PreferencesUtil.putString(key, System.getProperty(key));
            }
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Texts of the visible text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The host's Wi-Fi joins ssid at 127.0.0.2. */
    public static void joinWifi(String ssid) throws UnknownHostException {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** What the system broadcasts once the Wi-Fi is connected. */
    public static void announceConnected() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        if (System.getProperty("wifi") != null && screen.getClass().getSimpleName().equals(System.getProperty("screen"))) {
            announceConnected();
        }
        Loopback.idleUntil(() -> false, 2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        if (System.getProperty("screen") != null) {
            MainApp.userCode = System.getProperty("userCode");
            for (String camera : System.getProperty("cameras", "").split(",")) {
                if (camera.contains(":")) {
                    FunSupport.getInstance().getDeviceList().add(new FunDevice(camera.split(":")[0], camera.split(":")[1], FunDevStatus.STATUS_ONLINE, 0));
                }
            }
            if (System.getProperty("wifi") != null) {
                joinWifi(System.getProperty("wifi"));
                MainApp.selectGateWaySSID = System.getProperty("wifi");
            }
            for (ActivityInfo activity : screen.getPackageManager().getPackageInfo(screen.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (activity.name.endsWith("." + System.getProperty("screen"))) {
                    screen = open(new Intent().setClassName(screen, activity.name));
                    break;
                }
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("== " + screen.getClass().getSimpleName() + " opened:");
                screen = open(next);
            }
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
