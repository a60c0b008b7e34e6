/*
 * Shows one edit box under a title set by the caller, and returns the text once its length falls
 * within the caller's bounds. The caller passes title, minLength and maxLength as extras. On save,
 * the text goes back as the value extra with RESULT_OK and the screen closes; otherwise a dialog
 * states the allowed range.
 */
package com.melravia.insurantmanager.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;

/**
 * 通用的文字输入界面
 * 
 * 用于只需要接受传递过来的一个参数,输入一串字符
 *
 */
public class CommonTextInputActivity extends BaseActivity {

	// 输入编辑框
	private EditText common_text_input_edit_id;
	
	@Override
	public View initView() {
		// 获取传过来的参数
		final int minLength = getIntent().getIntExtra("minLength", 1);
		// When the caller leaves out these extras, the bounds default to 1 and 10 characters.
		final int maxLength = getIntent().getIntExtra("maxLength", 10);
		String title = getIntent().getStringExtra("title");
		// 设置标题
		base_activity_title.setText(title);
		// 设置保存按钮文字
		btn_base_top_right.setText("保存");
		// 填充布局
		View activity_common_text_input = View.inflate(this, R.layout.activity_common_text_input, null);
		common_text_input_edit_id = (EditText) activity_common_text_input.findViewById(R.id.common_text_input_edit_id);
		
		// 设置保存按钮事件
		btn_base_top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取输入的文本
				String value = common_text_input_edit_id.getText().toString();
				// Empty text is refused even if minLength is 0. With minLength 2 and maxLength 5,
				// a one-character entry shows 请输入2-5个字 and the screen stays open, while a
				// two-character entry passes.
				if (TextUtils.isEmpty(value) || value.length() < minLength || value.length() > maxLength) {
					new AlertDialog.Builder(CommonTextInputActivity.this).setTitle("提示").setMessage("请输入"+minLength+"-"+maxLength+"个字").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				} else {
					Intent _intent = new Intent();
					_intent.putExtra("value", value);
					setResult(RESULT_OK, _intent);
					finish();
				}
			}
		});
		
		// 添加到填充布局
		fl_base_activity.addView(activity_common_text_input);
		return fl_base_activity;
	}

	@Override
	public void initData() {
	}

}
