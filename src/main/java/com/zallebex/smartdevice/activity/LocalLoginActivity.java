/*
 * Shows a login screen with two mode tabs and two ways onward. Tapping a tab colours the chosen
 * label green_dark and the other white. The code button appears only in message mode. Login opens
 * HtmlLoadActivity and closes this screen. Register opens HtmlLoadActivity with a "URL" extra and
 * keeps this screen on the back stack.
 */
package com.zallebex.smartdevice.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltevex.smartdevice.llg.R;

public class LocalLoginActivity extends AppCompatActivity {

    @Bind(R.id.type_password)
    TextView typePassword;   //登录页按钮1

    @Bind(R.id.type_message)
    TextView typeMessage;     //登录页按钮2

    @Bind(R.id.username)
    EditText username;       //用户名输入框

    @Bind(R.id.password)
    EditText password;       //密码输入框

    @Bind(R.id.btn_get_code)
    Button btnGetCode;     //获取验证码按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView, since the bound views only exist once the layout is
        // inflated; the @Bind fields stay null until this runs.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.type_password, R.id.type_message, R.id.login_button, R.id.btn_get_code, R.id.btn_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.type_password:
                typePassword.setTextColor(getResources().getColor(R.color.green_dark));
                typeMessage.setTextColor(Color.WHITE);
                btnGetCode.setVisibility(View.GONE);
                break;
            case R.id.type_message:
                typePassword.setTextColor(Color.WHITE);
                typeMessage.setTextColor(getResources().getColor(R.color.green_dark));
                btnGetCode.setVisibility(View.VISIBLE);
                break;

            case R.id.login_button:
                //直接跳过登录页
                Intent intent = new Intent(LocalLoginActivity.this, HtmlLoadActivity.class);
                startActivity(intent);
                // Removing the login screen means Back from the next page does not return here;
                // the register branch below leaves it open.
                finish();
                break;

            case R.id.btn_register:
                Intent intent1 = new Intent(LocalLoginActivity.this, HtmlLoadActivity.class);
                intent1.putExtra("URL", "https://www.gateway-portal.example:8443/app/jsp/gateway/register.jsp");
                startActivity(intent1);
                break;
        }
    }
}
