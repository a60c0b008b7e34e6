/*
 * Shows a contact screen inside BaseActivity's title bar and frame. initView sets the title and
 * adds the inflated layout to fl_base_activity. initData then wires the phone icon, which it can
 * do only after initView has set that field.
 */
package com.melravia.insurantmanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;

public class RelationActivity extends BaseActivity {
    private ImageView iv_click_service_call;

    @Override
    public View initView() {
        //设置Title
        base_activity_title.setText("联系我们");
        View addView = View.inflate(this, R.layout.activity_relation, null);
        iv_click_service_call = (ImageView) addView.findViewById(R.id.iv_click_service_call);

        fl_base_activity.addView(addView);
        return fl_base_activity;
    }

    @Override
    public void initData() {
        //拨打服务电话
        iv_click_service_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
    }
}
