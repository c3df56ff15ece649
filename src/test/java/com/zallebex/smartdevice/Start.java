package com.zallebex.smartdevice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallebex.smartdevice.activity.MainApp;
import com.seltevex.lwlib.utils.PreferencesUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this machine, with Robolectric as its host: MainApp is made from the
 * manifest, the launcher activity is opened and the texts of its visible views are printed.
 * -Dserver and -Dmqtt point those settings at the stand-ins; -Dscreen=GatewayListActivity (a class
 * in the activity package) opens that screen instead, for the user -DuserCode.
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

    @Test
    public void start() throws Exception {
        Activity screen = launch();
        if (System.getProperty("screen") != null) {
            MainApp.userCode = System.getProperty("userCode");
            screen = Robolectric.buildActivity(Class.forName("com.zallebex.smartdevice.activity." + System.getProperty("screen"))
                    .asSubclass(Activity.class)).setup().get();
            Loopback.idleUntil(() -> false, 2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
