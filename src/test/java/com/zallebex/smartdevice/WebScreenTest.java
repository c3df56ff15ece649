/*
 * Drives LocalLoginActivity and HtmlLoadActivity under Robolectric, calling the web view's client
 * callbacks by hand rather than loading real pages, and reads back through shadows what the
 * screens did: URLs loaded, activities started, permissions requested, back navigations and
 * toasts. The first test covers the login screen's tab switch and its two buttons, the second
 * covers the user taken from a finished page URL and the links that open native screens, and the
 * third covers back handling, reload on resume, JavaScript alerts, load errors and a lost network.
 */
package com.zallebex.smartdevice;

import static com.zallebex.smartdevice.FamilyTest.click;
import static com.zallebex.smartdevice.Loopback.lastToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zallebex.smartdevice.activity.ConnectGateWayActivity;
import com.zallebex.smartdevice.activity.GatewayListActivity;
import com.zallebex.smartdevice.activity.HtmlLoadActivity;
import com.zallebex.smartdevice.activity.LocalLoginActivity;
import com.zallebex.smartdevice.activity.MainApp;
import com.zallebex.smartdevice.service.AlarmService;
import com.zallebex.smartdevice.video.CameraListActivity;
import com.seltevex.lwlib.utils.PreferencesUtil;
import com.seltevex.smartdevice.llg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    /**
     * START is what HtmlLoadActivity loads when it is built with no intent; LOGIN is used as a
     * finished, alerting and failing page in the last test.
     */
    private static final String START = "https://smarthome.example:8443/homeapp/jsp/gateway/display.jsp?gh_ID=YOUR_GH_ID";
    private static final String LOGIN = "https://smarthome.example:8443/homeapp/login.jsp?gh_ID=YOUR_GH_ID";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Shadow of the screen's R.id.webview, through which the tests read the last loaded URL, the
     * installed clients and the go-back count.
     */
    private static ShadowWebView web(HtmlLoadActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview));
    }

    @Test
    public void loginTabsLoginAndRegister() {
        LocalLoginActivity screen = Robolectric.buildActivity(LocalLoginActivity.class).setup().get();
        TextView password = screen.findViewById(R.id.type_password);
        TextView message = screen.findViewById(R.id.type_message);
        int green = screen.getResources().getColor(R.color.green_dark);
        click(message);
        assertEquals(green, message.getCurrentTextColor());
        // -1 is opaque white as an ARGB int (0xFFFFFFFF), the colour expected on the tab that is
        // not selected.
        assertEquals(-1, password.getCurrentTextColor());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_get_code).getVisibility());
        click(password);
        assertEquals(green, password.getCurrentTextColor());
        assertEquals(-1, message.getCurrentTextColor());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_get_code).getVisibility());

        // Register starts an activity without finishing the login screen; that intent is then used
        // to build an HtmlLoadActivity to see which page it loads.
        click(screen.findViewById(R.id.btn_register));
        Intent register = shadowOf(screen).getNextStartedActivity();
        assertFalse(screen.isFinishing());
        HtmlLoadActivity page = Robolectric.buildActivity(HtmlLoadActivity.class, register).setup().get();
        assertEquals("https://www.gateway-portal.example:8443/app/jsp/gateway/register.jsp", web(page).getLastLoadedUrl());

        // Login also starts HtmlLoadActivity but, unlike register, must finish the login screen.
        click(screen.findViewById(R.id.login_button));
        assertEquals(HtmlLoadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webPageGivesTheUserAndItsLinksOpenScreens() {
        // Coarse location is granted beforehand; the last request must then hold exactly fine
        // location and CHANGE_WIFI_STATE in this order, since assertArrayEquals compares element
        // by element.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        HtmlLoadActivity screen = Robolectric.buildActivity(HtmlLoadActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        WebView view = screen.findViewById(R.id.webview);
        assertEquals(START, web(screen).getLastLoadedUrl());
        WebViewClient client = web(screen).getWebViewClient();
        // The finished URL carries userCode and token joined by a comma inside one query value;
        // the screen must split it so that u9 reaches MainApp.userCode, the userCode preference
        // and AlarmService.userId, and t9 reaches MainApp.token.
        client.onPageFinished(view, "https://smarthome.example:8443/homeapp/jsp/gateway/display.jsp?userCode=u9,token=t9&gh_ID=1");
        assertEquals("u9", MainApp.userCode);
        assertEquals("t9", MainApp.token);
        assertEquals("u9", PreferencesUtil.getString("userCode", ""));
        assertEquals("u9", AlarmService.userId);

        // Each pair is a gateway page and the activity its link must open; a true return tells the
        // web view not to load that page itself, and the URL's token, for example
        // t-addGateway.jsp, must end up in MainApp.token.
        String[][] links = {{"addGateway.jsp", ConnectGateWayActivity.class.getName()},
                {"addXmDevice.jsp", CameraListActivity.class.getName()}, {"manageGateway.jsp", GatewayListActivity.class.getName()}};
        for (String[] link : links) {
            assertTrue(client.shouldOverrideUrlLoading(view, "https://smarthome.example:8443/homeapp/jsp/gateway/" + link[0] + "?token=t-" + link[0]));
            assertEquals(link[1], shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("t-" + link[0], MainApp.token);
        }
        // Any other gateway page, here list.jsp, is left to the web view to load.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://smarthome.example:8443/homeapp/jsp/gateway/list.jsp"));
    }

    @Test
    public void backReloadNetworkAndAlerts() {
        ActivityController<HtmlLoadActivity> controller = Robolectric.buildActivity(HtmlLoadActivity.class).setup();
        HtmlLoadActivity screen = controller.get();
        WebView view = screen.findViewById(R.id.webview);
        WebViewClient client = web(screen).getWebViewClient();
        // With the shadow reporting history, the first back press must go back inside the web view
        // rather than leave the screen.
        web(screen).setCanGoBack(true);
        client.onPageFinished(view, "https://smarthome.example:8443/homeapp/jsp/gateway/list.jsp");
        screen.onBackPressed();
        assertEquals(1, web(screen).getGoBackInvocations());

        // With the static reload flag set, a pause and resume must load list.jsp again, the last
        // page that finished.
        HtmlLoadActivity.reload = true;
        controller.pause().resume();
        assertEquals("https://smarthome.example:8443/homeapp/jsp/gateway/list.jsp", web(screen).getLastLoadedUrl());
        // After a page finishes on LOGIN, the next resume must still leave list.jsp as the last
        // load.
        client.onPageFinished(view, LOGIN);
        controller.pause().resume();
        assertEquals("https://smarthome.example:8443/homeapp/jsp/gateway/list.jsp", web(screen).getLastLoadedUrl());

        // An empty receiver is enough, as only getResult is checked; the alert must be consumed,
        // shown as a toast with its message and left confirmed.
        JsResult result = new JsResult(r -> { });
        assertTrue(web(screen).getWebChromeClient().onJsAlert(view, LOGIN, "已保存", result));
        assertEquals("已保存", lastToast());
        assertTrue(result.getResult());
        // After a connection error on LOGIN, the next resume must load LOGIN again.
        client.onReceivedError(view, WebViewClient.ERROR_CONNECT, "down", LOGIN);
        controller.pause().resume();
        assertEquals(LOGIN, web(screen).getLastLoadedUrl());

        // A null active network makes the device look offline; on resume the screen must toast the
        // load-failed message and hide the web view.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        controller.pause().resume();
        assertEquals("应用加载失败，请检查网络后重试", lastToast());
        assertEquals(View.GONE, view.getVisibility());

        // Once the web view is hidden, back must finish the screen, and the go-back count from the
        // first press stays at 1.
        screen.onBackPressed();
        assertEquals(1, web(screen).getGoBackInvocations());
        assertTrue(screen.isFinishing());
    }
}
