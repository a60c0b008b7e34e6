/*
 * Runs phone-number login with an SMS verification code. One button posts the number to request a
 * code. Another posts the number and code, and on success stores the returned loginId and loginKey
 * through CacheUtils and closes the screen. Both requests start from ConstantUtils' shared
 * parameters and are sent asynchronously by xUtils, and fastjson parses the replies. A third link
 * opens WebActivity with a service-agreement page.
 */
package com.melravia.insurantmanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.RootActivity;
import com.melravia.insurantmanager.data.DataHolderPlanRefresh;
import com.melravia.insurantmanager.entity.login.Login_result;
import com.melravia.insurantmanager.entity.login.Password_result;
import com.melravia.insurantmanager.utils.CacheUtils;
import com.melravia.insurantmanager.utils.ConstantUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends RootActivity implements View.OnClickListener {
    private EditText et_phone_number;
    private EditText et_phone_password;
    private TextView tv_get_password;
    private ImageView is_read;
    private Button btn_get_insurant;
    private TextView tv_click_return;
    private TextView tv_usual_problem;
    /**
     * Overwritten from the input fields on each request, so they always reflect the text at the
     * moment of the last click.
     */
    private String loginId;
    private String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_phone_password = (EditText) findViewById(R.id.et_phone_password);
        tv_get_password = (TextView) findViewById(R.id.tv_get_password);
        is_read = (ImageView) findViewById(R.id.is_read);
        btn_get_insurant = (Button) findViewById(R.id.btn_get_insurant);
        tv_click_return = (TextView) findViewById(R.id.tv_click_return);
        tv_usual_problem = (TextView) findViewById(R.id.tv_usual_problem);

        tv_get_password.setOnClickListener(this);
        is_read.setOnClickListener(this);
        btn_get_insurant.setOnClickListener(this);
        tv_click_return.setOnClickListener(this);
        tv_usual_problem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_password:
                get_password();
                break;
            case R.id.tv_usual_problem:

                // WebActivity reads both the name and web_url extras and fails without them, so
                // both must be supplied.
                Intent intent = new Intent(LoginActivity.this, WebActivity.class);
                intent.putExtra("name", "用户服务协议");
                intent.putExtra("web_url", "https://webpage.example/ucl/viewArtical.htm?id=20");
                startActivity(intent);
                break;
            case R.id.btn_get_insurant:
                // Runs on every press of the login button, before the inputs are checked, so it
                // happens even when login() rejects empty fields.
                new DataHolderPlanRefresh(this).refresh();

                login();
                break;
            case R.id.tv_click_return:
                finish();
                break;
        }
    }

    private void get_password() {
        //获取验证码操作
        loginId = et_phone_number.getText().toString();
        // An empty number stops here with a toast and no request is sent.
        if (TextUtils.isEmpty(loginId)) {
            Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else {
            ConstantUtils constantUtils = new ConstantUtils(LoginActivity.this);
            String url = "https://api.example/login/sendSmsCheckCode.do";
            // The shared parameters from ConstantUtils are the base, and only loginId is added for
            // the code request.
            RequestParams params = constantUtils.getUsualParams(url);
            params.addBodyParameter("loginId", loginId);
            // The callback runs after the request finishes; onSuccess hands the raw response body
            // to processPasswordData.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    processPasswordData(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    private void processPasswordData(String result) {
        // fastjson maps the reply onto Password_result, and its success flag alone chooses which
        // toast appears.
        Password_result password_result = JSON.parseObject(result, Password_result.class);
        //判断成功还是失败
        if (password_result.isSuccess()) {
            //成功
            Toast.makeText(LoginActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LoginActivity.this, "获取验证码失败，请重新获取", Toast.LENGTH_SHORT).show();
        }
    }

    private void processLoginData(String result) {
        //通过解析判断成功还是失败
        Login_result login_result = JSON.parseObject(result, Login_result.class);
        // Credentials are saved before finish(), so the screen that reappears can already read
        // them.
        if (login_result.isSuccess()) {
            //成功
            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            //保存登录的loginId和loginKey
            saveLogin(login_result);

            //结束当前界面
            finish();
        } else {
            Toast.makeText(LoginActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each value is stored under the same name for both arguments ("loginId", "loginId"), matching
     * how WebActivity reads them back and the names SettingActivity deletes.
     */
    private void saveLogin(Login_result login_result) {
        String loginId = login_result.getData().getLoginId();

        String loginKey = login_result.getData().getLoginKey();

        CacheUtils.sp_Save(LoginActivity.this, "loginId", "loginId", loginId);
        CacheUtils.sp_Save(LoginActivity.this, "loginKey", "loginKey", loginKey);
    }

    private void login() {
        loginId = et_phone_number.getText().toString();
        verifyCode = et_phone_password.getText().toString();
        // Checks run in order, phone then code, so only the first missing field gets a toast.
        if (TextUtils.isEmpty(loginId)) {
            Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(LoginActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            ConstantUtils constantUtils = new ConstantUtils(LoginActivity.this);
            String url = "https://api.example/login/loginCheck.do";
            RequestParams params = constantUtils.getUsualParams(url);
            params.addBodyParameter("loginId", loginId);
            params.addBodyParameter("verifyCode", verifyCode);
            // A successful reply goes to processLoginData.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    processLoginData(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network or server error shows the same message as a rejected code, so the
                    // two cases look alike to the user.
                    Toast.makeText(LoginActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
