/*
 * Lets the user name a family and manage its rooms, in one of two modes read from the TYPE_MODE
 * extra. In mode 1, the default, rooms live only in mRoomList, and finish sends the gateway id,
 * the family name and a room-name array in one request. In mode 2 an existing family is taken from
 * GatewayListActivity.gatewayMap and its rooms are fetched from the server. Every add, rename and
 * delete is then sent to the server at once, and finish only updates the family name. mRoomList
 * backs the AdapterForRoom list, ib_right switches the list between view and edit adapters, and OK
 * either adds a room or renames the row chosen through the adapter's edit callback, tracked by
 * isRoomModify and selectIndex.
 */
package com.zallebex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallebex.smartdevice.adapter.AdapterForRoom;
import com.zallebex.smartdevice.utils.HttpUtil;
import com.zallebex.smartdevice.utils.LogUtil;
import com.seltevex.smartdevice.llg.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSetActivity extends HeaderActivity {

    @Bind(R.id.gate_name)
    EditText gateName;
    @Bind(R.id.list_room)
    ListView listRoom;
    @Bind(R.id.btn_add_room)
    ImageView btnAddRoom;
    @Bind(R.id.btn_add_ok)
    ImageView btnAddOk;
    @Bind(R.id.btn_add_cancel)
    ImageView btnAddCancel;
    @Bind(R.id.edt_room_name)
    EditText edtRoomName;
    @Bind(R.id.text_flowlayout)
    TagFlowLayout textFlowlayout;
    @Bind(R.id.edit_layout)
    ScrollView editLayout;
    /**
     * Rows of the room list, each a map read by the key ROOM_NAME and, in mode 2, also ROOM_ID.
     * The same list object goes to every adapter that setRoomList builds, so changing it and
     * calling notifyDataSetChanged updates the screen.
     */
    private List<Map<String, Object>> mRoomList = new ArrayList<>();

    /**
     * Suggested room names, filled from R.array.room_array each time the edit panel opens and read
     * back by tag position when a suggestion is tapped.
     */
    private String[] roomArray;
    private AdapterForRoom adapter;
    /**
     * 1 creates a family with local rooms and 2 edits an existing family on the server; any other
     * value follows the local room branches but takes the update path on finish.
     */
    private int mode;
    private HttpUtil httpUtil;
    /**
     * Gateway id from the GATEWAY_SID extra, sent only when a new family is created in mode 1.
     */
    private String mGatewayId;
    private Map<String,Object> mHomeMap;
    /**
     * Reply handler for the room query, created in the mode 2 branch of onCreate and reused after
     * a room is added, so the list is rebuilt with the server's room ids.
     */
    private HttpUtil.HttpCallback roomsCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_home_set);
        ButterKnife.bind(this);
        setTitle("设置家庭");
        // Without a TYPE_MODE extra the screen opens in mode 1.
        mode= getIntent().getIntExtra("TYPE_MODE",1);
        mGatewayId=getIntent().getStringExtra("GATEWAY_SID");
        httpUtil=new HttpUtil(context);
        // initial runs after ButterKnife.bind because it sets visibility on bound views and builds
        // the adapter, which the room reply below needs before it arrives.
        initial();
        //如果是修改模式，回显房间
        if (mode==2&& GatewayListActivity.gatewayMap!=null) {
            mHomeMap= GatewayListActivity.gatewayMap;
            // The family map gives the shown name and, under id, the familyId used by every room
            // request in this mode.
            gateName.setText(mHomeMap.get("name").toString());
            Map<String, String> map = new HashMap<>();
            map.put("familyId",mHomeMap.get("id").toString());
            httpUtil.doPost("queryRoomInfoByFamilyId.do", map, roomsCallback=new HttpUtil.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray array = object.getJSONArray("data");
                        // An empty data array leaves the current list untouched, while a non-empty
                        // one replaces it entirely, so refetching after an add does not duplicate
                        // rows.
                        if (array.length() > 0) {
                            mRoomList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);
                                Map<String, Object> map = getMapFromJson(data);
                                mRoomList.add(map);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // A malformed reply or a missing data array is only logged, and the list
                        // keeps its previous rows.
                        LogUtil.e(e.getMessage());
                    }
                }
                @Override
                public void onError(String errorMsg) {
                    showToast("获取房间数据失败");
                }
            });
        }
    }


    /**
     * Starting state: edit panel hidden, list in view mode, and the gray edit icon on the header's
     * right button.
     */
    private void initial() {
        setEditView(false);
        canRoomEdit=false;
        setRightImage(R.drawable.edit_gray);
        setRoomList(false);
    }
    /**
     * Builds a fresh adapter over mRoomList on every call and passes edit to it. The callbacks
     * reach the adapter through the field, so they always notify the newest one.
     */
    private void setRoomList(boolean edit){
        adapter= new AdapterForRoom(context, mRoomList, edit, new AdapterForRoom.RoomListener() {
            @Override
            public void OnDelete(final int position) {
                // The clicked row is removed only after the server reports success.
                if(mode==2){    //修改模式下直接在服务器删除房间
                    // The row map itself is captured and later removed by value, so the right row
                    // goes even if positions shift before the reply arrives.
                    final Map<String,Object> room=mRoomList.get(position);
                    Map<String,Object> map=new HashMap<>();
                    map.put("roomId",room.get("ROOM_ID").toString());
                    httpUtil.doPostObject("deleteRoomInfoByRoomId.do", map, new HttpUtil.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject json=new JSONObject(result);
                                // Only a data value of success removes the row. A statusCode of
                                // 10003 shows the sub-device warning, and any other reply shows
                                // nothing.
                                if(json.optString("data").equals("success")){
                                    showToast("删除房间成功");
                                    mRoomList.remove(room);
                                    adapter.notifyDataSetChanged();
                                }else if((int)json.get("statusCode")==10003){
                                    showToast("该房间存在子设备，不允许删除");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(String errorMsg) {
                            showToast("删除房间失败");
                        }
                    });

                }else {
                    // Outside mode 2 the row exists only locally, so it is removed at once by
                    // position.
                    mRoomList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void OnEdit(int position) {
                // Shows the edit panel if it is hidden and remembers the row, so the next OK press
                // renames that row instead of adding a new one.
                if(editLayout.getVisibility()==View.GONE){
                    setEditView(true);
                }
                selectIndex=position;
                isRoomModify=true;
            }
        });
        listRoom.setAdapter(adapter);
    }



    @OnClick({R.id.ib_right, R.id.btn_add_room,R.id.btn_add_ok,R.id.btn_add_cancel,R.id.btn_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_right:
                // Each press flips between view and edit mode, rebuilding the adapter and swapping
                // the header icon to match.
                canRoomEdit=!canRoomEdit;
                setRoomList(canRoomEdit);
                setRightImage(canRoomEdit?R.drawable.edit_cancel:R.drawable.edit_gray);
                break;
            case R.id.btn_add_room:
                setEditView(true);
                break;
            case R.id.btn_add_ok:
                String roomName=getContent(edtRoomName);
                // An empty name shows a prompt and leaves the panel open and the rename state
                // unchanged.
                if(roomName.equals("")){
                    showToast("请输入房间名称");
                    break;
                }
                if(!isRoomModify){  //如果不是修改状态
                    if(mode==2){    // 修改模式下直接提交到服务器
                        Map<String,Object> map=new HashMap<>();
                        map.put("familyId",mHomeMap.get("id").toString());
                        map.put("roomName",getContent(edtRoomName));
                        httpUtil.doPostObject("addRoom.do", map, new HttpUtil.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                showToast("添加房间成功");
                                // The new room's ROOM_ID comes from the server, so the rooms are
                                // fetched again.
                                Map<String,String> family=new HashMap<>();
                                family.put("familyId",mHomeMap.get("id").toString());
                                httpUtil.doPost("queryRoomInfoByFamilyId.do", family, roomsCallback);
                            }
                            @Override
                            public void onError(String errorMsg) {
                                showToast("添加房间失败");
                            }
                        });
                    }else {
                        // Outside mode 2 the room is only appended locally; in mode 1 it reaches
                        // the server with the family on finish.
                        addRoom();
                    }
                }else {
                    // Cleared before the request, so each OK press renames at most once. The
                    // callback renames the row chosen when OK was pressed.
                    isRoomModify=false;
                    if(mode==2){    // 修改模式下直接提交到服务器
                        // The local name changes only on success, so a failed request leaves the
                        // list showing the old name.
                        final Map<String,Object> room=mRoomList.get(selectIndex);
                        Map<String,Object> map=new HashMap<>();
                        map.put("roomId",room.get("ROOM_ID").toString());
                        map.put("roomName",getContent(edtRoomName));
                        httpUtil.doPostObject("updateRoomInfoById.do", map, new HttpUtil.HttpCallback() {
                            @Override
                            public void onSuccess(String result) {
                                showToast("修改房间成功");
                                room.put("ROOM_NAME",roomName);
                                adapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onError(String errorMsg) {
                                showToast("修改房间失败");
                            }
                        });
                    }else {
                        mRoomList.get(selectIndex).put("ROOM_NAME",roomName);
                        adapter.notifyDataSetChanged();
                    }

                }
                break;
            case R.id.btn_add_cancel:
                // Cancel also drops a pending rename, so the next OK adds a new room.
                isRoomModify=false;
                setEditView(false);
                break;
            case R.id.btn_finish:
                if(mode==1){    //添加家庭
                    // Creating a family needs at least one room; with none, no request is sent.
                    if(mRoomList.size()==0){
                        showToast("请至少添加一个房间");
                        break;
                    }
                    showLoadDialog("正在添加，请稍等");
                    // Room names are copied into a plain array in list order; for example, rows
                    // Kitchen and Bedroom give a two-element roomName array.
                    String[] rooms=new String[mRoomList.size()];
                    for(int i=0;i<mRoomList.size();i++){
                        rooms[i]= mRoomList.get(i).get("ROOM_NAME").toString();
                    }
                    Map<String,Object> map=new HashMap<>();
                    map.put("gatewayId",mGatewayId);
                    map.put("familyName",getContent(gateName));
                    map.put("roomName",rooms);
                    httpUtil.doPostObject("addFamilyInfo.do", map, new HttpUtil.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // The web home screen's static reload flag is set before that screen
                            // is started, so its onResume loads its page again.
                            hideLoadDialog();
                            showToast("添加成功");
                            Intent intent=getIntent(HtmlLoadActivity.class);
                            HtmlLoadActivity.reload=true;
                            startActivity(intent);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            hideLoadDialog();
                            showToast("添加失败,"+errorMsg);
                        }
                    });
                }else {
                    // Modes other than 1 only rename the family here, because their rooms were
                    // already sent one by one.
                    Map<String,String> map=new HashMap<>();
                    map.put("familyId",mHomeMap.get("id").toString());
                    map.put("familyName",getContent(gateName));
                    httpUtil.doPost("updateFamilyById.do", map, new HttpUtil.HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            showToast("设置成功");
                            // Sets the static flag GatewayListActivity.modify, then closes this
                            // screen.
                            GatewayListActivity.modify=true;
                            finish();
                        }

                        @Override
                        public void onError(String errorMsg) {
                            showToast("设置失败,"+errorMsg);
                        }
                    });
                }
                break;
        }
    }
    /**
     * List edit mode, toggled by ib_right and passed to each new adapter.
     */
    private boolean canRoomEdit;
    private boolean isRoomModify; //是否是修改房间名称
    /**
     * Position of the row to rename, used while isRoomModify is true.
     */
    private int selectIndex;

    /**
     * Shows the name panel with OK and cancel and hides the add button, or the reverse. Suggestion
     * tags are loaded only when opening, and tapping one copies its name into edtRoomName, where
     * OK confirms it.
     */
    private void setEditView(boolean canEdit){
        editLayout.setVisibility(canEdit?View.VISIBLE:View.GONE);
        btnAddOk.setVisibility(canEdit?View.VISIBLE:View.GONE);
        btnAddCancel.setVisibility(canEdit?View.VISIBLE:View.GONE);
        btnAddRoom.setVisibility(!canEdit?View.VISIBLE:View.GONE);
        if(canEdit){
            roomArray=getResources().getStringArray(R.array.room_array);
            textFlowlayout.setAdapter(new TagAdapter<String>(Arrays.asList(roomArray)) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) getLayoutInflater().inflate(R.layout.tv, textFlowlayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
        }
        textFlowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String roomName=roomArray[position];
                edtRoomName.setText(roomName);
                return false;
            }
        });
    }
    /**
     * Local-only row with just ROOM_NAME and no ROOM_ID; rooms added this way reach the server
     * only through the family request on finish.
     */
    private void addRoom() {
        Map<String,Object> map=new HashMap<>();
        map.put("ROOM_NAME",getContent(edtRoomName));
        mRoomList.add(map);
        adapter.notifyDataSetChanged();
    }


}
