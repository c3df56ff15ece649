/*
 * Shows the user's gateway entries fetched from the server and lets the user open one, start
 * HomeSetActivity from the header, or select one with a long press and delete it. getList posts a
 * request, turns each entry of the reply's arr into a map, and setList binds the maps to the list
 * along with a checkResults array that marks the selected row. Deleting publishes a gw_remove
 * command over MQTT to the gateway's topic and waits up to 500 ms on a worker thread. Then, on the
 * gateway's answer or on timeout, it asks the server to remove the entry, while the shared handler
 * drives the dialog, the server call and the row removal.
 */
package com.zallebex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallebex.smartdevice.adapter.AdapterForGateWay;
import com.zallebex.smartdevice.utils.HttpUtil;
import com.zallebex.smartdevice.utils.MqttManager;
import com.seltevex.smartdevice.llg.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayListActivity extends HeaderActivity {
    @Bind(R.id.list_gateway) ListView listGateway;
    @Bind(R.id.layout_button) LinearLayout layoutButton;

    /**
     * Read in onResume: when true the list is fetched again and the flag is cleared, so each set
     * causes one reload.
     */
    public static boolean modify;
    private List<Map<String,Object>> mGatewayList = new ArrayList<>();
    private AdapterForGateWay adapter;
    private boolean[] checkResults;//记录每个item是否被点击

    /**
     * Time of the last long press; item clicks less than 1000 ms after it are ignored.
     */
    private long longClickTime;

    private static final int MSG_GATEWAY_DELETEING = 101;
    private static final int MSG_GATEWAY_DELETE_FAIL = 102;
    private static final int MSG_GATEWAY_DELETE_SUCCESS = 103;

    /**
     * Set true only by a server delete's success callback; the timeout thread polls it to decide
     * whether to post the fail message.
     */
    private boolean deleteOver;

    /**记录选中网关的下标*/
    private int selectIndex = -1;

    /**
     * The row that was tapped, stored before HomeSetActivity is started with type 2.
     */
    public static Map<String,Object> gatewayMap = null;

    /**
     * Hides HeaderActivity's public httpUtil; getList and the timeout branch of the handler use
     * this instance.
     */
    private HttpUtil httpUtil;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_list);
        ButterKnife.bind(this);
        context = this;
        setTitle("家庭管理");
        setRightVisible(false);

        httpUtil = new HttpUtil(context);
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(modify){
            getList();
            modify = false;
        }
        // The delete/cancel bar is hidden each time the screen comes back, whatever was selected
        // before.
        layoutButton.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HtmlLoadActivity.reload = true;
        try {
            // Errors while disconnecting are only logged, so pausing always completes.
            MqttManager.getInstance(context).disConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void getList(){
        httpUtil.doPost("getwayListByData.do", null, new HttpUtil.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("receive",result);
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray arraysObjects = json.getJSONArray("arr");
                    // An empty "arr" keeps the rows already shown and only shows a toast, as do
                    // JSON errors and request errors.
                    if (arraysObjects.length()>0) {
                        mGatewayList.clear();
                        for(int i=0;i<arraysObjects.length();i++){
                            JSONObject  dataJson = arraysObjects.getJSONObject(i);
                            // Each map keeps the entry's keys unchanged; the delete path later
                            // reads its id and sid.
                            Map<String, Object> map = getMapFromJson(dataJson);
                            mGatewayList.add(map);
                        }
                        setList();
                    } else {
                        showToast("该用户未添加家庭");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取家庭数据失败");
                }
            }

            @Override
            public void onError(String errorMsg) {
                showToast("获取家庭数据失败");
            }
        });
    }

    private void setList(){
        // A fresh all-false array on every load, so any earlier selection is dropped; the adapter
        // gets this same array, which is why each change below is followed by
        // notifyDataSetChanged.
        checkResults = new boolean[mGatewayList.size()];
        adapter = new AdapterForGateWay(this,mGatewayList,checkResults);
        listGateway.setAdapter(adapter);
        listGateway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because the long-press listener returns false, the list also delivers a click
                // when the finger lifts; this guard drops that click. E.g. a long press at t and
                // release at t+300 ms: 300 < 1000, so the click is ignored.
                if((System.currentTimeMillis()-longClickTime)>=1000) {
                    // A visible bar means selection mode: a tap toggles the tapped row instead of
                    // opening it, and at most one row stays checked.
                    if (layoutButton.getVisibility() == View.VISIBLE) {
                        if (checkResults[position]) {
                            checkResults[position] = false;
                            adapter.notifyDataSetChanged();
                            layoutButton.setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < checkResults.length; i++) {
                                checkResults[i] = false;
                            }
                            checkResults[position] = true;
                            selectIndex = position;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        gatewayMap = mGatewayList.get(position);
                        toHomeActivity(2);
                    }
                }
            }
        });
        listGateway.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // All rows are cleared first so only the long-pressed row remains checked.
                for(int i=0;i<checkResults.length;i++){
                    checkResults[i]=false;
                }
                checkResults[position] = true;
                selectIndex = position;
                if(layoutButton.getVisibility()==View.GONE)
                    layoutButton.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                longClickTime = System.currentTimeMillis();
                return false;
            }
        });
    }

    @OnClick({R.id.ib_right,R.id.btn_delete,R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_right:
                toHomeActivity(1);
                break;
            case R.id.btn_delete:
                // Does nothing until a row has been selected by a long press or by a tap in
                // selection mode.
                if(selectIndex != -1) {
                    deleteGateway();
                }
                break;
            case R.id.btn_cancel:
                for(int i=0;i<checkResults.length;i++){
                    checkResults[i]=false;
                }
                adapter.notifyDataSetChanged();
                layoutButton.setVisibility(View.GONE);
                // -1 means no selection; the delete button and every handler branch test for it.
                selectIndex = -1;
                break;
        }
    }

    private void toHomeActivity(int type) {
        Intent intent = new Intent(context,HomeSetActivity.class);
        // 1 comes from the header's right button and 2 from a row tap that has set gatewayMap;
        // HomeSetActivity receives it as TYPE_MODE.
        intent.putExtra("TYPE_MODE", type);
        startActivity(intent);
    }

    private void deleteGateway(){
        handler.sendEmptyMessage(MSG_GATEWAY_DELETEING);//提醒弹窗

        // sid is the gateway id used in both MQTT topics and later in the server request.
        String gatewayId = mGatewayList.get(selectIndex).get("sid").toString();
        MqttManager manager = MqttManager.getInstance(context);
        // The handler is set before subscribing and publishing, so it is in place before the
        // gateway can answer.
        manager.setCallback(handler);
        // Reset before the timer thread starts; a true left over from an earlier delete would
        // otherwise skip the timeout.
        deleteOver = false;
        String U_topic = "/up/"+ MainApp.userCode + "/" + gatewayId;
        manager.subscribe(U_topic);
        String D_topic = "/dp/" + MainApp.userCode + "/" + gatewayId;
        manager.publish(D_topic,"{\"cmd\":\"gw_remove\"}");

        // Polls every 10 ms for up to 500 ms; if no delete has been confirmed by then it posts the
        // fail message, and that branch still asks the server to delete.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                while ((!deleteOver) && ((System.currentTimeMillis() - time) < 500)) {//设置删除超时
                    SystemClock.sleep(10);
                }
                if(!deleteOver){
                    handler.sendEmptyMessage(MSG_GATEWAY_DELETE_FAIL);//超时提醒
                }
            }
        }).start();
    }

    /**
     * Created on the UI thread as a field, so its dialogs, toasts and list changes run there.
     * Messages sent with sendEmptyMessage carry an empty Bundle, so Content is null and the what
     * branches apply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data.getString("Content") != null) {
                // A Content string containing rsp is taken as the gateway's answer and starts the
                // server delete of the selected family id and gateway sid.
                if (data.getString("Content").contains("rsp")) {
                    HttpUtil httpUtil = new HttpUtil(context);
                    Map<String, String> map = new HashMap<String, String>();
                    if (selectIndex != -1) {
                        map.put("familyId", mGatewayList.get(selectIndex).get("id").toString());
                        map.put("gatewayId", mGatewayList.get(selectIndex).get("sid").toString());
                        httpUtil.doPost("deleteFamilyByFamilyId.do", map, new HttpUtil.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                // Success is posted first, then the flag stops the timeout thread
                                // from posting a failure.
                                handler.sendEmptyMessage(MSG_GATEWAY_DELETE_SUCCESS);
                                deleteOver = true;
                            }

                            @Override
                            public void onError(String errorMsg) {
                                showToast("删除网关失败");
                            }
                        });
                    }
                }
            } else if (msg.what == MSG_GATEWAY_DELETEING) {
                showLoadDialog("正在删除,请稍候");
            } else if (msg.what == MSG_GATEWAY_DELETE_SUCCESS && selectIndex != -1) {
                hideLoadDialog();
                showToast("删除网关成功");
                // Removes by index, so selectIndex must still point at the row that was deleted. The
                // answer and the timeout may both send the delete; the second success is skipped.
                mGatewayList.remove(selectIndex);
                adapter.notifyDataSetChanged();
                layoutButton.setVisibility(View.GONE);
                selectIndex = -1;
            } else if (msg.what == MSG_GATEWAY_DELETE_FAIL) {
                // Timeout: the dialog closes and the same server delete is still sent, so the row
                // is removed if the server accepts it even without the gateway's answer.
                hideLoadDialog();
                    Map<String, String> map = new HashMap<String, String>();
                    if (selectIndex != -1) {
                        map.put("familyId", mGatewayList.get(selectIndex).get("id").toString());
                        map.put("gatewayId", mGatewayList.get(selectIndex).get("sid").toString());
                        httpUtil.doPost("deleteFamilyByFamilyId.do", map, new HttpUtil.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                handler.sendEmptyMessage(MSG_GATEWAY_DELETE_SUCCESS);
                                deleteOver = true;
                            }

                            @Override
                            public void onError(String errorMsg) {
                                showToast("删除网关失败");
                            }
                        });
                        // The bar is hidden at once; the row stays until the success message
                        // arrives.
                        layoutButton.setVisibility(View.GONE);
                    }
            }
        }
    };
}
