/*
 * Shows a "coming soon" page under the 赠险 title by filling the title and content views that
 * BasePager provides.
 */
package com.melravia.insurantmanager.pager;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.melravia.insurantmanager.base.BasePager;

public class ZengXianPager extends BasePager {

	public ZengXianPager(Activity activity) {
		super(activity);
	}

	@Override
	public void initData() {
		super.initData();

		tv_basepager_title.setText("赠险");

		TextView textView = new TextView(mActivity);
		textView.setText("尽请期待...");
		textView.setTextColor(Color.GRAY);
		textView.setGravity(Gravity.CENTER);
		// The single-argument setTextSize takes scaled pixels (sp).
		textView.setTextSize(16);
		fl_basepager_content.addView(textView);

	}
}
