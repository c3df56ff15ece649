/*
 * Shows the app's web interface in a WebView and hands some page links over to native screens.
 * onCreate loads the URL extra or a built-in start page. The WebViewClient keeps currentUrl at the
 * latest page and opens the gateway, camera or gateway-list screen when a link holds one of the
 * TyHtml markers. It also saves the user code once a page carrying it finishes loading. The static
 * reload flag, set after a load error or by another screen, makes onResume load currentUrl again,
 * or firstUrl if no page has been reached yet.
 */
package com.zallebex.smartdevice.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zallebex.smartdevice.model.TyHtml;
import com.zallebex.smartdevice.service.AlarmService;
import com.zallebex.smartdevice.utils.LogUtil;
import com.zallebex.smartdevice.video.CameraListActivity;
import com.seltevex.lwlib.utils.PreferencesUtil;
import com.seltevex.lwlib.view.CenterToast;
import com.seltevex.smartdevice.llg.R;

import java.util.ArrayList;
import java.util.List;

public class HtmlLoadActivity extends AppCompatActivity {

    @Bind(R.id.webview)
    WebView webview;
    private Context context;
    private String firstUrl;
    /**
     * Last URL passed on by shouldOverrideUrlLoading or finished loading; it stays empty until
     * then, so onResume falls back to firstUrl.
     */
    private String currentUrl = "";
    private List<String> urlList = new ArrayList<>();
    private long exitTime;
    /**
     * Static so other screens can ask for a reload before this one resumes; onResume clears it
     * after reloading.
     */
    public static boolean reload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_html);
        ButterKnife.bind(this);
        context = this;
        LogUtil.e("homeapp" + getPackageName());
        firstUrl = getIntent().hasExtra("URL") ? getIntent().getStringExtra("URL") : "https://smarthome.example:8443/homeapp/jsp/gateway/display.jsp?gh_ID=YOUR_GH_ID";
        webview.loadUrl(firstUrl);
        initial();
        // Location and Wi-Fi permissions are requested after the first page has started loading.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. With no available network the WebView is hidden and nothing
        // reloads, so the reload flag stays set for the next resume.
        if (isNetworkOpen()) {
            webview.setVisibility(View.VISIBLE);
            if (reload) {
                webview.loadUrl(currentUrl.equals("") ? firstUrl : currentUrl);
                reload = false;
            }
        } else {
            CenterToast.show(context,"应用加载失败，请检查网络后重试");
            webview.setVisibility(View.GONE);
        }
    }

    private void initial() {
        webview.setWebViewClient(new WebViewClient() {

            // URL of the page that most recently started; a link to that same URL is loaded
            // directly in this view by shouldOverrideUrlLoading.
            private String startUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                startUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentUrl = url;
                // A page whose URL holds the user code is passed to MainApp.getUserToken, and
                // MainApp.userCode is then saved in preferences and given to AlarmService.
                if (url.contains("/jsp/gateway/display.jsp?userCode")) {
                    MainApp.getUserToken(url);
                    PreferencesUtil.putString("userCode", MainApp.userCode);
                    AlarmService.userId = MainApp.userCode;
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each marker URL opens a native screen and returns true, so the WebView does not
                // navigate and currentUrl keeps the previous page.
                if (url.contains(TyHtml.N_ADD_GATEWAY)) {
                    MainApp.getUserToken(url);
                    Intent intent = new Intent(context, ConnectGateWayActivity.class);
                    startActivity(intent);
                } else if (url.contains(TyHtml.N_ADD_XM_DEVICE)) {
                    MainApp.getUserToken(url);
                    Intent intent = new Intent(context, CameraListActivity.class);
                    startActivity(intent);
                } else if (url.contains(TyHtml.N_MANAGE_GATEWAY)) {
                    MainApp.getUserToken(url);
                    Intent intent = new Intent(context, GatewayListActivity.class);
                    startActivity(intent);
                } else {
                    currentUrl = url;
                    // Any other link becomes currentUrl. If it matches the page just started, it
                    // is loaded here and true is returned; otherwise super lets the WebView load
                    // it itself.
                    if (url != null && url.equals(startUrl)) {
                        view.loadUrl(url);
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                CenterToast.show(context,"应用加载失败，请检查网络后重试");
                webview.setVisibility(View.GONE);
                // The failed page is loaded again when the screen resumes.
                reload = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                //自定义alert
                CenterToast.show(context,message);
                // Confirming the JsResult lets the page's script go on, and returning true stops
                // the WebView from showing its own alert dialog, so the message appears only as a
                // toast.
                result.confirm();
                return true;
            }
        });

        WebSettings webSettings = webview.getSettings();
        webSettings.setLoadWithOverviewMode(true);  //让webView全屏显示
        // Scripts, DOM storage and databases are turned on for the web pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history, except on the login page, where it closes the activity
        // instead.
        if(webview.canGoBack()){
            LogUtil.e("CURRENT",currentUrl);
            if(currentUrl.contains("https://smarthome.example:8443/homeapp/login.jsp?gh_ID=YOUR_GH_ID")){
                finish();
            }else {
                webview.goBack();
            }
        }else {
            super.onBackPressed();
        }
    }


    private void checkPermission() {
        // Runtime permissions exist from Android M on. Only permissions not yet granted are
        // requested, under request code 1, and nothing is requested when all are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionStrs=new ArrayList<>();
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                permissionStrs.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                permissionStrs.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(ActivityCompat.checkSelfPermission(context,Manifest.permission.CHANGE_WIFI_STATE)!= PackageManager.PERMISSION_GRANTED){
                permissionStrs.add(Manifest.permission.CHANGE_WIFI_STATE);
            }
            String[] permissions= permissionStrs.toArray(new String[0]);
            if (permissionStrs.size()>0){
                requestPermissions(permissions,1);
            }
        }
    }


    private boolean isNetworkOpen(){
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline,
        // the same as an unavailable network.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            // 当前网络不可用
            return false;
        }else{
            return true;
        }
    }
}
