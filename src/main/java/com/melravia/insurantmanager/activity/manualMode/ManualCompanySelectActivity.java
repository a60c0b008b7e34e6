/*
 * Lists every insurance company held in DataHolder, lets the user narrow the list by typing, and
 * returns the tapped company to the caller. The full list is never changed.
 * insuranceCompanyArrayForShow is a second array: initData first fills it with every entry, and
 * the search watcher rebuilds it on each edit and then tells the adapter to redraw. Tapping a row
 * sends the whole company object back as a JSON string under insuranceCompany with RESULT_OK, and
 * the screen closes.
 */
package com.melravia.insurantmanager.activity.manualMode;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.R;
import com.melravia.insurantmanager.base.BaseActivity;
import com.melravia.insurantmanager.data.DataHolder;

/**
 * 手工添加保单,选择保险公司的界面
 * 
 * 该界面读取的是全部的保险公司的静态数据
 *
 */
public class ManualCompanySelectActivity extends BaseActivity {

	/**
	 * The full company list, read from DataHolder when the activity object is built; the filter
	 * reads it and never modifies it.
	 */
	private final JSONArray insuranceCompanyList = DataHolder.getInstance(this).insuranceCompanyList;
	
	// 用于展示的保险公司的集合
	private JSONArray insuranceCompanyArrayForShow = new JSONArray();
	
	// 展示所有的保险公司的列表
	private ListView manual_company_list;
	// 保险公司的查询过滤
	private EditText company_search;
	
	/**
	 * Created in initData. The search watcher calls notifyDataSetChanged on it, so it has to exist
	 * before any text is typed.
	 */
	private BaseAdapter companySelectAdapter;
	
	@Override
	public View initView() {
		// 设置界面的标题
		base_activity_title.setText("保险公司");
		// 填充界面
		View activity_manual_company_select = View.inflate(this, R.layout.activity_manual_company_select, null);
		// 初始化界面的属性
		manual_company_list = (ListView) activity_manual_company_select.findViewById(R.id.manual_company_list);
		company_search = (EditText) activity_manual_company_select.findViewById(R.id.company_search);
		company_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String keyWord = company_search.getText().toString();
				// The display array is cleared and rebuilt on every change, so deleting text
				// widens the list again, and an empty box restores all companies.
				insuranceCompanyArrayForShow.clear();
				if (TextUtils.isEmpty(keyWord)) {
					insuranceCompanyArrayForShow.addAll(insuranceCompanyList);
				} else {
					for (int i = 0; i < insuranceCompanyList.size(); i++) {
						JSONObject company = insuranceCompanyList.getJSONObject(i);
						if (company != null && !TextUtils.isEmpty(company.getString("fullName"))) {
							// A plain substring match on fullName: typing 人寿 keeps any company
							// whose full name contains those characters anywhere. Null entries and
							// entries without a fullName are skipped.
							if (TextUtils.indexOf(company.getString("fullName"), keyWord)>=0) {
								insuranceCompanyArrayForShow.add(company);
							}
						}
					}
				}
				companySelectAdapter.notifyDataSetChanged();
			}
		});
		
		// 添加到填充界面
		fl_base_activity.addView(activity_manual_company_select);
		return fl_base_activity;
	}

	@Override
	public void initData() {
		// 初始化insuranceCompanyArrayForShow中的数据,用于展示
		insuranceCompanyArrayForShow.clear();
		insuranceCompanyArrayForShow.addAll(insuranceCompanyList);
		// 设置适配器给ListView
		companySelectAdapter = new CompanySelectAdapter();
		// Uses manual_company_list from initView, so initData has to run after initView.
		manual_company_list.setAdapter(companySelectAdapter);
	}
	
	/**
	 * ListView的适配器类
	 */
	class CompanySelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return insuranceCompanyArrayForShow.size();
		}

		@Override
		public Object getItem(int position) {
			return insuranceCompanyArrayForShow.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// Rows are reused: a new row is inflated only when none is recycled, and its TextView
			// is kept in the tag so it is looked up only once.
			if (convertView == null) {
				convertView = View.inflate(ManualCompanySelectActivity.this, R.layout.activity_manual_company_select_item, null);
				holderView = new HolderView();
				holderView.manual_company_fullName = (TextView) convertView.findViewById(R.id.manual_company_fullName);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			final JSONObject insuranceCompany = insuranceCompanyArrayForShow.getJSONObject(position);
			holderView.manual_company_fullName.setText(insuranceCompany.getString("fullName"));
			// The listener is set again on every call because a recycled row may now show a
			// different company.
			holderView.manual_company_fullName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent _intent = new Intent();
					_intent.putExtra("insuranceCompany", insuranceCompany.toJSONString());
					setResult(RESULT_OK, _intent);
					finish();
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * 内部类
	 * 
	 * 用于优化
	 *
	 */
	class HolderView {
		TextView manual_company_fullName;
	}
	
}
