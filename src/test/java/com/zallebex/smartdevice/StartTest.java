/*
 * Checks that the app Robolectric builds from the manifest is MainApp and has already set up its
 * shared state by the time the test runs: the preference store name, the static AppContext, the
 * xUtils application and a started AlarmService. It then launches through Start.launch, which
 * copies any -Dserver or -Dmqtt settings first, and expects to land on LocalLoginActivity.
 */
package com.zallebex.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.zallebex.smartdevice.activity.LocalLoginActivity;
import com.zallebex.smartdevice.activity.MainApp;
import com.zallebex.smartdevice.service.AlarmService;
import com.seltevex.lwlib.utils.PreferencesUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        assertEquals("com.seltevex.smartdevice.llg", PreferencesUtil.name);
        assertSame(app, MainApp.AppContext);
        assertTrue(x.app() instanceof MainApp);
        // getNextStartedService takes the next recorded startService call off the application's
        // list, so this checks what the app asked to start during its creation.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Activity screen = Start.launch();
        assertEquals(LocalLoginActivity.class, screen.getClass());
        // The four labels are the password-login and SMS-login tabs and the login and register
        // buttons; Start.texts keeps only shown, non-empty TextViews, so a hidden label would fail
        // this check.
        assertTrue(Start.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("密码登录", "短信登录", "登录", "注册")));
    }
}
