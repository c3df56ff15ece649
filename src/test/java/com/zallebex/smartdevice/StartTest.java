package com.zallebex.smartdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zallebex.smartdevice.activity.LocalLoginActivity;
import com.zallebex.smartdevice.activity.MainApp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnTheLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApp);
        Activity screen = Start.launch();
        assertEquals(LocalLoginActivity.class, screen.getClass());
        assertTrue(Start.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("密码登录", "短信登录", "登录", "注册")));
    }
}
