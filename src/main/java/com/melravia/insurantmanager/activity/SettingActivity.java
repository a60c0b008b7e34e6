/*
 * Settings screen inside BaseActivity's frame. It has a row that opens RelationActivity and a
 * sign-out path through a confirmation dialog. Confirming removes the loginId and loginKey entries
 * that LoginActivity saves through CacheUtils, then closes the screen. Cancelling leaves
 * everything as it was.
 */
package com.melravia.insurantmanager.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;
import com.melravia.insurantmanager.utils.CacheUtils;

public class SettingActivity extends BaseActivity {
    private LinearLayout addView;
    private RelativeLayout rl_relation;
    private Button btn_exit;

    @Override
    public View initView() {
        base_activity_title.setText("设置");
        addView = (LinearLayout) View.inflate(this, R.layout.activity_setting, null);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        rl_relation = (RelativeLayout) addView.findViewById(R.id.rl_relation);
        rl_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, RelationActivity.class);
                startActivity(intent);
            }
        });
        fl_base_activity.addView(addView);
        return fl_base_activity;
    }

    @Override
    public void initData() {

    }

    /**
     * The single View parameter is the form Android requires for a handler named in a layout's
     * onClick attribute.
     */
    public void click_delete(View view) {
        //弹出对话框
        popupDialog();
    }

    private void popupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除Sp中存储的信息
                        CacheUtils.sp_Delete(SettingActivity.this, "loginId");
                        CacheUtils.sp_Delete(SettingActivity.this, "loginKey");

                        //关闭当前界面
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }


}
