/*
 * Mailbox entry screen inside BaseActivity's frame, with address and password fields, a submit
 * button and a help link. The button and link use the activity itself as their click listener, so
 * BaseActivity must implement View.OnClickListener. The override here passes every click to
 * BaseActivity and then matches no id, so the result is whatever the base class does with it.
 */
package com.melravia.insurantmanager.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;

public class mailboxActivity extends BaseActivity {
    private LinearLayout addView;
    private EditText ed_mail_address;

    private EditText ed_mail_password;
    private Button btn_get_insurant;
    private TextView tv_usual_problem;

    @Override
    public View initView() {
        //设置标题
        base_activity_title.setText(R.string.title_mailbox);
        //加载布局部分
        addView = (LinearLayout) View.inflate(this, R.layout.activity_mailbox, null);
        ed_mail_address = (EditText) addView.findViewById(R.id.ed_mail_address);
        ed_mail_password = (EditText) addView.findViewById(R.id.ed_mail_password);
        tv_usual_problem = (TextView) addView.findViewById(R.id.tv_usual_problem);
        btn_get_insurant = (Button) addView.findViewById(R.id.btn_get_insurant);
        tv_usual_problem.setOnClickListener(this);
        btn_get_insurant.setOnClickListener(this);
        fl_base_activity.addView(addView);

        return fl_base_activity;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The switch has only a default branch, so each id falls through with no added action.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
