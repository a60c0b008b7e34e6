/*
 * A page component, not an Activity, that builds a shared header with notice, add and setting
 * buttons above a content frame for the hosting activity. The constructor only inflates the layout
 * and creates the add-menu popup. initData must then be called to read device info and stored
 * login values and to attach the click listeners, so until it runs the header buttons do nothing.
 * Both notice and add require a stored login; without one they offer to open LoginActivity.
 */
package com.melravia.insurantmanager.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melravia.insurantmanager.MyApplication;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.activity.LoginActivity;
import com.melravia.insurantmanager.activity.popup.TitlePopup;
import com.melravia.insurantmanager.utils.CacheUtils;
import com.melravia.insurantmanager.utils.ConstantUtils;

public class BasePager implements View.OnClickListener {

    public Activity mActivity;
    public View rootView;
    public MyApplication myApplication;
    protected ImageButton ib_basepager_notice;
    protected TextView tv_basepager_title;
    protected ImageButton ib_basepager_add,ib_basepager_setting;
    protected FrameLayout fl_basepager_content;

    private TitlePopup titlePopup;

    /**
     * Snapshot values refreshed on each initData call; they do not follow later changes to the
     * stored login data.
     */
    protected String appVersion, deviceId, deviceModel, loginId, loginKey;


    public BasePager(Activity activity) {
        mActivity = activity;
        rootView = initView();
    }

    /**
     * Logged in means a non-empty stored loginKey, so a null or empty value counts as logged out.
     */
    public boolean isLogin() {
        if (TextUtils.isEmpty(CacheUtils.sp_Read(mActivity, "loginKey", "loginKey"))) {
            return false;
        }
        return true;
    }

    public String getLoginKey() {
        return CacheUtils.sp_Read(mActivity, "loginKey", "loginKey");
    }

    public String getLoginId() {
        return CacheUtils.sp_Read(mActivity, "loginId", "loginId");
    }

    private View initView() {
        View view = View.inflate(mActivity, R.layout.basepager, null);
        ib_basepager_notice = (ImageButton) view.findViewById(R.id.ib_basepager_notice);
        tv_basepager_title = (TextView) view.findViewById(R.id.tv_basepager_title);
        ib_basepager_add = (ImageButton) view.findViewById(R.id.ib_basepager_add);
        ib_basepager_setting = (ImageButton) view.findViewById(R.id.ib_basepager_setting);
        fl_basepager_content = (FrameLayout) view.findViewById(R.id.fl_basepager_content);
        // The popup is created once per pager and reused for every tap on the add button.
        titlePopup = new TitlePopup(mActivity);

        return view;
    }

    /**
     * 刷新数据
     */
    public void initData() {
        // Can be called again to refresh the page. Each call rereads these values and sets the
        // same listeners again.
        myApplication = (MyApplication) mActivity.getApplication();
        ConstantUtils constantUtils = new ConstantUtils(mActivity);
        appVersion = constantUtils.getAppVersion();
        deviceId = constantUtils.getDeviceId();
        deviceModel = constantUtils.getDeviceModel();
        loginId = CacheUtils.sp_Read(mActivity, "loginId", "loginId");
        loginKey = CacheUtils.sp_Read(mActivity, "loginKey", "loginKey");
        ib_basepager_notice.setOnClickListener(this);
        ib_basepager_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_basepager_add:
                if (isLogin()) {
                    // The clicked button is the anchor, so the menu opens just below it.
                    titlePopup.show(v);
                } else {
                    popupDialog();
                }
                break;
            case R.id.ib_basepager_notice:
                if (isLogin()) {
                    Toast.makeText(mActivity,"亲，您暂无新消息~",Toast.LENGTH_SHORT).show();
                }else{
                    popupDialog();
                }
                break;
        }
    }

    /**
     * The positive button opens LoginActivity. The negative button does nothing beyond the dialog
     * closing.
     */
    protected void popupDialog() {
        //登录提示框
        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("确定登录？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
        dialog.show();
    }

}
