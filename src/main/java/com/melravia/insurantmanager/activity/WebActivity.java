/*
 * Shows a web page in an embedded WebView under a title bar. The caller passes the page address
 * and the title as intent extras. initView inflates the WebView into BaseActivity's frame, enables
 * JavaScript and file access, and loads the address only if it is http or https. It also installs
 * a WebViewClient that keeps web links in the same view and drops links with other schemes.
 * isLogin is overridden here to depend only on the stored loginKey.
 */
package com.melravia.insurantmanager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;
import com.melravia.insurantmanager.utils.CacheUtils;
import com.melravia.insurantmanager.utils.ConstantUtils;

public class WebActivity extends BaseActivity {

    private WebView web_content;
    private String appVersion;
    private String deviceId;
    private String deviceModel;
    private String loginId;
    private String loginKey;


    @Override
    public View initView() {
        //设置标题
        base_activity_title.setText(R.string.title_insurantDetails);
        //填充布局
        web_content= (WebView)View.inflate(this, R.layout.activity_web,null);
        fl_base_activity.addView(web_content);

        ConstantUtils constantUtils = new ConstantUtils(this);
        appVersion = constantUtils.getAppVersion();
        deviceId = constantUtils.getDeviceId();
        deviceModel = constantUtils.getDeviceModel();
        //获取loginId,loginKey
        loginId = CacheUtils.sp_Read(this,"loginId","loginId");
        loginKey = CacheUtils.sp_Read(this,"loginKey","loginKey");

        //启用JS交互功能
        WebSettings webSettings = web_content.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        // The intent must carry extras: getExtras() returning null, or a missing web_url, would
        // throw before anything loads.
        Bundle extras = getIntent().getExtras();
        String web_url = extras.getString("web_url");
        // Replaces the string-resource title set above with the caller's "name" extra.
        base_activity_title.setText(getIntent().getExtras().getString("name"));

        Log.e("TAG","web页面："+web_url.toString());

        //加载web资源
        if (isWebUrl(web_url)) {
            web_content.loadUrl(web_url);
        }
        //覆盖WebView默认使用第三方或系统浏览器打开网页的行为，使网页用WebView打开
        web_content.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制界面跳转；返回值是false的时候，WebView浏览网页。
                if (!isWebUrl(url)) {
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });
        Log.e("TAG","加载完成");
        return fl_base_activity;
    }


    @Override
    public void initData() {

    }

    private static boolean isWebUrl(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }

    @Override
    public boolean isLogin() {
        // Only loginKey decides the result, and an empty or missing value counts as logged out.
        if (TextUtils.isEmpty(CacheUtils.sp_Read(this,"loginKey","loginKey"))){
            return false;
        }
        return true;
    }
}
