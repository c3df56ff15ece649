/*
 * Collects the password for the router chosen on WifiListActivity and hands it on to
 * ConnectActivity. onResume reads the shared WifiListActivity.selectRouter and shows its SSID. It
 * fills in any password stored under that SSID in DbHelper and resets both toggles. Taps flip
 * password visibility or the remember flag. Next rejects an empty entry and saves the SSID and
 * password when remember is ticked. It then closes this screen and starts ConnectActivity with the
 * password and a WIFI flag.
 */
package com.zallebex.smartdevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zallebex.smartdevice.entity.DbHelper;
import com.zallebex.smartdevice.entity.WifiRouter;
import com.seltevex.smartdevice.llg.R;

public class PasswordActivity extends HeaderActivity {

    @Bind(R.id.txt_wifi_name)
    TextView txtWifiName;      //显示WIFI名称

    @Bind(R.id.edt_password)
    EditText edtPassword;      //输入WIFI密码

    @Bind(R.id.img_btn_pwd)
    ImageButton imgBtnPwd;     //密码可见与不可见

    @Bind(R.id.chb_remember)
    ImageButton chbRemember;  //是否记住密码

    /**
     * Remember flag; onResume sets it back to false, so the user ticks it again each time the
     * screen returns.
     */
    private boolean isCheck;
    /**
     * True while the password is shown as plain text; flipped on each tap of img_btn_pwd.
     */
    private boolean bVisible;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        ButterKnife.bind(this);

        //标题栏文字
        setTitle("认证");
        setRightVisible(false);

    }


    @OnClick({R.id.img_btn_pwd, R.id.chb_remember, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_btn_pwd://设置显示或隐藏密码
                bVisible = !bVisible;
                if (bVisible) {
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    imgBtnPwd.setBackgroundResource(R.drawable.visible);
                } else {
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    imgBtnPwd.setBackgroundResource(R.drawable.invisible);
                }
                // Moves the cursor after the last character once the transformation has changed,
                // e.g. to position 8 for an 8-character password; the instanceof check guards the
                // cast.
                CharSequence text = edtPassword.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
                break;
            case R.id.chb_remember://是否记住密码
                isCheck = !isCheck;
                if (isCheck) {
                    chbRemember.setBackgroundResource(R.drawable.checkbox_choose);
                } else {
                    chbRemember.setBackgroundResource(R.drawable.checkbox_blank);
                }
                break;
            case R.id.btn_next://输入密码后，连接网络
                if (getContent(edtPassword).equals("")) {
                    showToast("请先输入密码");
                } else {
                    //连接网络
                    if(isCheck) {
                        // The SSID saved here is the id onResume later passes to findById to
                        // prefill the password for the same network.
                        DbHelper.getInstance().save(new WifiRouter(WifiListActivity.selectRouter.SSID,getContent(edtPassword)));
                    }
                    //关闭当前界面
                    finish();
                    //跳转至连接页面
                    Intent intent = new Intent(context, ConnectActivity.class);
                    //传递密码
                    intent.putExtra("password", getContent(edtPassword));
                    intent.putExtra("WIFI", true);  //相当于WIFI连接的标记
                    // The new screen still starts even though finish() ran first, and this one is
                    // gone from the back stack, so Back skips it.
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //进程重建后已选网络为空，无法继续
        if (WifiListActivity.selectRouter == null) {
            finish();
            return;
        }
        txtWifiName.setText(WifiListActivity.selectRouter.SSID);
        //判断该WIFI是否有存储的密码
        if(DbHelper.getInstance().findById(WifiRouter.class,WifiListActivity.selectRouter.SSID) != null) {
            edtPassword.setText(DbHelper.getInstance().findById(WifiRouter.class,WifiListActivity.selectRouter.SSID).password);
        }


        // Both toggles reset on every resume, not only on creation: the eye icon shows hidden and
        // remember shows unticked each time the screen returns.
        bVisible = false;
        imgBtnPwd.setBackgroundResource(R.drawable.invisible);

        isCheck = false;
        chbRemember.setBackgroundResource(R.drawable.checkbox_blank);




    }


}
