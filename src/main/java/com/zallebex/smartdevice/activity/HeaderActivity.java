/*
 * Base screen that sets up a shared header (back button, right menu button, title, progress bar)
 * when a subclass sets its layout, and gives subclasses helpers for toasts, a loading dialog,
 * reading inputs, Wi-Fi name and address strings, centred edit popups and adding a FunDevice on
 * the server. setContentView must run first: it looks up the header views and sets context, and
 * nearly every other helper depends on one or both. Adding a device chains showNameEditPopup, its
 * OK callback, an HTTP post and JSON handling of the reply.
 */
package com.zallebex.smartdevice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zallebex.smartdevice.entity.DbHelper;
import com.zallebex.smartdevice.utils.HttpUtil;
import com.zallebex.smartdevice.view.MyLoadDialog;
import com.zallebex.smartdevice.view.MyPopup;
import com.lib.funsdk.support.models.FunDevice;
import com.seltevex.lwlib.view.CenterToast;
import com.seltevex.smartdevice.llg.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeaderActivity extends AppCompatActivity {
    /**
     * Set in setContentView and null before it.
     */
    public Context context;
    public DbHelper helper;
    /**
     * Holds the menu built by the latest click on the right button.
     */
    public PopupMenu popup;
    private RelativeLayout topLayout;
    private ImageButton btnBack;
    private ImageButton btnMenu;
    private TextView txtTitle;

    /*等待视图*/
    private ProgressBar progress;
    /**
     * Created by the first showLoadDialog call and reused after that.
     */
    private MyLoadDialog loadDialog;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so the header views exist; the layout must contain ib_left, ib_right,
        // title and progress, and without ib_left the listener call below throws.
        initialTitle();

        context = this;
        helper = DbHelper.getInstance();
    }

    private void initialTitle() {
        topLayout = (RelativeLayout) findViewById(R.id.layout_top);
        btnBack = (ImageButton) findViewById(R.id.ib_left);
        btnMenu = (ImageButton) findViewById(R.id.ib_right);
        txtTitle = (TextView) findViewById(com.seltevex.lwlib.R.id.title);
        progress = (ProgressBar) findViewById(R.id.progress);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's back button simply closes this screen.
                finish();
            }
        });
    }

    public void setRightMenu(final int menuRes, final PopupMenu.OnMenuItemClickListener menuListener) {
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new PopupMenu is built on every click from the given menu resource, anchored
                // to the button.
                popup = new PopupMenu(context, btnMenu);
                popup.getMenuInflater().inflate(menuRes, popup.getMenu());
                popup.setOnMenuItemClickListener(menuListener);
                popup.show();
            }
        });
    }

    public void setRightVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the header.
        btnMenu.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setRightImage(int resId) {
        btnMenu.setBackgroundResource(resId);
    }

    public void setLeftVisible(boolean visible) {
        btnBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Overloads Activity.setTitle for String arguments and writes into the header's title view.
     */
    public void setTitle(String name) {
        txtTitle.setText(name);
    }

    public String getContent(EditText v) {
        return v.getText().toString().trim();
    }

    public String getContent(Spinner v){
        // Needs a selected item; with none, getSelectedItem returns null and toString throws.
        return v.getSelectedItem().toString();
    }

    /**
     * Parses the trimmed text; empty or non-numeric text gives 0, e.g. "12.5 " gives 12.5 and
     * "abc" gives 0.
     */
    public Float getEditFloat(EditText v) {
        Float result;
        String value = v.getText().toString().trim();
        try {
            result = Float.parseFloat(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            result = 0f;
        }
        return result;
    }

    public void showToast(String info) {
        CenterToast.show(context, info);
    }

    public void showToast(int text){
        CenterToast.show(context,getString(text));
    }

    /**
     * For callers off the UI thread; the toast is posted to it.
     */
    public void showToastOnThread(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CenterToast.show(context, info);
            }
        });
    }

    /**
     * Shows the header progress bar and relabels the button; stop hides it again. Both need the
     * progress view from the layout.
     */
    public void start(Button btn, String text) {
        progress.setVisibility(View.VISIBLE);
        btn.setText(text);
    }

    public void stop(Button btn, String text) {
        progress.setVisibility(View.GONE);
        btn.setText(text);
    }

    /**
     * Returns the first index whose entry equals str, or -1; e.g. "b" in {a, b, b} gives 1. A null
     * str throws.
     */
    public int getArrayIndex(String str,String[] array) {
        int index = -1;
        for (int i = 0; i < array.length; i++) {
            if (str.equals(array[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int getArrayIndex(String str,int array) {
        // array is a string-array resource id.
        String[] arrays = getResources().getStringArray(array);
        return getArrayIndex(str,arrays);
    }

    /**
     * 在搜索到的wifi中判断是否存在对应的wifi
     * @param results
     * @param name
     * @return
     */
    public boolean isContain(List<ScanResult> results,String name){
        boolean isExist = false;
        // Compares SSIDs exactly; getConnectSSID strips quotes, so its result can be passed here.
        for (ScanResult scanResult : results) { //匹配热点
            if (scanResult.SSID.equals(name)) {
                isExist = true;
                break;//找到目标Wifi，跳出判断
            }
        }
        return isExist;
    }

    public String intToIp(int i) {
        String ip = "";

        ip += (i & 0xff) + ".";
        ip += ((i >> 8) & 0xff) + ".";
        ip += ((i >> 16) & 0xff) + ".";
        // The last part is always 1 rather than the fourth byte, so 0x0A01A8C0 gives 192.168.1.1.
        ip += 1;
        return ip;
    }

    public String getConnectSSID() {
        WifiManager wifiManager;
        WifiInfo wifiinfo;
        // 取得WifiManager对象
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // 取得WifiInfo对象
        wifiinfo = wifiManager.getConnectionInfo();
        // WifiInfo.getSSID wraps a named network in double quotes; they are removed so the name
        // can match ScanResult.SSID.
        return wifiinfo.getSSID().replace("\"","");
    }

    public void showMyToast(String text){
        CenterToast.show(context,text);
    }

    public void showMyToast(int text){
        CenterToast.show(context, getString(text));
    }

    /**
     * Shared with subclasses; addXmDevice replaces it on every add, and GatewayListActivity hides
     * it with a field of the same name.
     */
    public HttpUtil httpUtil;

    public void showLoadDialog(String text){
        if(loadDialog == null){
            loadDialog = new MyLoadDialog(this);
        }
        loadDialog.show(text);
    }
    public void hideLoadDialog(){
        // Does nothing if no dialog was ever created.
        if(loadDialog!=null)
            loadDialog.dismiss();
    }

    public interface ClickCallback{
        public void onClick(String value);
    }

    /**
     * Holds the most recent popup from either edit method; the OK button dismisses this one.
     */
    public MyPopup window;

    /**
     * 命名设备弹窗
     */
    public void showNameEditPopup(String title,String iniStr,final ClickCallback  clickCallback){
        LayoutInflater inflater= getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_editbox, null);
        final EditText editText = (EditText) layout.findViewById(R.id.edt_input);//名字
        editText.setText(iniStr);
        // Disabled, so the callback always gets the trimmed initial text.
        editText.setEnabled(false);//失能
        Button btn_ok= (Button) layout.findViewById(R.id.btn_ok);//确定按钮
        TextView tvTitle = (TextView) layout.findViewById(com.seltevex.lwlib.R.id.title);
        tvTitle.setText(title);

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // 80 percent of the screen width, e.g. 1080 px gives 864; the height wraps the content.
        int windowPopLength = (int) (d.getWidth() * 0.8); // 宽度为屏幕宽度的0.8
        window = new MyPopup(layout,windowPopLength,
                WindowManager.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        window.setOutsideTouchable(false);

        window.setEditDismiss(false);

        window.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.onClick(getContent(editText));
                window.setEditDismiss(true);
                window.dismiss();
            }
        });
    }

    /**
     * Same popup as showNameEditPopup, but the text stays editable, so the callback gets the
     * user's trimmed input.
     */
    public void showEditPopup(String title, String iniStr, final ClickCallback clickCallback){
        LayoutInflater inflater= getLayoutInflater();
        View layout = inflater.inflate(R.layout.view_editbox, null);
        final EditText editText = (EditText) layout.findViewById(R.id.edt_input);//名字
        editText.setText(iniStr);
        Button btn_ok= (Button) layout.findViewById(R.id.btn_ok);//确定按钮
        TextView tvTitle = (TextView) layout.findViewById(com.seltevex.lwlib.R.id.title);
        tvTitle.setText(title);

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        int windowPopLength = (int) (d.getWidth() * 0.8); // 宽度为屏幕宽度的0.8
        window = new MyPopup(layout,windowPopLength,
                WindowManager.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        window.setOutsideTouchable(false);

        window.setEditDismiss(false);

        window.showAtLocation(getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.onClick(getContent(editText));
                window.setEditDismiss(true);
                window.dismiss();
            }
        });
    }

    /**
     * 添加设备
     */
    public void addXmDevice(final FunDevice xmDevice){
        showNameEditPopup("设备名称", xmDevice.devName, new ClickCallback() {
            @Override
            public void onClick(String value) {

                // value is only checked here: the request sends xmDevice.devName untrimmed, so a
                // name made only of spaces is rejected while a name with surrounding spaces is
                // sent with them.
                if(value.equals("")){
                    showMyToast("添加失败，设备名不允许为空");

                }else{
                    HashMap<String, String> map = new HashMap<>();
                    // The ""+ turns devSn and the device type into strings for the form map.
                    map.put("id", ""+ xmDevice.devSn);
                    map.put("nickName", xmDevice.devName);
                    map.put("type", ""+ xmDevice.getDevType());
                    // A new HttpUtil is made on each add and stored in the shared field.
                    httpUtil = new HttpUtil(context);
                    Log.i("ssss", "222222");

                    httpUtil.doPost("addXmDevice.do", map, new HttpUtil.HttpCallback() {

                        @Override
                        public void onSuccess(String result) {
                            Log.e("receive------",result);

                            try {
                                JSONObject json = new JSONObject(result);
                                // statusCode is compared as text with "200". A missing key throws
                                // JSONException, which shows 添加失败.
                                String rc=json.get("statusCode").toString();
                                if(rc.equals(String.valueOf(200))){
                                    showMyToast("添加成功");
                                    // Closes this screen once the device has been added.
                                    finish();
                                }else{
                                    // For any other status only rc 1001 shows the server's msg;
                                    // other codes show nothing, and a missing rc or msg key throws
                                    // and shows the failure toast.
                                    String errorCode=json.get("rc").toString();
                                    if(errorCode.equals("1001")){
                                        String msg=json.get("msg").toString();
                                        showMyToast(msg);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showMyToast("添加失败");
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            showMyToast("请求失败:"+errorMsg );
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies each top-level key; values keep their JSON types, so a number stays a Number and a
     * nested object stays a JSONObject. E.g. {"id":5,"sid":"a1"} gives id→5 and sid→"a1". Returns
     * null if reading a key fails.
     */
    public Map<String,Object> getMapFromJson(JSONObject jsonObject) {
        Map<String,Object> map = null;

        try {
            Iterator<String> iterator = jsonObject.keys();
            map = new HashMap<String,Object>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                map.put(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            map = null;
        }
        return map;

    }

    /**
     * Overloads Activity.getIntent: it builds a new Intent for target and does not return the
     * Intent that started the screen.
     */
    public Intent getIntent(Class<?> target){
        return new Intent(context, target);
    }
}
