/*
 * Shared shell for screens with a title bar and back button. onCreate sets the common layout,
 * binds the header and the content frame, then calls the subclass's initView and initData in that
 * order. Subclasses add their content to fl_base_activity and use the login helpers, which defer
 * to LoginUtil.
 */
package com.melravia.insurantmanager.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.utils.LoginUtil;

public abstract class BaseActivity extends RootActivity implements View.OnClickListener {

    private ImageView btn_back;
    protected TextView base_activity_title;
    protected Button btn_base_top_right;
    protected FrameLayout fl_base_activity;
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        base_activity_title = (TextView) findViewById(R.id.base_activity_title);
        btn_base_top_right = (Button) findViewById(R.id.btn_base_top_right);
        fl_base_activity = (FrameLayout) findViewById(R.id.fl_base_activity);

        // The header views are bound before initView, so subclasses can set the title and fill the
        // frame inside it.
        btn_back.setOnClickListener(this);
        rootView=initView();
        initData();
    }

    public boolean isLogin() {
        return LoginUtil.isLogin(this);
    }

    public String getLoginKey() {
        return LoginUtil.getLoginKey(this);
    }

    public String getLoginId() {
        return LoginUtil.getLoginId(this);
    }

    public abstract View initView();

    public abstract void initData();

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }


}
